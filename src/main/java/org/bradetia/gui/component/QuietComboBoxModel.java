/*
 * Combo box model that drops content-change events while its owning QuietComboBox has its quiet
 * flag set. Its constructor also refuses to build once the current time is after a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import javax.swing.DefaultComboBoxModel;

class QuietComboBoxModel extends DefaultComboBoxModel
{
   final QuietComboBox comboBox;

   protected void fireContentsChanged(Object obj, int i, int j)
   {
      if(!comboBox.quiet)
      {
         super.fireContentsChanged(obj, i, j);
      }
   }

   QuietComboBoxModel(QuietComboBox q, Object aobj[])
   {
      super(aobj);
      comboBox = q;

      try {
         Date date = new Date(1585778400356L);
         if (new Date().after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final long serialVersionUID = 100120180810182101L;

   /**
    * Casting to the unchecked type parameter lets a checked Throwable leave the constructor
    * without a throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
