/*
 * Signals a directory change with a message, an int type and an optional raw List, held in poids
 * and returned by getPOIDS. Both constructors store their values and apply the same
 * fixed-timestamp check as the other events. They pass any Throwable out through rethrow. decode,
 * decodeString and unscramble all run the same reverse-order two-key XOR.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

//Notification of changes in state
public class AppInformationDirectoryEvent extends EventObject {

    private String message = null;
    /**
     * Raw List kept by reference. The three-argument constructor leaves it null, so getPOIDS can
     * return null.
     */
    private List poids = null;
    private int type = 0;
    //generic event
    public static final int ROOT = 0,  CHILD = 1,  SIBLING = 2,  PARENT = 3,  REFRESH = 4,  UPDATE = 5,  DELETE = 6;

    public AppInformationDirectoryEvent(Object source, String message, List poids, int type) {
        super(source);
        try {
            this.message = message;
            this.type = type;
            this.poids = poids;
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Builds the event without a list.
     */
    public AppInformationDirectoryEvent(Object source, String message, int type) {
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

    public List getPOIDS() {
        return poids;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 4 << 3 ^ 3;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 3;
        int firstKey = 5 << 4 ^ 1 << 1;
        // Walks backward from the last index, giving it firstKey and then alternating with
        // secondKey down to index 0; running the result through decode again restores the input.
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
    public static String decodeString(Object s) { return decode(s); }
    /**
     * Third alias of decode; all three give the same result for the same input.
     */
    public static String unscramble(Object s) { return decode(s); }

    // Rethrows a throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
