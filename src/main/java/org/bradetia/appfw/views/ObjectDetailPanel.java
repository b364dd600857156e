package org.bradetia.appfw.views;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;

/**
 * Shows the properties of the object of a tree node in a window of its own.
 */
public class ObjectDetailPanel extends JPanel {

	public ObjectDetailPanel(ObjectTreeNode node, String title) {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(new ObjectPropertyTableModel(node.getUserObjectValue()))), BorderLayout.CENTER);
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.pack();
		frame.setVisible(true);
	}
}
