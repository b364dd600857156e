package org.bradetia.gui.component;

import javax.swing.JComboBox;

/**
 * Combo box whose model tells its listeners of changed contents only while the box is not quiet.
 */
public class QuietComboBox extends JComboBox
{
   boolean quiet = false;

   public QuietComboBox(Object[] items)
   {
      setModel(new QuietComboBoxModel(this, items));
   }

   private static final long serialVersionUID = 1L;
}
