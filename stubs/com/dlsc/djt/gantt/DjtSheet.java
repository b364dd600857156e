// Stand-in for the Gantt chart component's DjtSheet (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.table.DjtTable;

/**
 * A page of the Gantt chart: the table of diagrams at the left and their entries as bars along the time line at
 * the right. The mouse selects rows, and moves, resizes or links bars, as the current mode says.
 */
public class DjtSheet extends JComponent {

	/** What a mouse drag does. */
	public enum Mode { SELECT, RECTANGLE, MOVE, RESIZE, LINK }

	/** What is drawn besides the table and the bars. */
	public enum Layer { GRID, ANNOTATIONS, LEGEND }

	private static final int HEADER = 24;
	private static final int ROW = 22;
	private static final int COLUMN = 120;
	private static final int INDENT = 12;
	private static final int LINK_ARROW = 4;

	private final List<DjtDiagram> diagrams = new ArrayList<>();
	private final Set<DjtDiagram> selected = new LinkedHashSet<>();
	private final List<DjtAbstractAction> actions = new ArrayList<>();
	private final EventListenerList resizeListeners = new EventListenerList();
	private final Set<Layer> layers = EnumSet.of(Layer.GRID);
	private final UndoManager undoManager = new UndoManager();
	private final ChangeListener repainter = e -> {
		revalidate();
		repaint();
	};
	private final DjtTimeLine timeLine = new DjtTimeLine(this);
	private final DjtTable table = new DjtTable(this);
	private Mode mode = Mode.SELECT;
	private Shape dragShape;

