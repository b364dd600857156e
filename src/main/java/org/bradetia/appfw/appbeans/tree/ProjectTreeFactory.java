package org.bradetia.appfw.appbeans.tree;

import org.bradetia.appfw.connection.ProjectBinding;

/**
 * Tree model of the project views (ObjectTreeNode trees): a root of kind 0 above the project
 * nodes, and the project node (kind 5) of a project binding.
 */
public class ProjectTreeFactory extends ObjectTreeModel {

    public ProjectTreeFactory(ObjectTreeNode root, boolean enabled) {
        super(root);
        this.enabled = enabled;
    }

    public ProjectTreeFactory(ObjectTreeNode root, Boolean enabled) {
        this(root, enabled.booleanValue());
    }

    /** Returns a new root node for the project trees. */
    public static ObjectTreeNode rootNode() {
        TransferableItem item = new TransferableItem("", false);
        item.setKind(0);
        return new ObjectTreeNode(item, true);
    }

    /** Returns a new project node for the binding, or null when the binding is not valid. */
    public static ObjectTreeNode nodeFor(ProjectBinding binding) {
        if (binding == null || !binding.isValid())
            return null;
        TransferableItem item = new TransferableItem(binding.getDisplayName(), 5, false);
        item.setUserObject(binding);
        ObjectTreeNode node = new ObjectTreeNode(item);
        item.setTreeNode(node);
        return node;
    }
}
