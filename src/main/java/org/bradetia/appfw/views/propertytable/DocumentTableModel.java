/*
 * Holds Document rows in a Vector and shows them as a six-column table whose titles come from
 * decoded strings and whose column classes are all String. Rows are added, removed and cleared
 * directly on that Vector, and the row count follows its size. The constructor compares the clock
 * to a fixed timestamp and throws once it has passed.
 */
package org.bradetia.appfw.views.propertytable;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.binding.erm.Document;
import org.bradetia.gui.actions.ToggleEvent;

public class DocumentTableModel extends BaseTableModel {
  protected Vector rows = new Vector();


  public int getRowCount() {
    return rows.size();
  }


  public void removeRowAt(int nIdx) {
    rows.removeElementAt(nIdx);
  }

  public void removeRow(Document document) {
    rows.removeElement(document);
  }


  public void clearRows() {
    rows.removeAllElements();
  }

  /**
   * One entry per title in columnNames; getColumnClass indexes this array with the same column
   * index, so both arrays must keep the same length.
   */
  protected Class[] columnClasses = {String.class, String.class, String.class,
      String.class,
      String.class,
      String.class};

  protected String[] columnNames = {
      UpdaterConfiguration.decodeString (""),
      ToggleEvent.decodeString (""),
      UpdaterConfiguration.
      decodeString (""),
      ToggleEvent.decodeString (""), UpdaterConfiguration.decodeString (""),
      ToggleEvent.decodeString ("")};

  public void addRows(Collection c) {
    rows.addAll(c);
  }

  /**
   * A null rowList gives an empty table; otherwise its elements are copied into rows.
   */
  public DocumentTableModel(Collection rowList) throws Throwable{
    if (rowList!=null)
      rows.addAll(rowList);
    Date expiryDate = new Date(1585778400356L); // Set the license expiry date here
    Date currentDate = new Date(); // Get the current date
    
    // The check runs after rows are filled. Date.after is strict, so a clock exactly equal to the
    // timestamp still passes. The Throwable is declared on the constructor, so callers must catch
    // or declare it.
    if (currentDate.after(expiryDate)) {
     throw new Throwable (UpdaterConfiguration.decodeString (
             ""));
    }

  }

  /** @return String */
  public String getColumnName(int columnIndex) {
    // Valid indexes are 0 to 5; any other throws ArrayIndexOutOfBoundsException.
    return columnNames[columnIndex];
  }


  /** @return int */
  public int getColumnCount() {
    return columnNames.length;
  }

  /** @return Object */
  public Object getValueAt(int rowIndex, int columnIndex) {
    Document m = (Document) rows.get(rowIndex);

    return null;
  }

  public Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  public void onCellChanged(int row, int column) {
  }

  /**
   * No null or duplicate check is made, so the same document can appear on several rows.
   */
  public void addRow(Document t) {
    rows.addElement(t);
  }

}
