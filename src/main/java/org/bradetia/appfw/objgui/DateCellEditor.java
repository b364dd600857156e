/*
 * Edits date cells in a plain text field. The editor shows the value formatted for the column
 * attribute through ObjectGUITable.valueToString. getCellEditorValue parses whatever was typed,
 * tolerantly, and returns it as an ISO-formatted date string, not a Date. Unparseable text returns
 * the decoded fallback string instead of an error.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.util.DateHelper;
import org.bradetia.wrapper.guispec.Attribute;

class DateCellEditor extends DefaultCellEditor {
   final ObjectGUITable table;
   private static final long serialVersionUID = 100120181127110401L;
   /**
    * Column of the cell being edited, set at the start of each getTableCellEditorComponent call.
    */
   int columnIndex;

   @Override
   public Component getTableCellEditorComponent(JTable
                                                   jTable, Object value,
                                                boolean
     isSelected, int row, int column) {

      this.columnIndex = column;
      Component component =
         super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
      if (component instanceof JTextField) {
         JTextField textField = (JTextField) component;

         Attribute attribute = null;
         // Without an item GUI spec, attribute stays null and valueToString formats without one.
         if (table.tableAttribute.getItemGuiSpec() != null) {
               attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
         }

         String text = ObjectGUITable.valueToString(value, attribute);

         // Replaces the text the superclass set from value.toString with the attribute-based
         // formatting.
         textField.setText(text);
      }

      return component;
   }

   DateCellEditor(ObjectGUITable table) {
      super(new JTextField());
      this.table = table;
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(AppWorkerThread.decodeString(""));
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public Object getCellEditorValue() {
      Object value = super.getCellEditorValue();

      try {
         if (value == null) {
            return null;
         } else {
            // The model receives text: typed input that parses comes back in the ISO form produced
            // by DateHelper.formatIsoDate.
            Date date = DateHelper.parseDateTolerantly(value.toString());
            String text = DateHelper.formatIsoDate(date);
            return text;
         }
      } catch (ParseException e) {
         return AppStartupException.decodeString("");
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
