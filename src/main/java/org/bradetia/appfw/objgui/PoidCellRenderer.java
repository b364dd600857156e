/*
 * Renders POID cells as text from POIDFormatter with the objectGui's resource bundle. The conv
 * comes from the column attribute or, without an item GUI spec, from the table attribute.
 * getTableCellRendererComponent records the column before the superclass calls setValue, and null
 * renders as the decoded fallback text.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.binding.POID;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;

class PoidCellRenderer extends DefaultTableCellRenderer.UIResource {
   /**
    * Column of the cell being rendered, needed by setValue for the attribute lookup.
    */
   int columnIndex;
   final ObjectGUITable table;
   private static final long serialVersionUID = 100120181127111201L;

   @Override
   public void setValue(Object value) {
      if (value == null) {
         this.setText(ProfileSet.xorChars(""));
      } else {
         // Every non-null value rendered here must be a POID.
         POID poid = (POID) value;
         String conv = table.tableAttribute.getConv();
         if (table.tableAttribute.getItemGuiSpec() != null) {
            Attribute attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
            // With a spec, a column lacking an attribute throws IllegalStateException naming the
            // column, whereas ObjectInstanceCellRenderer falls back to a null conv.
            if (attribute == null) {
               throw new IllegalStateException(StringTokens.decode((Object) "") + table.getColumnName(columnIndex));
            }

            conv = attribute.getConv();
         }

         String text = POIDFormatter.format(poid, table.objectGui.getResourceBundle(), conv);
         this.setText(text);
      }
   }

   @Override
   public Component getTableCellRendererComponent(JTable
                                                     jTable, Object value,
                                                  boolean
                                                     isSelected, boolean hasFocus, int row, int column) {
      this.columnIndex = column;
      return super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
   }

   PoidCellRenderer(ObjectGUITable table) {
      super();
      this.table = table;
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(StringTokens.decode((Object) ""));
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
