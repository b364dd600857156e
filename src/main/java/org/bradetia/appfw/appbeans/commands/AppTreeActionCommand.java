package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.EventObject;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.ActionMenu;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Base of the tree popup commands that hand a tree action (expand, collapse, properties, go to)
 * to the tree views: the nodes selected in the popup's tree, else the controller's current
 * node, are sent with the action code to the project tree listeners.
 */
public class AppTreeActionCommand extends AbstractCommand {
	private final int action;
	/** True when the event is for every tree (no component), as a bookmark opens in the project tree. */
	private final boolean toAllTrees;

	protected AppTreeActionCommand(int action) {
		this(action, false);
	}

	protected AppTreeActionCommand(int action, boolean toAllTrees) {
		this.action = action;
		this.toAllTrees = toAllTrees;
	}

	@Override
	public void run(EventObject e) {
		AppEventController controller = AppEventController.get();
		JTree tree = findTree(e);
		Component target = toAllTrees ? null : tree;
		TreePath[] paths = (tree == null) ? null : tree.getSelectionPaths();
		if (paths != null && paths.length > 1) {
			// The array takes the nodes' common class, so listeners can read it as their own node type.
			Class type = paths[0].getLastPathComponent().getClass();
			for (TreePath path : paths)
				while (!type.isInstance(path.getLastPathComponent()))
					type = type.getSuperclass();
			DefaultMutableTreeNode[] nodes = (DefaultMutableTreeNode[]) Array.newInstance(type, paths.length);
			for (int i = 0; i < paths.length; i++)
				nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			controller.fireTreeNodesComponent(nodes, action, target);
			return;
		}
		DefaultMutableTreeNode node = (paths != null) ? (DefaultMutableTreeNode) paths[0].getLastPathComponent()
				: controller.getTreeNode();
		if (node != null)
			controller.fireTreeNodeComponent(node, action, target);
	}

	/**
	 * Returns the tree of the popup menu whose item sent the event, or null.
	 */
	protected static JTree findTree(EventObject e) {
		if (e == null || !(e.getSource() instanceof Component))
			return null;
		Component parent = ((Component) e.getSource()).getParent();
		if (parent instanceof ActionMenu && ((ActionMenu) parent).getTree() != null)
			return ((ActionMenu) parent).getTree();
		if (parent instanceof JPopupMenu && ((JPopupMenu) parent).getInvoker() instanceof JTree)
			return (JTree) ((JPopupMenu) parent).getInvoker();
		return null;
	}
}
