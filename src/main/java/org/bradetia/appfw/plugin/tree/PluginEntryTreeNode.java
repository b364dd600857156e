/*
 * Tree node wrapping a DirectoryEntry as its user object, giving access to the entry and to the DN
 * built from its DBID.
 */
package org.bradetia.appfw.plugin.tree;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.directory.DirectoryEntry;

/**
 * @description PluginEntryTreeNode
 */
@SuppressWarnings("serial")
public class PluginEntryTreeNode
    extends PluginTreeNode
{
    private static final Logger log = Logger
        .getLogger(PluginEntryTreeNode.class);

    /**
     * Constructor PluginEntryTreeNode.
     * 
     * @param rules
     * @param ruleID
     * @param parent
     * @param userObj
     */
    public PluginEntryTreeNode(PluginNodeRules rules, String ruleID,
            MutableTreeNode parent, Object userObj) {

        // The cast runs before the superclass constructor, so any user object that is not a
        // DirectoryEntry makes construction fail with ClassCastException.
        super(rules, ruleID, parent, (DirectoryEntry) userObj);

        if (log.isDebugEnabled()) {
            log
                .debug("PluginEntryTreeNode " + ruleID + ", " + ruleID + ", "
                        + userObj);
        }
    }

    public String getDN() {

        // Throws NullPointerException when the entry or its DBID is null.
        return getEntry().getDBID().toDN();
    }

    public DirectoryEntry getEntry() {

        return (DirectoryEntry) userObject;
    }
}
