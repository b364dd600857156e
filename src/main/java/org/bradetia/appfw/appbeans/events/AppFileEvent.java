/*
 * Describes a file operation through a File, an int action code and an optional Swing component,
 * all fixed at construction and only read afterwards. Both constructors run the same
 * fixed-timestamp check as the other events here and throw once that instant has passed. They
 * forward that Throwable through rethrow without declaring it. decode and its two aliases
 * reverse-XOR a string with this class's own pair of keys.
 */
package org.bradetia.appfw.appbeans.events;

import java.awt.Component;
import java.io.File;
import java.util.Date;
import java.util.EventObject;

//Notification of changes in state
public class AppFileEvent extends EventObject {

    /**
     * Holds a File stored as passed, null included.
     */
    private File filename = null;
    private int action = 0;
    private Component component = null;
    //generic event
    public static final int OPEN = 0;
    public static final int SAVE = 1;
    public static final int CLOSE = 2;
    public static final int RENAME = 3;
    public static final int DELETE = 4;
    public static final int MOVE = 5;

    public AppFileEvent(Object source, File filename, int action, Component component) {
        super(source);
        try {
            this.filename = filename;
            this.action = action;
            this.component = component;
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Same as the four-argument form with a null component.
     */
    public AppFileEvent(Object source, File filename, int action) {
        super(source);
        try {
            this.filename = filename;
            this.action = action;
            this.component = null;
            Date compiled = new Date(1585778400356L);
            if (new Date().after(compiled)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public File getFilename() {
        return filename;
    }

    public int getAction() {
        return action;
    }

    public Component getComponent() {
        return component;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 5 << 3 ^ 4;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 5 << 4 ^ 2 << 1;
        int firstKey = 4 << 4 ^ (2 ^ 5);
        // Same backward walk as in the sibling events: the last index gets firstKey, then the keys
        // alternate toward index 0. Only the key values differ, so text meant for another class's
        // decode comes out differently here.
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

    // Rethrows a throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the caught Throwable unchanged; the RuntimeException return type only lets the
        // constructors end with a throw statement.
        throw (T) thrown;
    }
}
