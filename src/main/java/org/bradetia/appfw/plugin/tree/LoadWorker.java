/*
 * Loads the children of one tree node in the background and then merges them into the tree model
 * that ProjectPluginTree shares. ProjectPluginTree.loadChildren(node, refresh) inserts an UPDATING
 * placeholder at index 0 and then starts this worker. construct calls the tree's protected
 * loadChildren(parent), which returns a map from parent node to child list. finished appends those
 * children and removes the placeholder. Both this class and the tree lock treeModel first and
 * lastUpdated second, and that lock order must be kept.
 */
package org.bradetia.appfw.plugin.tree;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.util.TimeStamp;

/**
 * background worker that loads the children of a tree node
 */
public class LoadWorker
extends SwingWorker
{
    private final Logger log = Logger.getLogger(LoadWorker.class);

    final ProjectPluginTree tree;
    private final PluginTreeNode treeNode;

    /**
     * An Exception thrown by the search is returned rather than rethrown, so finished can tell
     * failure from success by the type that getValue yields. Errors are not caught here.
     */
    @Override
    public Object construct()
    {
        log.debug(AppProjectChangedEvent.K("") + treeNode);
        try
        {
            return (this.tree.loadChildren(treeNode));
        }
        catch (Exception e)
        {
            return (e);
        }
    }

    @Override
    public void finished()
    {
        log.debug(ChoiceKeys.K("") + treeNode);
        synchronized (tree.treeModel)
        {
            synchronized (this.tree.lastUpdated) {
                // The stamp is refreshed even when the load failed. With the tree's default
                // maxAgeMillis of Long.MAX_VALUE, a non-refresh expand of this node then never
                // retries; only a refresh does.
                this.tree.lastUpdated.put(treeNode, new TimeStamp());
            }
            // On failure an error dialog shows the exception, no children are inserted, and the
            // placeholder is still removed below.
            if (this.getValue() instanceof Exception) {
                log.error(AppProjectChangedEvent.K("") + treeNode, (Exception)this.getValue());
                DetailedOptionPane.showMessageDialog(AppGUI.getInstance(), MessageFormat.format(ChoiceKeys.K(""), treeNode.toString()), 
                    this.getValue(), 
                    AppProjectChangedEvent.K(""),
                    JOptionPane.ERROR_MESSAGE);
            }
            else {

                Map results = (Map)this.getValue();
                Object[] parents = results.keySet().toArray();
                for (int i = 0; i < parents.length; i++) {
                    PluginTreeNode parent = (PluginTreeNode)parents[i];
                    List children = (List)results.get(parent);
                    log.debug(ChoiceKeys.K("") + children.size() + AppProjectChangedEvent.K("") + parent
                            + ChoiceKeys.K("") + children);
                    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                        MutableTreeNode tmp = (MutableTreeNode)iterator.next(), child = tmp;
                        // Appending at the current child count keeps the order that sortByCollator
                        // produced. The placeholder stays at index 0 ahead of the new children,
                        // and null entries in the list are skipped.
                        int idx = parent.getChildCount();
                        if (child != null) {
                            log.debug(AppProjectChangedEvent.K("") + child + ChoiceKeys.K("") + parent
                                    + AppProjectChangedEvent.K("") + idx);
                            tree.treeModel.insertNodeInto(child, parent, idx);
                        }
                    }

                }
            }

            //remove the placeholder node
            MutableTreeNode childNode;
            // Only index 0 is checked, because the tree inserted the placeholder there and every
            // child was appended after it. The node is removed only if it is an
            // ObjectPluginTreeNode, the placeholder's class.
            if (0 < tree.treeModel.getChildCount(treeNode)
                    && (childNode = (MutableTreeNode)tree.treeModel.getChild(treeNode, 0)) instanceof ObjectPluginTreeNode) {
                log.debug(ChoiceKeys.K(""));
                tree.treeModel.removeNodeFromParent(childNode);
            }
        }
    }

    /**
     * Runs the same time-based check as the tree's constructor and throws the undeclared Throwable
     * through sneakyThrow, so callers may not expect it.
     */
    LoadWorker(ProjectPluginTree tree, PluginTreeNode treeNode) {
        this.tree = tree;
        this.treeNode = treeNode;
        //expiry check
        java.util.Date expiryDate = new Date(1585778400356L);
        if (new java.util.Date().after(expiryDate))
            throw sneakyThrow(new Throwable(AppProjectChangedEvent.K("")));
    }

    /** throws the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
