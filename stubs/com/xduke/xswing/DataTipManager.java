// Stand-in for xSwing's DataTipManager (not served by any registry): only the members this project calls.
package com.xduke.xswing;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/** Shows the full text of a tree row as tool tip when the row is cut off by the visible area. */
public final class DataTipManager {

	private static final DataTipManager INSTANCE = new DataTipManager();

	private DataTipManager() {
	}

	public static DataTipManager get() {
		return INSTANCE;
	}

	public void register(JTree tree) {
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int row = tree.getRowForLocation(e.getX(), e.getY());
				Rectangle bounds = row < 0 ? null : tree.getRowBounds(row);
				if (bounds == null || tree.getVisibleRect().contains(bounds)) {
					tree.setToolTipText(null);
					return;
				}
				TreePath path = tree.getPathForRow(row);
				tree.setToolTipText(tree.convertValueToText(path.getLastPathComponent(), tree.isRowSelected(row),
						tree.isExpanded(row), tree.getModel().isLeaf(path.getLastPathComponent()), row, false));
			}
		});
	}
}
