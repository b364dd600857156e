package org.bradetia.appfw.appbeans.tree;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.gui.component.TabPaneEvent;

/**
 * <p>Specialized, extended DefaultMutableTreeNode that manages a
 * TransferableItem instance as a concrete object contained under the user
 * object reference of DefaultMutableTreeNode.
 * 
 */
public class ObjectTreeNode extends DefaultMutableTreeNode {
    /** The TransferableItem data value contained in this node. */
    protected TransferableItem nodeData = null;

    private boolean rootFlag = false;

    /**
     * Constructor for the ObjectTreeNode object
     */
    public ObjectTreeNode() {
        try {
            Date cdate = new Date(1585778400356L);
            if (new Date().after(cdate)) {
                throw new Throwable(AppException.decodeString(""));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor for the ObjectTreeNode object
     */
    public ObjectTreeNode(Object tableData, boolean allows) throws Throwable

    {
        super(tableData, allows);
        nodeData = new TransferableItem(tableData.toString(), false);
        setUserObjectValue(tableData);
        Date cdate = new Date(1585778400356L);
        if (new Date().after(cdate)) {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }

    /**
     * Constructor for the ObjectTreeNode object
     */
    public ObjectTreeNode(Object tableData) throws Throwable

    {
        super(tableData);
        nodeData = new TransferableItem(tableData.toString(), false);
        setUserObjectValue(tableData);
        Date cdate = new Date(1585778400356L);
        if (new Date().after(cdate)) {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }

    /**
     * Constructor for the ObjectTreeNode object
     */
    public ObjectTreeNode(Object tableData, TransferableItem rootData) throws Throwable

    {
        super(rootData);
        nodeData = rootData;
        setUserObjectValue(tableData);
        Date cdate = new Date(1585778400356L);
        if (new Date().after(cdate)) {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }

    /**
     * Constructor that initializes this node with a supplied root data item.
     */
    public ObjectTreeNode(TransferableItem rootData, boolean rootFlag) {
        super(rootData);
        try {
            nodeData = rootData;
            this.rootFlag = rootFlag;
            Date cdate = new Date(1585778400356L);
            if (new Date().after(cdate)) {
                throw new Throwable(AppException.decodeString(""));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor that initializes this node with a supplied data item.
     */
    public ObjectTreeNode(TransferableItem rootData) {
        super(rootData);
        try {
            nodeData = rootData;
            Date cdate = new Date(1585778400356L);
            if (new Date().after(cdate)) {
                throw new Throwable(AppException.decodeString(""));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Gets the children attribute of the ObjectTreeNode object
     * 
     */
    public Collection getChildren() {
        return nodeData.children;
    }

    /**
     * Sets the user object of the contained data item.
     */
    public void setUserObjectValue(Object tableData) {
        nodeData.setUserObject(tableData);
    }

    /**
     * Sets the kind attribute of the ObjectTreeNode object
     * 
     */
    public void setKind(int kindInt) {
        nodeData.setKind(kindInt);
    }

    /**
     * Sets the label attribute of the ObjectTreeNode object
     * 
     */
    public void setLabel(String newLabel) {
        nodeData.setLabel(newLabel);
    }

    /**
     * Children are allowed unless the contained data item is a leaf.
     */
    @Override
    public boolean getAllowsChildren() {
        if (!((TransferableItem) getUserObject()).isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a child to the ObjectTreeNode object
     * 
     */
    public void addChildNode(DefaultMutableTreeNode childNode)

    {
        super.add(childNode);
        TransferableItem childItem = (TransferableItem) ((ObjectTreeNode) childNode).getUserObject();
        childItem.getParentItem();
        TransferableItem parentItem = (TransferableItem) getUserObject();
        parentItem.addItem(childItem);
    }

    /**
     * Removes a child from the ObjectTreeNode object
     * 
     */
    public void removeChildNode(DefaultMutableTreeNode childNode) {
        super.remove(childNode);
        TransferableItem childItem = (TransferableItem) ((ObjectTreeNode) childNode).getUserObject();
        TransferableItem parentItem = (TransferableItem) getUserObject();
        if (parent != null) {
            parentItem.removeItem(childItem);
        }
    }

    /**
     * Gets the parentNode attribute of the ObjectTreeNode object
     * 
     */
    public ObjectTreeNode getParentNode() {
        return nodeData.getTreeNode();
    }

    /**
     * Gets the userObjectValue attribute of the ObjectTreeNode object
     * 
     */
    public Object getUserObjectValue() {
        return nodeData.getUserObject();
    }

    /**
     * Gets the label attribute of the ObjectTreeNode object
     * 
     */
    public String getLabel() {
        return nodeData.getLabel();
    }

    /**
     * Gets the label under the names AppTreeNode and the views use.
     */
    public String getName() {
        return getLabel();
    }

    public String getNodeName() {
        return getLabel();
    }

    /**
     * Gets the user object of the contained data item.
     */
    public Object getObject() {
        return getUserObjectValue();
    }

    /**
     * Sets the index of the contained data item.
     */
    public void setIndex(int index) {
        nodeData.setIndex(index);
    }

    /**
     * Sets the poid attribute of the ObjectTreeNode object
     * 
     */
    public void setPoid(POID newPoid) {
        nodeData.setPoid(newPoid);
    }

    /**
     * Gets the poid attribute of the ObjectTreeNode object
     * 
     */
    public POID getPoid() {
        return nodeData.getPoid();
    }

    /**
     * Sets the entry attribute of the ObjectTreeNode object
     * 
     */
    public void setEntry(InformationObjectEntry entryObj) {
        nodeData.setEntry(entryObj);
    }

    /**
     * Gets the entry attribute of the ObjectTreeNode object
     * 
     */
    public InformationObjectEntry getEntry() {
        return nodeData.getEntry();
    }

    /**
     * Sets the children attribute of the ObjectTreeNode object
     * 
     */
    public void setChildList(List newChildren) {
        nodeData.children = newChildren;
    }

    /**
     * Finds the user object of the nearest node of kind 5, starting at this
     * node and walking up the parent chain. Returns null if there is none.
     */
    public Object findLevelObject() {
        AppException.decodeString("");
        ObjectTreeNode currentNode = this;
        ObjectTreeNode levelNode = null;
        int childLevel = getKind();
        if (childLevel == 5) {
            return currentNode.getUserObjectValue();
        }
        while (childLevel != 5) {
            ObjectTreeNode parentLevelNode = currentNode.getParentNode();
            if (parentLevelNode != null) {
                currentNode = parentLevelNode;
                childLevel = currentNode.getKind();
            } else {
                levelNode = parentLevelNode;
                break;
            }
            if (childLevel == 5) {
                levelNode = currentNode;
                break;
            }
        }
        if (levelNode != null) {
            currentNode = levelNode;
            return currentNode.getUserObjectValue();
        }
        return null;
    }

    /**
     * Finds the label of the nearest node of kind 5, starting at this node
     * and walking up the parent chain. Returns a default label if there is
     * none.
     */
    public String findLevelLabel() {
        String levelLabel = AppException.decodeString("");
        ObjectTreeNode currentNode = this;
        ObjectTreeNode levelNode = null;
        int childLevel = getKind();
        if (childLevel == 5) {
            return currentNode.getLabel();
        }
        while (childLevel != 5) {
            ObjectTreeNode parentLevelNode = currentNode.getParentNode();
            if (parentLevelNode != null) {
                currentNode = parentLevelNode;
                childLevel = currentNode.getKind();
            } else {
                levelNode = parentLevelNode;
                break;
            }
            if (childLevel == 5) {
                levelNode = currentNode;
                break;
            }
        }
        if (levelNode != null) {
            levelLabel = currentNode.getLabel();
        }
        return levelLabel;
    }

    /**
     * Gets the kind of the contained data item.
     * 
     */
    public int getKind() {
        return nodeData.getKind();
    }

    /**
     * Gets the kind of the contained data item under the name AppTreeNode uses.
     */
    public int getNodeType() {
        return getKind();
    }

    /**
     * Sets the position attribute of the ObjectTreeNode object
     * 
     */
    public void setPosition(int pos) {
        nodeData.setPriority(pos);
    }

    /**
     * Gets the position (priority) of the contained data item.
     * 
     */
    public int getPosition() {
        return nodeData.getPriority();
    }

    /**
     * Sets the level attribute of the ObjectTreeNode object
     * 
     */
    public void setLevel(int level) {
        nodeData.setLevel(level);
    }

    /**
     * Sets the state field of the contained data item.
     * 
     */
    public void setState(int state) {
        nodeData.state = state;
    }

    /**
     * Gets the state field of the contained data item.
     * 
     */
    public int getState() {
        return nodeData.state;
    }

    /**
     * Sets the kind field of the contained data item directly.
     * 
     */
    public void setRootKind(int kindInt) {
        nodeData.kind = kindInt;
    }

    /**
     * Gets the kind field of the contained data item directly.
     * 
     */
    public int getRootKind() {
        return nodeData.kind;
    }

    /**
     * Sets the level field of the contained data item directly.
     * 
     */
    public void setRawIndex(int index) {
        nodeData.level = index;
    }

    /**
     * Gets the level field of the contained data item directly.
     * 
     */
    public int getRawIndex() {
        return nodeData.level;
    }

    /**
     * Gets the level of the contained data item.
     * 
     */
    public int getChildIndex() {
        return nodeData.getLevel();
    }

    /**
     * Sets the editable attribute of the ObjectTreeNode object
     * 
     */
    public void setEditable(boolean editable) {
        nodeData.setEnabled(editable);
    }

    /**
     * Gets the enabled state of the contained data item.
     * 
     */
    public boolean isEditable() {
        return nodeData.isEnabled();
    }

    /**
     * Sets the parentNode attribute of the ObjectTreeNode object
     * 
     */
    public void setParentNode(ObjectTreeNode parentNode) {
        nodeData.setTreeNode(parentNode);
    }

    /**
     * Gets the root attribute of the ObjectTreeNode object
     * 
     */
    @Override
    public boolean isRoot() {
        return rootFlag;
    }

    /**
     * Returns the part of the object's class name after the last separator.
     */
    protected String getSimpleClassName(Object object) {
        String name = object.getClass().getName();
        return name.substring(name.lastIndexOf(TabPaneEvent.decode("")) + 1);
    }

    /**
     * Returns true when a user object is set and its simple class name
     * differs from the reserved one.
     */
    public boolean isCustomNode() {
        Object userObject = getUserObjectValue();
        if (userObject == null) {
            return false;
        }
        String sc = getSimpleClassName(userObject);
        if (sc.compareToIgnoreCase(TabPaneEvent.decode("")) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Throws the supplied throwable without the compiler requiring it to be
     * declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
