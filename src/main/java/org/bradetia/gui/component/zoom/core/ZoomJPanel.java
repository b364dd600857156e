/*
 * Paints zoomable content through a ZoomGraphics object that holds the current scale pair, while
 * this panel keeps a pixel offset and a zoom point in its own fields. Zoom changes go through
 * setView, which clamps the scale, picks the zoom point (a pending target wins over the argument)
 * and shifts the offset by the scale change; zoomToRect and zoomToFit first derive a scale and use
 * computeAnchor to get the point that setView should hold fixed. paint draws the content either
 * straight onto the panel or through an oversized offscreen image, which is reused while the
 * offset stays inside its margin. It then calls the configureGraphics hook, and toModelPoint and
 * toScreenPoint convert between panel pixels and model coordinates with the same offset and scale.
 */
package org.bradetia.gui.component.zoom.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.JPanel;

public class ZoomJPanel extends JPanel {
    
    /**
     * Upper bound used by clampScaleY; clampScaleX uses maxZoomLimit instead.
     */
    private float maxZoom;
    
    private float maxZoomLimit = 100.0f;
    
    private float minZoomLimit = 0.25f;
    
    /**
     * Lower bound used by clampScaleY, set together with maxZoom in the initializer block below.
     */
    private float minZoom;
    {
        maxZoom = 100.0f;
        minZoom = 0.25f;
    }
    
    public void setBuffered(boolean b)
    {
        // The flag is stored inverted: setBuffered(true) leaves directRender false, and
        // paintContent paints directly exactly when directRender is false.
        directRender = !b;
    }
    
    /**
     * Resets the zoom and then zooms to the bounds of the painted content.
     */
    public boolean zoomToFit()
    {
        // Scale is back at 1 and the offset at 0 here, so the bounds read next are unscaled and
        // zoomToRect starts from a known zoom.
        resetZoom();
        
        Rectangle2D.Double bounds = zoomGraphics.getBounds();

        return zoomToRect(new Rectangle((int) bounds.x, (int) bounds.y, (int) bounds.width, (int) bounds.height));
    }
    
    /**
     * Zooms so that the given rectangle fills the panel, centered.
     */
    public boolean zoomToRect(Rectangle rectangle)
    {
        // Takes the smaller axis ratio so the whole rectangle fits: at zoom 1, a 400x300 panel and
        // a 200x100 rectangle give min(2, 3) = 2; a zero width gives an infinite ratio that the
        // clamp later caps.
        double scale = Math.min(getZoomX() * getSize().width / rectangle.width,
            getZoomY() * getSize().height / rectangle.height);

        Point2D.Double anchor;
        // Anchors the rectangle's center to the panel's center; a null anchor means the clamped
        // scale equals the current scale on an axis, and the view is then left unchanged.
        if((anchor = computeAnchor(new Point((int) rectangle.getCenterX(), (int) rectangle.getCenterY()), new Point(getSize().width / 2, getSize().height / 2), scale, scale)) != null)
            return setView(anchor.x, anchor.y, scale, scale);
        else
            return false;
    }
    
    /**
     * Applies the given scale around the zoom point and shifts the offset accordingly.
     *
     * @return whether the view changed
     */
    public boolean setView(double zoomX, double zoomY, double scaleX, double scaleY)
    {
        // The pre-zoom scale is kept so the offset can be shifted by the scale difference after
        // applyZoom has changed it.
        double scaleBeforeX = zoomGraphics.getScaleX();
        double scaleBeforeY = zoomGraphics.getScaleY();
        double zoomBeforeX = 0.0D;
        double zoomBeforeY = 0.0D;
        boolean hasFlags = false;
        hasFlags |= applyZoom(scaleX, scaleY);
        double newZoomX;
        double newZoomY;
        // A target set through setTarget overrides the passed zoom point on every call until
        // clearPendingTarget or resetZoom.
        if(! targetPending)
        {
            newZoomX = zoomX;
            newZoomY = zoomY;
        } else
        {
            newZoomX = targetX;
            newZoomY = targetY;
        }
        if(this.zoomX != newZoomX || this.zoomY != newZoomY)
            hasFlags = true;
        this.zoomX = newZoomX;
        this.zoomY = newZoomY;
        if(hasFlags)
        {
            // Shifting by zoomPoint times the scale change keeps that point still on screen; zoom
            // point 100 going from scale 1 to 2 adds 100 to the offset.
            offsetX += this.zoomX * (zoomGraphics.getScaleX() - scaleBeforeX);
            offsetY += this.zoomY * (zoomGraphics.getScaleY() - scaleBeforeY);
            updateCachedBounds();
           
            // Forces drawBuffered to re-render the image on the next paint, because the scale or
            // offset it was drawn with no longer holds.
            bufferDirty = true;
        }
        return hasFlags;
    }

