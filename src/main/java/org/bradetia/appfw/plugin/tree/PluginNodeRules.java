package org.bradetia.appfw.plugin.tree;

import javax.swing.Icon;
import javax.swing.tree.TreeModel;

/**
 * Rules that a PluginTreeNode uses to load its children and to get its name,
 * icon and model.
 */
public interface PluginNodeRules
{

    String getDescription();
    
    /**
     * @return the model associated with nodes of this type of tree
     */
    TreeModel getTreeModel();

    /**
     * Loads the children of the given node.
     * 
     * @param pluginNode
     *            the node whose children are loaded
     * @param logonSession
     *            true when the node's user object changed, false when its
     *            children are only counted
     */
    void loadChildren(PluginTreeNode pluginNode, boolean logonSession);

    /**
     * @param pluginNode
     *            a node to check
     * @return true if children may exist under the node
     */
    boolean allowsChildren(PluginTreeNode pluginNode);

    /**
     * Retrieves the icon to use for the node.
     * 
     * @param pluginNode
     *            a node to get the icon for
     * @return the icon to use for the node
     */
    Icon getNodeIcon(PluginTreeNode pluginNode);

    /**
     * The name shown for the node.
     * 
     * @param pluginNode
     *            a node to get the name for
     * @return the name for the node
     */
    String getName(PluginTreeNode pluginNode);
}
