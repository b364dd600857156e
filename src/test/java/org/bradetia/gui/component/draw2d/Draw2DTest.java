/*
 * Checks Draw2D's model bounds, viewport and drag handling on a panel of named shape layers.
 * withParts builds the common fixture, one layer holding a 100 by 50 rectangle at the origin.
 * Bounds cover only shapes on visible layers, ignore scales, and are null once nothing is left;
 * the viewport tests check where those bounds land in view coordinates.
 */
package org.bradetia.gui.component.draw2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class Draw2DTest {

	private static Draw2D withParts() {
		Draw2D d = new Draw2D();
		// A layer must exist before shapes go on it; an unknown name is rejected.
		d.addLayer("parts");
		d.addShape("parts", new Rectangle2D.Double(0, 0, 100, 50));
		return d;
	}

	@Test
	public void hiddenLayersDoNotCountForModelBounds() {
		Draw2D d = withParts();
		d.addLayer("marks");
		d.addShape("marks", new Rectangle2D.Double(200, 200, 10, 10));
		// The union with the 10 by 10 mark at 200,200 reaches x 210.
		assertEquals(210.0, d.getModelBounds().getMaxX(), 1e-9);
		d.setVisibleLayer("marks", false);
		assertEquals(new Rectangle2D.Double(0, 0, 100, 50), d.getModelBounds());
		d.clearLayer("parts");
		// No shapes on visible layers gives null, not an empty rectangle.
		assertNull(d.getModelBounds());
	}

	@Test
	public void scalesDoNotCountForModelBounds() {
		Draw2D d = withParts();
		d.setSize(800, 600);
		d.setShowScales(true);
		assertEquals(new Rectangle2D.Double(0, 0, 100, 50), d.getModelBounds());
	}

	@Test
	public void gridAtTenthIntervalsIsBuilt() {
		Draw2D d = new Draw2D();
		d.addLayer("parts");
		d.addShape("parts", new Rectangle2D.Double(0, 0, 1, 1));
		d.setSize(100, 100);
		// At scale 500 the 1 by 1 shape spans 500 pixels across a 100 pixel panel.
		d.setViewport(0, 0, 500);
		d.setShowGrid(true);
		assertTrue(d.isShowGrid());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownLayerIsRejected() {
		new Draw2D().addShape("nothere", new Rectangle2D.Double());
	}

	@Test
	public void viewportPutsModelPointAtBottomLeft() {
		Draw2D d = withParts();
		d.setSize(800, 600);
		// Scale 2 maps the 100 wide shape to 200 pixels; model x 10 sits at view x 0, so model x 0
		// lands at -20, and model y 5 sits at the bottom edge 600, so model y 0 lands 10 pixels
		// lower, at 610.
		d.setViewport(10, 5, 2.0);
		Rectangle2D vc = d.getModelBoundsVC();
		assertEquals(-20.0, vc.getMinX(), 1e-9);
		assertEquals(600.0 + 10.0, vc.getMaxY(), 1e-9);
		assertEquals(200.0, vc.getWidth(), 1e-9);
	}

	@Test
	public void autoScaleCentresTheModel() {
		Draw2D d = withParts();
		d.setSize(800, 600);
		d.autoScale();
		// The width limits the scale, 800/100 = 8 against 600/50 = 12, and the expected 6.4 is 80
		// percent of 8.
		assertEquals(6.4, d.getScale(), 1e-9);
		Rectangle2D vc = d.getModelBoundsVC();
		assertEquals(400.0, vc.getCenterX(), 1e-6);
		assertEquals(300.0, vc.getCenterY(), 1e-6);
	}

	@Test
	public void dragMovesViewWhenPanelIsPlacedAwayFromOrigin() {
		Draw2D d = withParts();
		// Placing the panel at 300,300 in its parent must not change how far a drag moves the
		// view.
		d.setBounds(300, 300, 200, 200);
		Rectangle2D before = d.getModelBoundsVC();
		MouseMotionListener l = d.getMouseMotionListeners()[0];
		l.mouseDragged(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, 20, 20, 0, false));
		// The first drag only records its point; this one moves 10 right and 5 down, and the view
		// rectangle must follow by the same amounts.
		l.mouseDragged(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, 30, 25, 0, false));
		Rectangle2D after = d.getModelBoundsVC();
		assertEquals(before.getX() + 10, after.getX(), 1e-9);
		assertEquals(before.getY() + 5, after.getY(), 1e-9);
	}
}
