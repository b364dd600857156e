/*
 * Paints each entry of a row-number list as a header-styled label showing the one-based row
 * number, with colours and font taken from the table's header. A single label is reconfigured on
 * every call and returned, so this one component draws every cell. Row selection is read from the
 * table's selection model and makes the number bold, while the list's own selection chooses the
 * background colour.
 */
package org.bradetia.gui.component.table;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;

/**
 * Renders the row number cells of a row header list
 */
public class HeaderCellRenderer extends JLabel implements ListCellRenderer {

  private static final Logger LOG = Logger.getLogger(HeaderCellRenderer.class);


  private Border defaultBorder, selectedBorder;

  private Font font, boldFont;

  /**
   * Static, so every instance reads the table passed to the most recently constructed renderer.
   */
  private static JTable table;

  HeaderCellRenderer(JTable table) throws Throwable {
    this.table = table;
    defaultBorder = UIManager.getBorder(ProjectTreeLauncher.decodeString(""));
    selectedBorder = BorderFactory.createRaisedBevelBorder();
    JTableHeader header = table.getTableHeader();
    // Grab the current font and its bolder version
    font = header.getFont();
    // OR-ing BOLD into the existing style keeps any other style bits, so an italic header font
    // becomes bold italic.
    boldFont = font.deriveFont(font.getStyle() | Font.BOLD);
      
    setForeground(header.getForeground());
    setBackground(header.getBackground());
    // Opaque so that the background set for each cell is actually painted.
    setOpaque(true);
    setHorizontalAlignment(CENTER);
    Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
    if(new Date().after(licenseExpirationDate))
    throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
  }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
    if ((table.getSelectionModel()).isSelectedIndex(index)) {
      // Set font to bold if a row is selected
      setFont(boldFont);
      // Use a raised border for selected rows
      setBorder(selectedBorder);
    } else {
      setFont(font);
      setBorder(defaultBorder);
    }
    // When the list shares the table's selection model, as RowHeaderList sets up, this agrees with
    // the check above.
    if (isSelected) {
      setBackground(table.getSelectionBackground());
    } else {
      JTableHeader header = table.getTableHeader();
      setBackground(header.getBackground());
    }
    if (cellHasFocus) {
      Border defaultBorder = UIManager.getBorder(ProjectTreeLauncher.decodeString(""));
      Border focusBorder= UIManager.getBorder(ObjectGUISelectionEvent.decodeString(""));
      Border margins= new BorderUIResource.CompoundBorderUIResource(defaultBorder, focusBorder);
      setBorder(focusBorder);
    } else {
      setBorder(UIManager.getBorder(ProjectTreeLauncher.decodeString("")));
    }
    // Index 0 shows "1", so the numbers match how users count rows.
    setText(String.valueOf(index+1));
    return this;
  }
}
