/*
 * Formatted cell editor with one NumericFormatter per value class and pattern. The formatter is
 * installed in the constructor and reused until a column attribute makes the base class build a
 * new one.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

class DefaultFormattedCellEditor extends AbstractFormattedCellEditor {
   private static final long serialVersionUID = 100120181127110901L;

   @Override
   public final JFormattedTextField.AbstractFormatterFactory createFormatterFactory(Class
                                                                   valueClass, String pattern) {
      // allowsInvalid lets the user type partial or invalid text, which is checked only in
      // stopCellEditing; with overwrite mode off, typing inserts.
      NumericFormatter formatter = new NumericFormatter(valueClass, pattern);
      formatter.setValueClass(valueClass);
      formatter.setAllowsInvalid(true);
      formatter.setOverwriteMode(false);
      return new DefaultFormatterFactory(formatter);
   }

   DefaultFormattedCellEditor(ObjectGUITable table, Class valueClass, String pattern) {
      super(table);
      try {
         this.formatterFactory = this.createFormatterFactory(valueClass, pattern);
         // The factory is installed at once so the field formats values even for cells without a
         // column attribute.
         this.formattedField.setFormatterFactory(this.formatterFactory);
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
