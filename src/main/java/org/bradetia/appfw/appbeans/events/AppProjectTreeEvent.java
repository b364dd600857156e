/*
 * Reports project-tree activity through a single tree node, an array of nodes, or a POID paired
 * with extra data, plus an int action code and an optional component. Each of the six constructors
 * fills only its own fields and leaves the rest null, so a listener has to pick getters according
 * to how the event was built. The POID constructors fix the action to NODE_UPDATED or POID_SET,
 * while the node constructors take it from the caller. Every constructor runs the fixed-timestamp
 * check and forwards the Throwable through rethrow, and the generic getters cast to whatever type
 * the caller expects.
 */
package org.bradetia.appfw.appbeans.events;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.util.Date;
import java.util.EventObject;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bradetia.binding.POID;

//Notification of changes in state
public class AppProjectTreeEvent extends EventObject {

    /**
     * Set only by the single-node constructors; null for array or POID events.
     */
    private DefaultMutableTreeNode node = null;
    /**
     * Set only by the array constructors; the array is kept by reference, not copied.
     */
    private DefaultMutableTreeNode nodes[] = null;
    /**
     * Set only by the two POID constructors, which also fix the action.
     */
    private POID poid = null;
    /**
     * Filled by the POID constructor whose third parameter is Transferable; null otherwise.
     */
    private Transferable nodeInfo = null;
    /**
     * Filled by the POID constructor with an Object third parameter, whose action is always
     * POID_SET.
     */
    private Object objectInst = null;
    private int action = 0;
    private Component component = null;
    //generic events
    public final static int ROOT_CHANGED = 0;
    public final static int NODE_ADDED = 1;
    public final static int NODE_REMOVED = 2;
    public final static int NODE_SELECTED = 3;
    public final static int NODE_EXPANDED = 4;
    public final static int NODE_COLLAPSED = 5;
    public final static int NODE_RENAMED = 6;
    public final static int NODE_MOVED = 7;
    public final static int NODE_COPIED = 8;
    public final static int NODE_LOCKED = 9;
    public final static int NODE_UNLOCKED = 10;
    public final static int NODE_HIDDEN = 11;
    public final static int NODE_SHOWN = 12;
    public final static int NODE_ENABLED = 13;
    public final static int NODE_DISABLED = 14;
    public final static int NODE_LOADED = 15;
    public final static int POID_SET = 16;
    /**
     * Several codes declared in one statement, continuing the sequence from 17 to 22.
     */
    public final static int NODE_UPDATED = 17,  NODE_REFRESHED = 18,  NODE_CHECKED = 19,  NODE_UNCHECKED = 20,  NODE_FILTERED = 21,  NODE_SORTED = 22;

    public AppProjectTreeEvent(Object source, DefaultMutableTreeNode node, int action) {
        super(source);
        try {
            this.node = node;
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
     * Leaves node, poid and component null, so getNode returns null for such an event.
     */
    public AppProjectTreeEvent(Object source, DefaultMutableTreeNode[] nodes, int action) {
        super(source);
        try {
            this.nodes = nodes;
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

    public AppProjectTreeEvent(Object source, DefaultMutableTreeNode node, int action, Component component) {
        super(source);
        try {
            this.node = node;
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

    public AppProjectTreeEvent(Object source, DefaultMutableTreeNode[] nodes, int action, Component component) {
        super(source);
        try {
            this.nodes = nodes;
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
     * Overload resolution picks this form whenever the third argument's static type is
     * Transferable, because it is more specific than Object. A literal null third argument also
     * lands here. The action is always NODE_UPDATED.
     */
    public AppProjectTreeEvent(Object source, POID poid, Transferable nodeInfo) {
        super(source);
        try {
            this.poid = poid;
            this.nodeInfo = nodeInfo;
            this.action = NODE_UPDATED;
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
     * Chosen only when the third argument is not typed as Transferable (TransferableItem, AppNodeInfo); action is always
     * POID_SET.
     */
    public AppProjectTreeEvent(Object source, POID poid, Object objectInst) {
        super(source);
        try {
            this.poid = poid;
            // An argument whose static type is Object lands here even if it is a Transferable at
            // runtime, so it ends up in objectInst, not nodeInfo.
            this.objectInst = objectInst;
            this.action = POID_SET;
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
     * The node is an ObjectTreeNode or an AppTreeNode (AppBookmark), as the sender built it.
     */
    @SuppressWarnings("unchecked")
    public <T extends DefaultMutableTreeNode> T getNode() {
        // The cast is erased, so a wrong T fails at the caller's assignment with
        // ClassCastException, not here.
        return (T) node;
    }

    @SuppressWarnings("unchecked")
    public <T extends DefaultMutableTreeNode> T[] getNodes() {
        // T[] erases to DefaultMutableTreeNode[]. Assigning the result to, say, a subclass array
        // makes the caller cast the array itself, which fails unless the array was created with
        // that component type, even if every element matches.
        return (T[]) nodes;
    }

    public POID getPOID() {
        return poid;
    }

    /**
     * The node data is a TransferableItem or an AppNodeInfo, as the sender built it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Transferable> T getNodeInfo() {
        // Null unless the event was built by the Transferable constructor; the cast is erased like
        // getNode's.
        return (T) nodeInfo;
    }

    public Object getObjectInst() {
        return objectInst;
    }

    public int getAction() {
        return action;
    }

    public Component getComponent() {
        return component;
    }

    // Decodes a string by XOR-ing its characters, from the end, with two alternating keys
    public static String decode(Object encoded) {
        int spareKey = 5 << 3 ^ 2;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
        int firstKey = 5 << 3 ^ 2;
        int pos = length - 1;
        // Walks from the last index down, giving it firstKey and then alternating with secondKey;
        // decoding the output a second time gives back the input.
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
        // Throws the caught Throwable unchanged; the RuntimeException return only lets
        // constructors end with throw.
        throw (T) thrown;
    }
}
