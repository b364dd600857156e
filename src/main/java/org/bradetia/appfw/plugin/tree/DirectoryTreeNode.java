/*
 * A tree node whose user object is a DirectoryEntry, exposing that entry and a distinguished name
 * derived from the entry's database id. Construction goes through the PluginTreeNode constructor,
 * logs the arguments at debug level, and fails once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.tree;

import java.util.Date;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.directory.DirectoryEntry;

public class DirectoryTreeNode extends PluginTreeNode
{
    private final static Logger logger = Logger.getLogger(DirectoryTreeNode.class);

    public String getDistinguishedName(){return getDirectoryEntry().getDBID().toDN();};
    public DirectoryTreeNode(PluginNodeRules rules, String nodeName, MutableTreeNode parent, Object userObject)
    {
        // A non-null user object that is not a DirectoryEntry fails here with ClassCastException.
        // A null passes the cast and is then rejected by the base constructor.
        super(rules, nodeName, parent, (DirectoryEntry)userObject);
        if(logger.isDebugEnabled())logger.debug(StringTokens.decode((Object) "")+nodeName+DocumentChangeEvent.unscramble("")+nodeName+StringTokens.decode((Object) "")+userObject);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(DocumentChangeEvent.unscramble("")));
        }
    }
    
    public DirectoryEntry getDirectoryEntry(){return (DirectoryEntry)userObject;}

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
