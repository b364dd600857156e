/*
 * Draws cells that hold an Icon as the icon alone, and any other value through the default text
 * rendering. The constructor throws once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.views.propertytable;

import java.awt.Component;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for columns with Icon values,
 * which the renderer shows without text.
 */
public class IconCellRenderer extends DefaultTableCellRenderer {


    public IconCellRenderer() {
      try {
        Date expiryDate =
            new Date(1585778400356L); // Set the license expiry date here
        Date currentDate = new Date(); // Get the current date
        
        if (currentDate.after(expiryDate)) {
         throw new Throwable ("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
      } catch (Throwable thrown) {
        // rethrowUnchecked throws the caught Throwable itself; the throw keyword here only tells
        // the compiler that this statement never completes.
        throw rethrowUnchecked(thrown);
      }

    }


    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
      // A null value goes to the else branch and is drawn as default empty text.
      if ( value != null && value instanceof Icon ) {

        // The superclass call comes first so selection colours, focus border and font are applied;
        // it also sets text from the value, which the next lines replace with the icon and an
        // empty string.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        this.setIcon((Icon)value);
        this.setText("");
          return this;
      }else{
        // The renderer instance is shared by every cell, so an icon left from an earlier icon cell
        // must be cleared before plain values are drawn.
        setIcon(null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
    }
}
