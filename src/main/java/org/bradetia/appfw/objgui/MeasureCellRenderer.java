/*
 * Renders measure and numeric cells right-aligned. Text comes from
 * ObjectGUIHelper.convertNumericValueToString with the column attribute's type, format and conv; a
 * DoubleMeasure of STOCHASTIC_DISTRIBUTION type shows its formula instead.
 * getTableCellRendererComponent stores row and column before the superclass calls setValue, which
 * first shows any rejected text kept in errorValues for that cell. The attribute is found from the
 * column identifier, retrying with a decoded prefix removed or added, and a column with no
 * attribute throws IllegalStateException. The background uses the same error, selected, changed,
 * white order as the other renderers.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.FormulaType;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

class MeasureCellRenderer extends DefaultTableCellRenderer.UIResource {
   private static final long serialVersionUID = 100120181127111001L;
   final ObjectGUITable table;
   /**
    * Row and column of the cell being rendered, -1 before the first render call.
    */
   private int columnIndex;
   private int rowIndex;
   {
      columnIndex = -1;
      rowIndex = -1;
   }

   @Override
   public void setValue(Object value) {
      String text;
      // Rejected text from a failed edit is shown as typed, instead of the formatted model value.
      if (table.errorValues.containsKey(this.rowIndex + ChoiceKeys.decode("") + this.columnIndex)) {
         this.setText(table.errorValues.get(this.rowIndex + ToggleEvent.decodeString("") + this.columnIndex));
      } else {
         text = "";
         // Without an item GUI spec there are no attributes: distributions show their formula,
         // other values their toString, and null shows empty.
         if (table.tableAttribute.getItemGuiSpec() == null) {
            if (value != null) {
               if (value instanceof DoubleMeasure && ((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION) {
                  text = ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
               } else {
                  text = value.toString();
               }
            }
         } else {
            ObjGUI itemGuiSpec = table.tableAttribute.getItemGuiSpec();
            Attribute attribute = null;
            // A column identifier, when present, is tried as an attribute name before the
            // column-index lookup.
            Object identifier = table.getColumnModel().getColumn(this.columnIndex).getIdentifier();
            if (identifier == null) {
               attribute = table.getColumnAttribute(table.tableAttribute, this.columnIndex);
            } else {
               String identifierName = identifier.toString();
               attribute = itemGuiSpec.getAttribute(identifier.toString());
               if (attribute == null) {
                  // An identifier that starts with the decoded prefix is retried with that prefix
                  // cut off by its length; any other identifier is retried with the prefix
                  // prepended. So the attribute is found under either spelling.
                  if (identifierName.startsWith(ChoiceKeys.decode(""))) {
                     attribute = itemGuiSpec.getAttribute(identifierName.substring(ToggleEvent.decodeString("").length()));
                  } else {
                     attribute = itemGuiSpec.getAttribute(ChoiceKeys.decode("") + identifierName);
                  }
               }
            }

            // A column that still has no attribute throws, naming the column and the table
            // attribute.
            if (attribute == null) {
               throw new IllegalStateException(ToggleEvent.decodeString("") + table.getColumnName(this.columnIndex) + ChoiceKeys.decode("") + table.tableAttribute.getName() + ToggleEvent.decodeString(""));
            }

            // Distribution measures bypass format and conv and show their formula even when a spec
            // exists.
            if (value instanceof DoubleMeasure && ((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION) {
               text = ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
            } else {
               String conv = null;
               String format = null;
               if (attribute.getFormat() != null) {
                  format = attribute.getFormat();
               }

               if (attribute.getConv() != null) {
                  conv = attribute.getConv();
               }

               // format and conv may still be null and are passed to the helper as they are.
               text = ObjectGUIHelper.convertNumericValueToString(attribute.getTypeClass(), format, conv, value);
            }
         }

          this.setText(text);
      }
   }

   @Override
   public Component getTableCellRendererComponent(JTable
      jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      // Must be stored before the superclass call, which invokes setValue.
      this.columnIndex = column;
      this.rowIndex = row;
      Component component = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
      // A column alignment from the attribute overrides the right alignment set in the
      // constructor.
      if (table.tableAttribute.getItemGuiSpec() != null && component instanceof JLabel) {
            Attribute attribute = table.getColumnAttribute(table.tableAttribute, column);
            if (attribute != null && attribute.getValueHAlignment() != null) {
               ((JLabel) component).setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
            }
      }

      if (table.errorValues.containsKey(this.rowIndex + ChoiceKeys.decode("") + this.columnIndex)) {
          component.setBackground(ObjectGUI.errorColor);
          component.setForeground(Color.black);
       } else if ((table.getSelectedRow() == this.rowIndex)) {
          component.setBackground(table.getSelectionBackground());
       } else if (table.objectGui.getWrapper().isAttributeChanged(table.tableAttribute.getName()) ||
          table.objectGui.getWrapper().isAttributeChanged(ToggleEvent.decodeString("") + table.tableAttribute.getName())) {
          component.setBackground(ObjectGUI.changedColor);
       } else {
          component.setBackground(Color.WHITE);
       }

      return component;
   }

   MeasureCellRenderer(ObjectGUITable table) {
      super();
      this.table = table;
      try {
         // Right alignment is the default for every cell this renderer draws.
         this.setHorizontalAlignment(JTextField.RIGHT);
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(ToggleEvent.decodeString(""));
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
