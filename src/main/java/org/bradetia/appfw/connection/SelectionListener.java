/*
 * Declares two selection callbacks, one taking a tree node and one taking a ProjectBinding.
 */
package org.bradetia.appfw.connection;

import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;

public interface SelectionListener
{
    public void onNodeSelected(ObjectTreeNode source);


    public void onItemSelected(ProjectBinding item);
}
