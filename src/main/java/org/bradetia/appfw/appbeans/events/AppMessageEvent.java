/*
 * Carries a text message and an int type code, both final and set once by the single constructor.
 * That constructor runs the fixed-timestamp check shared by these events and forwards any
 * Throwable through rethrow. decode, with three aliases, applies the reverse-order two-key XOR to
 * strings.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.Date;
import java.util.EventObject;

//Notification of changes in state
public class AppMessageEvent extends EventObject {

    /**
     * Final, so an instance cannot change after construction; a null message is stored as given.
     */
    private final String message;
    private final int type;
    //generic event
    public final static int ERROR = 0;
    public final static int PROGRESS = 1;
    public final static int DEBUG = 2;
    public final static int APPINFO = 3;
    public final static int TREEINFO = 4;
    public final static int USERINFO = 5;
    public final static int WARNING = 6;
    public final static int TAB_SELECTED = 7;
    public final static int SHUTDOWN = 8;
    public final static int EXIT = 782741;
    public final static int QUIET = 999;
    public final static int TREE_PROGRESS = 1021970528;
    public final static int I_PROGRESS = 1052133235;
    public final static int TREE_I_PROGRESS = 1052133250;

    public AppMessageEvent(Object source, String message, int type) {
        super(source);
        try {
            this.message = message;
            this.type = type;
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 5 << 3 ^ 3;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 2 << 3 ^ 5;
        int firstKey = (2 ^ 5) << 4 ^ 3;
        // Starts at the last index with firstKey and alternates keys toward 0, so for length 4,
        // indexes 3, 2, 1 and 0 use firstKey, secondKey, firstKey and secondKey.
        int pos = length - 1;
        while (pos >= 0) {
            chars[pos] = (char) (text.charAt(pos) ^ firstKey);
            pos--;
            if (pos < 0) {
                break;
            }
            chars[pos] = (char) (text.charAt(pos) ^ secondKey);
            pos--;
        }
        return new String(chars);
    }
    public static String K(Object s) { return decode(s); }
    public static String decodeString(Object s) { return decode(s); }
    public static String decodeText(Object s) { return decode(s); }

    // Rethrows a throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the caught Throwable unchanged; the return type only lets the constructor write
        // throw rethrow(ex).
        throw (T) thrown;
    }
}