    private void resetState()
    {
        // The buffer offsets are left as they are; drawBuffered realigns them when it rebuilds the
        // image.
        offsetX = 0;
        offsetY = 0;
        zoomX = 0.0f;
        zoomY = 0.0f;
        cachedBounds = null;
    }
    
    public double getZoomX()
    {
        return zoomGraphics.getScaleX();
    }

    /**
     * Stores the clamped scales and reports whether either differs from the previous value, so a
     * request beyond a limit at that limit reports no change.
     */
    private boolean applyZoom(double x, double y)
    {
        boolean changed = false;
        double oldX = zoomGraphics.getScaleX();
        double oldY = zoomGraphics.getScaleY();
        x = clampScaleX(x);
        y = clampScaleY(y);
        changed = x != oldX || y != oldY;
        zoomGraphics.setScaleX(x);
        zoomGraphics.setScaleY(y);
        return changed;     
    }

    /**
     * X is clamped to minZoomLimit..maxZoomLimit, while clampScaleY uses minZoom..maxZoom.
     */
    private double clampScaleX(double x)
    {
        if(x < minZoomLimit)
            x = minZoomLimit;
        else
        if(x > maxZoomLimit)
            x = maxZoomLimit;
        return x;
    }

    public double getZoomY()
    {
        return zoomGraphics.getScaleY();
    }

    private double clampScaleY(double y)
    {
        if(y < minZoom)
            y = minZoom;
        else
        if(y > maxZoom)
            y = maxZoom;
        return y;
    }
    
    /**
     * Inverse of toScreenPoint: adds the offset to the panel pixel, then passes the point to
     * unscalePoint.
     */
    public Point2D.Double toModelPoint(int x, int y)
    {
        Point2D.Double point = new Point2D.Double(x, y);
        point.x += offsetX;
        point.y += offsetY;
        point = zoomGraphics.unscalePoint(point);
        return point;
    }

    public Point2D.Double toModelPoint(Point point)
    {
        return toModelPoint(point.x, point.y);
    }
    
    /**
     * Empty hook called from paintWithOffset after the content has been painted, with the graphics
     * already attached.
     */
    public void configureGraphics(ZoomGraphics zg)
    {
    }

    /**
     * Sets the view offset, shifting the buffer offset by the same amount.
     *
     * @param x
     * @param y
     */
    public void setOffset(int x, int y)
    {
        // The buffer offset moves by the same delta as the view offset, so the already rendered
        // image still lines up; with a 100-pixel margin, moving from 0 to 30 takes bufferOffsetX
        // from 50 to 80 and the image is reused, while moving to 60 pushes it to 110 and
        // isBufferValid forces a re-render.
        bufferOffsetX += (int) (x - offsetX);
        bufferOffsetY += (int) (y - offsetY);
        offsetX = x;
        offsetY = y;
    }
    
    public Point getOffset()
    {
        return new Point((int) offsetX, (int) offsetY);
    }

    /**
     * Marks a target that setView will use as the zoom point instead of its argument until the
     * target is cleared.
     */
    public void setTarget(int x, int y)
    {
        targetPending = true;
        targetX = x;
        targetY = y;
    }

    public Point2D.Double getTarget()
    {
        return new Point2D.Double(targetX, targetY);
    }

    public Point2D.Double getZoomPoint()
    {
        return new Point2D.Double(zoomX, zoomY);
    }

    /**
     * Empty hook where content is painted; both paintDirect and renderToBuffer call it with the
     * offset translation and clip already set up.
     */
    public void paintBackground(ZoomGraphics zoomgraphics)
    {
    }

    public void clearPendingTarget()
    {
        targetPending = false;
    }

    /**
     * Converts a model point to screen coordinates.
     *
     * @param point
     * @return
     */
    public Point toScreenPoint(Point2D.Double point)
    {
        point = zoomGraphics.scalePoint(point);
        // The offset is subtracted after scaling, so the offset is measured in scaled pixels.
        return new Point((int) (point.x - offsetX), (int) (point.y - offsetY));
    }

    public void resetZoom()
    {
        clearPendingTarget();
        resetState();
        zoomGraphics.setScaleX(1.0D);
        zoomGraphics.setScaleY(1.0D);
        bufferDirty = true;
    }
    
