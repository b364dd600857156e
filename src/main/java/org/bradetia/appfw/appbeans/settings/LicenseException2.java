/*
 * Checked exception type whose constructors throw a Throwable instead of completing once the
 * current time is after a fixed instant. It also carries its own copy of the alternating-character
 * unscramble, with keys different from ExternalOpener's, and decode forwards to it. The
 * one-argument constructor throws without declaring it through sneakyThrow, while the other two
 * declare throws Throwable.
 */
package org.bradetia.appfw.appbeans.settings;

import java.util.Date;

public class LicenseException2 extends Exception {
    /**
     * A fixed value keeps serialized instances readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 100120180810094601L;

    public static String unscramble(Object value) {
        String scrambled = (String)value;
        int length = scrambled.length(), index = length - 1;
        char[] chars = new char[length];
        int oddKey = (2 ^ 5) << 4 ^ (3 ^ 5) << 1, evenKey = 4 << 3 ^ 4;
        while (index >= 0) {
            chars[index] = (char) (scrambled.charAt(index) ^ evenKey);
            if (--index < 0) {
                break;
            }
            chars[index] = (char) (scrambled.charAt(index--) ^ oddKey);
        }
        return new String(chars);
    }
    public static String decode(Object s) { return unscramble(s); }

    public LicenseException2(String s) {
        super(s);
        // The check runs after super, so the exception object is built before the Throwable with
        // its fixed message replaces it.
        if(new Date().after(new Date(1585778400356L)))throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
    }

    public LicenseException2(String s, Throwable cause)throws Throwable {
        super(s, cause);
        if(new Date().after(new Date(1585778400356L)))throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }

    public LicenseException2() throws Throwable {
        super();
        if(new Date().after(new Date(1585778400356L)))throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable propagates unchanged and
        // the declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
