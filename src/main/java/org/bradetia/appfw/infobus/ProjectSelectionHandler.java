/*
 * Sets the current project either from a tree node or from a project handle.
 */
package org.bradetia.appfw.infobus;

import org.bradetia.appfw.appbeans.tree.AppTreeNode;

public interface ProjectSelectionHandler {
	public void setProjectByTreeNode(AppTreeNode projectNode);

	public void setProjectByName(InfoProjectHandle tmpProject);
}
