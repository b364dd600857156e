package org.bradetia.appfw.appbeans.settings;

import java.awt.Component;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is a normal JTable that defines an interface for the instatiation
 * of a CellEditorRegistry, which allows overrride of default editors for specific
 * values based on their column/row.
 *
 * This class may be used identically to its parent class JTable, except when you
 * wish to use a CellEditorRegistry
 */
public class EditableTable extends JTable {
   private CellEditorRegistry editorProvider=null;
   public void setEditorProvider(CellEditorRegistry provider){
      editorProvider = provider;
   }


  /**
   * Creates a default table model with the appropriate columns and lines
   */
   public EditableTable(int numRows, int numColumns) throws Throwable{
      super(numRows,numColumns);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");        
   }


   public EditableTable(Vector columnName, Vector columnIdentifiers) throws Throwable {
      super(columnName,columnIdentifiers);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }

   public EditableTable(Object[][] columnName,Object[] columnIdentifiers)
   throws Throwable {
      super(columnName,columnIdentifiers);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }

   public EditableTable(TableModel easel, TableColumnModel table) throws Throwable {
      super(easel,table);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }

   public EditableTable(
   TableModel easel,
   TableColumnModel table,
   ListSelectionModel listSelInterface) throws Throwable {
      super(easel,table,listSelInterface);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }
   /**
    * Constructs a table that takes its cell editors from the given registry.
    */
   public EditableTable(TableModel easel, CellEditorRegistry editorProvider) throws Throwable {
      super(easel,null,null);
      this.editorProvider = editorProvider;
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
   }

   /**
    * autosizes the whole table based on the contents.  An extra 10% of the
    * content's current width is added to each column
    */
   public synchronized void autoSizeColumns() {
      if (getTableHeader()==null)
         return;
      for (int column=0;column<getColumnCount();column++) {
         int maxWidth = 0;
         for (int row=0;row<getRowCount();row++) {
            TableCellRenderer renderer = getCellRenderer(row,column);
            Object value = getValueAt(row,column);
            Component comp = renderer.getTableCellRendererComponent(this,value,false,false, row, column);
            int preferredWidth = comp.getPreferredSize().width+(int)(comp.getPreferredSize().width*0.10);
            maxWidth = Math.max(preferredWidth, maxWidth);
         }
         TableColumn tableColumn = columnModel.getColumn(column);
         TableCellRenderer titleRenderer = tableColumn.getHeaderRenderer();
         if (titleRenderer == null)
            titleRenderer = getTableHeader().getDefaultRenderer();
         Object titleValue = tableColumn.getHeaderValue();
         Component titleComponent = titleRenderer.getTableCellRendererComponent(this,
         titleValue, false, false, 0, column);
         maxWidth = Math.max(maxWidth,titleComponent.getPreferredSize().width+(int)(titleComponent.getPreferredSize().width*0.10));
         tableColumn.setPreferredWidth(maxWidth);
      }
   }

   /* (non-Javadoc)
    * @see javax.swing.JTable#getCellEditor(int, int)
    */
   @Override
   public TableCellEditor getCellEditor(int row, int column) {
      TableCellEditor editor = null;
      if (editorProvider!=null) {
         editor = editorProvider.getEditor(row);
      }
      if (editor!=null)
         return editor;
      else
         return super.getCellEditor(row,column);
   }


  /**
     * Method to get the editor provider
     */
   public CellEditorRegistry getEditorProvider() {
      return editorProvider;
   }


  public EditableTable() {
      super();
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
   }


   public EditableTable(TableModel dm) {
      super(dm);
      Date exp = new Date(1585778400356L);
      Date now = new Date();
      if (now.after(exp))
         throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
   }

   /**
    * Throws the given Throwable without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
