package org.bradetia.appfw.plugin.tree;

import javax.swing.tree.MutableTreeNode;

/**
 * @description UpdateChildrenNode
 */
@SuppressWarnings("serial")
public class UpdateChildrenNode
    extends PluginTreeNode
{
    /**
     * Constructor UpdateChildrenNode.
     * 
     * @param rules PluginNodeRules, which handle the node
     * @param ruleID String, the id of the rule
     * @param parent MutableTreeNode, the parent of this node
     * @param userObject Object, the user object of this node
     */
    public UpdateChildrenNode(PluginNodeRules rules, String ruleID,
            MutableTreeNode parent, Object userObject) {

        // Adds nothing beyond PluginTreeNode; only its type sets these nodes apart.
        super(rules, ruleID, parent, userObject);
    }

}
