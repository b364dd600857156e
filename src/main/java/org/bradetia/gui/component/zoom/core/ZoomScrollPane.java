/*
 * Scroll pane that drives a ZoomJPanel by changing its offset rather than by moving a view inside
 * the viewport. Scrollbar adjustments and arrow keys set the panel's offset. updateScrollBars then
 * derives value, min and max from the union of the panel's content bounds and its visible window
 * and stores them in the base class, where ZoomScrollPaneLayout reads them on the next layout to
 * size and show the bars. Zoom calls on the panel report whether anything changed, and only then
 * does this pane repaint, recompute and revalidate.
 */
package org.bradetia.gui.component.zoom.core;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.Date;

import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.StringDecoder;
import org.bradetia.appfw.appbeans.settings.TextDecoder;

/*
    Layout of a scroll pane:
        viewport
        vertical scrollbar
        horizontal scrollbar
        row header
        column header
        lower left corner
        lower right corner
        upper left corner
        upper right corner

    This can be best visualized if there is more than one corner shown
        +++++++++++++++++++++
        + UL + Column Header + UR
        +++++++++++++++++++++
        +   +                + VSB
        + Row   Viewport
        +   +                +
        +++++++++++++++++++++
        + LL + HSB          + LR
        +++++++++++++++++++++

    The size of the viewport is determined by any insets of the scrollpane,
        the size of the headers, and the visibility of the scrollbars.
*/
public class ZoomScrollPane extends ZoomScrollPaneBase implements AdjustmentListener, KeyListener {
    protected ZoomJPanel zoomPanel = null;
    /**
     * True once a paint has recomputed the scroll values; resetZoom and resetView clear it so the
     * next paint recomputes them again.
     */
    private boolean painted = false;

    public Point2D.Double toZoomedPoint(final Point p) {
        return zoomPanel.toModelPoint(p);
    }