    /**
     * Computes the zoom point that keeps pointToFix at screenPoint after zooming
     * to the target scale; returns null if a scale does not change.
     *
     * @param pointToFix
     * @param screenPoint
     * @param targetScaleX
     * @param targetScaleY
     * @return
     */
    public Point2D.Double computeAnchor(Point pointToFix, Point screenPoint, double targetScaleX, double targetScaleY)
    {
        // Clamps the target scales the same way applyZoom will, so the anchor matches the scale
        // that setView actually applies.
        targetScaleX = clampScaleX(targetScaleX);
        targetScaleY = clampScaleY(targetScaleY);
        double sx = getZoomX();
        double sy = getZoomY();
        if(targetScaleX == sx || targetScaleY == sy)
            return null;
        else
        {
            double zv0x = 0.0D;
            double zv0y = 0.0D;
            // Solves for the zoom point z that makes setView's new offset, offset + z(t - s), keep
            // pointToFix at screenPoint; with s = 1, t = 2, offset 0, pointToFix 60 and
            // screenPoint 100, z = (120 - 100) / 1 / 1 = 20, the offset becomes 20 and model point
            // 60 lands at 120 - 20 = 100.
            double zv1x = ((pointToFix.x + offsetX) * targetScaleX - sx * (screenPoint.x + offsetX)) / sx / (targetScaleX - sx);
            double zv1y = ((pointToFix.y + offsetY) * targetScaleY - sy * (screenPoint.y + offsetY)) / sy / (targetScaleY - sy);
            return new Point2D.Double(zv1x, zv1y);
        }
    }
    
