/*
 * Renders cells as text after passing the value through a converter named by the column attribute
 * or, without an item GUI spec, by the table attribute. getTableCellRendererComponent records the
 * column before the superclass calls setValue, which needs it for the attribute lookup.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.util.converter.ConverterHelper;
import org.bradetia.wrapper.guispec.Attribute;

class ConvertingCellRenderer extends DefaultTableCellRenderer.UIResource {
   private static final long serialVersionUID = 100120181127110101L;
   /**
    * Column of the cell being rendered; it holds a meaningful value only during a render call.
    */
   int columnIndex;
   final ObjectGUITable table;

   @Override
   public Component getTableCellRendererComponent(JTable
      jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      this.columnIndex = column;
      return super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
   }

   @Override
   public void setValue(Object value) {
      Object displayValue = value;
      String converterClass = table.tableAttribute.getConverterClass();
      // With an item GUI spec, the column attribute overrides the table attribute's converter, and
      // a column without an attribute gets no conversion.
      if (table.tableAttribute.getItemGuiSpec() != null) {
            Attribute attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
            converterClass = attribute == null ? null : attribute.getConverterClass();
      }

      // A converter class naming String counts as no converter, so the value's toString is shown.
      if (converterClass != null && !converterClass.equals(String.class.getName())) {
         displayValue = ConverterHelper.getConverter(converterClass).getAsString(value);
      }

      // A null, whether it was the value or came back from the converter, shows the decoded
      // fallback text.
      if (displayValue == null) {
         this.setText(TreeModelEventDispatcher.decodeText(""));
      } else {
         this.setText(displayValue.toString());
      }
   }

   ConvertingCellRenderer(ObjectGUITable table) {
      super();
      this.table = table;
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(ObservableBean.decode((Object) ""));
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
