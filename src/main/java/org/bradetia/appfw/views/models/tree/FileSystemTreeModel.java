package org.bradetia.appfw.views.models.tree;

import java.io.File;

import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeModel;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;

/**
 * This implements a TreeModel that can be used to navigate the user's file
 * system. Note that the File class is in the package java.io. This class
 * implements a TreeModel for that File class.
 */
public class FileSystemTreeModel extends AppTreeModel {

	/**
	 * The root directory of this model -- supplied to the constructor.
	 */
	private String root;

	/**
	 * Create a TreeModel that can be used to navigate the user's file system.
	 * The root of the tree is the user's home directory.
	 */
	public FileSystemTreeModel() {
		this(new AppTreeNode(new AppNodeInfo(System.getProperty("user.home"),
				23, false), true));
	}

	public FileSystemTreeModel(String startPath) {
		this(new AppTreeNode(new AppNodeInfo(startPath,
				23, false), true));
	}

	/**
	 * The node's name is taken as the root path; a relative name resolves against the working
	 * directory.
	 */
	public FileSystemTreeModel(AppTreeNode startNode) {
		super(startNode);
		root = startNode.getName();
		rootNode = startNode;
		startNode.setObjectInst(new File(root));
	}

	/**
	 * Returns the root.
	 */
	@Override
	public Object getRoot() {
		return rootNode;
	}

	/**
	 * Returns a new node for the entry at the given index of the parent's
	 * directory listing.
	 * 
	 * @param parent
	 *            a node whose object is a directory
	 * @param index
	 *            an index between 0 and getChildCount()
	 */
	@Override
	public Object getChild(Object parent, int index) {
		AppTreeNode node = (AppTreeNode) parent;
		File directory = (File) node.getObjectInst();
		// The directory is listed afresh on every call, and File.list gives no fixed order, so an
		// index holds only while the directory is unchanged.
		String[] children = directory.list();
		AppTreeNode newNode = new AppTreeNode(new AppNodeInfo(children[index], false),
				true);
		newNode.setObjectInst(new File(directory, children[index]));
		// Children get the same node type as the root built by the other constructors.
		newNode.setNodeType(23);
		return newNode;
	}

	/**
	 * Returns the number of entries in the node's directory, or 0 if it is
	 * not a directory or can't be listed.
	 */
	@Override
	public int getChildCount(Object parent) {
		AppTreeNode node = (AppTreeNode) parent;
		File fileSysEntity = (File) node.getObjectInst();
		if (fileSysEntity.isDirectory()) {
			String[] children = fileSysEntity.list();
			return children == null ? 0 : children.length;
		} else {
			return 0;
		}
	}

	/**
	 * Returns true if node is a leaf. It is possible for this method to return
	 * false even if a node has no children. A directory in a filesystem, for
	 * example, may contain no files; the node representing the directory is not
	 * a leaf, but it also has no children.
	 */
	@Override
	public boolean isLeaf(Object node) {
		AppTreeNode treeNode = (AppTreeNode) node;
		File fileSysEntity = (File) treeNode.getObjectInst();
		// Missing paths are neither files nor directories, so they show as non-leaf nodes with no
		// children.
		return fileSysEntity.isFile();
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Returns the index of the child's file name in the parent's directory
	 * listing. Paths are not canonicalized before comparing.
	 * 
	 * @param parent
	 *            a node whose object is a directory
	 * @param child
	 *            a node from getChild(parent, n)
	 * @return index of child, or -1 if not found
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		AppTreeNode node = (AppTreeNode) parent;
		AppTreeNode childNode = (AppTreeNode) child;
		File directory = (File) node.getObjectInst();
		File fileSysEntity = (File) childNode.getObjectInst();
		String[] children = directory.list();
		int result = -1;
		if (children == null) {
			return result;
		}
		for (int i = 0; i < children.length; i++) {
			// Only names are compared, so any node whose file has the same name as an entry
			// matches.
			if (fileSysEntity.getName().equals(children[i])) {
				result = i;
				break;
			}
		}
		return result;

	}
}
