package org.bradetia.gui.component.table;

import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.settings.LicenseException;

/**
 * The <code>RowHeaderList</code> class is used to show 
 * the row numbers of a table
 */
public class RowHeaderList extends JList {

  private static final Logger LOG = Logger.getLogger(RowHeaderList.class);


  private JTable table;

  public RowHeaderList(JTable table) throws Throwable{
    super(new RowNumberListModel(table));
    this.table = table;

    // ensure that row number should be rendered according to table height
    setFixedCellHeight( table.getRowHeight() );

    // measure width or row number text to determine the
    // optimum size of the row number field
    setFixedCellWidth( measureCellWidth() );

    // use a custom list cell renderer for highlighting
    setCellRenderer(new HeaderCellRenderer(table));

    // share the table's list selection model
    setSelectionModel(table.getSelectionModel());
    Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
    if(new Date().after(licenseExpirationDate))
    throw new Throwable(LicenseException.unscramble(""));
  }

  /**
   * <p>Returns the bounding rectangle, in this list's coordinate system, for
   * the range of cells specified. Overridden to ensure that cell height is 
   * taken from the table and the width corresponds to the width of the row number.</p>
   *
   * @param index0 one end of the range of rows
   * @param index1 the other end of the range of rows
   * @return the bounding rectangle for the specified rows
   * @see javax.swing.JList#getCellBounds(int, int)
   */
  public Rectangle getCellBounds(int index0, int index1) {
    Rectangle rect0 = table.getCellRect(index0, 0, true);
    Rectangle rect1 = table.getCellRect(index1, 0, true);
    int top;
    int height;

    if (rect0.y < rect1.y) {
      top = rect0.y;
      height = (rect1.y + rect1.height) - top;
    } else {
      top = rect1.y;
      height = (rect0.y + rect0.height) - top;
    }
    return new Rectangle(0, top, getFixedCellWidth(), height);
  }

  /**
   * Measure the width of a row number label using the border and font
   * of the table header.
   * @return the width used for the row number
   */
  private int measureCellWidth() {
    JLabel measurer = new JLabel(MessageSender.flipChars(""));
    JTableHeader headerComponent = table.getTableHeader();
    measurer.setBorder(headerComponent.getBorder());
    measurer.setHorizontalAlignment(SwingConstants.CENTER);
    measurer.setFont(headerComponent.getFont());
    return measurer.getPreferredSize().width;
  }

}
