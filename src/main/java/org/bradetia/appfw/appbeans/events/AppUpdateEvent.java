/*
 * Describes an update step through an untyped payload object, an int action code and an optional
 * component. Both constructors store their values, then run the fixed-timestamp check that throws
 * after that instant. They forward the Throwable through rethrow without a throws clause. The
 * getters only read the fields, and nothing changes after construction. decode and its three
 * aliases share one reverse-order two-key XOR.
 */
package org.bradetia.appfw.appbeans.events;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;

//Notification of changes in state
public class AppUpdateEvent extends EventObject {

    /**
     * Untyped payload kept by reference; its kind is not checked against the action.
     */
    private Object object = null;
    private int action = 0;
    private Component component = null;
    //generic event
    public final static int VERIFY = 0;
    public final static int DOWNLOAD = 1;
    public final static int INSTALL = 2;
    public final static int CHECK = 3;
    public final static int RESTART = 4;
    public final static int ROLLBACK = 5;
    public final static int COMPLETE = 6;
    public final static int FAILED = 8;

    public AppUpdateEvent(Object source, Object object, int action, Component component) {
        super(source);
        try {
            this.object = object;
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
    public AppUpdateEvent(Object source, Object object, int action) {
        super(source);
        try {
            this.object = object;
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

    public Component getComponent() {
        return component;
    }

    public Object getObject() {
        return object;
    }

    public int getAction() {
        return action;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 5 << 4 ^ 1 << 1;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 3 << 3 ^ (2 ^ 5);
        int firstKey = (2 ^ 5) << 3 ^ 2;
        // The last index takes firstKey, then keys alternate toward 0; for length 1, only firstKey
        // is used before the loop stops.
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
        // Rethrows the caught Throwable unchanged; the declared return type is never produced.
        throw (T) thrown;
    }
}
