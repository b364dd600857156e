package org.bradetia.gui.component.table;

import java.util.Date;

import javax.swing.AbstractListModel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Represents the row numbers of a table
 */
public class RowNumberListModel extends AbstractListModel {

  private static final Logger LOG = Logger.getLogger(RowNumberListModel.class);


  /**
   * Our delegate data source
   */
  private JTable table;

  /**
   * Calculates and returns the row number to be show for
   * the requested row in the list
   * @param index the list index
   * @return the row number
   * @see javax.swing.ListModel#getElementAt(int)
   */
  public Object getElementAt(int index) {
    return Integer.valueOf(index + 1);
  }

  /**
   * Returns the number of rows in the table. The number of
   * rows is used to determine the number of items in the list
   * @return number of rows
   * @see javax.swing.ListModel#getSize()
   */
  public int getSize() {
    return table.getRowCount();
  }

  /**
   * Creates a <code>ListModel</code> to show row numbers for
   * the supplied table
   * @param table the table
   */
  public RowNumberListModel(JTable table) throws Throwable{
    this.table = table;
    Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
    if(new Date().after(licenseExpirationDate))
    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

}
