/*
 * Edits references to persistent objects with a combo box of ListItem entries, each pairing a POID
 * with display text. getTableCellEditorComponent wraps the current ObjectInstance in a ListItem
 * and collects the column class plus any subclasses configured for the column's property. It asks
 * objectGui.findSelectableTableObjects for candidate POIDs and fills the combo box, reusing the
 * current item for the matching POID. getCellEditorValue works back: typed text on an
 * InformationObject column creates and persists a new object, a chosen ListItem yields its POID,
 * and a POID is resolved to its object through objectGui.resolve. The columnIndex stored during
 * editing is read when the value is fetched.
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

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.beantable.BeanTableModel;
import org.bradetia.gui.component.table.AbstractItemTableModel;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;

class PoidCellEditor extends DefaultCellEditor {
   final ObjectGUITable table;
   private static final long serialVersionUID = 100120181127111501L;

   @Override
   public Object getCellEditorValue() {
      Object value = super.getCellEditorValue();
      // Nothing selected means no reference.
      if (value == null) {
         return null;
      } else {
         Object result;
         Class typeClass = null;
         // The target type comes from the column attribute's type name, trimmed; an unknown class
         // name throws IllegalStateException.
         if (table.tableAttribute.getItemGuiSpec() != null) {
            Attribute attribute = table.getColumnAttribute(table.tableAttribute, columnIndex);
            if (attribute != null) {
               String typeName = attribute.getType().trim();

               try {
                  typeClass = Class.forName(typeName);
               } catch (ClassNotFoundException e) {
                  throw new IllegalStateException(LicenseException.unscramble("") + typeName);
               }
            }
         }

         // A String is text typed into an editable combo box; blank text means no reference.
         if (value instanceof String) {
            String text = value.toString().trim();
            if (text.isEmpty()) {
               return null;
            }

            // New objects are created only for InformationObject types when the wrapper is a
            // PersistentObjectWrapper. Otherwise the typed text is returned unchanged.
            if (typeClass != null && InformationObject.class.isAssignableFrom(typeClass) &&
               table.objectGui.getWrapper() instanceof PersistentObjectWrapper) {
               ObjectManager objectManager = ((PersistentObjectWrapper)
                  table.objectGui.getWrapper()).getObjectManager();
               InformationObject informationObject = objectManager.createInformationObject(typeClass, (String) value);
               result = informationObject;
               // The new object is made persistent here, while the editor value is fetched, and is
               // returned without going through resolve.
               objectManager.makePersistent(informationObject);
            } else {
               result = value;
            }
         } else {
            // Any value other than a String is treated as a ListItem, and its POID, or null for
            // the empty entry, is taken.
            result = ((ListItem) value).getValue();
         }

         // POIDs are resolved against the column type when known, otherwise against the table
         // attribute's type class.
         if (result instanceof POID) {
            POID poid = (POID) result;
            Object object = table.objectGui.resolve(poid,
               typeClass == null ? table.tableAttribute.getTypeClass() : typeClass);
            return object;
         } else {
            return result;
         }
      }
   }

   int columnIndex;

   @Override
   public Component getTableCellEditorComponent(JTable jTable, Object
      value, boolean isSelected, int row, int column) {

      columnIndex = column;

      POID poid = null;
      // Only ObjectInstance values are accepted, and they are cast to BoundObjectInstance; any
      // other non-null type throws.
      if (value instanceof ObjectInstance) {
         BoundObjectInstance instance = (BoundObjectInstance) value;
         poid = instance.getPOID();
      } else if (value != null) {
         throw new IllegalStateException(MessageBundle.unscramble((Object) "") + value.getClass());
      }

      // The column attribute's conv, when there is one, overrides the table attribute's conv for
      // all display text below.
      String conv = table.tableAttribute.getConv();
      Attribute attribute = null;
      if (table.tableAttribute.getItemGuiSpec() != null) {
         attribute = table.getColumnAttribute(table.tableAttribute, column);
         if (attribute != null) {
            conv = attribute.getConv();
         }
      }

      // A null current value becomes an entry with a null POID and decoded text.
      if (value == null) {
         value = new ListItem((Object) null, LicenseException.unscramble(""));
      } else {
         String text = POIDFormatter.format(poid, table.objectGui.getResourceBundle(), conv);
         value = new ListItem(poid, text);
      }

      AbstractItemTableModel model =
         (AbstractItemTableModel) jTable.getModel();
      // The model column class, looked up by model index, is always a candidate class.
      Class columnClass = model.getColumnClass(jTable.getColumnModel().getColumn(column).getModelIndex());
      HashSet classes = new HashSet();
      HashSet prefixedClasses = new HashSet();
      classes.add(columnClass);
      // getColumnSubClasses maps property names to sets of class names. Names starting with the
      // decoded marker go to prefixedClasses with their first character dropped; all others go to
      // classes.
      if (table.tableAttribute.getColumnSubClasses() != null) {
         String propertyName = model.getPropertyName(jTable.getColumnModel().getColumn(column).getModelIndex());
         Set subClassNames = (Set) table.tableAttribute.getColumnSubClasses().get(propertyName);
         if (subClassNames != null) {
            Iterator iterator = subClassNames.iterator();

            while (iterator.hasNext()) {
               String className = (String) iterator.next();

               try {
                  if (className.trim().startsWith(MessageBundle.unscramble((Object) ""))) {
                     prefixedClasses.add(Class.forName(className.substring(1).trim()));
                  } else {
                     classes.add(Class.forName(className.trim()));
                  }
               } catch (ClassNotFoundException e) {
                  throw new IllegalArgumentException(LicenseException.unscramble("") + className + MessageBundle.unscramble((Object) "")
                     + propertyName + LicenseException.unscramble("") + table.tableAttribute.getName());
               }
            }
         }
      }

      Object item;
      // A BeanTableModel supplies the row's bean as context for the search; other models supply
      // the cell value.
      if (jTable.getModel() instanceof BeanTableModel) {
         BeanTableModel beanModel = (BeanTableModel) jTable.getModel();
         item = beanModel.getItem(row);
      } else {
         item = jTable.getModel().getValueAt(row, column);
      }

      List poids =
         table.objectGui.findSelectableTableObjects(table.tableAttribute, classes, prefixedClasses,
            null, item);
      // The superclass selects the ListItem built above in the shared combo box before its items
      // are replaced.
      JComboBox comboBox =
         (JComboBox) super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
      if (attribute != null) {
         // The combo box is editable only for editableChoice attributes, and only editable boxes
         // can yield the String path in getCellEditorValue.
         comboBox.setEditable(attribute.getGuitype() == Attribute.GuiType.editableChoice);
      }

      // The superclass selection is kept, falling back to the current ListItem.
      Object selectedItem = comboBox.getSelectedItem();
      if (selectedItem == null) {
         selectedItem = value;
      }

      // Clearing and refilling the shared combo box on each call drops the previous cell's
      // candidates.
      comboBox.removeAllItems();
      Iterator iterator = poids.iterator();

      while (iterator.hasNext()) {
         POID choice = (POID) iterator.next();
         ListItem listItem;
         // The entry for the current POID reuses the ListItem built above and becomes the
         // selection; when the current value is null, a null choice is that entry. Every other
         // POID gets a new ListItem, and a null choice then gets decoded text.
         if (choice != ((ListItem) value).getValue() && (choice == null || !choice.equals(poid))) {
            listItem = choice == null ? new ListItem(choice, MessageBundle.unscramble((Object) "")) :
               new ListItem(choice, POIDFormatter.format(choice,
                  table.objectGui.getResourceBundle(), conv));
         } else {
            listItem = (ListItem) value;
            selectedItem = listItem;
         }
         comboBox.addItem(listItem);
      }

      // If no candidate matched the current POID, the earlier selection is restored.
      comboBox.setSelectedItem(selectedItem);
      return comboBox;
   }

   PoidCellEditor(ObjectGUITable table) {
      super(new JComboBox());
      this.table = table;
      try {
         ((JComboBox) this.editorComponent).setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(LicenseException.unscramble(""));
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
