package org.bradetia.appfw.views.models.tree;

import javax.swing.tree.TreeModel;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * Declares nothing itself; the TreeModel methods must come from TreeModelEventDispatcher or a subclass.
 */
public abstract class AbstractTreeModel extends TreeModelEventDispatcher implements
		TreeModel {

	public AbstractTreeModel() throws Throwable {
	}
}
