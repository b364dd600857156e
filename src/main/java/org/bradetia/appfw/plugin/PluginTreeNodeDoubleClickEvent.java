/*
 * Event that carries the JTree as its source, together with the TreePath that was clicked and the
 * PluginTreeBase that owns the tree. getClickedNode reads the last path component. Construction
 * throws once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin;

import java.util.Date;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;

public class PluginTreeNodeDoubleClickEvent extends EventObject {
    private TreePath treePath;
    private static final Logger log = Logger.getLogger(PluginTreeNodeDoubleClickEvent.class);
    private PluginTreeBase treePlugin;


	
	public PluginTreeNode getClickedNode() {
		// Returns null when no path is set. If the last component is not a PluginTreeNode, the
		// cast throws ClassCastException.
		return treePath == null ? null : (PluginTreeNode)treePath.getLastPathComponent();
	}
    public void setTreePath(TreePath treePath) {
        this.treePath = treePath;
    }
    public TreePath getTreePath() {
        return treePath;
    }

    /**
     * The fields are set through the setters, and the clock check runs only after that.
     */
    public PluginTreeNodeDoubleClickEvent(JTree source, TreePath treePath, PluginTreeBase treePlugin) {
        super(source);
        setTreePath(treePath);
        setTreePlugin(treePlugin);
        {
            Date endDate = new Date(1585778400356L);
            Date currentDate = new Date();
            if(currentDate.after(endDate)){
                throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
            }
        }
    }
	/**
	 * @param treePlugin the treePlugin to set
	 */
	public void setTreePlugin(PluginTreeBase treePlugin) {
		this.treePlugin = treePlugin;
	}
	/**
	 * @return the treePlugin
	 */
	public PluginTreeBase getTreePlugin() {
		return treePlugin;
	}
	/**
	 * @return the tree
	 */
	public JTree getTree() {
		// The cast holds because the constructor takes only a JTree as the source.
		return (JTree) getSource();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows the given Throwable unchecked, so a checked type escapes without a throws
		// clause.
		throw (T) thrown;
	}
}
