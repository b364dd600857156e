/*
 * Reports a change to a project binding through the current project, an optional previous one, an
 * int action code and an optional Swing component. Four constructors cover the combinations with
 * or without oldProject and component, and whatever is not passed stays null. Each stores its
 * arguments, runs the fixed-timestamp check and forwards the Throwable through rethrow. getProject
 * is generic, so the caller's expected type decides the cast, and a wrong type fails only where
 * the result is used.
 */
package org.bradetia.appfw.appbeans.events;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;

import org.bradetia.appfw.connection.ProjectBinding;

//Notification of changes in state
public class AppProjectChangedEvent extends EventObject {

    private ProjectBinding project = null;
    /**
     * Set only by the two constructors that take oldProject; null after any other constructor.
     */
    private ProjectBinding oldProject = null;
    private int action = 0;
    private Component component = null;
    //generic events
    public final static int NEW = 0;
    public final static int OPEN = 1;
    public final static int CLOSE = 2;
    public final static int SAVE = 3;
    public final static int RENAME = 4;
    public final static int COPY = 5;
    public final static int MOVE = 6;
    public final static int DELETE = 7;
    public final static int IMPORT = 8;
    public final static int EXPORT = 9;

    /**
     * Leaves oldProject null.
     */
    public AppProjectChangedEvent(Object source, ProjectBinding project, int action, Component component) {
        super(source);
        try {
            this.project = project;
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
     * Leaves both oldProject and component null.
     */
    public AppProjectChangedEvent(Object source, ProjectBinding project, int action) {
        super(source);
        try {
            this.project = project;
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

    /**
     * Carries old and new project but no component.
     */
    public AppProjectChangedEvent(Object source, ProjectBinding project, ProjectBinding oldProject, int action) {
        super(source);
        try {
            this.project = project;
            this.oldProject = oldProject;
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

    /**
     * The only constructor that fills all four fields.
     */
    public AppProjectChangedEvent(Object source, ProjectBinding project, ProjectBinding oldProject, int action, Component component) {
        super(source);
        try {
            this.project = project;
            this.oldProject = oldProject;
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
     * Returned as the listener's project type: the senders here build it from a ProjectBinding,
     * while ProjectTreeLayoutManager reads an InfoProjectHandle.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProject() {
        // The unchecked cast is erased, so it always succeeds here. If the stored object is not of
        // the caller's expected type, the ClassCastException appears at the caller's assignment
        // instead.
        return (T) project;
    }

    public ProjectBinding getOldProject() {
        return oldProject;
    }

    public int getAction() {
        return action;
    }

    public Component getComponent() {
        return component;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 4 << 3 ^ (2 ^ 5);
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 4 << 4;
        int firstKey = (2 ^ 5) << 3 ^ (3 ^ 5);
        // Backward walk: the last index takes firstKey, the one before it secondKey, and so on
        // down to 0; an odd length ends on firstKey at index 0.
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
    /**
     * Calls decode like the other aliases, so it maps a string exactly as decode does.
     */
    public static String encodeString(Object s) { return decode(s); }

    // Rethrows a throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows the caught Throwable as is, without wrapping it or declaring it.
        throw (T) thrown;
    }
}
