package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;

/**
 * Shows the rows of a property or version table model: embedded as a scroll pane, or, when given
 * a title, in a dialog of its own with a close button.
 */
public class ViewProperties extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    protected JTable table;

    public ViewProperties(TableModel model) {
        table = new JTable(model);
        getViewport().add(table);
    }

    /** The form ViewProjectTree.showItemProperties creates by reflection, which looks constructors up by the arguments' exact classes. */
    public ViewProperties(ObjectPropertyTableModel model, String title) {
        this((TableModel) model, title);
    }

    public ViewProperties(TableModel model, String title) {
        this(model);
        final JDialog dialog = new JDialog();
        dialog.setTitle(title);
        dialog.getContentPane().add(this);
        JPanel buttonPanel = new JPanel();
        JButton closeButton = new JButton(i18n.getString("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttonPanel.add(closeButton);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.setSize(450, 350);
        dialog.setLocation(100, 100);
        dialog.setVisible(true);
    }
}
