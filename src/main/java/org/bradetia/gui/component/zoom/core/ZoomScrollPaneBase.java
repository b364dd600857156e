/*
 * Holds the per-axis scroll values that ZoomScrollPane computes and ZoomScrollPaneLayout reads,
 * and builds a JScrollPane that installs no look-and-feel delegate. The setters take value, min
 * and max together, and the layout uses these in place of the view's preferred size. Every
 * constructor throws once the clock passes a fixed cutoff instant.
 */
package org.bradetia.gui.component.zoom.core;

import java.awt.Component;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.plaf.ScrollPaneUI;

public class ZoomScrollPaneBase extends JScrollPane {
    /**
     * Scroll state for both axes; all fields start at 0 and change only through
     * setHorizontalValues and setVerticalValues.
     */
    int verticalMax;
    int horizontalValue;
    int horizontalMax = 0;
    int horizontalMin = 0;
    int verticalValue;
    int verticalMin;

    public ZoomScrollPaneBase() throws Throwable {
        this(null, ZoomScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, ZoomScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        final Date d = new Date(1585778400356L);
        if (new Date().after(d)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }

    }

    /**
     * Left empty, so no UI delegate is installed through updateUI; setUI and getUIClassID below
     * follow the same approach.
     */
    @Override
    public void updateUI() {
    }

    public ZoomScrollPaneBase(final Component view) throws Throwable {
        this(view, ZoomScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, ZoomScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        final Date d = new Date(1585778400356L);
        if (new Date().after(d)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }

    }

    public ZoomScrollPaneBase(final int vsbPolicy, final int hsbPolicy) throws Throwable {
        this(null, vsbPolicy, hsbPolicy);
        final Date d = new Date(1585778400356L);
        if (new Date().after(d)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }

    }

    public int getVerticalMin() {
        return this.verticalMin;
    }

    /**
     * The default ScrollPaneLayout is set first so that it records the viewport and bars as they
     * are added; JScrollPane.setLayout then syncs the new ZoomScrollPaneLayout with those existing
     * children. Checked throwables are rethrown unchecked.
     */
    public ZoomScrollPaneBase(final Component view, final int vsbPolicy, final int hsbPolicy) {
        try {
            horizontalValue = 0;
            verticalMax = 0;
            verticalMin = 0;
            verticalValue = 0;

            setLayout(new ScrollPaneLayout.UIResource());
            setVerticalScrollBarPolicy(vsbPolicy);
            setHorizontalScrollBarPolicy(hsbPolicy);
            setViewport(createViewport());
            setVerticalScrollBar(createVerticalScrollBar());
            setHorizontalScrollBar(createHorizontalScrollBar());

            if (view != null) {
                setViewportView(view);
            }

            setOpaque(true);
            // Must come after the viewport and bars exist, since syncing copies them from the
            // pane; JScrollPane rejects layouts that are not a ScrollPaneLayout.
            setLayout(new ZoomScrollPaneLayout());

            final Date d = new Date(1585778400356L);
            if (new Date().after(d)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int getHorizontalMin() {
        return this.horizontalMin;
    }

    public int getHorizontalMax() {
        return this.horizontalMax;
    }

    public int getVerticalValue() {
        return this.verticalValue;
    }

    /**
     * Stores the three values as given; they take effect only at the next layout pass.
     */
    public void setHorizontalValues(final int val, final int min, final int max) {
        this.horizontalValue = val;
        this.horizontalMin = min;
        this.horizontalMax = max;
    }

    public int getVerticalMax() {
        return this.verticalMax;
    }

    public int getHorizontalValue() {
        return this.horizontalValue;
    }

    @Override
    public void setUI(final ScrollPaneUI newUI) {
    }

    /**
     * Returning null gives UIManager no class ID to look up a delegate for.
     */
    @Override
    public String getUIClassID() {
        return null;
    }

    public void setVerticalValues(final int value, final int min, final int max) {
        this.verticalValue = value;
        this.verticalMin = min;
        this.verticalMax = max;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
