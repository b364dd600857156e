package org.bradetia.appfw.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree in a scroll pane; its popup trigger shows the tree's context menu.
 */
public class TreePanel extends JPanel {

	public TreePanel(TreeModel model) throws Throwable {
		super(new BorderLayout());
		JTree tree = new JTree(model);
		tree.addMouseListener(new TreePanelPopupListener(this, null));
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}
}