    private void updateCachedBounds()
    {
        cachedBounds = null;
        Rectangle2D.Double bounds;
        if((bounds = zoomGraphics.getBounds()) != null)
        {
            // Cached in scaled coordinates, so it must be recomputed after every scale change,
            // which setView does.
            cachedBounds = zoomGraphics.scaleRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }
    
    public void invalidateCache()
    {
        cachedBounds = null;
        // Makes the next paintContent unfreeze the bounds and re-render the buffer.
        repaintPending = true;
    }
    
    /**
     * Returns the scaled content bounds enlarged by a margin of 5 on each side.
     *
     * @return
     */
    public Rectangle getBoundsWithMargin()
    {
        // A null cache is rebuilt once; if the graphics still reports no bounds, null is returned.
        if(cachedBounds == null)
            updateCachedBounds();
        
        if(cachedBounds == null)
            return null;
        else
            return new Rectangle((int) cachedBounds.x - 5, (int)cachedBounds.y - 5,
                (int) cachedBounds.width + 10, (int) cachedBounds.height + 10);
    }
    
    /**
     * Extra pixels added to the buffer on each axis, letting the view scroll up to this far before
     * the image must be redrawn.
     */
    private static final int EXTRA_LARGE = 100;
    
    private int extraWidth = EXTRA_LARGE;
    private int extraHeight = EXTRA_LARGE;
    
    private int bufferOffsetX = EXTRA_LARGE / 2;
    private int bufferOffsetY = EXTRA_LARGE / 2;
    
    private Image buffer = null;
    
    private int bufferWidth = 0;
    private int bufferHeight = 0;

    private boolean directRender = false;
    
    private boolean bufferDirty = true;
    
    // alignment: 1 = left/top, 0 = center, -1 = right/bottom
    private int alignX = 0;
    
    private int alignY = 0;
    
    /**
     * With extraWidth 100, alignment 1 gives bufferOffsetX 0, alignment 0 gives 50 and alignment
     * -1 gives 100; any other value keeps the current offset.
     */
    private void updateAlignment()
    {
        switch(alignX)
        {
            case 1:
                bufferOffsetX = (0);
                break;
            case 0:
                bufferOffsetX = extraWidth / 2;
                break;
            case -1:
                bufferOffsetX = extraWidth;
                break;
            default:
                break;
        }
        switch(alignY)
        {
            case 1:
                bufferOffsetY = (0);
                break;
            case 0:
                bufferOffsetY = extraHeight / 2;
                break;
            case -1:
                bufferOffsetY = extraHeight;
                break;
            default:
                break;
        }
    }
    
    private void drawBuffered(Graphics g)
    {
        // Re-renders when the buffer is missing, dirty, or the visible window has moved outside
        // the margin.
        if(buffer == null || !isBufferValid())
        {
            updateAlignment();
            recreateBuffer();
            renderToBuffer();
            bufferDirty = false;
        }
        // Drawing at minus the buffer offset puts buffer pixel bufferOffsetX at panel x 0.
        g.drawImage(buffer, -bufferOffsetX, -bufferOffsetY, this);
    }
    
    private void recreateBuffer()
    {
        if(buffer != null)
            buffer.flush();
        buffer = null;
        bufferWidth = getWidth() + extraWidth;
        bufferHeight =  getHeight() + extraHeight;
        // Sized to the panel plus the margin, and flushed first so the old image's resources are
        // released before it is replaced.
        buffer = createImage(bufferWidth, bufferHeight);
    }
    
    private void renderToBuffer()
    {
        Graphics2D bufferGraphics = (Graphics2D) buffer.getGraphics();
        
        Color c = bufferGraphics.getColor();
        // The buffer is filled with the background first so areas outside the content are not left
        // with earlier pixels.
        bufferGraphics.setColor(getBackground());
        bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
        bufferGraphics.setColor(c);
        
        zoomGraphics.setClip((offsetX - bufferOffsetX) / zoomGraphics.getScaleX(), (offsetY - bufferOffsetY) / zoomGraphics.getScaleX(), (bufferWidth) / zoomGraphics.getScaleX(), (bufferHeight) / zoomGraphics.getScaleX());
        // Maps a scaled content point p to buffer pixel p - offset + bufferOffset, which
        // drawBuffered then moves back to panel pixel p - offset.
        bufferGraphics.translate(bufferOffsetX - offsetX, bufferOffsetY - offsetY);
        
        (zoomGraphics).setGraphics(bufferGraphics);
        paintBackground(zoomGraphics);
        (zoomGraphics).setGraphics(null);
        bufferGraphics.dispose();
    }
    
    private boolean isBufferValid()
    {
        // Besides the dirty flag, the panel window must fit inside the image: bufferOffset + panel
        // size <= panel size + margin, so the offset must stay between 0 and the margin.
        return (!bufferDirty && bufferOffsetX >= 0 && bufferOffsetY >= 0 && (bufferOffsetX + getWidth()) <= bufferWidth && (bufferOffsetY + getHeight()) <= bufferHeight);
    }
    
    private void paintDirect(Graphics g)
    {
        zoomGraphics.setGraphics(g);
        
        //contents window coords to zoomed & offset coords:
        Dimension size = getSize();
        // The clip is the visible panel area expressed in unscaled model coordinates, so hooks can
        // skip content outside it.
        zoomGraphics.setClip(offsetX / (zoomGraphics.getScaleX()), offsetY / (zoomGraphics.getScaleX()), size.width / (zoomGraphics.getScaleX()), size.height / zoomGraphics.getScaleX());
        g.translate((int) -offsetX, (int) -offsetY);
        
        paintBackground(zoomGraphics);
        
        zoomGraphics.setGraphics(null);
    }
    
    private void paintWithOffset(Graphics g)
    {
        zoomGraphics.setGraphics(g);
        if(directRender)
            g.translate((int) -offsetX, (int) -offsetY);
        configureGraphics(zoomGraphics);
        
        zoomGraphics.setGraphics(null);
    }
    
    private void paintContent(Graphics g)
    {
        if(repaintPending)
        {
            // Bounds are only left unfrozen during a paint that follows invalidateCache or the
            // first paint, and are frozen again after painting.
            zoomGraphics.setBoundsFrozen(false);
            bufferDirty = true;
        }
        if(!directRender)
            paintDirect(g);
        else
            drawBuffered(g);

        zoomGraphics.setBoundsFrozen(true);
        
        repaintPending = false;
    }

    @Override
    public void paint(Graphics g)
    {
        // Lets Swing paint the panel and its children before the zoomed content and the
        // configureGraphics hook are drawn over them.
        super.paint(g);
        paintContent(g);
        paintWithOffset(g);
    }

    ZoomGraphics zoomGraphics;
    
    double offsetX;
    double offsetY;
    double zoomX;
    double zoomY;
    Rectangle2D.Double cachedBounds;
    /**
     * Starts true, so the first paint unfreezes the bounds and builds the buffer.
     */
    boolean repaintPending = true;
    private boolean targetPending = false;
    private double targetX = 0.0D;
    private double targetY = 0.0D;

    public ZoomJPanel()
    {
        try
        {
            zoomGraphics = new ZoomGraphics();
            resetState();
            // The constructor throws if the current time is after this fixed instant, so
            // construction fails from then on.
            Date d = new Date(1585778400356l);
            Date e = new Date();
            if(e.after(d))
            {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        }
        catch(Throwable th)
        {
            // Anything thrown during construction, checked or not, propagates unchanged without
            // being declared.
            throw sneakyThrow(th);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type parameter is unchecked, so the throwable is rethrown as is;
        // returning RuntimeException lets callers write throw sneakyThrow(th) to end the block.
        throw (T) thrown;
    }
}
