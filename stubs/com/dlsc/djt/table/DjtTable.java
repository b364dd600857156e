// Stand-in for the Gantt chart component's table (not served by any registry): only the members this project calls.
package com.dlsc.djt.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

/**
 * The table at the left of a sheet: one row per diagram, each diagram's children below it, the key column holding
 * the diagram's name and one column per category.
 */
public class DjtTable {

	private final DjtSheet sheet;
	private String keyName = "";
	private boolean keySortingEnabled;
	private DjtCategory[] categories = new DjtCategory[0];
	private int sortColumn = -1;

	public DjtTable(DjtSheet sheet) {
		this.sheet = sheet;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
		sheet.repaint();
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeySortingEnabled(boolean enabled) {
		keySortingEnabled = enabled;
	}

	public void setCategories(DjtCategory[] categories) {
		this.categories = categories.clone();
		sheet.revalidate();
		sheet.repaint();
	}

	public DjtCategory[] getCategories() {
		return categories.clone();
	}

	/** Sorts the rows by a column: 0 is the key column (if key sorting is enabled), i the i-th category. */
	public void sort(int column) {
		if (column > 0 || keySortingEnabled) {
			sortColumn = column;
			sheet.repaint();
		}
	}

	/** The stand-in shows every row, so there is no closed row to open. */
	public void open(DjtDiagram diagram) {
	}

	/** All diagrams of the sheet and their children. */
	public DjtTableEntry[] getEntries() {
		return getRows().toArray(new DjtTableEntry[0]);
	}

	/** The diagrams shown as rows, in order: each diagram's children follow it. */
	public List<DjtDiagram> getRows() {
		List<DjtDiagram> rows = new ArrayList<>();
		collect(sheet.getDiagrams(), rows);
		return rows;
	}

	/** The depth of a row below the sheet's diagrams (0 for them). */
	public int getDepth(DjtDiagram diagram) {
		int depth = 0;
		for (DjtDiagram parent = diagram.getParent(); parent != null; parent = parent.getParent()) {
			depth++;
		}
		return depth;
	}

	/** The text shown in a column of a row: the name in column 0, else the value of the category. */
	public String getText(DjtDiagram diagram, int column) {
		String text = column == 0 ? diagram.getName() : diagram.getValueAt(column - 1);
		return text == null ? "" : text;
	}

	private void collect(List<DjtDiagram> diagrams, List<DjtDiagram> into) {
		List<DjtDiagram> sorted = new ArrayList<>(diagrams);
		if (sortColumn >= 0) {
			sorted.sort(Comparator.comparing(d -> getText(d, sortColumn), String.CASE_INSENSITIVE_ORDER));
		}
		for (DjtDiagram diagram : sorted) {
			into.add(diagram);
			collect(diagram.getChildren(), into);
		}
	}
}
