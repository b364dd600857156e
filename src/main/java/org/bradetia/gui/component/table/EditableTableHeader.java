/*
 * Makes a table header whose column titles can be edited in place through a cell editor. The
 * constructor replaces every column of the given model with an EditorTableColumn copy, which
 * supplies each column's editability and editor. editCellAt checks editability, builds the editor
 * component over the header cell via prepareEditor, adds it as a child and records the editor and
 * column. editingStopped writes the editor value into that column's header value and then calls
 * removeEditor, while editingCanceled only calls removeEditor. The editor, editing column and
 * editor component fields are set together in editCellAt and cleared together in removeEditor.
 */
package org.bradetia.gui.component.table;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class EditableTableHeader extends JTableHeader implements CellEditorListener {

	/**
	 * Non-null exactly while an edit is in progress; isEditing reads only this field.
	 */
	protected transient TableCellEditor editor;
	/**
	 * View index of the column being edited; removeEditor resets it to -1.
	 */
	protected transient int editingColumn;
	protected transient Component editorComponent;

	/**
	 * Row value passed to the editor by prepareEditor, because a header cell belongs to no table
	 * row.
	 */
	public final int noRow = -10;

	@Override
	public void updateUI() {
		// Installs HeaderForwardingUI instead of the look-and-feel header UI on every UI update,
		// then relays out and repaints.
		setUI(new HeaderForwardingUI());
		resizeAndRepaint();
		invalidate();
	}

	/**
	 * Takes the model index of the column at the given view index and reads the editor of the
	 * column at that position; the cast requires wrapColumns to have run on this model.
	 */
	public TableCellEditor getCellEditorAt(int columnIndex) {
		columnIndex = columnModel.getColumn(columnIndex).getModelIndex();
		EditorTableColumn tc = (EditorTableColumn) columnModel.getColumn(columnIndex);
		return tc.getEditor();
	}

	// constructors
	public EditableTableHeader(TableColumnModel cm) throws Throwable {
		super(cm);
		// Reordering stays off, and isColumnEditable refuses every column while reordering is
		// allowed.
		setReorderingAllowed(false);
		editor = null;
		wrapColumns(cm);

		// Construction fails with a Throwable once the current time is past a fixed timestamp.
		Date now = new Date();
		Date expire = new Date(1585778400356L);
		if (now.after(expire)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public void setEditingColumn(int colIndex) {
		this.editingColumn = colIndex;
	}

	/**
	 * A column is editable only when reordering is off and its EditorTableColumn reports it
	 * editable.
	 */
	public boolean isColumnEditable(int columnIndex) {
		if( getReorderingAllowed() ) {
			return false;
		}

		columnIndex = columnModel.getColumn(columnIndex).getModelIndex();
		EditorTableColumn tc = (EditorTableColumn) columnModel.getColumn(columnIndex);
		return tc.isEditable();
	}

	/**
	 * Works in three passes: copy every column first, then remove every original, then add the
	 * copies in their old order. Holding the originals in an array keeps removal independent of
	 * indices, which shift as columns are removed (with 3 columns, index 1 is a different column
	 * after the first removal).
	 */
	protected void wrapColumns(TableColumnModel cm) {
		final int cols = cm.getColumnCount();
		int i;

		final EditorTableColumn[] etc = new EditorTableColumn[cols];
		final TableColumn[] tc = new TableColumn[cols];

		for( i = 0; i < cols; i++ ) {
			tc[i] = cm.getColumn(i);
			etc[i] = new EditorTableColumn();
			etc[i].copyPropertiesFrom(tc[i]);
		}

		for( i = 0; i < cols; i++ ) {
			cm.removeColumn(tc[i]);
		}

		for( i = 0; i < cols; i++ ) {
			cm.addColumn(etc[i]);
		}
	}

	/**
	 * Swaps the editor and moves this header's listener registration from the old editor to the
	 * new one; passing null only unregisters.
	 */
	public void setCellEditor(TableCellEditor newEditor) {
		TableCellEditor oldEditor = editor;
		editor = newEditor;

		if( oldEditor != null && oldEditor instanceof TableCellEditor ) {
			oldEditor.removeCellEditorListener(this);
		}
		if( newEditor != null && newEditor instanceof TableCellEditor ) {
			newEditor.addCellEditorListener(this);
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		TableCellEditor editor = getCellEditor();
		if( editor != null ) {
			Object value = editor.getCellEditorValue();
			int ec = getEditingColumn();
			columnModel.getColumn(ec).setHeaderValue(value);
			removeEditor();
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}

	public int getEditingColumn() {
		return editingColumn;
	}

	public TableCellEditor getCellEditor() {
		return editor;
	}

	public Component getEditorComponent() {
		return editorComponent;
	}

	@Override
	public void setReorderingAllowed(boolean reorderingAllowed) {
		this.reorderingAllowed = false;
	}

	/**
	 * An edit already in progress must stop successfully first, otherwise this returns false and
	 * that edit stays open. On success the editor component is sized to the column's header
	 * rectangle and added as a child, the editor and column are recorded, and true is returned.
	 */
	public boolean editCellAt(int index, EventObject e) {
		if( editor != null && !editor.stopCellEditing() ) {
			return false;
		}

		if( !isColumnEditable(index) ) {
			return false;
		}

		TableCellEditor editor = getCellEditorAt(index);
		if( editor != null && editor.isCellEditable(e) ) {
			editorComponent = prepareEditor(editor, index);
			editorComponent.setBounds(getHeaderRect(index));
			add(editorComponent);
			editorComponent.validate();
			setCellEditor(editor);
			setEditingColumn(index);
			editor.addCellEditorListener(this);

			return true;
		}
		return false;
	}

	/**
	 * Asks the editor for its component using the column's current header value, selected state
	 * true, noRow as the row and the header's table; a JComponent result requests focus so that
	 * typing goes to the editor.
	 */
	public Component prepareEditor(TableCellEditor editor, int index) {
		Object value = columnModel.getColumn(index).getHeaderValue();
		boolean isSelected = true;
		int row = noRow;
		JTable table = getTable();
		Component comp = editor.getTableCellEditorComponent(table, value, isSelected, row, index);
		if( comp instanceof JComponent ) {
			((JComponent) comp).requestFocusInWindow();
		}

		return comp;
	}

	public boolean isEditing() {
		if( editor == null ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Undoes editCellAt: unregisters, returns focus to the header, removes the component, and
	 * clears the editor, the column (to -1) and the component. The header rectangle is read before
	 * the column is reset, so only the edited cell is repainted.
	 */
	public void removeEditor() {
		TableCellEditor editor = getCellEditor();
		if( editor != null ) {
			editor.removeCellEditorListener(this);

			requestFocus();
			remove(editorComponent);

			int index = getEditingColumn();
			Rectangle cellRect = getHeaderRect(index);

			setCellEditor(null);
			setEditingColumn(-1);
			editorComponent = null;

			repaint(cellRect);
		}
	}

	/**
	 * Same result as isColumnEditable.
	 */
	public boolean isEditableAt(int colIndex) {
		return isColumnEditable(colIndex);
	}
}
