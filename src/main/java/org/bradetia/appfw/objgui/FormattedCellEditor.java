/*
 * Formatted cell editor whose formatter factory decides on each call. When the table has an item
 * GUI spec and the current column's attribute has a non-empty format, it returns an
 * ObjectFormatter for that attribute's type class, format and conv. Otherwise it returns an
 * ObjectFormatter for the table's column class with no format or conv. The factory reads
 * columnIndex only when getFormatter runs, so it follows whichever cell the base class opened
 * last. The constructor stores the factory, and the base class installs it on the field when a
 * cell is edited.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.guispec.Attribute;

class  FormattedCellEditor extends AbstractFormattedCellEditor {
   private static final long serialVersionUID = 100120181127111101L;

   @Override
   public final JFormattedTextField.AbstractFormatterFactory createFormatterFactory(Class valueClass, String pattern) {
      try {
         // The instance initializer runs the expiry check, and its throwable reaches the catch
         // below.
         return new JFormattedTextField.AbstractFormatterFactory() {
            {
               // refuse to work after the fixed expiry date
               Date expiryDate = new Date(1585778400356L);
               if (new Date().after(expiryDate)) {
                  throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
               }
            }

            @Override
            public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField field) {
               // The table attribute and its item GUI spec are checked here because the factory
               // may be asked for a formatter at any time after creation.
               if (table.tableAttribute != null && table.tableAttribute.getItemGuiSpec() != null) {
                  Attribute attribute = table.getColumnAttribute(table.tableAttribute, FormattedCellEditor.this.columnIndex);
                  // With an item GUI spec present, the column attribute is dereferenced directly,
                  // so such columns need one.
                  String format = attribute.getFormat();
                  String conv = attribute.getConv();
                  if (StringHelper.isNotEmpty(format)) {
                     return new ObjectFormatter(attribute.getTypeClass(), format, conv);
                  }
               }

               Class columnClass = table.getColumnClass(FormattedCellEditor.this.columnIndex);
               return new ObjectFormatter(columnClass, (String) null, (String) null);
            }
         };
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * This override and the next two only delegate; all behavior is the base class's.
    */
   @Override
   public  Component getTableCellEditorComponent(JTable jTable, Object
      value, boolean isSelected, int row, int column) {

      return super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
   }

   @Override
   public Object getCellEditorValue() {
      return super.getCellEditorValue();
   }

   @Override
   public boolean stopCellEditing() {
      return super.stopCellEditing();
   }

   FormattedCellEditor(ObjectGUITable table) {
      super(table);
      try {
         // This class's factory ignores both arguments, so nulls are passed.
         formatterFactory = createFormatterFactory(null, null);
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
