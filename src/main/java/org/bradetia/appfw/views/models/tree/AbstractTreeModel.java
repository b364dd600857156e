package org.bradetia.appfw.views.models.tree;

import javax.swing.tree.TreeModel;

/**
 * Declares nothing itself; the TreeModel methods must come from TreeModelSupport or a subclass.
 */
public abstract class AbstractTreeModel extends TreeModelSupport implements
		TreeModel {

}
