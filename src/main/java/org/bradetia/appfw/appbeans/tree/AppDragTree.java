package org.bradetia.appfw.appbeans.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * The drag tree under the name the AppTreeNode views use (see DragTree).
 */
public class AppDragTree extends DragTree {

    public AppDragTree() {
        super();
    }

    public AppDragTree(DefaultTreeModel model) {
        super(model);
    }
}
