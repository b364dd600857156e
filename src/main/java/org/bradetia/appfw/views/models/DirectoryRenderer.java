package org.bradetia.appfw.views.models;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the "Type" column of a directory listing: the icon telling files from directories.
 */
public class DirectoryRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        if (value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        } else {
            setIcon(null);
            super.setValue(value);
        }
    }
}
