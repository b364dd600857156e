/*
 * Lays out a ZoomScrollPaneBase like Swing's ScrollPaneLayout, but decides whether a scrollbar is
 * needed from the pane's stored value, min and max instead of from the view's preferred size.
 * layoutContainer removes the insets, column header, row header and viewport border from the
 * pane's area, then takes bar space from what remains, rechecking each as-needed bar after the
 * other has shrunk the viewport. It finishes by pushing the stored values into the bars, with the
 * viewport size as extent, and by placing the headers and corners around the viewport.
 * preferredLayoutSize also pushes the stored values before delegating to the superclass.
 */
package org.bradetia.gui.component.zoom.core;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Date;

import javax.swing.ScrollPaneLayout;
import javax.swing.border.Border;

public class ZoomScrollPaneLayout extends ScrollPaneLayout {

    @Override
    public void layoutContainer(final Container parent) {
        // Any other container fails the cast, since the stored scroll values exist only on
        // ZoomScrollPaneBase.
        final ZoomScrollPaneBase scrollPane = (ZoomScrollPaneBase) parent;

        // Policies are copied into the inherited fields on every pass, so policy changes made on
        // the pane take effect here.
        vsbPolicy = scrollPane.getVerticalScrollBarPolicy();
        hsbPolicy = scrollPane.getHorizontalScrollBarPolicy();

        final Rectangle availR = scrollPane.getBounds();
        availR.x = availR.y = 0;

        // Example: bounds 500x400 with insets of 2 on every side leave availR at (2,2,496,396).
        Insets insets = parent.getInsets();
        availR.x = insets.left;
        availR.y = insets.top;
        availR.width -= insets.left + insets.right;
        availR.height -= insets.top + insets.bottom;

        /*
         * If there's a visible column header remove the space it needs from the top of availR. The column header is
         * treated as if it were fixed height, arbitrary width.
         */

        final int verticalScrollValue = scrollPane.getVerticalValue();
        final int verticalScrollMin = scrollPane.getVerticalMin();
        final int verticalScrollMax = scrollPane.getVerticalMax();
        final int verticalScrollExtent = verticalScrollMax + 1;
        final int horizontalScrollValue = scrollPane.getHorizontalValue();
        final int horizontalScrollMin = scrollPane.getHorizontalMin();
        final int horizontalScrollMax = scrollPane.getHorizontalMax();
        final int horizontalScrollExtent = horizontalScrollMax + 1;

        final Rectangle colHeadR = new Rectangle(0, availR.y, 0, 0);

        if (colHead != null && colHead.isVisible()) {
            // Header height is capped by the available height, so availR.height never goes
            // negative here.
            final int ph = Math.min(availR.height, colHead.getPreferredSize().height);
            colHeadR.height = ph;
            availR.y += ph;
            availR.height -= ph;
        }

        /*
         * If there's a visible row header remove the space it needs from the left of availR. The row header is
         * treated as if it were fixed width, arbitrary height.
         */

        final Rectangle rowHeadR = new Rectangle(0, 0, 0, 0);

        if (rowHead != null && rowHead.isVisible()) {
            final int pw = Math.min(availR.width, rowHead.getPreferredSize().width);
            rowHeadR.width = pw;
            availR.width -= pw;
            // The row header takes the left edge before availR shifts right by its width.
            rowHeadR.x = availR.x;
            availR.x += pw;
        }

        /*
         * If there's a JScrollPane.viewportBorder, remove the space it occupies for availR.
         */

        final Border viewportBorder = scrollPane.getViewportBorder();
        Insets vpbInsets;

        if (viewportBorder != null) {
            vpbInsets = viewportBorder.getBorderInsets(parent);
            availR.x += vpbInsets.left;
            availR.y += vpbInsets.top;
            availR.width -= vpbInsets.left + vpbInsets.right;
            availR.height -= vpbInsets.top + vpbInsets.bottom;
        } else {
            vpbInsets = new Insets(0, 0, 0, 0);
        }

        /*
         * At this point availR is the space available for the viewport and scrollbars.
         */

        int viewportHeight = availR.height;
        int viewportWidth = availR.width;

        // A negative width or height after headers and border hides both bars whatever the policy.
        final boolean positive = (availR.width >= 0) && (availR.height >= 0);

        // vsbR starts at the border's outer top edge so the bar lines up with the border rather
        // than with the viewport inside it.
        final Rectangle vsbR = new Rectangle(0, availR.y - vpbInsets.top, 0, 0);

        boolean vsbNeeded;

        if (!positive) {
            vsbNeeded = false;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
            vsbNeeded = true;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
            vsbNeeded = false;
        } else {
            // AS_NEEDED, or any other policy value, falls through to the range test against the
            // full height.
            vsbNeeded = isScrollBarNeeded(verticalScrollValue, viewportHeight, verticalScrollMin, verticalScrollMax);
        }

        if ((vsb != null) && vsbNeeded) {
            layoutVerticalBar(true, availR, vsbR, vpbInsets, true);
            // viewportWidth tracks the width used by the horizontal test; layoutVerticalBar has
            // already taken the same width off availR.
            viewportWidth -= Math.max(0, Math.min(vsb.getPreferredSize().width, availR.width));
        }

        final Rectangle hsbR = new Rectangle(availR.x - vpbInsets.left, 0, 0, 0);

        boolean hsbNeeded;

        if (!positive) {
            hsbNeeded = false;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
            hsbNeeded = true;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
            hsbNeeded = false;
        } else {
            // The horizontal test uses the width left after any vertical bar, so a vertical bar
            // can bring in a horizontal one.
            hsbNeeded = isScrollBarNeeded(horizontalScrollValue, viewportWidth, horizontalScrollMin, horizontalScrollMax);
        }

        if ((hsb != null) && hsbNeeded) {
            layoutHorizontalBar(true, availR, hsbR, vpbInsets);
            viewportHeight -= Math.max(0, Math.min(availR.height, hsb.getPreferredSize().height));
            // A horizontal bar shortens the viewport, so a vertical bar rejected before is tested
            // again; for example, with range 0..500, value 0 and height 510 it is not needed, but
            // a 17-high bar leaves 493, which is less than 500, so it now is.
            if ((vsb != null) && !vsbNeeded && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                vsbNeeded = isScrollBarNeeded(verticalScrollValue, viewportHeight, verticalScrollMin, verticalScrollMax);
                if (vsbNeeded) {
                    layoutVerticalBar(true, availR, vsbR, vpbInsets, true);
                    viewportWidth -= Math.max(0, Math.min(vsb.getPreferredSize().width, availR.width));
                }
            }
        }

        /*
         * Set the size of the viewport first, and then recheck whether the as-needed scrollbars are still required.
         */

        if (viewport != null) {
            // The viewport is placed first, then the as-needed bars are rechecked against the
            // reduced sizes.
            viewport.setBounds(availR);
            final boolean hsbNeeded_old = hsbNeeded;
            final boolean vsbNeeded_old = vsbNeeded;

            // Only AS_NEEDED bars are rechecked, because ALWAYS and NEVER were settled above.
            if ((vsb != null) && (vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED)) {
                final boolean vsbNeeded_new = isScrollBarNeeded(verticalScrollValue, viewportHeight, verticalScrollMin, verticalScrollMax);

                if (vsbNeeded != vsbNeeded_new) {
                    vsbNeeded = vsbNeeded_new;
                    // When the bar switches off, layoutVerticalBar with false gives its previous
                    // width back to availR.
                    layoutVerticalBar(vsbNeeded, availR, vsbR, vpbInsets, true);
                    if (vsbNeeded) {
                        viewportWidth -= Math.max(0, Math.min(vsb.getPreferredSize().width, availR.width));
                    }
                }
            }

            if ((hsb != null) && (hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED)) {
                final boolean hsbNeeded_new = isScrollBarNeeded(horizontalScrollValue, viewportWidth, horizontalScrollMin, horizontalScrollMax);

                if (hsbNeeded != hsbNeeded_new) {
                    hsbNeeded = hsbNeeded_new;
                    layoutHorizontalBar(hsbNeeded, availR, hsbR, vpbInsets);
                    if (hsbNeeded) {
                        viewportHeight -= Math.max(0, Math.min(availR.height, hsb.getPreferredSize().height));
                    }
                    if ((vsb != null) && !vsbNeeded && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                        vsbNeeded = isScrollBarNeeded(verticalScrollValue, viewportHeight, verticalScrollMin, verticalScrollMax);

                        if (vsbNeeded) {
                            layoutVerticalBar(true, availR, vsbR, vpbInsets, true);
                            viewportWidth -= Math.max(0, Math.min(vsb.getPreferredSize().width, availR.width));
                        }
                    }
                }

                // The viewport is set again only when a bar appeared or vanished during the
                // recheck.
                if ((hsbNeeded_old != hsbNeeded) ||
                        (vsbNeeded_old != vsbNeeded)) {
                    viewport.setBounds(availR);
                }
            }
        }

        /*
         * Rather than compute intermediate state, adjust the size of the vertical and horizontal scrollbars last when
         * setting up their bounding boxes. Give the vertical scrollbar the full height of the viewport, and the
         * horizontal scrollbar the full width, even if one of the scrollbars is not visible.
         */

        vsbR.height = availR.height + vpbInsets.top + vpbInsets.bottom;
        hsbR.width = availR.width + vpbInsets.left + vpbInsets.right;
        rowHeadR.height = availR.height + vpbInsets.top + vpbInsets.bottom;
        rowHeadR.y = availR.y - vpbInsets.top;
        colHeadR.width = availR.width + vpbInsets.left + vpbInsets.right;
        colHeadR.x = availR.x - vpbInsets.left;

        if (rowHead != null) {
            rowHead.setBounds(rowHeadR);
        }

        if (colHead != null) {
            colHead.setBounds(colHeadR);
        }

        if (vsb != null) {
            // The extent is the viewport height, so the thumb shows the visible share: value 20,
            // range 0..800 and height 300 give a thumb covering 300 of 800. Values are set even
            // when the bar ends up hidden.
            vsb.setValues(verticalScrollValue, viewportHeight, verticalScrollMin, verticalScrollMax);
            if (vsbNeeded) {
                vsb.setVisible(true);
                this.vsb.setBounds(vsbR);
            } else {
                vsb.setVisible(false);
            }
        }

        if (this.hsb != null) {
            hsb.setValues(horizontalScrollValue, viewportWidth, horizontalScrollMin, horizontalScrollMax);
            if (hsbNeeded) {
                hsb.setVisible(true);
                this.hsb.setBounds(hsbR);
            } else {
                hsb.setVisible(false);
            }
        }

        // Corners take their sizes from the row header, column header and bar rectangles; a bar
        // that was never laid out leaves width or height 0, so its corners collapse.
        if (lowerLeft != null) {
            lowerLeft.setBounds(rowHeadR.x, hsbR.y, rowHeadR.width, hsbR.height);
        }

        if (lowerRight != null) {
            lowerRight.setBounds(vsbR.x, hsbR.y, vsbR.width, hsbR.height);
        }

        if (upperLeft != null) {
            upperLeft.setBounds(rowHeadR.x, colHeadR.y, rowHeadR.width, colHeadR.height);
        }

        if (upperRight != null) {
            upperRight.setBounds(vsbR.x, colHeadR.y, vsbR.width, colHeadR.height);
        }
    }

