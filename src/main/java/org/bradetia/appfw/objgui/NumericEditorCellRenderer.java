/*
 * Renders table cells through one NumberEditorPanel made once by the constructor, with empty text
 * and an unbordered edit button. Each render call only rewrites that panel's text field and
 * returns the same panel.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.bradetia.wrapper.guispec.Attribute;

/**
 * Shows a cell as the NumberEditorPanel its editor uses: the value's text beside the edit button.
 */
public class NumericEditorCellRenderer implements TableCellRenderer {

    private NumberEditorPanel numberEditorPanel;

    NumericEditorCellRenderer(ImageIcon icon, Attribute attribute) {
        numberEditorPanel = new NumberEditorPanel("", icon, false, attribute);
        numberEditorPanel.getNumberEditorButton().setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value shows as empty text rather than "null".
        numberEditorPanel.getNumberEditorTf().setText(null == value ? "" : value.toString());
        return numberEditorPanel;
    }
}
