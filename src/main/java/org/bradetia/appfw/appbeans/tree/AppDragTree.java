package org.bradetia.appfw.appbeans.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;

/**
 * The drag tree under the name the AppTreeNode views use (see DragTree). Their nodes are
 * AppTreeNodes, which DragTree does not take as its selected (dragged) ObjectTreeNode.
 */
public class AppDragTree extends DragTree {

    public AppDragTree() {
        super();
    }

    public AppDragTree(DefaultTreeModel model) {
        super(model);
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        if (event.getNewLeadSelectionPath() == null
                || event.getNewLeadSelectionPath().getLastPathComponent() instanceof ObjectTreeNode) {
            super.valueChanged(event);
        } else {
            selectedPath = event.getNewLeadSelectionPath();
            selectedNode = null;
        }
    }
}
