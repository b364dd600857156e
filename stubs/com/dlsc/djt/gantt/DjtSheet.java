// Stand-in for the Gantt chart component's DjtSheet (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.table.DjtTable;

/**
 * A page of the Gantt chart: the table of diagrams at the left and their entries as bars along the time line at
 * the right. A click selects a row (with Ctrl it is added to or taken from the selection); in resize mode, dragging
 * a resizable bar moves its end and tells the resize listeners.
 */
public class DjtSheet extends JComponent {

	/** What a mouse drag does: in RESIZE mode it resizes a bar; the other modes only select by clicks. */
	public enum Mode { SELECT, RECTANGLE, MOVE, RESIZE, LINK }

	private static final int HEADER = 24;
	private static final int ROW = 22;
	private static final int COLUMN = 120;
	private static final int INDENT = 12;

	private final List<DjtDiagram> diagrams = new ArrayList<>();
	private final Set<DjtDiagram> selected = new LinkedHashSet<>();
	private final List<DjtAbstractAction> actions = new ArrayList<>();
	private final EventListenerList resizeListeners = new EventListenerList();
	private final ChangeListener repainter = e -> {
		revalidate();
		repaint();
	};
	private final DjtTimeLine timeLine = new DjtTimeLine(this);
	private final DjtTable table = new DjtTable(this);
	private Mode mode = Mode.SELECT;
	private boolean grid = true;
	private boolean annotations;

	public DjtSheet(String name) {
		setName(name);
		setOpaque(true);
		setBackground(Color.WHITE);
		addMouseListener(new MouseHandler());
	}

	public DjtTimeLine getTimeLine() {
		return timeLine;
	}

	public DjtTable getTable() {
		return table;
	}

	public void addAction(DjtAbstractAction action) {
		action.setSheet(this);
		actions.add(action);
	}

	public List<DjtAbstractAction> getActions() {
		return Collections.unmodifiableList(actions);
	}

	public void addDiagram(DjtDiagram diagram) {
		diagrams.add(diagram);
		diagram.addChangeListener(repainter);
		repainter.stateChanged(null);
	}

	public void removeAllDiagrams() {
		for (DjtDiagram diagram : diagrams) {
			diagram.removeChangeListener(repainter);
		}
		diagrams.clear();
		selected.clear();
		repainter.stateChanged(null);
	}

	public int getDiagramCount() {
		return diagrams.size();
	}

	public DjtDiagram getDiagramAt(int index) {
		return diagrams.get(index);
	}

	public List<DjtDiagram> getDiagrams() {
		return Collections.unmodifiableList(diagrams);
	}

	/** The selected diagrams, or null if none is selected. */
	public DjtDiagram[] getSelectedDiagrams() {
		return selected.isEmpty() ? null : selected.toArray(new DjtDiagram[0]);
	}

