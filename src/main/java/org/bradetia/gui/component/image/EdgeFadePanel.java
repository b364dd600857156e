/*
 * Shows an image in a Swing panel with all four edges faded to transparent. An icon given through
 * setIcon or setContent is scaled and shifted by render into a cached BufferedImage. Each edge of
 * that buffer then has its alpha multiplied by a white gradient. paintComponent and
 * getPreferredSize read the cache through getRendered, which renders lazily while the cache is
 * null. setIcon clears the cache, the scale setters re-render at once, and the offset setters only
 * store values that take effect at the next render. Both constructors throw once the current time
 * passes a fixed instant.
 */
package org.bradetia.gui.component.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.erm.DocumentContent;
import org.bradetia.util.graphics.ImageHelper;

public class EdgeFadePanel extends JPanel {
private static final Logger logger = Logger.getLogger(EdgeFadePanel.class);

    /**
     * Null until an icon is set; render and getPreferredSize treat null as nothing to draw.
     */
    private ImageIcon icon = null;
    /**
     * Multiplies both the offset and the source size in render, so 1 draws at natural size.
     */
    private double scaleX = 1;
    private double scaleY = 1;
    /**
     * Measured in source pixels and scaled with the image, so an offset of 10 at scale 2 starts
     * the image 20 pixels in.
     */
    private int offsetX = 0;
    private int offsetY = 0;


	/**
	 * Delegates to the double-buffered constructor, then throws a Throwable with a decoded message
	 * if the current time is after the fixed instant.
	 */
	public EdgeFadePanel() throws Throwable {
	this(true);
Date date = new Date(1585778400356L);
	if(new Date().after(date)) {
		throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
	}
	}
    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(final ImageIcon icon) {
        // The identity check returns without repainting for the same instance; a null argument
        // gets past it only while no icon is set yet.
        if(icon == this.icon) {
            return;
        }
        // Rejects icons without an image or with a negative size such as -1.
        if(icon.getImage() == null || (icon.getIconHeight() < 0 || icon.getIconWidth() < 0)) {
            throw new IllegalArgumentException(ObjectGUIPopupEvent.decodeText(""));
        }
        this.icon = icon;
        // Drops the cached buffer so the next getRendered builds it from the new icon.
        this.rendered = null;
        repaint();
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        if(this.scaleX != scaleX) {
            // Re-renders immediately but does not repaint, so the change shows at the next paint.
            this.scaleX = scaleX;
            render();
        }
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        if(this.scaleY != scaleY) {
            this.scaleY = scaleY;
            render();
        }
    }

