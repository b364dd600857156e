/*
 * Edits a cell by choosing among selectable persistent objects in a combo box of ListItem entries
 * built from POIDs. The candidate classes are the column's model class plus the subclasses
 * configured for the column's property. They are split by a decoded marker into classes and
 * prefixedClasses, and objectGui.findSelectableObjects returns the POIDs. Unlike PoidCellEditor,
 * the selection is whatever the superclass chose. getCellEditorValue returns the combo box's
 * selected item, with null replaced by a decoded fallback value.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.binding.POID;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.wrapper.ListItem;

class SelectableCellEditor extends DefaultCellEditor {
   final ObjectGUITable table;
   private static final long serialVersionUID = 100120181127111301L;

   @Override
   public Component getTableCellEditorComponent(JTable jTable, Object
      value, boolean isSelected, int row, int column) {
      // A null value is replaced by the decoded fallback before the superclass selects it.
      if (value == null) {
         value = SettingsWorker.unscramble("");
      }

      AbstractItemTableModel model =
         (AbstractItemTableModel) jTable.getModel();
      // The model column class, looked up by model index, is always a candidate class.
      Class columnClass = model.getColumnClass(jTable.getColumnModel().getColumn(column).getModelIndex());
      HashSet classes = new HashSet();
      HashSet prefixedClasses = new HashSet();
      classes.add(columnClass);
      if (table.tableAttribute.getColumnSubClasses() != null) {
         String propertyName = model.getPropertyName(jTable.getColumnModel().getColumn(column).getModelIndex());
         // Class names starting with the decoded marker go to prefixedClasses without their first
         // character; the rest go to classes. An unknown name throws.
         Set subClassNames = (Set) table.tableAttribute.getColumnSubClasses().get(propertyName);
         if (subClassNames != null) {
            Iterator iterator = subClassNames.iterator();

            while (iterator.hasNext()) {
               String className = (String) iterator.next();

               try {
                  if (className.trim().startsWith(ProfileSet.xorChars(""))) {
                     prefixedClasses.add(Class.forName(className.substring(1).trim()));
                  } else {
                     classes.add(Class.forName(className.trim()));
                  }
               } catch (ClassNotFoundException e) {
                  throw new IllegalArgumentException(SettingsWorker.unscramble("") + className + ProfileSet.xorChars("")
                     + propertyName + SettingsWorker.unscramble("") + table.tableAttribute.getName());
               }
            }
         }
      }

      List poids =
         table.objectGui.findSelectableObjects(table.tableAttribute, classes, prefixedClasses,
            null);
      JComboBox comboBox =
         (JComboBox) super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
      // The superclass selection is captured before the items are replaced, then restored.
      Object selectedItem = comboBox.getSelectedItem();
      comboBox.removeAllItems();
      Iterator iterator = poids.iterator();

      while (iterator.hasNext()) {
         POID poid = (POID) iterator.next();
         // Each candidate POID gets a new ListItem built from the POID alone.
         comboBox.addItem(new ListItem(poid));
      }

      // A non-editable JComboBox keeps its current selection when the item is not among its
      // entries, so the restore depends on ListItem equality.
      comboBox.setSelectedItem(selectedItem);
      return comboBox;
   }

   SelectableCellEditor(ObjectGUITable table) {
      super(new JComboBox());
      this.table = table;
      try {
         ((JComboBox) this.editorComponent).setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(ProfileSet.xorChars(""));
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public Object getCellEditorValue() {
      // An empty selection is returned as the decoded fallback value, never as null.
      Object value = super.getCellEditorValue();
      if (value == null) {
         value = SettingsWorker.unscramble("");
      }

      return value;
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
