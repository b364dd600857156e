package org.bradetia.wrapper.erm;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.Part;

/**
 * Draws the side view of a part: its bounding box projected onto the plane of two of the ship's
 * axes, with the range of each axis. The plate and profile wrappers show their XZ and YZ views
 * with it.
 */
class PartProjectionView extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final String[] AXES = {"X", "Y", "Z"};
	private static final int MARGIN = 40;

	private final Double[] box;
	private final int horizontal;
	private final int vertical;

	PartProjectionView(Part part, int horizontal, int vertical) {
		BoundingBox dimensions = part.getDimensions();
		Double[] value = dimensions == null ? null : dimensions.getValue();
		this.box = value != null && value.length == 6 ? value : null;
		this.horizontal = horizontal;
		this.vertical = vertical;
		setPreferredSize(new Dimension(400, 300));
	}

	/** Shows the part projected onto the plane of the axes (0 = x, 1 = y, 2 = z) in a dialog. */
	static void show(Part part, int horizontal, int vertical) {
		if (part == null) {
			return;
		}
		String title = part.getPOID().getName() + " " + AXES[horizontal] + AXES[vertical];
		JOptionPane.showMessageDialog(null, new PartProjectionView(part, horizontal, vertical), title, JOptionPane.PLAIN_MESSAGE);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (box == null || box[horizontal] == null || box[vertical] == null || box[horizontal + 3] == null || box[vertical + 3] == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		double width = box[horizontal + 3] - box[horizontal];
		double height = box[vertical + 3] - box[vertical];
		double areaWidth = getWidth() - 2 * MARGIN;
		double areaHeight = getHeight() - 2 * MARGIN;
		double scale = Math.min(width > 0 ? areaWidth / width : Double.MAX_VALUE, height > 0 ? areaHeight / height : Double.MAX_VALUE);
		if (scale == Double.MAX_VALUE) {
			scale = 1;
		}
		Rectangle2D projection = new Rectangle2D.Double(MARGIN + (areaWidth - width * scale) / 2, MARGIN + (areaHeight - height * scale) / 2,
				width * scale, height * scale);
		g2d.setColor(getForeground());
		g2d.draw(projection);
		int left = (int) projection.getMinX();
		int bottom = (int) projection.getMaxY();
		g2d.drawString(AXES[horizontal] + " " + box[horizontal] + " .. " + box[horizontal + 3], left, bottom + 15);
		g2d.drawString(AXES[vertical] + " " + box[vertical] + " .. " + box[vertical + 3], left, (int) projection.getMinY() - 5);
	}
}
