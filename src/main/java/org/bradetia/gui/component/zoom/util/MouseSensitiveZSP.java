package org.bradetia.gui.component.zoom.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.bradetia.gui.component.zoom.core.ZoomJPanel;
import org.bradetia.gui.component.zoom.core.ZoomScrollPane;

/**
 * Zoom scroll pane that zooms on a mouse click, keeping the clicked point under the mouse:
 * in by a factor of 2 in a positive zoom mode, out in a negative one, not at all in mode 0.
 */
public class MouseSensitiveZSP extends ZoomScrollPane {

    private int zoomMode = 0;

    public MouseSensitiveZSP(final ZoomJPanel panel) {
        super(panel);
        zoomPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                zoomAt(e);
            }
        });
    }

    /**
     * @param zoomMode positive to zoom in, negative to zoom out, 0 to ignore clicks
     */
    public void setZoomMode(final int zoomMode) {
        this.zoomMode = zoomMode;
    }

    private void zoomAt(final MouseEvent e) {
        if (zoomMode == 0) {
            return;
        }
        final double factor = zoomMode > 0 ? 2.0 : 0.5;
        final double scaleX = zoomPanel.getZoomX() * factor;
        final double scaleY = zoomPanel.getZoomY() * factor;
        final Point2D.Double anchor = zoomPanel.computeAnchor(e.getPoint(), e.getPoint(), scaleX, scaleY);
        if (anchor != null && zoomPanel.setView(anchor.x, anchor.y, scaleX, scaleY)) {
            zoomPanel.repaint();
            updateScrollBars();
            revalidate();
        }
    }
}
