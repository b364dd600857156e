/*
 * A table cell editor that edits through one reused NumberEditorPanel, whose icon button is drawn
 * without a border. It fills the panel's text field from the cell value's toString, or with an
 * empty string for null. The value it returns is the raw text, so the table model must convert
 * that text into a number. actionPerformed does nothing.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.bradetia.wrapper.guispec.Attribute;

public class NumericEditorPanelEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private NumberEditorPanel numberEditorPanel;
    protected static final String EDIT = "edit";
    private ImageIcon icon;
    private Attribute attribute;

    NumericEditorPanelEditor(ImageIcon icon, Attribute attribute) {

        this.icon = icon;
        this.attribute = attribute;
        numberEditorPanel = new NumberEditorPanel("", this.icon, false, attribute);

        numberEditorPanel.getNumberEditorButton().setBorderPainted(false);

    }

    @Override
    public Object getCellEditorValue() {
        // Fails fast with an IllegalStateException when the panel or its text field is missing,
        // instead of returning a meaningless value.
        if (numberEditorPanel == null || numberEditorPanel.getNumberEditorTf() == null) {
            throw new IllegalStateException("The NumberEditorPanel must be set!");
        }

        return numberEditorPanel.getNumberEditorTf().getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        if (null == value) {
            numberEditorPanel.getNumberEditorTf().setText("");
        } else {
            numberEditorPanel.getNumberEditorTf().setText(value.toString());
        }

        return numberEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
