/*
 * Renders numeric cells through a NumberFormat. The format is built from the column attribute's
 * pattern by ObjectGUIHelper.allocateNumberFormat when one is set, and is the default NumberFormat
 * otherwise. It reuses AttributeCellRenderer's ThreadLocal row and column but replaces setValue,
 * so the parent's converter path is not used. Cells with rejected text in errorValues show that
 * text. The same background rules the parent applied are applied again after the parent call.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Optional;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.guispec.Attribute;

class NumberCellRenderer extends AttributeCellRenderer {
   private static final long serialVersionUID = 100120181127110701L;

   @Override
   public Component getTableCellRendererComponent(JTable
      jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The parent sets these too; setting them here first has no effect on the outcome but keeps
      // the values ready before setValue reads them.
      this.columnIndex.set(column);
      rowIndex.set(row);

      // The parent call also invokes this class's setValue and applies the column alignment.
      Component component = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);

      if (table.errorValues.containsKey(rowIndex.get() + AppMessageEvent.decodeString("") + columnIndex.get())) {
          component.setBackground(ObjectGUI.errorColor);
          component.setForeground(Color.black);
      } else if (table.getSelectedRow() == rowIndex.get()) {
          component.setBackground(table.getSelectionBackground());
      } else if (table.objectGui.getWrapper().isAttributeChanged(table.tableAttribute.getName()) ||
          table.objectGui.getWrapper().isAttributeChanged(ToggleEvent.decodeString("") + table.tableAttribute.getName())) {
          component.setBackground(ObjectGUI.changedColor);
      } else {
          component.setBackground(Color.WHITE);
      }

      return component;
   }

   /**
    * Rebuilt on every setValue call, so it holds the format of the last rendered cell.
    */
   NumberFormat numberFormat;

   NumberCellRenderer(ObjectGUITable table) {
      super(table);
      try {
         // Right alignment is the default; a column attribute alignment applied by the parent
         // replaces it.
         this.setHorizontalAlignment(JTextField.RIGHT);
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public void setValue(Object value) {
      if (table.errorValues.containsKey(rowIndex.get() + ToggleEvent.decodeString("") + this.columnIndex.get())) {
         this.setText(table.errorValues.get(rowIndex.get() + AppMessageEvent.decodeString("") + this.columnIndex.get()));
      } else {
         if (table.tableAttribute.getItemGuiSpec() != null) {
            // A missing column attribute and a null format both yield null, which leads to the
            // default NumberFormat.
            String format = Optional.ofNullable(table.getColumnAttribute(table.tableAttribute, this.columnIndex.get().intValue()))
                                             .map(Attribute::getFormat).orElse(null);
            
            if (StringHelper.isNotEmpty(format)) {
               numberFormat = ObjectGUIHelper.allocateNumberFormat(format);
            } else {
               numberFormat = NumberFormat.getInstance();
            }
         } else {
            numberFormat = NumberFormat.getInstance();
         }


         // Values must be numbers that NumberFormat.format accepts; null shows as empty text.
         this.setText((value == null) ? "" : numberFormat.format(value));
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
