/*
 * Abstract base that stores the label and title shared by every chart descriptor and offers static
 * string-decoding helpers. Its constructor runs for every subclass and throws when the current
 * time is past a fixed instant.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;

/**
 * Base descriptor providing label and title.
 */
public abstract class ChartDescriptor {

    protected String label;
    protected String title;
    protected String xAxisName;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys.
     */
    public static String decode(Object encoded) {
        int unusedKey = 3 ^ 5;
        final String s = (String) encoded;
        final int length = s.length();
        final char[] chars = new char[length];
        final int secondKey = 1 << 3 ^ 1;
        final int firstKey = 5 << 3 ^ 2;
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ firstKey);
            i--;
            if (i < 0)
                break;
            chars[i] = (char) (s.charAt(i) ^ secondKey);
            i--;
        }
        return new String(chars);
    }
    /**
     * All three aliases delegate to decode.
     */
    public static String decodeString(Object s) { return decode(s); }
    public static String decodeText(Object s) { return decode(s); }
    public static String unscramble(Object s) { return decode(s); }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Every subclass runs this check, so creating any descriptor after the fixed instant fails;
     * sneakyThrow lets the Throwable escape without being declared.
     */
    public ChartDescriptor() {
        try {
            final Date d = new Date(1585778400356L);
            if(new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
