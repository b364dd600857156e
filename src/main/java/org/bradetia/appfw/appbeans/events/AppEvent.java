/*
 * Carries an application notification made of an optional text message, an optional payload object
 * and an int type code. One of three constructors sets these values, and getters read them back.
 * Each constructor stores its arguments, then compares the current time with a fixed timestamp and
 * throws once that instant has passed, so no instance can be built after it. The Throwable goes
 * out through rethrow, which lets it leave the constructor unchanged without a throws clause. The
 * static decode method and its K and decodeString aliases work on strings only and share no state
 * with the event fields.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.Date;
import java.util.EventObject;

//Notification of changes in state
public class AppEvent extends EventObject {

    /**
     * Stays null when the event is built by the constructor that takes no message.
     */
    private String message = null;
    /**
     * Stays null when the event is built by the message-only constructor.
     */
    private Object userObject = null;
    private int type = 0;
    //generic event
    public final static int PROGRESS = 1025688343;
    public final static int TREE_SELECTION = 1;
    public final static int TREEINFO = 1025688477;
    public final static int USERINFO = 1025688443;
    public final static int APPINFO = 1025688505;
    public final static int TAB_SELECTED = 1025688391;
    public final static int EXIT = 782741;
    public final static int TREE_PROGRESS = 1021970528;
    public final static int DIRECTORY_CHANGED = 1025688192;
    /**
     * Stores all three values before the expiry check. If the check throws, the half-built object
     * is discarded because the exception leaves the constructor.
     */
    public AppEvent(Object source, String message, Object userObject, int type) {
        super(source);
        try {
            this.message = message;
            this.userObject = userObject;
            this.type = type;
            // Any construction after this fixed instant throws, and the catch below forwards that
            // same Throwable, unwrapped, to the caller of new.
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public AppEvent(Object source, Object userObject, int type) {
        super(source);
        try {
            this.userObject = userObject;
            this.type = type;
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public AppEvent(Object source, String message, int type) {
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

    public Object getUserObject() {
        return userObject;
    }

    public int getType() {
        return type;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 4 << 3 ^ 5;
        // A null argument fails at length() with NullPointerException, and a non-String argument
        // fails at this cast with ClassCastException.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (2 ^ 5) << 4 ^ 5 << 1;
        int firstKey = 1 << 3 ^ 4;
        // Walks from the last index down with alternating keys; for length 3, indexes 2, 1 and 0
        // use firstKey, secondKey and firstKey. XOR with the same key undoes itself, so decoding
        // the output again gives back the input.
        int pos = length - 1;
        while (pos >= 0) {
            chars[pos] = (char) (text.charAt(pos) ^ firstKey);
            pos--;
            // Stops an odd-length string after index 0, which has just taken firstKey.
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

    // Rethrows a throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
        // declared RuntimeException return is never produced; it only lets callers write throw
        // rethrow(ex).
        throw (T) thrown;
    }
}
