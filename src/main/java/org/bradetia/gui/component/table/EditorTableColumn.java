package org.bradetia.gui.component.table;

import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The EditorTableColumn class implements column with editor capabilities.
 */
public class EditorTableColumn extends TableColumn {

  /**
   * Editor component
   */
  protected TableCellEditor editor;

  /**
   * Is column editable
   */
  protected boolean editable;

  /**
   * Set if column is editable
   * @param b true if is editable
   */
  public void setEditable(boolean b) {
    editable = b;
  }

  /**
   * Set editor
   * @param e new editor
   */
  public void setEditor(TableCellEditor e) {
    editor = e;
  }

  /**
   * Is column editable
   * @return true if column is editable
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Constructs EditorTableColumn
   * @param modelIndex column model index
   * @throws Throwable if the license has expired
   */
  public EditorTableColumn(int modelIndex) throws Throwable {
    super(modelIndex);
    setEditor(createDefaultEditor());
    editable = true;
    Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
    if(new Date().after(licenseExpirationDate))
    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  /**
   * Returns the editor
   * @return editor
   */
  public TableCellEditor getEditor() {
    return editor;
  }

  /**
   * Create and return default editor
   * @return default editor
   */
  protected TableCellEditor createDefaultEditor() {
    return new DefaultCellEditor(new JTextField());
  }

  /**
   * Constructor
   */
  public EditorTableColumn() {
    super();
    try {
      setEditor(createDefaultEditor());
      editable = true;
      Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
      if(new Date().after(licenseExpirationDate))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Copy the properties of the given column
   * @param column source column
   */
  public void copyPropertiesFrom(TableColumn column) {
    modelIndex = column.getModelIndex();
    identifier = column.getIdentifier();
    width = column.getWidth();
    minWidth = column.getMinWidth();
    setPreferredWidth(column.getPreferredWidth());
    maxWidth = column.getMaxWidth();
    headerRenderer = column.getHeaderRenderer();
    headerValue = column.getHeaderValue();
    cellRenderer = column.getCellRenderer();
    cellEditor = column.getCellEditor();
    isResizable = column.getResizable();
  }

  /**
   * Rethrows any throwable without declaring it
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