	public DjtSheet(String name) {
		setName(name);
		setOpaque(true);
		setBackground(Color.WHITE);
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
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

	/** Selects all rows shown, or none. */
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

	public void toggle(Layer layer) {
		if (!layers.remove(layer)) {
			layers.add(layer);
		}
		repaint();
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public void addResizeListener(DjtResizeListener listener) {
		resizeListeners.add(DjtResizeListener.class, listener);
	}

	public void removeResizeListener(DjtResizeListener listener) {
		resizeListeners.remove(DjtResizeListener.class, listener);
	}

	/** Moves the bars of the selected diagrams so that they start together (left) or end together (right). */
	public void alignSelected(boolean left) {
		List<DjtDiagramEntry> entries = new ArrayList<>();
		long target = left ? Long.MAX_VALUE : Long.MIN_VALUE;
		for (DjtDiagram diagram : selected) {
			for (DjtDiagramEntry entry : diagram.getEntries()) {
				if (entry.isMovable()) {
					entries.add(entry);
					long time = timeOf(entry, left);
					target = left ? Math.min(target, time) : Math.max(target, time);
				}
			}
		}
		if (entries.isEmpty()) {
			return;
		}
		CompoundEdit edit = new CompoundEdit();
		for (DjtDiagramEntry entry : entries) {
			long delta = target - timeOf(entry, left);
			moveEntry(entry, delta, delta, edit);
		}
		edit.end();
		undoManager.addEdit(edit);
	}

	private static long timeOf(DjtDiagramEntry entry, boolean start) {
		Calendar time = start || entry.getEndTime() == null ? entry.getStartTime() : entry.getEndTime();
		return time.getTimeInMillis();
	}

	private static void moveEntry(DjtDiagramEntry entry, long startDelta, long endDelta, CompoundEdit edit) {
		Calendar start = entry.getStartTime();
		Calendar end = entry.getEndTime() == null ? entry.getStartTime() : entry.getEndTime();
		Calendar newStart = (Calendar) start.clone();
		newStart.setTimeInMillis(start.getTimeInMillis() + startDelta);
		Calendar newEnd = (Calendar) end.clone();
		newEnd.setTimeInMillis(Math.max(newStart.getTimeInMillis(), end.getTimeInMillis() + endDelta));
		edit.addEdit(new TimeEdit(entry, start, end, newStart, newEnd));
		entry.setTimes(newStart, newEnd);
	}

	private int tableWidth() {
		return COLUMN * (1 + table.getCategories().length);
	}

	/** The bounds of the bars of the rows shown, by entry. */
	private Map<DjtDiagramEntry, Rectangle> layoutBars(List<DjtDiagram> rows) {
		Map<DjtDiagramEntry, Rectangle> bars = new LinkedHashMap<>();
		int x0 = tableWidth();
		for (int row = 0; row < rows.size(); row++) {
			for (DjtDiagramEntry entry : rows.get(row).getEntries()) {
				Calendar start = entry.getStartTime();
				if (start != null) {
					int x1 = x0 + timeLine.toX(start.getTimeInMillis());
					int x2 = entry.getEndTime() == null ? x1 : x0 + timeLine.toX(entry.getEndTime().getTimeInMillis());
					bars.put(entry, new Rectangle(x1, HEADER + row * ROW + 4, Math.max(0, x2 - x1), ROW - 8));
				}
			}
		}
		return bars;
	}

	private DjtDiagramEntry entryAt(Point point) {
		DjtDiagramEntry found = null;
		for (Map.Entry<DjtDiagramEntry, Rectangle> bar : layoutBars(table.getRows()).entrySet()) {
			Rectangle area = new Rectangle(bar.getValue());
			area.grow(4, 2);
			if (area.contains(point)) {
				found = bar.getKey();
			}
		}
		return found;
	}

	@Override
	public Dimension getPreferredSize() {
		List<DjtDiagram> rows = table.getRows();
		int width = tableWidth() + 20 * DjtTimeLine.UNIT_WIDTH;
		for (Rectangle bar : layoutBars(rows).values()) {
			width = Math.max(width, bar.x + bar.width + 3 * DjtTimeLine.UNIT_WIDTH);
		}
		return new Dimension(width, HEADER + (rows.size() + 1) * ROW);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		List<DjtDiagram> rows = table.getRows();
		Map<DjtDiagramEntry, Rectangle> bars = layoutBars(rows);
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
			g.drawLine(x, 0, x, layers.contains(Layer.GRID) ? getHeight() : HEADER);
			g.setColor(Color.BLACK);
			g.drawString(timeLine.getLabel(step), x + 3, ascent + 4);
		}
		for (int column = 0; column <= table.getCategories().length; column++) {
			Graphics2D cell = (Graphics2D) g.create(column * COLUMN, 0, COLUMN - 4, getHeight());
			cell.setColor(Color.BLACK);
			cell.drawString(column == 0 ? table.getKeyName() : table.getCategories()[column - 1].getName(), 4, ascent + 4);
			for (int row = 0; row < rows.size(); row++) {
				DjtDiagram diagram = rows.get(row);
				int indent = column == 0 ? 4 + INDENT * table.getDepth(diagram) : 4;
				String text = table.getText(diagram, column);
				if (column == 0 && !diagram.getChildren().isEmpty()) {
					text = (table.isOpen(diagram) ? "- " : "+ ") + text;
				}
				cell.drawString(text, indent, HEADER + row * ROW + ascent + 3);
			}
			cell.dispose();
		}
		g.setColor(Color.GRAY);
		g.drawLine(0, HEADER, getWidth(), HEADER);
		g.drawLine(x0, 0, x0, getHeight());
		if (layers.contains(Layer.GRID)) {
			g.setColor(Color.LIGHT_GRAY);
			for (int row = 1; row <= rows.size(); row++) {
				g.drawLine(0, HEADER + row * ROW, getWidth(), HEADER + row * ROW);
			}
		}
		Graphics2D chart = (Graphics2D) g.create();
		chart.clipRect(x0 + 1, HEADER + 1, getWidth(), getHeight());
		for (Map.Entry<DjtDiagramEntry, Rectangle> bar : bars.entrySet()) {
			Rectangle bounds = bar.getValue();
			bar.getKey().paintBar(chart, bounds);
			if (layers.contains(Layer.ANNOTATIONS) && bar.getKey().getName() != null) {
				chart.setColor(Color.BLACK);
				chart.drawString(bar.getKey().getName(), bounds.x + bounds.width + 8, bounds.y + ascent - 2);
			}
			paintRelations(chart, bar.getKey(), bounds, bars);
		}
		if (dragShape != null) {
			chart.setColor(Color.BLACK);
			chart.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0));
			chart.draw(dragShape);
		}
		chart.dispose();
		if (layers.contains(Layer.LEGEND)) {
			paintLegend(g, bars.keySet(), ascent);
		}
		g.dispose();
	}

	private static void paintRelations(Graphics2D g, DjtDiagramEntry entry, Rectangle from, Map<DjtDiagramEntry, Rectangle> bars) {
		for (DjtRelation relation : entry.getRelations()) {
			Rectangle to = relation.getSource() == entry ? bars.get(relation.getTarget()) : null;
			if (to != null) {
				int x1 = from.x + from.width;
				int y1 = from.y + from.height / 2;
				int y2 = to.y + to.height / 2;
				int a = relation.getArrowSize();
				g.setColor(Color.DARK_GRAY);
				g.drawPolyline(new int[] { x1, x1 + 2 * a, x1 + 2 * a, to.x - 1 }, new int[] { y1, y1, y2, y2 }, 4);
				g.fillPolygon(new int[] { to.x, to.x - 2 * a, to.x - 2 * a }, new int[] { y2, y2 - a, y2 + a }, 3);
			}
		}
	}

	/** Draws one sample of each kind of bar shown, with the kind's name, at the top right of the visible area. */
	private void paintLegend(Graphics2D g, Set<DjtDiagramEntry> entries, int ascent) {
		Map<String, DjtDiagramEntry> kinds = new LinkedHashMap<>();
		for (DjtDiagramEntry entry : entries) {
			kinds.putIfAbsent(entry.getClass().getSimpleName().replace("Djt", "").replace("Entry", ""), entry);
		}
		Rectangle visible = getVisibleRect();
		Rectangle box = new Rectangle(visible.x + visible.width - 130, visible.y + HEADER + 4, 124, 6 + kinds.size() * ROW);
		g.setColor(Color.WHITE);
		g.fill(box);
		g.setColor(Color.GRAY);
		g.draw(box);
		int y = box.y + 4;
		for (Map.Entry<String, DjtDiagramEntry> kind : kinds.entrySet()) {
			kind.getValue().paintBar(g, new Rectangle(box.x + 10, y + 4, 24, ROW - 8));
			g.setColor(Color.BLACK);
			g.drawString(kind.getKey(), box.x + 44, y + ascent + 3);
			y += ROW;
		}
	}

	private void fireResized(DjtDiagramEntry entry) {
		DjtResizeEvent event = new DjtResizeEvent(entry);
		for (DjtResizeListener listener : resizeListeners.getListeners(DjtResizeListener.class)) {
			listener.resizeEvent(event);
		}
	}

	/** Selects, moves, resizes and links as the mode says. */
	private class MouseHandler extends MouseAdapter {

		private Point pressed;
		private DjtDiagramEntry entry;
		private Rectangle bounds;

		@Override
		public void mousePressed(MouseEvent e) {
			pressed = e.getPoint();
			entry = entryAt(pressed);
			bounds = entry == null ? null : layoutBars(table.getRows()).get(entry);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int dx = e.getX() - pressed.x;
			if (mode == Mode.RECTANGLE) {
				dragShape = new Rectangle(Math.min(pressed.x, e.getX()), Math.min(pressed.y, e.getY()),
						Math.abs(dx), Math.abs(e.getY() - pressed.y));
			} else if (mode == Mode.MOVE && entry != null && entry.isMovable()) {
				dragShape = new Rectangle(bounds.x + dx, bounds.y, bounds.width, bounds.height);
			} else if (mode == Mode.RESIZE && entry != null && entry.isResizable()) {
				dragShape = new Rectangle(bounds.x, bounds.y, Math.max(0, bounds.width + dx), bounds.height);
			} else if (mode == Mode.LINK && entry != null) {
				dragShape = new Line2D.Double(pressed, e.getPoint());
			}
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			long delta = timeLine.toMillis(e.getX() - pressed.x);
			if (mode == Mode.RECTANGLE && dragShape != null) {
				Rectangle area = dragShape.getBounds();
				List<DjtDiagram> rows = table.getRows();
				for (int row = 0; row < rows.size(); row++) {
					if (area.intersects(0, HEADER + row * ROW, getWidth(), ROW)) {
						selected.add(rows.get(row));
					}
				}
			} else if (delta != 0 && entry != null && (mode == Mode.MOVE && entry.isMovable()
					|| mode == Mode.RESIZE && entry.isResizable())) {
				CompoundEdit edit = new CompoundEdit();
				moveEntry(entry, mode == Mode.MOVE ? delta : 0, delta, edit);
				edit.end();
				undoManager.addEdit(edit);
				if (mode == Mode.RESIZE) {
					fireResized(entry);
				}
			} else if (mode == Mode.LINK && entry != null) {
				DjtDiagramEntry target = entryAt(e.getPoint());
				if (target != null && target != entry) {
					new DjtRelation(entry, target, 0, LINK_ARROW);
				}
			}
			dragShape = null;
			repaint();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			List<DjtDiagram> rows = table.getRows();
			int row = (e.getY() - HEADER) / ROW;
			if (e.getY() < HEADER || row >= rows.size()) {
				return;
			}
			DjtDiagram diagram = rows.get(row);
			if (e.getClickCount() == 2 && e.getX() < tableWidth()) {
				table.toggle(diagram);
			} else if (e.isControlDown()) {
				if (!selected.remove(diagram)) {
					selected.add(diagram);
				}
			} else {
				selected.clear();
				selected.add(diagram);
			}
			repaint();
		}
	}

	/** Undoes and redoes a change of an entry's times. */
	private static class TimeEdit extends AbstractUndoableEdit {

		private final DjtDiagramEntry entry;
		private final Calendar oldStart;
		private final Calendar oldEnd;
		private final Calendar newStart;
		private final Calendar newEnd;

		TimeEdit(DjtDiagramEntry entry, Calendar oldStart, Calendar oldEnd, Calendar newStart, Calendar newEnd) {
			this.entry = entry;
			this.oldStart = oldStart;
			this.oldEnd = oldEnd;
			this.newStart = newStart;
			this.newEnd = newEnd;
		}

		@Override
		public void undo() {
			super.undo();
			entry.setTimes(oldStart, oldEnd);
		}

		@Override
		public void redo() {
			super.redo();
			entry.setTimes(newStart, newEnd);
		}
	}
}