    /**
     * Sets both axes but renders at most once, even when both change.
     */
    public void setScale(final double scale) {
        boolean modified = false;
        if(this.scaleX != scale) {
            this.scaleX = scale;
            modified = true;
        }
        if(this.scaleY != scale) {
            this.scaleY = scale;
            modified = true;
        }
        if(modified) {
            render();
        }
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(final int offsetX) {
        // Only stored: the cached buffer keeps the old offset until the icon or a scale changes.
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * For a 100x50 source with offset (10,0) at scale 2: start (20,0), size 200x100, end
     * (220,100), so the buffer is 220x100 and the left 20 columns stay empty. A scale that yields
     * an end of 0 makes the BufferedImage constructor throw IllegalArgumentException.
     */
    private void render() {
        if(icon == null) {
            return;
        }
        final BufferedImage source = ImageHelper.toBufferedImage(icon.getImage());
        final int startX = (int) (offsetX * scaleX);
        final int startY = (int) (offsetY * scaleY);
        final int sizeX = (int) (source.getWidth() * scaleX);
        final int sizeY = (int) (source.getHeight() * scaleY);
        final int endX = (int) ((offsetX + source.getWidth()) * scaleX);
        final int endY = (int) ((offsetY + source.getHeight()) * scaleY);
        // The BufferedImage constructor does not accept TYPE_CUSTOM, so ARGB is used for such
        // sources.
        BufferedImage rendered = new BufferedImage(endX, endY, (source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType()));
        Graphics2D gBuf = rendered.createGraphics();
        gBuf.drawImage(source, startX, startY, sizeX, sizeY, null);
        // Alpha 0 is reached at the outer edge, and the fade band is 30 pixels deep.
        float alpha = 0;
        int offset = 30;
        // Each pass multiplies the alpha left by the earlier ones, so corners covered by two bands
        // fade by the product of both.
        applyFade(Edge.LEFT, offset, alpha, gBuf, startX, startY, endX, endY);
        applyFade(Edge.TOP, offset, alpha, gBuf, startX, startY, endX, endY);
        applyFade(Edge.RIGHT, offset, alpha, gBuf, startX, startY, endX, endY);
        applyFade(Edge.BOTTOM, offset, alpha, gBuf, startX, startY, endX, endY);
        gBuf.dispose();
        this.rendered = rendered;
    }

    /**
     * With DstIn only the paint's alpha matters. The acyclic gradient stays opaque beyond its
     * inner point, so pixels outside the band keep their alpha.
     */
    private void applyFade(final Edge edge, int offset, float alpha, Graphics2D gBuf, int startX, int startY, int endX, int endY) {
        // Negative offsets are clamped to 0 so the gradient starts inside the buffer.
        int x = startX < 0 ? 0 : startX;
        int y = startY < 0 ? 0 : startY;
        final GradientPaint paint;
        switch(edge) {
            case BOTTOM:
                // Opaque 30 pixels above the bottom, falling to alpha at the bottom row.
                paint = new GradientPaint(x, endY-offset, new Color(1.0f, 1.0f, 1.0f, 1.0f), x, endY, new Color(1.0f, 1.0f, 1.0f, alpha));
                break;
            case TOP:
                paint = new GradientPaint(x, y, new Color(1.0f, 1.0f, 1.0f, alpha), x, y+offset, new Color(1.0f, 1.0f, 1.0f, 1.0f));
                break;
            case LEFT:
                paint = new GradientPaint(x, y, new Color(1.0f, 1.0f, 1.0f, alpha), x+offset, y, new Color(1.0f, 1.0f, 1.0f, 1.0f));
                break;
            case RIGHT:
                paint = new GradientPaint(endX-offset, y, new Color(1.0f, 1.0f, 1.0f, 1.0f), endX, y, new Color(1.0f, 1.0f, 1.0f, alpha));
                break;
            default:
                throw new UnsupportedOperationException(ObjectGUIPopupEvent.decodeText("") + edge);
        }
        gBuf.setPaint(paint);
        // DstIn keeps the destination colour and multiplies its alpha by the source alpha.
        gBuf.setComposite(AlphaComposite.DstIn);
        gBuf.fillRect(startX, startY, endX, endY);
    }

    private enum Edge { TOP, BOTTOM, LEFT, RIGHT }

    private BufferedImage rendered = null;

    /**
     * Reports the rendered buffer's size, offset margin included, such as 220x100 in the render
     * example.
     */
    @Override
    public Dimension getPreferredSize() {
        if(icon == null) {
            return super.getPreferredSize();
        }
        return new Dimension(getRendered().getWidth(), getRendered().getHeight());
    }

    /**
     * Renders on demand when the cache was cleared by setIcon or never built.
     */
    private BufferedImage getRendered() {
        if(rendered == null) {
            render();
        }
        return rendered;
    }

    public EdgeFadePanel(boolean isDoubleBuffered) throws Throwable {
        super(isDoubleBuffered);
Date date = new Date(1585778400356L);
	if(new Date().after(date)) {
		throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
	}
    }
    /**
     * The bytes are decoded by ImageIcon, and the result goes through setIcon's size check.
     */
    public void setContent(final DocumentContent content) {
        final byte[] data = content.getData();
        setIcon(new ImageIcon(data));
    }
    @Override
    public void paintComponent(Graphics g) {
        final Graphics2D g2d = (Graphics2D)g;
        // With no icon nothing is painted, not even the background.
        if(getRendered() != null) {
            // fill the clip area with the background colour
            Color c = g2d.getColor();
            g2d.setColor(g2d.getBackground());
            // The faded, transparent edges let this fill show through instead of stale pixels.
            g2d.fill(g2d.getClip());
            g2d.setColor(c);
            // paint actual image
            g2d.drawImage(getRendered(), 0, 0, null);
        }
    }
}
