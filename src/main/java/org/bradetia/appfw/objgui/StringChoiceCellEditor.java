/*
 * Edits StringChoice cells with a combo box that lists the choice's options and selects its
 * current choice. getTableCellEditorComponent keeps the edited StringChoice. getCellEditorValue
 * builds a new StringChoice with the same options and the selected string, then clears the kept
 * one, so each value fetch must follow an editor opening. A selection that is not among the
 * options throws IllegalStateException with the current choice and the options.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.lang.StringChoice;

class StringChoiceCellEditor extends DefaultCellEditor {
   private static final long serialVersionUID = 100120181127110001L;

   /**
    * StringChoice of the cell being edited, set when editing starts and cleared after a successful
    * value fetch.
    */
   private StringChoice stringChoice = null;

   /**
    * Überschriebene Methoden aus DefaultCellEditor
    */
   @Override
   public Object getCellEditorValue() {
      Object value = super.getCellEditorValue();
      // The selected string must be one of the kept options; a new StringChoice is returned and
      // the original one is left untouched.
      if (null != this.stringChoice && this.stringChoice.getChoices().contains((String) value)) {
         StringChoice choice = new StringChoice(this.stringChoice.getChoices(), (String) value);
         // Cleared so that a later fetch without a new editing session does not reuse this cell's
         // choice.
         this.stringChoice = null;
         return choice;
      } else {
         throw new IllegalStateException(this.stringChoice.getChoice() + SwingWorkerThread.decode("") + this.stringChoice.getChoices());
      }
   }

   @Override
   public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {
      // Every value edited here must be a StringChoice.
      this.stringChoice = (StringChoice) value;
      JComboBox comboBox = (JComboBox) this.getComponent();
      // The shared combo box is emptied and refilled so that only this cell's options are listed.
      comboBox.removeAllItems();
      Iterator iterator = this.stringChoice.getChoices().iterator();

      while (iterator.hasNext()) {
         String choice = (String) iterator.next();
         comboBox.addItem(choice);
      }

      comboBox.setSelectedItem(this.stringChoice.getChoice());
      return comboBox;
   }

   /**
    * Konstruktor
    *
    * @param table Vaterklasse
    */
   StringChoiceCellEditor(ObjectGUITable table) {
      super(new JComboBox());
      try {
         // refuse to work after the fixed expiry date
         Date expiryDate = new Date(1585778400356L);
         if (new Date().after(expiryDate)) {
            throw new Throwable(ObservableBean.decode((Object) ""));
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
