package org.bradetia.gui.actions;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;

import lombok.SneakyThrows;

/**
 * Represents a ToggleEvent.  A toggle action maintains two icons whose selection depends on the state of the ToggleEvent.
 *
 */
public class ToggleEvent extends EventObject {
    /**
     * Identifies the off state.
     */
    public static final int STATE_OFF = 0;
    /**
     * Identifies the on state.
     */
    public static final int STATE_ON = 1;
    private int state = STATE_OFF;
    private Component component = null;

    public int getState() {
        return state;
    }

    @SneakyThrows
    public ToggleEvent(Object source, int state) {
        super(source);
        this.state = state;
        this.component = null;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * Constructs an instance of ToggleEvent.
     *
     * @param source    the source of the event.
     * @param state     the state of the event.
     * @param component the Component to receive the event.
     */
    public ToggleEvent(Object source, int state, Component component) throws Throwable {
        super(source);
        this.state = state;
        this.component = component;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * Retrieves the component to receive the event.
     *
     * @return the component to receive the event.
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys,
     * starting from the last character.
     */
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int oddKey = (2 ^ 5) << 3 ^ 4;
        int evenKey = (3 ^ 5) << 3 ^ 2;
        for (int i = length - 1; i >= 0; i--) {
            int key = (length - 1 - i) % 2 == 0 ? evenKey : oddKey;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }
    public static String decodeString(Object s) { return decode(s); }

}
