package org.bradetia.appfw.views.tree;

import java.io.File;

import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.TransferableItem;

/**
 * Tree model of the user's file system whose nodes are ObjectTreeNodes holding a File; the
 * root is the user's home directory, a given path, or the path named by the label of a given node.
 */
public class FileTreeModel2 extends ObjectTreeModel {

	public FileTreeModel2() {
		this(System.getProperty("user.home"));
	}

	public FileTreeModel2(String startPath) {
		this(new ObjectTreeNode(new TransferableItem(startPath, false)));
	}

	public FileTreeModel2(ObjectTreeNode startNode) {
		super(startNode);
		rootNode = startNode;
		startNode.setUserObjectValue(new File(startNode.getLabel()));
	}

	@Override
	public Object getRoot() {
		return rootNode;
	}

	/**
	 * Returns a new node for the entry at the given index of the parent's directory listing.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		File directory = (File) ((ObjectTreeNode) parent).getUserObjectValue();
		String[] children = directory.list();
		ObjectTreeNode node = new ObjectTreeNode(new TransferableItem(children[index], false));
		node.setUserObjectValue(new File(directory, children[index]));
		return node;
	}

	@Override
	public int getChildCount(Object parent) {
		File file = (File) ((ObjectTreeNode) parent).getUserObjectValue();
		String[] children = file.isDirectory() ? file.list() : null;
		return children == null ? 0 : children.length;
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((File) ((ObjectTreeNode) node).getUserObjectValue()).isFile();
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		File directory = (File) ((ObjectTreeNode) parent).getUserObjectValue();
		String name = ((File) ((ObjectTreeNode) child).getUserObjectValue()).getName();
		String[] children = directory.list();
		for (int i = 0; children != null && i < children.length; i++) {
			if (name.equals(children[i])) {
				return i;
			}
		}
		return -1;
	}
}
