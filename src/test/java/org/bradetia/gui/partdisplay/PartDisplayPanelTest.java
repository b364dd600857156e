/*
 * Builds a plate whose manufacturing boundary is a closed 2000 by 1000 contour and renders
 * PartDisplayPanel into an image to check the fill colour. make creates an ERM object of the given
 * type from a POID with fixed values, and point gives it coordinates. The panel is shown in a 400
 * by 400 frame so it has a size before printAll draws it.
 */
package org.bradetia.gui.partdisplay;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Point;
import org.junit.Test;

public class PartDisplayPanelTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T make(Class<T> type, String name) {
		return type.cast(ErmFactory.newObject(new POID("yard", type, name, "20200105103015123")));
	}

	private static Point point(double x, double y) {
		// The name comes from the coordinates, so both 0,0 points get the same name.
		Point p = make(Point.class, "p" + x + "_" + y);
		// Stored as an x, y, z triple with z 0.
		p.setAttribute("value", new Double[] { x, y, 0.0 });
		return p;
	}

	/** the panel and its tool bar actions are made, and the plate's outline is drawn filled in the middle */
	@Test
	public void showsThePlateOutline() throws Exception {
		Contour outline = make(Contour.class, "c1");
		// The first point is repeated at the end to close the outline.
		outline.setAttribute("points", new ArrayList<>(List.of(point(0, 0), point(2000, 0), point(2000, 1000), point(0, 1000), point(0, 0))));
		CurveGeometry boundary = make(CurveGeometry.class, "g1");
		boundary.setAttribute("definition", outline);
		Plate plate = make(Plate.class, "b1/p1");
		plate.setAttribute("manufacturingBoundary", new ArrayList<>(List.of(boundary)));

		PartDisplayPanel panel = new PartDisplayPanel();
		assertEquals("Zoom Out", panel.getZoomOutAction().getValue(Action.NAME));
		panel.setPart(plate, false);
		JFrame frame = new JFrame();
		try {
			frame.add(panel);
			frame.setSize(400, 400);
			// The frame must be shown so the panel is laid out with a non-zero size for the image.
			frame.setVisible(true);
			BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.printAll(image.getGraphics());
			// The pixel at 100,60 must carry the fill colour; the mask drops the alpha byte before
			// comparing.
			assertEquals(0xE6E6FA, image.getRGB(100, 60) & 0xFFFFFF);
		} finally {
			// dispose in finally frees the window even when the check fails.
			frame.dispose();
		}
	}
}
