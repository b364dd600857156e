package org.bradetia.appfw.objgui;

import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Attribute;

/**
 * The attribute table of a form panel under the name its separate cell renderers and editors use:
 * the form panel, the table attribute and the invalid cell texts of the ExtendedJTable it is.
 */
class ObjectGUITable extends ExtendedJTable {

    private static final long serialVersionUID = 1L;

    static final Logger log = Logger.getLogger(ObjectGUITable.class);

    final FormPanel<?> objectGui;

    final Attribute tableAttribute;

    // invalid cell input texts, keyed by row and column
    final Map<String, String> errorValues;

    ObjectGUITable(Attribute tableAttribute, FormPanel<?> objectGui) {
        super(tableAttribute, objectGui);
        this.objectGui = objectGui;
        this.tableAttribute = tableAttribute;
        this.errorValues = tempValues;
    }

    Attribute getColumnAttribute(Attribute attribute, int columnIndex) {
        return getItemAttributeSpecForColumn(attribute, columnIndex);
    }

    static String valueToString(Object value, Attribute attribute) {
        return renderTimeStamp(value, attribute);
    }

    class BaseCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        BaseCellEditor() {
            super(new JTextField());
        }
    }
}
