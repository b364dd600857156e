/*
 * Renders cell values as text through ObjectGUITable.valueToString, using the column attribute
 * when the table has an item GUI spec. getTableCellRendererComponent stores the column so that
 * setValue, called by the superclass, can look up that attribute. A null value renders as empty
 * text.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.bradetia.wrapper.guispec.Attribute;

class FormattedValueCellRenderer extends DefaultTableCellRenderer.UIResource {
   private static final long serialVersionUID = 100120181127110301L;
   /**
    * Column of the cell being rendered, written before the superclass call.
    */
   int columnIndex;
   final ObjectGUITable table;

   @Override
   public void setValue(Object value) {
      this.setText(formatValue(value));
   }

   /**
    * Reads columnIndex from the last render call, so calling it outside rendering uses that
    * column's attribute.
    */
   String formatValue(Object value) {
      if (value == null) {
         return "";
      } else {
         Attribute attribute = null;
         if (table.tableAttribute.getItemGuiSpec() != null) {
            attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
         }

         String text = ObjectGUITable.valueToString(value, attribute);
         return text;
      }
   }

   @Override
   public Component getTableCellRendererComponent(JTable jTable, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
      this.columnIndex = column;
      return super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
   }

   FormattedValueCellRenderer(ObjectGUITable table) {
      super();
      this.table = table;
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
