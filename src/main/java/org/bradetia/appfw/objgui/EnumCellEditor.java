/*
 * Edits enum-like columns with a combo box filled by reflection from the column's model class. For
 * Enum types it lists the constants returned by a static no-argument method named by a decoded
 * string, then appends a decoded empty-choice entry. For EnumBase types it lists the values of
 * public static final String fields. getCellEditorValue maps the empty-choice entry to null and
 * rebuilds EnumBase values through their String constructor. columnClass is set when editing
 * starts and read when the value is fetched, so the calls must come in that order.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.lang.EnumBase;

class EnumCellEditor extends DefaultCellEditor {
   private static final long serialVersionUID = 100120181127110201L;

   @Override
   public Object getCellEditorValue() {
      Object value = super.getCellEditorValue();
      // Both null and the decoded empty-choice entry mean no value.
      if (value == null || value.equals(ProjectTreeLauncher.decodeString(""))) {
         value = null;
      }

      // Enum constants come straight from the combo box and are returned as they are.
      if (Enum.class.isAssignableFrom(columnClass)) {
         return value;
      } else if (EnumBase.class.isAssignableFrom(columnClass)) {
         // EnumBase values are rebuilt from the chosen string through a public String constructor.
         // If that fails, the raw string or null is returned and only a debug message is logged.
         Constructor constructor;
         try {
            constructor = columnClass.getConstructor(String.class);
            value = constructor.newInstance((String) value);
         } catch (RuntimeException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ObjectGUITable.log.debug(ChartDescriptor.unscramble((Object) "") + columnClass.getSimpleName());
         }
      }

      return value;
   }

   /**
    * Model class of the column being edited; getCellEditorValue depends on it.
    */
   Class columnClass;


   @Override
   public Component getTableCellEditorComponent(JTable jTable, Object
      value, boolean isSelected, int row, int column) {

      // A null cell value becomes the empty-choice entry so that it can be selected among the
      // items below.
      if (value == null) {
         value = ProjectTreeLauncher.decodeString("");
      }

      // The view column is converted to a model index, because the model's column classes are
      // indexed by model column.
      columnClass = ((AbstractItemTableModel) jTable.getModel()).
         getColumnClass(jTable.getColumnModel().getColumn(column).getModelIndex());

      JComboBox comboBox = (JComboBox) editorComponent;
      Class enumType = Enum.class;
      comboBox.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
      // A fresh model on each call drops the items of the previous edit.
      comboBox.setModel(new DefaultComboBoxModel<>());
      if (enumType.isAssignableFrom(columnClass)) {
         try {
            Enum[] constants = (Enum[]) columnClass.getDeclaredMethod(ChartDescriptor.unscramble((Object) ""), new Class[0]).invoke((Object) null);
            // With no constants nothing is added, not even the empty-choice entry, and nothing is
            // selected.
            if (constants.length > 0) {
               int count = constants.length;

               for (int index = 0; index < count; ++index) {
                  Enum constant = constants[index];
                  comboBox.addItem(constant);
               }

               // The empty-choice entry is appended after all constants.
               comboBox.addItem(ProjectTreeLauncher.decodeString(""));
               comboBox.setSelectedItem(value);
            }
         } catch (NoSuchMethodException | SecurityException | IllegalAccessException | InvocationTargetException e) {
            IllegalArgumentException exception = new IllegalArgumentException(e);
            throw exception;
         }
      } else if (EnumBase.class.isAssignableFrom(columnClass)) {
         // For EnumBase columns the choices are the String constants in the order
         // getDeclaredFields returns them. No empty entry is added and no item is selected
         // explicitly.
         Field[] fields = columnClass.getDeclaredFields();
         int count = fields.length;

         for (int index = 0; index < count; ++index) {
            Field field = fields[index];
            if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) &&
               Modifier.isFinal(field.getModifiers()) && field.getType().equals(String.class)) {
               try {
                  // The field is static, so the instance argument passed to get is ignored.
                  String constantValue = (String) field.get(new String());
                  comboBox.addItem(constantValue);
               } catch (IllegalArgumentException e) {
                  throw e;
               } catch (IllegalAccessException e) {
                  // An inaccessible field becomes an IllegalStateException carrying the cause.
                  throw new IllegalStateException(ChartDescriptor.unscramble((Object) ""), e);
               }
            }
         }
      }

      return comboBox;
   }

   EnumCellEditor(ObjectGUITable table) {
      super(new JComboBox());
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(ProjectTreeLauncher.decodeString(""));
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
