/*
 * Renders object-instance cells as the formatted text of their POID, using POIDFormatter with the
 * objectGui's resource bundle. The conv comes from the column attribute or, without an item GUI
 * spec, from the table attribute. A collection shows only its first element, and null or an empty
 * collection shows the decoded fallback text. getTableCellRendererComponent stores the column
 * before the superclass calls setValue.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;

class ObjectInstanceCellRenderer extends DefaultTableCellRenderer.UIResource {
   final ObjectGUITable table;
   private static final long serialVersionUID = 100120181127111401L;

   ObjectInstanceCellRenderer(ObjectGUITable table) {
      super();
      this.table = table;
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(AppFileEvent.decode(""));
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public void setValue(Object value) {
      // Non-null values other than empty collections are formatted; every other case falls to the
      // fallback text.
      if (value != null && (!(value instanceof Collection) || !((Collection) value).isEmpty())) {
         // The value, or the first element a collection's iterator returns, must be an
         // ObjectInstance.
         POID poid = ((ObjectInstance) (value instanceof Collection ? ((Collection) value).iterator().next() : value)).getPOID();
         String conv = table.tableAttribute.getConv();
         if (table.tableAttribute.getItemGuiSpec() != null) {
            Attribute attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
            // With a spec, a column without an attribute formats with a null conv rather than the
            // table attribute's.
            if (attribute == null) {
               conv = null;
            } else {
               conv = attribute.getConv();
            }
         }

         String text = POIDFormatter.format(poid, table.objectGui.getResourceBundle(), conv);
         this.setText(text);
      } else {
         this.setText(ValueFormatter.decodeString(""));
      }
   }

   /**
    * Column of the cell being rendered, read by setValue during the superclass call.
    */
   int columnIndex;

   @Override
   public Component getTableCellRendererComponent(JTable jTable, Object value,
                                                  boolean isSelected, boolean hasFocus, int row, int column) {
      this.columnIndex = column;
      return super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
