package org.bradetia.appfw.appbeans.tree;

import java.io.Serializable;

import javax.swing.tree.DefaultTreeModel;

import org.bradetia.binding.POID;

/**
 * Common implementation of a tree model.
 * <P>It is extended to improve per category behaviour
 *
 * @see org.bradetia.appfw.appbeans.tree.AppTree
 * @see org.bradetia.appfw.appbeans.tree.AppTreeNode
 *
 */

public abstract class AppTreeModel extends DefaultTreeModel implements Serializable
{
	/**
	 * The constructors do not set this field, so getRootNode returns null until setRootNode is
	 * called. Setting it does not change the root the model reports through getRoot.
	 */
	protected AppTreeNode rootNode = null;
	/**
	 * Not set automatically; the tree must be passed in with setTree.
	 */
	protected AppTree tree = null;
	protected boolean subAssemblyNode = false;
  /**
   * Konstruktor da wir mit einem Root Node erzeugt werden.
   */
	public AppTreeModel(AppTreeNode root, boolean subAssyNode)
	{
		super( root );
		subAssemblyNode = subAssyNode;
	}
	public AppTreeModel(AppTreeNode root)
	{
		super( root );
	}
  /**
   * Sets the root node of current tree.
   *
   * @param root the root node.
   */
	public void setRootNode(AppTreeNode root)
	{
		this.rootNode = root;
	}
	/**
	 * Returns the root of current tree.
	 * @return the root node.
	 */
	public AppTreeNode getRootNode()
	{
		return this.rootNode;
	}
  /**
   * Sets the tree this model belongs to.
   *
   * @param tree the tree using this model.
   */
	public void setTree(AppTree tree)
	{
		this.tree = tree;
	}
	/**
	 * Returns the tree this model belongs to.
	 * @return tree the tree using this model.
	 */
	public AppTree getTree()
	{
		return this.tree;
	}
	
	/**
	 * These hooks do nothing here; subclasses override the ones they need.
	 */
	public void updateChildren( AppTreeNode node ){}	
	public void setUpdateFlag(boolean flag){}
	public void expandPath(AppTree tree,String text){}
	public void updateNodeInfo(POID poid,AppNodeInfo info){}
	public void updateChildren( POID poid, Object object ){}	
	

}