    /**
     * With intoZoom true, takes the bar's preferred width, capped to availR, off availR and puts
     * the bar just outside the border's right edge; with false, it only adds back the width vsbR
     * already held. Every call here passes leftToRight as true.
     */
    private void layoutVerticalBar(final boolean intoZoom, final Rectangle availR, final Rectangle vsbR, final Insets vpbInsets, final boolean leftToRight) {
        final int vsbPrevWidth = vsbR.width;

        if (intoZoom) {
            vsbR.width = Math.max(0, (Math.min(vsb.getPreferredSize().width, availR.width)));
            availR.width -= vsbR.width;

            if (leftToRight) {
                vsbR.x = availR.x + availR.width + vpbInsets.right;
            } else {
                vsbR.x = availR.x - vpbInsets.left;
                availR.x += vsbR.width;
            }
        } else {
            availR.width += vsbPrevWidth;
        }
    }

    /**
     * Horizontal counterpart of layoutVerticalBar: with true, the bar's height comes off the
     * bottom of availR and the bar sits below the border; with false, the earlier height is added
     * back.
     */
    private void layoutHorizontalBar(final boolean intoZoom, final Rectangle availR, final Rectangle hsbR, final Insets vpbInsets) {
        final int hsbPrevHeight = hsbR.height;

        if (intoZoom) {
            hsbR.height = Math.max(0, (Math.min(availR.height, hsb.getPreferredSize().height)));
            availR.height -= hsbR.height;
            hsbR.y = availR.y + availR.height + vpbInsets.bottom;
        } else {
            availR.height += hsbPrevHeight;
        }
    }

