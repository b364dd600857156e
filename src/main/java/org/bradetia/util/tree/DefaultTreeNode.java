package org.bradetia.util.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node holding a user object and a list of children. Making a node with a parent does not
 * insert it into the parent; that is done by {@link #insert(MutableTreeNode, int)} (e.g. through
 * the tree model).
 */
public class DefaultTreeNode implements MutableTreeNode, Serializable {

	private static final long serialVersionUID = 1L;

	protected final List<MutableTreeNode> childrenList = new ArrayList<>();
	protected MutableTreeNode parent;
	protected Object userObject;
	private boolean allowsChildren = true;
	private boolean childrenLoaded;

	public DefaultTreeNode(MutableTreeNode parent, Object userObject) {
		this.parent = parent;
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}

	@Override
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public void setParent(MutableTreeNode newParent) {
		this.parent = newParent;
	}

	@Override
	public synchronized TreeNode getChildAt(int childIndex) {
		return childrenList.get(childIndex);
	}

	@Override
	public synchronized int getChildCount() {
		return childrenList.size();
	}

	@Override
	public synchronized int getIndex(TreeNode node) {
		return childrenList.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return allowsChildren;
	}

	public void setAllowsChildren(boolean allowsChildren) {
		this.allowsChildren = allowsChildren;
	}

	/** @return true once the children of a lazily loaded node have been loaded */
	public boolean isChildrenLoaded() {
		return childrenLoaded;
	}

	public void setChildrenLoaded(boolean childrenLoaded) {
		this.childrenLoaded = childrenLoaded;
	}

	/** @return an iterator over a snapshot of the children */
	public synchronized Iterator<MutableTreeNode> childrenIterator() {
		return new ArrayList<>(childrenList).iterator();
	}

	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public synchronized Enumeration children() {
		return Collections.enumeration(new ArrayList<>(childrenList));
	}

	/** inserts the child at the index, taking it from its former parent */
	@Override
	public void insert(MutableTreeNode child, int index) {
		TreeNode oldParent = child.getParent();
		if (oldParent instanceof MutableTreeNode && oldParent != this) {
			((MutableTreeNode) oldParent).remove(child);
		} else if (oldParent == this) {
			synchronized (this) {
				int old = childrenList.indexOf(child);
				if (old >= 0) {
					childrenList.remove(old);
					if (old < index) {
						index--;
					}
				}
			}
		}
		synchronized (this) {
			childrenList.add(index, child);
		}
		child.setParent(this);
	}

	@Override
	public void remove(int index) {
		MutableTreeNode child;
		synchronized (this) {
			child = childrenList.remove(index);
		}
		child.setParent(null);
	}

	@Override
	public void remove(MutableTreeNode node) {
		int index = getIndex(node);
		if (index >= 0) {
			remove(index);
		}
	}

	@Override
	public void removeFromParent() {
		if (parent != null) {
			parent.remove(this);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(userObject);
	}
}
