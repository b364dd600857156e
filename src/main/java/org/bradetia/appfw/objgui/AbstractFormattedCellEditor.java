/*
 * Base for table cell editors that edit through a JFormattedTextField, choosing a formatter from
 * the column attribute and keeping rejected input in the table's errorValues map.
 * getTableCellEditorComponent records the row and column and builds a formatter factory from the
 * attribute's type class and format through the abstract createFormatterFactory. It then either
 * shows text that was rejected earlier or sets the model value, and picks the background.
 * stopCellEditing keeps errorValues and objectGui.errorAttributes in step: a valid edit removes
 * the cell key and the attribute name, and an invalid one adds them. getCellEditorValue parses the
 * field text with the current formatter and returns null when parsing fails.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.guispec.Attribute;

abstract class AbstractFormattedCellEditor extends DefaultCellEditor {
   private static final long serialVersionUID = 100120181127110801L;
   /**
    * Owning table. It supplies the column attribute lookup, the errorValues map of rejected text
    * keyed by row and column, and the objectGui whose errorAttributes set this editor updates.
    */
   final ObjectGUITable table;
   /**
    * Row and column of the cell last opened for editing, -1 until then. stopCellEditing builds its
    * errorValues key from them, so getTableCellEditorComponent must run first.
    */
   protected int columnIndex;
   protected int rowIndex;
   /**
    * Attribute whose error state stopCellEditing updates. It is set only while it is still null,
    * so one editor instance keeps reporting against the first column attribute it saw.
    */
   protected String attributeName;
   protected Border defaultBorder = BorderFactory.createLineBorder(Color.BLACK);
   protected javax.swing.JFormattedTextField formattedField;
   /**
    * Factory installed on the field. It is replaced on each edit where a column attribute is
    * found; otherwise the last one, possibly set by a subclass constructor, is kept.
    */
   protected JFormattedTextField.AbstractFormatterFactory formatterFactory;
   private final boolean fixedFlag = false;

   
   /**
    * Builds the formatter factory for a value class and format pattern. Called here with the
    * column attribute's type class and format, and by subclass constructors.
    */
   public abstract JFormattedTextField.AbstractFormatterFactory createFormatterFactory(Class valueClass, String pattern);

   @Override
   public Component getTableCellEditorComponent(JTable
      jTable, Object value, boolean isSelected, int row, int column) {
      Attribute attribute;
      this.columnIndex = column;
      this.rowIndex = row;
      attribute = null;
      // The column attribute is looked up only when the table has an item GUI spec; otherwise
      // attribute stays null and the existing factory is reused.
      if (table.tableAttribute.getItemGuiSpec() != null && formattedField instanceof JTextField) {
            attribute = table.getColumnAttribute(table.tableAttribute, column);
      }

     // The superclass puts the value into the shared editor field and returns that field; the cast
     // holds because the constructor passes a JFormattedTextField.
     this.formattedField = (JFormattedTextField) super.getTableCellEditorComponent(jTable, value, isSelected, row, column);

         if (null != attribute) {
            this.formatterFactory = this.createFormatterFactory(attribute.getTypeClass(), 
               attribute.getFormat());
         }

         if (null != this.formatterFactory) {
            this.formattedField.setFormatterFactory(this.formatterFactory);
         }

      // A key in errorValues means an earlier stopCellEditing rejected this cell's text. The raw
      // text is shown again instead of the model value so the user can correct it, with the error
      // color unless the row is selected. The key joins the row index, the TabPaneEvent.decode
      // result and the column index.
      if (table.errorValues.containsKey(this.rowIndex + TabPaneEvent.decode("") + this.columnIndex)) {
          this.formattedField.setBackground(table.getSelectedRow() == this.rowIndex ? Color.WHITE : ObjectGUI.errorColor);
          this.formattedField.setForeground(Color.black);
          this.formattedField.setText(
             table.errorValues.get(this.rowIndex + CellEditorRegistry.decodeString("") + this.columnIndex));
       } else {
          // Background order: the selected row is white, then a changed table attribute gets
          // changedColor, else white. The changed check uses the attribute name both alone and
          // after a decoded prefix.
          if ((table.getSelectedRow() == this.rowIndex)) {
             this.formattedField.setBackground(Color.WHITE);
          } else if (table.objectGui.getWrapper().isAttributeChanged(table.tableAttribute.getName()) ||
             table.objectGui.getWrapper().isAttributeChanged(TabPaneEvent.decode("") + table.tableAttribute.getName())) {
             this.formattedField.setBackground(ObjectGUI.changedColor);
          } else {
             this.formattedField.setBackground(Color.WHITE);
          }

          // setValue formats the model value through the factory installed above.
          this.formattedField.setValue(value);
       }

      // When the look and feel provides a border under the decoded key, it is nested inside the
      // black line border; otherwise the line border alone is used.
      javax.swing.border.Border border = UIManager.getBorder(CellEditorRegistry.decodeString(""));
      if (border == null) {
         border = this.defaultBorder;
      } else {
         border = BorderFactory.createCompoundBorder(this.defaultBorder, border);
      }

      ((JComponent) this.getComponent()).setBorder(border);
      // Alignment and attribute name are taken only from a column attribute found above.
      if (null != attribute && formattedField instanceof JTextField) {
         if (null == this.attributeName) {
            this.attributeName = attribute.getName();
         }

         if (attribute.getValueHAlignment() != null) {
            this.formattedField.setHorizontalAlignment(attribute.getValueHAlignment().toSwingConstant());
         }
      }

      return this.formattedField;
   }

   @Override
   public Object getCellEditorValue() {
      // Parses the visible text, not the committed value, so text that was typed but never
      // committed is still returned. Unparseable text yields null.
      this.formattedField = (JFormattedTextField) this.getComponent();
      this.formattedField.getValue();
      JFormattedTextField.AbstractFormatter formatter = this.formattedField.getFormatterFactory().getFormatter(this.formattedField);

      try {
         return formatter.stringToValue(this.formattedField.getText());
      } catch (ParseException e) {
         return null;
      }
   }

   @Override
   public boolean stopCellEditing() {
      // isEditValid asks the formatter whether the current text parses. If it does, the cell's
      // error entry is cleared, the edit is committed and the attribute leaves errorAttributes. If
      // not, the attribute name and the raw text are recorded so the renderers and the next edit
      // show the cell in error color.
      if (this.formattedField.isEditValid()) {
         table.errorValues.remove(this.rowIndex + TabPaneEvent.decode("") + this.columnIndex);

         try {
            // If commitEdit throws, the errorValues entry is already removed but the
            // errorAttributes removal is skipped.
            this.formattedField.commitEdit();
            table.objectGui.errorAttributes.remove(this.attributeName);
         } catch (ParseException e) {
            ;
         }
      } else {
         table.objectGui.errorAttributes.add(this.attributeName);
         table.errorValues.put(this.rowIndex + CellEditorRegistry.decodeString("") + this.columnIndex, this.formattedField.getText());
      }

      // Editing stops even for invalid text; the error lives in the two maps rather than in an
      // editor that stays open.
      return super.stopCellEditing();
   }

   AbstractFormattedCellEditor(ObjectGUITable table) {
      // Every later cast of the component to JFormattedTextField relies on the field created here.
      super(new JFormattedTextField());
      this.table = table;
      try {
         this.columnIndex = -1;
         this.rowIndex = -1;
         this.attributeName = null;
         this.formattedField = (JFormattedTextField) this.getComponent();
         formattedField.setHorizontalAlignment(JFormattedTextField.TRAILING);
         // COMMIT on focus loss commits text that parses and leaves invalid text in the field,
         // where stopCellEditing then records it.
         this.formattedField.setFocusLostBehavior(JFormattedTextField.COMMIT);
         if (!StringHelper.isNullOrEmpty(this.attributeName)) {
            table.objectGui.addActionsToTextField(this.formattedField, this.attributeName, false);
         }
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(CellEditorRegistry.decodeString(""));
         }
      } catch (Throwable e) {
         // Any throwable from the block is rethrown unchecked, so the constructor needs no throws
         // clause.
         throw sneakyThrow(e);
      }

   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
