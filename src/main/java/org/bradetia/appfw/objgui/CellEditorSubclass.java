/*
 * Subclass of the table's inner BaseCellEditor that adds nothing beyond the expiry check.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;

class CellEditorSubclass extends ObjectGUITable.BaseCellEditor {
   private static final long serialVersionUID = 100120181127101101L;

   CellEditorSubclass(ObjectGUITable table) throws Throwable {
      // The qualified super call makes the given table the enclosing instance of the inherited
      // inner class.
      table.super();
      // refuse to work after the fixed expiry date
      Date expiryDate = new Date(1585778400356L);
      if (new Date().after(expiryDate)) {
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }
   }
}
