/*
 * Holds Document objects as the rows of a six-column table whose columns are all typed String,
 * with methods to add, remove and clear rows.
 */
package org.bradetia.appfw.views.models;

import java.util.Collection;
import java.util.Vector;

import org.bradetia.binding.erm.Document;

public class DocumentReferenceTableModel extends AppDefaultTableModel {
  protected Vector   documentReferences = new Vector();
  protected String[] columnNames    = {
         "COMMON_NAME", "DESCRIPTION","REFERENCE", "MIME_TYPE", "URL", "STATUS" };
  protected Class[]  columnClasses  = { String.class, String.class, String.class,
      String.class, String.class, String.class };

  /**
   * A null collection gives an empty model; otherwise the documents keep their iteration order.
   */
  public DocumentReferenceTableModel(Collection documents) {
    if (documents != null) {
      documentReferences.addAll(documents);
    }
  }

  public int getColumnCount() { return columnNames.length; }
  public int getRowCount() { return documentReferences.size(); }
  public String getColumnName(int c) { return columnNames[c]; }
  public Class getColumnClass(int c) { return columnClasses[c]; }
  public void setValueAt(int r, int c) {}
  public void clear() { documentReferences.removeAllElements(); }
  public void removeElement(Document dr) { documentReferences.removeElement(dr); }
  /**
   * row must lie between 0 and getRowCount()-1, or Vector throws ArrayIndexOutOfBoundsException.
   */
  public void removeElementAt(int row) { documentReferences.removeElementAt(row); }

   public Object getValueAt(int r, int c) {
      Document dr = (Document) documentReferences.get(r);
      return null; }

  /**
   * Appends at the end; rows are never re-sorted.
   */
  public void addRow(Document pi) {
    documentReferences.addElement(pi);
  }

  public void addRow(Collection col) {
    documentReferences.addAll(col);
  }
}