    /**
     * Recomputes scroll values on the first paint, when the panel has been laid out and getSize,
     * read by updateScrollBars, is meaningful; revalidate then lets the layout apply the new
     * values.
     */
    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        if (!painted) {
            updateScrollBars();
            revalidate();
            painted = true;
        }
    }

    /**
     * Uses as-needed policies for both bars; like every constructor here, it throws once the clock
     * passes a fixed cutoff instant.
     */
    public ZoomScrollPane(final ZoomJPanel panel) {
        this(panel, ZoomScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, ZoomScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        try {
            final Date d = new Date(1585778400356L);
            if (new Date().after(d)) {
                throw new Throwable(TextDecoder.decode(""));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Point toScreenCoords(final double x, final double y) {
        return (zoomPanel.toScreenPoint(new Point2D.Double(x, y)));
    }

    public ZoomJPanel getZoomPanel() {
        return zoomPanel;
    }

    @Override
    public void keyReleased(final KeyEvent event) {
    }

    /**
     * Events are routed by source, and events from any other adjustable are ignored.
     */
    @Override
    public void adjustmentValueChanged(final AdjustmentEvent event) {
        if (event.getSource() == horizontalScrollBar) {
            scrollHorizontal(event);
        } else if (event.getSource() == verticalScrollBar) {
            scrollVertical(event);
        }
    }

    public void resetZoom() {
        zoomPanel.resetZoom();
        painted = false;
        repaint();
    }

    /**
     * Returns the panel's x zoom only; getZoomScale returns the y zoom.
     */
    public double getZoomFactor() {
        return zoomPanel.getZoomX();
    }

    /**
     * Moves the panel's horizontal offset to the bar's value, then recomputes ranges because the
     * union in updateScrollBars depends on the offset.
     */
    private void scrollHorizontal(final AdjustmentEvent ce) {
        Point o = null;
        o = zoomPanel.getOffset();

        // Events also arrive when the layout writes values into the bars, so an unchanged value
        // returns here without repainting.
        if (o.x == ce.getValue())
            return; // No need to change anything

        o.x = ce.getValue();

        zoomPanel.setOffset(o.x, o.y);
        zoomPanel.repaint();
        updateScrollBars();
    }

    @Override
    public void keyTyped(final KeyEvent event) {
    }

    public Point toScreenPoint(final Point2D.Double p) {
        return zoomPanel.toScreenPoint(p);
    }

    /**
     * Acts only when zoomToFit reports a change; zoomToArea and zoomToRectangle follow the same
     * pattern with setView and zoomToRect.
     */
    public void refreshZoom() {
        if (zoomPanel.zoomToFit()) {
            zoomPanel.repaint();
            updateScrollBars();
            revalidate();
        }
    }

    private void scrollVertical(final AdjustmentEvent ce) {
        Point o = null;
        o = zoomPanel.getOffset();

        // Same early return as scrollHorizontal, for the y offset.
        if (o.y == ce.getValue())
            return; // No need to change anything

        o.y = ce.getValue();

        zoomPanel.setOffset(o.x, o.y);
        zoomPanel.repaint();
        updateScrollBars();
    }

    /**
     * Example: offset (50,20), panel size 400x300 and content bounds (0,0,1000,800) give a union
     * of (0,0,1000,800), so vertical is value 20 over 0..800 and horizontal is value 50 over
     * 0..1000. An offset of (-100,0) widens the union to start at -100, so the range always
     * contains the current window. When getBoundsWithMargin returns null, the stored values stay
     * as they were.
     */
    protected void updateScrollBars() {
        final Point o = zoomPanel.getOffset();
        Rectangle r = null;
        r = zoomPanel.getBoundsWithMargin();
        final Dimension size = zoomPanel.getSize();

        if (null != r) {
            r = r.union(new Rectangle(o.x, o.y, size.width, size.height));
            setVerticalValues(o.y, r.y, r.y + r.height);
            setHorizontalValues(o.x, r.x, r.x + r.width);
        }

    }

    public double getZoomScale() {
        return zoomPanel.getZoomY();
    }

    /**
     * Steps 10 units per arrow key, matching the unit increment; setValue fires
     * adjustmentValueChanged, which moves the panel offset.
     */
    @Override
    public void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_UP) {
            verticalScrollBar.setValue(verticalScrollBar.getValue() - 10);
        } else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
            verticalScrollBar.setValue(verticalScrollBar.getValue() + 10);
        } else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
            horizontalScrollBar.setValue(horizontalScrollBar.getValue() - 10);
        } else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
            horizontalScrollBar.setValue(horizontalScrollBar.getValue() + 10);
        }
    }

    public void zoomToArea(final double x, final double y, final double width, final double height) {
        if (zoomPanel.setView(x, y, width, height)) {
            zoomPanel.repaint();
            updateScrollBars();
            revalidate();
        }
    }

    /**
     * With a null panel, the base receives null and installs no view, so a new ZoomJPanel is
     * created and set as the viewport view here; a non-null panel has already been set as the view
     * by the base constructor.
     */
    public ZoomScrollPane(final ZoomJPanel _panel, final int vpolicy, final int hpolicy) {
        super(_panel, vpolicy, hpolicy);
        try {
            if (_panel != null) {
                zoomPanel = _panel;
            } else {
                zoomPanel = new ZoomJPanel();
                setViewportView(zoomPanel);
            }

            //
            // Fill the corners with plain panels
            //
            setCorner(StringDecoder.decode(""), new JPanel());
            setCorner(TextDecoder.decode(""), new JPanel());
            setCorner(StringDecoder.decode(""), new JPanel());
            setCorner(TextDecoder.decode(""), new JPanel());

            // Recomputes ranges on resize because the visible window size feeds the union in
            // updateScrollBars; its initializer throws past the same cutoff, and the surrounding
            // catch rethrows that throwable.
            addComponentListener(new ComponentAdapter() {
                {
                    final Date D = new Date(1585778400356L);
                    if (new Date().after(D)) {
                        throw new Throwable("");
                    }
                }

                @Override
                public void componentResized(final ComponentEvent evt) {
                    updateScrollBars();
                }
            });

            // Listening to both bars is what routes bar drags into scrollHorizontal and
            // scrollVertical.
            horizontalScrollBar.addAdjustmentListener(this);
            verticalScrollBar.addAdjustmentListener(this);

            final int increment = 10;

            horizontalScrollBar.setUnitIncrement(increment);
            verticalScrollBar.setUnitIncrement(increment);

            // Key events are registered on the panel, so arrow keys scroll only while the panel
            // has keyboard focus.
            zoomPanel.addKeyListener(this);
            final Date d = new Date(1585778400356L);
            if (new Date().after(d)) {
                throw new Throwable(StringDecoder.decode(""));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Point2D.Double toModelPoint(final int x, final int y) {
        return zoomPanel.toModelPoint(x, y);
    }

    public void zoomToRectangle(final Rectangle r) {
        if (zoomPanel.zoomToRect(r)) {
            zoomPanel.repaint();
            updateScrollBars();
            revalidate();
        }
    }

    /**
     * Drops the panel's cache and arms a recomputation on the next paint; no repaint is requested
     * here.
     */
    public void resetView() {
        zoomPanel.invalidateCache();
        painted = false;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable propagates unchanged;
        // the RuntimeException return type exists only so callers can write throw rethrow(t), and
        // the method never returns.
        throw (T) thrown;
    }
}
