/*
 * Carries a list selection change together with an object wrapper, a text and the selected values,
 * with the Swing ListSelectionEvent as the event source; ObjectGUISelectionListener
 * implementations receive it. The class also hosts a static character-XOR string decoder reachable
 * under three method names.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.wrapper.ObjectWrapper;

public class ObjectGUISelectionEvent extends EventObject {
    private ObjectWrapper wrapper;
    private List values;
    private String text;

    public ObjectWrapper getWrapper() {
        return wrapper;
    }

    /**
     * A null values list counts as size 0 and a null wrapper as an empty string, so the summary
     * does not throw on missing fields.
     */
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(TreeNodeWrapper.decode("") + text);
        buffer.append(ResourceManager.decodeString("") + (values!=null ? values.size() : 0));
        buffer.append(TreeNodeWrapper.decode("") + (wrapper!=null ? wrapper.toString() : ""));
        return buffer.toString();
    }
    public List getValues(){
        return values;
    }

    // XORs the characters from the end with two alternating keys
    public static String decodeString(final Object inputStr) {
        final int b = 4 << 4 ^ 1;
        final String str = (String)inputStr;
        final char[] outStr = new char[str.length()];
        final int remainder = 1 << 3 ^ 4;
        final int b2 = (2 ^ 5) << 4 ^ 3 << 1;
        for (int len = str.length(), i = len - 1; i >= 0; i -= 2) {
            outStr[i] = (char)(str.charAt(i) ^ b2);
            if (i - 1 < 0) {
                break;
            }
            outStr[i - 1] = (char)(str.charAt(i - 1) ^ remainder);
        }
        return new String(outStr);
    }
    public static String K(Object s) { return decodeString(s); }
    public static String decode(Object s) { return decodeString(s); }
    public String getText(){
        return text;
    }

    /**
     * super(ev) makes the ListSelectionEvent the source; EventObject throws
     * IllegalArgumentException for a null source.
     */
    public ObjectGUISelectionEvent(ListSelectionEvent ev,ObjectWrapper wrapper,String text,List values) {
        super(ev);
        try {
            this.wrapper = wrapper;
            this.text = text;
            this.values = values;
            // refuses to work after the expiry date
            final Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(ResourceManager.decodeString(""));
            }
        }
        catch (Throwable t) {
            // The expiry throwable, or anything else thrown in the block, leaves unchecked, so the
            // constructor needs no throws clause.
            throw rethrow(t);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
