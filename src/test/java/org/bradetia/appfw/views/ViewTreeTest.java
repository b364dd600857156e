/*
 * Checks that ViewTree.invokeObjectOn, given a class name and constructor arguments, opens a
 * JDialog titled with the given title. The loop scans all windows and disposes each matching
 * dialog so that it does not outlive the test.
 */
package org.bradetia.appfw.views;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;

import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;
import org.junit.Test;

public class ViewTreeTest {

	public static class Item {
		public String getCommonName() { return "P1"; }
	}

	/** ViewProjectTree.showItemProperties' call: its viewer class, created with the property model and title */
	@Test
	public void theProjectTreesPropertyViewerOpensItsDialog() {
		ViewTree view = new ViewTree(null, (AppTreeNode) null);
		Object[] args = { new ObjectPropertyTableModel(new Item()), "Property Viewer" };
		view.invokeObjectOn("org.bradetia.appfw.views.ViewProperties", args, null);
		boolean shown = false;
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && "Property Viewer".equals(((JDialog) w).getTitle()) && w.isShowing()) {
				shown = true;
				w.dispose();
			}
		}
		assertTrue(shown);
	}
}
