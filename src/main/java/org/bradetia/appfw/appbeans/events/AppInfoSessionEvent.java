/*
 * Reports a session change by name, with an int action code and an optional component. Unlike the
 * sibling events, its constructors catch nothing and instead declare throws Throwable, so every
 * caller must catch or declare Throwable. Once the fixed timestamp has passed, the constructors
 * store the fields and then throw. There is no rethrow helper here, and decode has only the
 * decodeString alias.
 */
package org.bradetia.appfw.appbeans.events;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;

//Notification of session changes
public class AppInfoSessionEvent extends EventObject {

    private String sessionName = null;
    private int action = 0;
    private Component component = null;
    //generic events
    public final static int CONNECT = 0;
    public final static int DISCONNECT = 1;
    public final static int LOGIN = 2;
    public final static int LOGOUT = 3;
    public final static int SESSION_START = 4;
    public final static int SESSION_END = 5;
    public final static int REFRESH = 6;
    public final static int SUSPEND = 7;
    public final static int RESUME = 8;
    public final static int CLOSE = 9;
    public final static int EXPIRE = 10;

    /**
     * Because this declares Throwable, every caller needs a try/catch or a throws clause, even
     * though the check fails only after the fixed instant.
     */
    public AppInfoSessionEvent(Object source, String sessionName, int action, Component component) throws Throwable {
        super(source);
        this.sessionName = sessionName;
        this.action = action;
        this.component = component;
        Date compiled = new Date(1585778400356L);
        if (new Date().after(compiled)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * Leaves component null, the same as passing null to the four-argument form.
     */
    public AppInfoSessionEvent(Object source, String sessionName, int action) throws Throwable {
        super(source);
        this.sessionName = sessionName;
        this.action = action;
        this.component = null;
        Date compiled = new Date(1585778400356L);
        if (new Date().after(compiled)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    public String getSessionName() {
        return sessionName;
    }

    public int getAction() {
        return action;
    }

    public Component getComponent() {
        return component;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = (3 ^ 5) << 4 ^ 3 << 1;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 2 << 3 ^ 1;
        int firstKey = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;
        // Index length-1 takes firstKey and length-2 takes secondKey, alternating down to 0; for a
        // two-character string, index 1 uses firstKey and index 0 uses secondKey.
        int pos = length - 1;
        while (pos >= 0) {
            chars[pos] = (char) (text.charAt(pos) ^ firstKey);
            pos--;
            // Ends the loop for odd lengths, where index 0 was just handled with firstKey.
            if (pos < 0) {
                break;
            }
            chars[pos] = (char) (text.charAt(pos) ^ secondKey);
            pos--;
        }
        return new String(chars);
    }
    public static String decodeString(Object s) { return decode(s); }
}
