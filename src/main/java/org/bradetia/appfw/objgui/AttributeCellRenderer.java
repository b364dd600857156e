/*
 * Renders attribute cells as labels or, when built from an icon and an attribute without a table,
 * as an AttributeFieldPanel. With a table, getTableCellRendererComponent stores row and column in
 * ThreadLocals, hands POID values to the table's POID renderer and otherwise lets the superclass
 * call setValue. setValue converts the value with the column attribute's converter class or
 * ObjectGUIHelper.objectToString. The column's horizontal alignment is then applied and the
 * background chosen: error color for cells in errorValues, selection color for the selected row,
 * changedColor for a changed table attribute, else white. NumberCellRenderer extends this class
 * and reads the same ThreadLocals.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.binding.POID;
import org.bradetia.util.converter.ConverterHelper;
import org.bradetia.wrapper.guispec.Attribute;

class AttributeCellRenderer extends DefaultTableCellRenderer.UIResource {

    final ObjectGUITable table;
    private static final long serialVersionUID = 100120181127110601L;
    /**
     * Row of the cell being rendered, held per thread so that setValue and subclasses see the row
     * set by the current render call.
     */
    protected ThreadLocal<Integer> rowIndex = new ThreadLocal<Integer>();
    /**
     * Set only by the icon constructor and used only when table is null.
     */
    private Attribute attribute;

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object
       value, boolean isSelected, boolean hasFocus, int row, int column) {
       // The icon constructor leaves table null, so this branch builds a new panel on each call
       // and skips every table lookup. A null value shows as empty text.
       if (table == null) // made with an icon and an attribute: shows the value in a field panel
          return new AttributeFieldPanel(null == value ? "" : ObjectGUIHelper.objectToString(attribute, value), (ImageIcon) getIcon(), false, attribute);
       // Both indices must be stored before the superclass call, because DefaultTableCellRenderer
       // calls setValue, which reads columnIndex.
       columnIndex.set(column);
       rowIndex.set(row);
       // POID values are rendered entirely by the table's POID renderer, so none of the coloring
       // below applies to them.
       if (value instanceof POID) {
          return table.getDefaultRenderer(POID.class).getTableCellRendererComponent(jTable,
             value, isSelected, hasFocus, row, column
          );
       } else {
          // The superclass configures this renderer, calls setValue and returns the renderer
          // itself; the value variable is reused to hold it.
          value = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
          Attribute attribute;
          if ((table.tableAttribute.getItemGuiSpec() != null) && (value instanceof JLabel)) {
             attribute = table.getColumnAttribute(table.tableAttribute, column);
             if (attribute != null && attribute.getValueHAlignment() != null) {
                ((JLabel) value).setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
             }
          }

          // Rejected text takes priority over selection and change state. The key uses the same
          // row, decoded separator and column layout as the editors.
          if (table.errorValues.containsKey(rowIndex.get() + ComponentNotFoundException.decode("") + columnIndex.get())) {
             ((Component) value).setBackground(ObjectGUI.errorColor);
             ((Component) value).setForeground(Color.black);
          } else if ((table.getSelectedRow() == rowIndex.get())) {
             ((Component) value).setBackground(table.getSelectionBackground());
          } else if (table.objectGui.getWrapper().isAttributeChanged(table.tableAttribute.getName()) ||
             table.objectGui.getWrapper().isAttributeChanged(StringTokens.decode((Object) "") + table.tableAttribute.getName())) {
             ((Component) value).setBackground(ObjectGUI.changedColor);
          } else {
             ((Component) value).setBackground(Color.WHITE);
          }

          return (Component) value;
       }
    }

    /**
     * Table-backed renderer; the attribute field stays null and is not used on this path.
     */
    AttributeCellRenderer(ObjectGUITable table) {
       super();
       this.table = table;
       try {
          // refuse to work after the fixed expiry date
          Date expiryDate = new Date(1585778400356L);
          if (new Date().after(expiryDate)) {
             throw new Throwable(ComponentNotFoundException.decode(""));
          }
       } catch (Throwable e) {
          throw sneakyThrow(e);
       }
    }

    /**
     * Panel renderer: there is no table, so only the panel branch of getTableCellRendererComponent
     * can run.
     */
    AttributeCellRenderer(ImageIcon icon, Attribute attribute) {
        this.table = null;
        setIcon(icon);
        this.attribute = attribute;
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Column of the cell being rendered, per thread like rowIndex; setValue needs it for the
     * attribute lookup.
     */
    protected ThreadLocal<Integer> columnIndex = new ThreadLocal<Integer>();

    /**
     * The column attribute is dereferenced directly, so every column rendered here needs one.
     */
    @Override
    protected void setValue(Object value) {
       String converterClass = null;
       Attribute attribute;
       attribute = table.getColumnAttribute(table.tableAttribute, columnIndex.get());
       converterClass = attribute.getConverterClass();

       // A converter class naming java.lang.String counts as no converter and falls through to
       // objectToString.
       if (converterClass != null && !converterClass.equals(String.class.getName())) {
          value = ConverterHelper.getConverter(converterClass).getAsString(value);
       } else {
          value = ObjectGUIHelper.objectToString(attribute, value);
       }

       super.setValue(value);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
       throw (T) thrown;
    }

}
