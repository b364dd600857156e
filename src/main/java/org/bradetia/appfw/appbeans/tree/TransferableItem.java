/*
 * Carries a labeled item that can be enabled or disabled through AWT drag and drop: it offers
 * exactly one flavor, PAYLOAD_FLAVOR, and hands back the item itself for that flavor. It also
 * holds tree-related data: a parent link and a Vector of sub-items that addItem and removeItem
 * keep in step, links to tree nodes, a user object, a POID and a directory entry, plus integer
 * kind, state, level, priority, index and weight codes. Each constructor first resets the fields
 * to defaults, with 999 for the integer codes, then applies its arguments and calls
 * normalizeState, which clears an item whose kind is 998. Every constructor also fails once the
 * current time passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.gui.component.ChoiceDialog;

public class TransferableItem implements Transferable, Serializable {

    /**
     * Mode codes 0 to 27; each _ALT name has the same value as the name without the suffix, for
     * example MODE_1_ALT equals MODE_1, so a switch cannot list both as separate cases.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_1_ALT = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_2_ALT = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_3_ALT = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_4_ALT = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_5_ALT = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;
    public static final int MODE_9 = 9;
    public static final int MODE_10 = 10;
    public static final int MODE_11 = 11;
    public static final int MODE_12 = 12;
    public static final int MODE_13 = 13;
    public static final int MODE_14 = 14;
    public static final int MODE_15 = 15;
    public static final int MODE_16 = 16;
    public static final int MODE_17 = 17;
    public static final int MODE_18 = 18;
    public static final int MODE_19 = 19;
    public static final int MODE_20 = 20;
    public static final int MODE_21 = 21;
    public static final int MODE_22 = 22;
    public static final int MODE_23 = 23;
    public static final int MODE_24 = 24;
    public static final int MODE_25 = 25;
    public static final int MODE_26 = 26;
    public static final int MODE_27 = 27;

    /**
     * UNSET_999 and UNSET_999_ALT are both 999, and UNSET_998 equals PENDING_998; 999 is the
     * constructors' default for kind, index, level, priority and state, while a kind of 998 makes
     * normalizeState clear the item.
     */
    public static final int UNSET_999 = 999;
    public static final int UNSET_998 = 998;
    public static final int UNSET_999_ALT = 999;

    public static final int PENDING_997 = 997;
    public static final int PENDING_998 = 998;
    /**
     * This DataFlavor is for Transferable object instances.
     */
    public static final DataFlavor PAYLOAD_FLAVOR
            = new DataFlavor(
                    ChoiceDialog.decodeString(""),
                    AppInfoSessionEvent.decodeString(""));
    private Object userObject;
    private POID poid;
    private InformationObjectEntry entry;
    private boolean enabled;
    private TransferableItem parentItem;
    private ObjectTreeNode treeNode;
    private ObjectTreeNode node;
    protected String label = null;
    /**
     * Created in every constructor, so it is not null after construction; addItem and removeItem
     * change it.
     */
    private Vector subItems;
    /**
     * Kept apart from subItems; it starts null and only setChildren writes it.
     */
    protected Collection children;
    protected int level;
    protected int priority;
    protected int index;
    protected int kind;
    private int weight;
    protected int state;

    /**
     * Shared static array that getTransferDataFlavors returns as it is, so a caller that writes
     * into it changes the flavors every instance reports.
     */
    static DataFlavor flavors[] = {
        PAYLOAD_FLAVOR
    };
    public static final boolean DEFAULT_FLAG_OFF = false;
    public static final boolean DEFAULT_FLAG_ON = true;

    /**
     * constructor
     *
     * @param label
     * @param enabled
     */
    public TransferableItem(String label, boolean enabled) {
        // Resets the fields to defaults before the arguments are applied; the integer codes start
        // at UNSET_999.
        this.userObject = null;
        this.poid = null;
        this.entry = null;
        this.enabled = DEFAULT_FLAG_ON;
        this.parentItem = null;
        this.treeNode = null;
        this.node = null;
        this.subItems = null;
        this.kind = UNSET_999;
        this.weight = 0;
        this.children = null;
        this.index = UNSET_999;
        this.level = UNSET_999;
        this.priority = UNSET_999;
        this.state = UNSET_999;//unset

        subItems = new Vector();
        this.label = label;
        this.enabled = enabled;
        // kind is still UNSET_999 at this point, so normalizeState changes nothing in this
        // constructor.
        normalizeState();

        // Same expiry check as the other constructors: past the fixed timestamp, the Throwable is
        // caught and rethrown unchecked, so no instance is returned.
        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(ChoiceDialog.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * resets an item whose kind is 998
     */
    protected void normalizeState() {
        // Example: new TransferableItem("x", 998, true) ends with kind -1, state -1 and a null
        // label, so toString then returns null.
        if (this.kind == TransferableItem.UNSET_998) {
            this.kind = -1;
            this.state = -1;
            this.label = null;
        }
    }

    /**
     * constructor
     *
     * @param label
     * @param treeNode
     * @param kind
     * @param enabled
     */
    public TransferableItem(String label, ObjectTreeNode treeNode, int kind, boolean enabled) {
        this.userObject = null;
        this.poid = null;
        this.entry = null;
        this.enabled = DEFAULT_FLAG_ON;
        this.parentItem = null;
        this.treeNode = null;
        this.node = null;
        this.subItems = null;
        this.kind = UNSET_999;
        this.weight = 0;
        this.children = null;
        this.index = UNSET_999;
        this.level = UNSET_999;
        this.priority = UNSET_999;
        this.state = UNSET_999;

        subItems = new Vector();
        this.label = label;
        // With a kind of 998, normalizeState below clears the label that was just assigned.
        this.kind = kind;
        this.enabled = enabled;
        this.treeNode = treeNode;
        normalizeState();

        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(AppInfoSessionEvent.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * constructor
     *
     * @param label
     * @param kind
     * @param enabled
     */
    public TransferableItem(String label, int kind, boolean enabled) {
        this.userObject = null;
        this.poid = null;
        this.entry = null;
        this.enabled = DEFAULT_FLAG_ON;
        this.parentItem = null;
        this.treeNode = null;
        this.node = null;
        this.subItems = null;
        this.kind = UNSET_999;
        this.weight = 0;
        this.children = null;
        this.index = UNSET_999;
        this.level = UNSET_999;
        this.priority = UNSET_999;
        this.state = UNSET_999;//unset

        subItems = new Vector();
        this.label = label;
        this.kind = kind;
        this.enabled = enabled;
        normalizeState();

        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(ChoiceDialog.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * Default serialization writes and reads every non-transient field, including subItems,
     * parentItem and both tree nodes; writing throws NotSerializableException if any object it
     * reaches is not Serializable.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    } // readObject()

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    } // writeObject()

    /**
     * Works like the label-and-enabled constructor but also sets treeNode; kind stays UNSET_999,
     * so normalizeState has no effect.
     */
    public TransferableItem(String choiceString, ObjectTreeNode treeNode, boolean isOn) {
        this.userObject = null;
        this.poid = null;
        this.entry = null;
        this.enabled = DEFAULT_FLAG_ON;
        this.parentItem = null;
        this.treeNode = null;
        this.node = null;
        this.subItems = null;
        this.kind = UNSET_999;
        this.weight = 0;
        this.children = null;
        this.index = UNSET_999;
        this.level = UNSET_999;
        this.priority = UNSET_999;
        this.state = UNSET_999;//unset

        subItems = new Vector();
        this.label = choiceString;
        this.enabled = isOn;
        this.treeNode = treeNode;
        normalizeState();

        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(AppInfoSessionEvent.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * *
     * Returns the DataFlavor associated with data of the current instance.
     *
     * @return
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Returns the instance data specified by the passed DataFlavor.
     *
     * @param flavor
     * @return
     * @throws
     * java.awt.datatransfer.UnsupportedFlavorException
     * @throws java.io.IOException
     */
    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Only PAYLOAD_FLAVOR is served, and the result is this item itself, not a copy.
        if (flavor.equals(PAYLOAD_FLAVOR)) {
            return this;
        } // if
        // Any other flavor raises UnsupportedFlavorException.
        throw new UnsupportedFlavorException(flavor);
    } // getTransferData()

    /**
     * Method called by AWT's underlying infrastructure to check whether the
     * interface supports a particular data flavor. This method exists for
     * performance reasons: A developer may wish to use certain Transferables
     * only if a compatible DataFlavor is requested.
     *
     * @param flavor The flavor of the transferable data which is to be tested
     * for compatability with this Transferable.
     * @return boolean Whether this flavor is supported
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Accepts exactly the flavor that getTransferData serves, so the two methods agree.
        return flavor.equals(PAYLOAD_FLAVOR);
    }

    /**
     * get the Enabled State
     *
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * verify the Enabled State
     *
     * @return
     */
    public boolean canDrop() {
        // The result always equals isEnabled(): a disabled item reports that it cannot be dropped.
        boolean canDrop = false;
        if (isEnabled()) {
            canDrop = true;
        } else {
            canDrop = false;
        }

        return canDrop;
    }

    /**
     * clone a TransferableItem
     *
     * @return
     */
    @Override
    public Object clone() {
        TransferableItem clonedItem = null;
        // Copies only label and enabled; kind, state, sub-items, parent, nodes and user object go
        // back to constructor defaults, and super.clone is not called.
        clonedItem = new TransferableItem(this.label, this.enabled);

        return clonedItem;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public POID getPoid() {
        return poid;
    }

    public void setPoid(POID poid) {
        this.poid = poid;
    }

    public InformationObjectEntry getEntry() {
        return entry;
    }

    public void setEntry(InformationObjectEntry entry) {
        this.entry = entry;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public TransferableItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(TransferableItem parentItem) {
        this.parentItem = parentItem;
    }

    public ObjectTreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(ObjectTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public ObjectTreeNode getNode() {
        return node;
    }

    public void setNode(ObjectTreeNode node) {
        this.node = node;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Vector getSubItems() {
        return subItems;
    }

    public void addItem(TransferableItem item) {
        // Sets the back-link before adding, so the sub-item's parent is this item; Vector allows
        // duplicates, so adding the same item twice lists it twice.
        item.setParentItem(this);
        this.subItems.add(item);
    }

    public void removeItem(TransferableItem item) {
        // Clears the parent link even when the item is not in this list; Vector.remove drops only
        // the first matching entry.
        item.setParentItem(null);
        this.subItems.remove(item);
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public Collection getChildren() {
        return children;
    }

    public void setChildren(List children) {
        // Stores the given List itself as the children Collection; later changes to that list show
        // through getChildren.
        this.children = children;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Sets the state under the name AppNodeInfo uses for it. */
    public void setStatus(int status) {
        setState(status);
    }

    @Override
    public String toString() {
        String text = "";
        // Returns the label, which is null when normalizeState cleared it or when a null label was
        // passed in.
        text = this.label;

        return text;
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause; the method
        // never returns normally, and its return type only lets callers write throw.
        throw (T) thrown;
    }

}
