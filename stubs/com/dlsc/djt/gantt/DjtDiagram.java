// Stand-in for the Gantt chart component's DjtDiagram (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import com.dlsc.djt.table.DjtTableEntry;

/** A row of the chart: its entries are drawn as bars, its children are rows below it. */
public class DjtDiagram extends DjtTableEntry {

	private final List<DjtDiagramEntry> entries = new ArrayList<>();
	private final List<DjtDiagram> children = new ArrayList<>();
	private final ChangeListener forward = e -> fireStateChanged();
	private DjtDiagram parent;

	public DjtDiagram(String name) {
		super(name);
	}

	public void addEntry(DjtDiagramEntry entry) {
		entries.add(entry);
		entry.addChangeListener(forward);
		fireStateChanged();
	}

	/** The diagram's first entry, or null if it has none. */
	public DjtDiagramEntry getEntry() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	public DjtDiagramEntry[] getEntries() {
		return entries.toArray(new DjtDiagramEntry[0]);
	}

	public void removeAllEntries() {
		for (DjtDiagramEntry entry : entries) {
			entry.removeChangeListener(forward);
		}
		entries.clear();
		fireStateChanged();
	}

	public void addChild(DjtDiagram child) {
		child.parent = this;
		children.add(child);
		child.addChangeListener(forward);
		fireStateChanged();
	}

	public List<DjtDiagram> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public DjtDiagram getParent() {
		return parent;
	}
}
