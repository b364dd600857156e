/*
 * Draws table header cells, giving a column name an up or down icon when it starts with
 * SorterTableModel's up or down sign, and showing it without that first character. Three labels
 * are built once and reused, and each call picks one by prefix and resets its text. When the table
 * has a header, its colours and font are copied onto the chosen label.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class STableHeaderRenderer implements TableCellRenderer  {

  private JLabel normalButton;
  private JLabel ascendingButton;
  private JLabel descendingButton;
  private final ImageIcon UP ;
  /**
   * Both icons are loaded from images in this class's package.
   */
  private final ImageIcon DOWN = new ImageIcon(getClass().getResource("down.png"));

  public STableHeaderRenderer() {

    UP = new ImageIcon(getClass().getResource("up.png"));

    normalButton = new JLabel();
    normalButton.setHorizontalAlignment(SwingConstants.LEADING);

    ascendingButton = new JLabel();
    ascendingButton.setHorizontalAlignment(SwingConstants.LEADING);
    ascendingButton.setHorizontalTextPosition(JLabel.RIGHT);
    ascendingButton.setIcon(UP);

    descendingButton = new JLabel();
    descendingButton.setHorizontalAlignment(SwingConstants.LEADING);
    descendingButton.setHorizontalTextPosition(JLabel.RIGHT);
    descendingButton.setIcon(DOWN);
    // All three labels take the look and feel's header cell border, so they look like the default
    // header.
    Border border = UIManager.getBorder("TableHeader.cellBorder");
    normalButton.setBorder(border);
    ascendingButton.setBorder(border);
    descendingButton.setBorder(border);
  }


  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column) {

    // A name starting with upSign selects the ascending label, e.g. a header value of upSign +
    // "Size" is drawn as "Size" beside the up icon.
    String name = (String) value;
    JLabel retval = null;

    if (name != null && name.startsWith(SorterTableModel.upSign)) {
      retval =  ascendingButton;
      retval.setText(name.substring(1));
    }
    else if (name != null && name.startsWith(SorterTableModel.downSign)) {
      retval =  descendingButton;
      retval.setText(name.substring(1));
    }
    else {
      retval =  normalButton;
      retval.setText((value == null) ? "" : name );
    }

    // The label is shared across cells and tables, so its colours and font are reset on every call
    // when a header exists.
    JTableHeader header = table.getTableHeader();
    if (header != null) {
      retval.setForeground(header.getForeground());
      retval.setBackground(header.getBackground());
      retval.setFont(header.getFont());
    }
    return retval;
  }
}
