/*
 * Discards wrapper changes through the parent command, then refreshes every DefaultTreePlugin tree
 * that shows those wrappers. For each wrapper and each tree plugin, it looks up the nodes for the
 * wrapper's key and redraws each node's parent, so a removed or reverted node is rebuilt from its
 * parent.
 */
package org.bradetia.gui.commands;

import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.tree.framework.DefaultTreePlugin;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.wrapper.ObjectWrapper;

public class DiscardChangedWrapperExtCommand<W extends ObjectWrapper> extends DiscardChangedWrapperCommand<W> {
    private static final Logger logger = Logger.getLogger(DiscardChangedWrapperExtCommand.class);

    public DiscardChangedWrapperExtCommand(ResourceBundle resourceBundle) throws Throwable {
        super(resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    @Override
    public void run(EventObject eo) {
        // Runs first so the trees are redrawn from the reverted or removed state. If super.run
        // throws, no tree is refreshed.
        super.run(eo);
        List<DefaultTreePlugin> treePlugins = PluginManager.getInstance().findPluginsByClass(DefaultTreePlugin.class);
        for (ObjectWrapper wrapper : getWrappers()) {
            for (DefaultTreePlugin plugin : treePlugins) {
                // Nodes are found by the wrapper key, so a wrapper shown in several places
                // refreshes each of those places.
                Collection<PluginTreeNode> nodes = plugin.findNodesFor(wrapper.key());
                Iterator<PluginTreeNode> iterator = (Iterator) nodes.iterator();
                while (iterator.hasNext()) {
                    PluginTreeNode treeNode = iterator.next();
                    // Updates from the parent rather than the node itself, because a removed
                    // wrapper's node must disappear from its parent's children.
                    plugin.updateTree(plugin.getCurrentTree(), treeNode.getParent());
                }
            }
        }
    }
}