	/** Selects all rows, or none. */
	public void setAllSelected(boolean all) {
		selected.clear();
		if (all) {
			selected.addAll(table.getRows());
		}
		repaint();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Shows or hides the grid lines. */
	public void toggleGrid() {
		grid = !grid;
		repaint();
	}

	/** Shows or hides the names next to the bars. */
	public void toggleAnnotations() {
		annotations = !annotations;
		repaint();
	}

	public void addResizeListener(DjtResizeListener listener) {
		resizeListeners.add(DjtResizeListener.class, listener);
	}

	public void removeResizeListener(DjtResizeListener listener) {
		resizeListeners.remove(DjtResizeListener.class, listener);
	}

	private int tableWidth() {
		return COLUMN * (1 + table.getCategories().length);
	}

	/** The bounds of an entry's bar in a row, or null if the entry has no start time. */
	private Rectangle barBounds(DjtDiagramEntry entry, int row) {
		Calendar start = entry.getStartTime();
		if (start == null) {
			return null;
		}
		Calendar end = entry.getEndTime() == null ? start : entry.getEndTime();
		int x1 = tableWidth() + timeLine.toX(start.getTimeInMillis());
		int x2 = tableWidth() + timeLine.toX(end.getTimeInMillis());
		return new Rectangle(x1, HEADER + row * ROW + 4, Math.max(2, x2 - x1), ROW - 8);
	}

	private DjtDiagramEntry entryAt(Point point) {
		int row = (point.y - HEADER) / ROW;
		List<DjtDiagram> rows = table.getRows();
		if (point.y < HEADER || row >= rows.size()) {
			return null;
		}
		for (DjtDiagramEntry entry : rows.get(row).getEntries()) {
			Rectangle bar = barBounds(entry, row);
			if (bar != null && point.x >= bar.x - 4 && point.x <= bar.x + bar.width + 4) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(tableWidth() + 30 * DjtTimeLine.UNIT_WIDTH, HEADER + (table.getRows().size() + 1) * ROW);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		List<DjtDiagram> rows = table.getRows();
		int x0 = tableWidth();
		int ascent = g.getFontMetrics().getAscent();
		g.setColor(new Color(0xDDE8F8));
		for (int row = 0; row < rows.size(); row++) {
			if (selected.contains(rows.get(row))) {
				g.fillRect(0, HEADER + row * ROW, getWidth(), ROW);
			}
		}
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, getWidth(), HEADER);
		for (int step = 0; x0 + step * DjtTimeLine.UNIT_WIDTH < getWidth(); step++) {
			int x = x0 + step * DjtTimeLine.UNIT_WIDTH;
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(x, 0, x, grid ? getHeight() : HEADER);
			g.setColor(Color.BLACK);
			g.drawString(timeLine.getLabel(step), x + 3, ascent + 4);
		}
		for (int column = 0; column <= table.getCategories().length; column++) {
			Graphics2D cell = (Graphics2D) g.create(column * COLUMN, 0, COLUMN - 4, getHeight());
			cell.setColor(Color.BLACK);
			cell.drawString(column == 0 ? table.getKeyName() : table.getCategories()[column - 1].getName(), 4, ascent + 4);
			for (int row = 0; row < rows.size(); row++) {
				int indent = column == 0 ? 4 + INDENT * table.getDepth(rows.get(row)) : 4;
				cell.drawString(table.getText(rows.get(row), column), indent, HEADER + row * ROW + ascent + 3);
			}
			cell.dispose();
		}
		g.setColor(Color.GRAY);
		g.drawLine(0, HEADER, getWidth(), HEADER);
		g.drawLine(x0, 0, x0, getHeight());
		g.setColor(Color.LIGHT_GRAY);
		for (int row = 1; grid && row <= rows.size(); row++) {
			g.drawLine(0, HEADER + row * ROW, getWidth(), HEADER + row * ROW);
		}
		g.clipRect(x0 + 1, HEADER + 1, getWidth(), getHeight());
		for (int row = 0; row < rows.size(); row++) {
			for (DjtDiagramEntry entry : rows.get(row).getEntries()) {
				Rectangle bar = barBounds(entry, row);
				if (bar != null) {
					g.setColor(new Color(0x4F81BD));
					g.fill(bar);
					g.setColor(Color.DARK_GRAY);
					g.draw(bar);
					if (annotations && entry.getName() != null) {
						g.drawString(entry.getName(), bar.x + bar.width + 6, bar.y + ascent - 2);
					}
				}
			}
		}
		g.dispose();
	}

	private void fireResized(DjtDiagramEntry entry) {
		DjtResizeEvent event = new DjtResizeEvent(entry);
		for (DjtResizeListener listener : resizeListeners.getListeners(DjtResizeListener.class)) {
			listener.resizeEvent(event);
		}
	}

	/** Selects rows by clicks; in resize mode, moves the end of the bar dragged. */
	private class MouseHandler extends MouseAdapter {

		private Point pressed;
		private DjtDiagramEntry entry;

		@Override
		public void mousePressed(MouseEvent e) {
			pressed = e.getPoint();
			entry = mode == Mode.RESIZE ? entryAt(pressed) : null;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			long delta = timeLine.toMillis(e.getX() - pressed.x);
			if (entry != null && entry.isResizable() && delta != 0) {
				Calendar start = entry.getStartTime();
				Calendar end = entry.getEndTime() == null ? entry.getStartTime() : entry.getEndTime();
				end.setTimeInMillis(Math.max(start.getTimeInMillis(), end.getTimeInMillis() + delta));
				entry.setTimes(start, end);
				fireResized(entry);
			}
			entry = null;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			List<DjtDiagram> rows = table.getRows();
			int row = (e.getY() - HEADER) / ROW;
			if (e.getY() < HEADER || row >= rows.size()) {
				return;
			}
			DjtDiagram diagram = rows.get(row);
			if (!e.isControlDown()) {
				selected.clear();
				selected.add(diagram);
			} else if (!selected.remove(diagram)) {
				selected.add(diagram);
			}
			repaint();
		}
	}
}
