/*
 * Keeps a Swing table column model whose column order and widths are saved in user Preferences and
 * restored later. Stored entries are keyed by a hash of the table model's column names (sort
 * markers removed) plus a numeric prefix, so each set of columns has its own layout. update
 * rebuilds the columns, from the stored order when it can be parsed and otherwise from every model
 * column. Any add, remove or width change calls save, which rewrites the stored entries. A
 * table-model listener calls update again when the column-name signature changes, and on
 * header-row events it refreshes each column's header value and identifier.
 */
package org.bradetia.appfw.objgui.tables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ResizeAndHideTableColumnModel extends DefaultTableColumnModel {
    private static Logger log = Logger.getLogger(ResizeAndHideTableColumnModel.class);
    /**
     * One node per class under the user root, with dots turned into slashes, so every instance
     * shares it and only the key hash keeps layouts apart.
     */
    private Preferences userPrefs = Preferences.userRoot().node(ResizeAndHideTableColumnModel.class.getName().replace('.','/'));
    private PropertyChangeListener colListener = new TCMColumnListener();
    private TableCellEditor cellEditor = null;
    private TableCellRenderer cellRenderer = null;
    private TableCellRenderer headerRenderer = null;
    private TableModel model;
    /**
     * Last column-name signature used to build columns; the table listener compares it with the
     * current signature to decide whether to rebuild.
     */
    private int oldHash;
    /**
     * Added to the name hash, so two tables with identical column names can keep separate layouts.
     */
    private int prefsPrefix = 0;

    public ResizeAndHideTableColumnModel(TableModel model) {
      this(model, 0);
    }

    /**
     * No columns are created here; they come from update(), which the table-model listener also
     * calls once the signature differs from oldHash.
     */
    public ResizeAndHideTableColumnModel(TableModel model, int id) {
      this.model = model;
      model.addTableModelListener(new TCMTableModelListener());

      prefsPrefix = id;
    }

    public void setCellEditor(TableCellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    public void setCellRenderer(TableCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    public TableColumn getColumn(int columnIndex) {
        TableColumn retval = super.getColumn(columnIndex);

        return retval;
    }

    public int getColumnIndex(Object columnIdentifier) {
        int retval = super.getColumnIndex(columnIdentifier);

        log.debug("columnIndex: " + retval);
        return retval;
    }

    public void setHeaderRenderer(TableCellRenderer headerRenderer) {
        this.headerRenderer = headerRenderer;
    }

    /**
     * Returns a new TableColumn for each model column whose name matches no displayed column's
     * header value, in model order; the new columns are not added to this model.
     */
    public List getHiddenColumns() {

      ArrayList retval = new ArrayList();

      for (int col = 0; col < model.getColumnCount(); col++) {
        log.debug("column " +col +" " +model.getColumnName(col));
        String columnName = model.getColumnName(col);
        boolean found = false;
        Enumeration cols = getColumns();

        while (cols.hasMoreElements()) {
            TableColumn column = (TableColumn) cols.nextElement();
            // Matching is by header text, not by model index.
            if (columnName.equals(column.getHeaderValue())) {
                found = true;
                break;
            }
        }
        if (!found) {
          TableColumn tc = null;
          // The custom renderer and editor, with width 75, are used only when both are set;
          // otherwise a plain TableColumn is made.
          if (cellRenderer != null && cellEditor != null)
            tc = new TableColumn(col, 75, cellRenderer, cellEditor);
          else
            tc = new TableColumn(col);
          tc.setIdentifier(model.getColumnName(col));
          tc.setHeaderValue(model.getColumnName(col));
          retval.add(tc);

        }
      }
      return retval;
    }

    public void setPrefsPrefix(int id) {
      prefsPrefix = id;
    }

    /**
     * Gives the model index of each displayed column in view order, e.g. a view showing model
     * columns 2 then 0 yields {2, 0}.
     */
    public int[] getVisibleColumns() {

      int[] retval = new int[getColumnCount()];

      for (int col = 0; col < getColumnCount(); col++) {
        log.debug("column " + col + " " + model.getColumnName(col));
        retval[col] = getColumn(col).getModelIndex();
      }
      return retval;
    }

    /**
     * Inserts at index + 1 and fires the added event for that same position; the cached total
     * width is reset so it is recomputed.
     */
    public void addColumn(TableColumn tableColumn, int index) {
        tableColumn.addPropertyChangeListener(colListener);
        tableColumns.add(index + 1, tableColumn);
        totalColumnWidth = -1;
        fireColumnAdded(new TableColumnModelEvent(this, index + 1, index + 1));
        // Adding a column rewrites the stored order and widths for the current key.
        save();
    }

    public void addColumn(TableColumn column) {
        super.addColumn(column);
        column.addPropertyChangeListener(colListener);
        save();
    }

  public void removeColumn(TableColumn column) {
    super.removeColumn(column);
    save();
  }

    /**
     * Deletes the stored order and widths for the current signature, so update finds no entry and
     * falls back to every model column in model order.
     */
    public void showAll() {
      log.debug("show all");
      int hash = modelToHashCode();

      userPrefs.remove("ind" + hash);
      userPrefs.remove("width" + hash);
      update();
    }

    /**
     * The column list is cleared before anything is read, so on return it holds only the columns
     * built here.
     */
    public void update() {
      log.debug("update ");
      tableColumns.clear();

      // Both lists are read before any column is added, because each addColumn calls save and
      // overwrites these stored entries.
      List indexList = getIndicees();
      List widthList = getWidths();

      if (indexList != null) {
        try {

          // Builds columns in stored order, e.g. "2;0" makes model column 2 appear first and model
          // column 0 second, each with its stored preferred width.
          for (int col = 0; col < indexList.size(); col++) {
            log.debug("column " + indexList.get(col) + " " +
                      model.getColumnName(Integer.parseInt((String)
              indexList.get(col))));
            TableColumn tc = null;

            if (cellRenderer != null && cellEditor != null) {
              tc = new TableColumn(Integer.parseInt((String)indexList.get(col)), 75, cellRenderer, cellEditor);
              if (headerRenderer != null)
                tc.setHeaderRenderer(headerRenderer);
            } else {
              tc = new TableColumn(Integer.parseInt((String)indexList.get(col)));
              if (headerRenderer != null)
                tc.setHeaderRenderer(headerRenderer);
            }
            tc.setIdentifier(model.getColumnName( (Integer.parseInt((String)
                               indexList.get(col)))));
            tc.setHeaderValue(model.getColumnName( (Integer.parseInt((String)
                                indexList.get(col)))));
            if (getWidths() != null) {
            tc.setPreferredWidth(Integer.parseInt((String)widthList.get(col)));
            } else
              log.debug("widthlist is null");
            addColumn(tc);

            log.debug("added " + tc);
          }
          // Records the signature so the table listener does not trigger another rebuild for the
          // same columns.
          oldHash = modelToHashCode();
          return;
        }
        catch (Exception exp) {
          // A non-numeric or out-of-range stored value ends up here; the partly built columns are
          // dropped and the model-order loop below runs instead.
          log.warn("failed to load from preferences :" + exp.getMessage());
          tableColumns.clear();
        }
      }

      // Shows every model column in model order, taking a stored width at the same position when
      // one can be read.
      for (int col = 0; col < model.getColumnCount(); col++) {
        log.debug("column " +col +" " +model.getColumnName(col));

        TableColumn tc = null;
        if (cellRenderer != null && cellEditor != null)
          tc = new TableColumn(col, 75, cellRenderer, cellEditor);
        else
          tc = new TableColumn(col);

        tc.setIdentifier(model.getColumnName(col));
        tc.setHeaderValue(model.getColumnName(col));
        if (getWidths() != null && getWidths().size() >= col) {
          try {
            tc.setPreferredWidth(Integer.parseInt((String)widthList.get(col)));
          }
          catch (Exception exp) {
            log.debug("error reading width from preferences" +
                      exp.getMessage());
          }
        } else
          log.debug("Widthlist is null");
        addColumn(tc);
        log.debug("added " + tc);

      }
      oldHash = modelToHashCode();
    }

    /**
     * Reads the key for the current column-name signature, as getWidths does.
     */
    private List getIndicees() {
      log.debug("getIndicees");
      // Tokens stay strings and are parsed by update; null means nothing is stored for this
      // signature.
      String columnsIndex = userPrefs.get("ind" + modelToHashCode(), null);

      if (columnsIndex != null) {
        StringTokenizer stok = new StringTokenizer(columnsIndex, ";");
        int i = 0;
        List indexList = new ArrayList();
        String tmp = "";

        while (stok.hasMoreTokens()) {
          tmp = stok.nextToken();
          indexList.add(tmp);
          log.debug("Index " + i++ + ": " + tmp);
        }
        return indexList;
      }
      return null;
    }

    private List getWidths() {
      log.debug("getWidths");
      String columnsWidths = userPrefs.get("width" + modelToHashCode(), null);

      log.debug("columnsWidths: " + columnsWidths);
      if (columnsWidths != null) {
        StringTokenizer stok = new StringTokenizer(columnsWidths, ";");
        int i = 0;
        List widthList = new ArrayList();
        String tmp = "";

        while (stok.hasMoreTokens()) {
          tmp = stok.nextToken();
          widthList.add(tmp);
          log.debug("Width " + i++ + ": " + tmp);
        }
        return widthList;
      }
      return null;
    }

    /**
     * Concatenates the column names and adds prefsPrefix to their String hash, e.g. columns "Name"
     * and "Size" with prefix 2 give 2 + "NameSize".hashCode().
     */
    public int modelToHashCode() {
      String columnNames = "";

      for (int i = 0; i < model.getColumnCount(); i++) {
        String tmp = model.getColumnName(i);
        // Drops the first character of a name that starts with a sort sign, so sorting a column
        // does not change the key.
        if (tmp.startsWith(SorterTableModel.upSign) ||tmp.startsWith(SorterTableModel.downSign) )
          tmp = tmp.substring(1);
        columnNames += tmp;
      }
      log.debug("columnNames =" + columnNames);

         log.debug("hash: " + (prefsPrefix + columnNames.hashCode()));
      return prefsPrefix + columnNames.hashCode();

    }


    private class TCMColumnListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            log.debug("propertyChange " + evt);
            log.debug("name " + evt.getPropertyName());
            log.debug("value " + evt.getNewValue());
            log.debug("source " + evt.getSource());
            // Only preferredWidth changes are saved; other column properties are ignored.
            if ("preferredWidth".equals(evt.getPropertyName())) {
                save();
                TableColumn tc = ((TableColumn)evt.getSource());
                log.debug("class " + evt.getNewValue().getClass());

            }
        }
    }

    private class TCMTableModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            log.debug("tableChanged " + e);
            // Rebuilds only when the column names themselves differ, not on ordinary row changes.
            int hash = modelToHashCode();
            if (hash != oldHash) {
              oldHash = hash;
              update();
            }
            // On header-row events, headers and identifiers are reread from the model through each
            // column's model index, so names that now carry a sort sign reach the header renderer.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
               for (int i =0; i < tableColumns.size(); i ++  ) {
                 TableColumn tc = tableColumns.elementAt(i);
          tc.setHeaderValue(model.getColumnName(tc.getModelIndex()));
          tc.setIdentifier(model.getColumnName(tc.getModelIndex()));
                 }
        }
    }
    /**
     * Writes two semicolon-separated lists in view order, e.g. model indices 2 and 0 with widths
     * 120 and 75 give "ind<hash>" = "2;0" and "width<hash>" = "120;75".
     */
    private void save() {

      StringBuffer buff = new StringBuffer();
      StringBuffer buffWidth = new StringBuffer();

      int modelHash = modelToHashCode();

      for (int i = 0; i < getColumnCount(); i++) {
        //save index for  column i
        String tmp = "" + getColumn(i).getModelIndex();

        buff.append(tmp);
        //save width from column i
        String tmpWidth = "" + getColumn(i).getWidth();

        buffWidth.append(tmpWidth);

        if (i < getColumnCount() - 1) {
            buff.append(";");
            buffWidth.append(";");
        }
      }
        log.debug("save " + buff + " to ind" + modelHash);
        log.debug("save " + buffWidth + " to width" + modelHash);
        userPrefs.put("ind" + modelHash, buff.toString());
        userPrefs.put("width" + modelHash, buffWidth.toString());
    }
}
