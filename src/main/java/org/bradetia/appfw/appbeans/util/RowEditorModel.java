package org.bradetia.appfw.appbeans.util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * Holds a cell editor per table row, for {@link JTableX}.
 */
public class RowEditorModel {
	private final Map<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();

	public void addEditorForRow(int row, TableCellEditor editor) {
		editors.put(row, editor);
	}

	public TableCellEditor getEditor(int row) {
		return editors.get(row);
	}
}