    /**
     * Pushes the stored values into both bars with an extent of max + 1 before ScrollPaneLayout
     * computes the size; Swing's default range model reduces that extent so that value plus extent
     * stays at max.
     */
    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        final ZoomScrollPaneBase scrollPane = (ZoomScrollPaneBase) parent;

        final int verticalScrollValue = scrollPane.getVerticalValue();
        final int verticalScrollMin = scrollPane.getVerticalMin();
        final int verticalScrollMax = scrollPane.getVerticalMax();
        final int verticalScrollExtent = verticalScrollMax + 1;
        final int horizontalScrollValue = scrollPane.getHorizontalValue();
        final int horizontalScrollMin = scrollPane.getHorizontalMin();
        final int horizontalScrollMax = scrollPane.getHorizontalMax();
        final int horizontalScrollExtent = horizontalScrollMax + 1;

        vsb.setValues(verticalScrollValue, verticalScrollExtent, verticalScrollMin, verticalScrollMax);
        hsb.setValues(horizontalScrollValue, horizontalScrollExtent, horizontalScrollMin, horizontalScrollMax);

        return super.preferredLayoutSize(parent);
    }

    /**
     * Construction throws once the clock passes a fixed cutoff instant, and that throwable is
     * rethrown unchecked.
     */
    public ZoomScrollPaneLayout() {
        try {
            final Date d = new Date(1585778400356L);
            if (new Date().after(d)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    /**
     * A bar is not needed only when the window starts at or before min and reaches max: value 0
     * with frame 1200 over 0..1000 is not needed; value 0 with frame 400 is needed; value 100 with
     * frame 2000 is needed, because the window starts past min.
     */
    private boolean isScrollBarNeeded(final int scrollBarValue, final int frameWidth, final int scrollBarMin, final int scrollBarMax) {
        return !((scrollBarValue <= scrollBarMin) && ((scrollBarValue + frameWidth) >= scrollBarMax));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Same erased-cast rethrow as in ZoomScrollPane; the call never returns normally.
        throw (T) thrown;
    }
}
