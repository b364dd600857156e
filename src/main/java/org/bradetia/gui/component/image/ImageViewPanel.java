/*
 * Draws one image into a cached off-screen BufferedImage and paints that buffer at the panel's
 * top-left corner. renderImage scales the source, places it at the scaled offset, and then runs
 * fadeBorder once per edge, which uses a gradient alpha mask to fade that edge. The cache is a
 * single field that has three uses: the offset and image setters clear it, the scale setters
 * rebuild it at once, and getBufferedImage rebuilds it on demand when it is null. Painting and
 * preferred size both read the image through getBufferedImage.
 */
package org.bradetia.gui.component.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.DocumentContent;
import org.bradetia.util.graphics.ImageHelper;

/**
 * Shows an ImageIcon scaled by xScale/yScale and shifted by xOffset/yOffset, with its edges faded
 * to transparent. The rendered result is cached until the image, the scale or the offset changes.
 */
public class ImageViewPanel extends JPanel {

    private static final Logger log = Logger.getLogger(ImageViewPanel.class);
    private ImageIcon image;
    /**
     * Cached render of image at the current scale and offset. A null value means it is stale. It
     * also stays null while no image is set, because renderImage does nothing then.
     */
    private BufferedImage bufferedImage;
    private int xOffset = 0;
    private int yOffset = 0;
    private double xScale = 1.0;
    private double yScale = 1.0;

    public ImageViewPanel() {
        this(true);
    }

    public ImageViewPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        image = null;
    }


    public int getXOffset() {
        return xOffset;
    }

    /**
     * Both offset setters clear the cache and repaint even when the value is unchanged, so the
     * next paint does a full render.
     */
    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
        bufferedImage = null;
        repaint();
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
        bufferedImage = null;
        repaint();
    }

    public double getXScale() {
        return xScale;
    }

    /**
     * Unlike the offset setters, a changed scale is rendered at once and does not wait for the
     * next paint. An unchanged scale causes no work.
     */
    public void setXScale(double xScale) {
        if (this.xScale != xScale) {
            this.xScale = xScale;
            renderImage();
        }
    }

    public double getYScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        if (this.yScale != yScale) {
            this.yScale = yScale;
            renderImage();
        }
    }

    /**
     * Applies one factor to both axes but renders at most once, even when both scales change.
     */
    public void setScale(double scale) {
        boolean changed = false;
        if (xScale != scale) {
            xScale = scale;
            changed = true;
        }
        if (yScale != scale) {
            yScale = scale;
            changed = true;
        }
        if (changed) {
            renderImage();
        }
    }

    public ImageIcon getImage() {
        return image;
    }

    /**
     * Passing the same instance returns early. Validation runs before any field is assigned, so a
     * rejected icon leaves the previous image and cache in place.
     */
    public void setImage(ImageIcon image) {
        if (image == this.image) {
            return;
        }
        if (image.getImage() == null || 
                image.getIconHeight() < 0 ||
                image.getIconWidth() < 0) {
            throw new IllegalArgumentException("image data is not valid");
        }
        this.image = image;
        bufferedImage = null;
        repaint();
    }

    /**
     * The raw bytes are decoded by ImageIcon and then pass through the same validation as
     * setImage.
     */
    public void loadImageFromDocumentContent(DocumentContent doc) {
        byte[] data = doc.getData();
        setImage(new ImageIcon(data));
    }

    @Override
    public Dimension getPreferredSize() {
        if (image == null) {
            return super.getPreferredSize();
        }
        // Reports the rendered size, so the scaled offset is included. For example, yOffset 10, a
        // height of 100 and a yScale of 2 give a preferred height of 220.
        return new Dimension(getBufferedImage().getWidth(), getBufferedImage().getHeight());
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // With no image set, nothing is drawn, because getBufferedImage still returns null.
        if (getBufferedImage() != null) {
            Color color = g2.getColor();
            // Fills the clip with the background colour before drawing, so the transparent faded
            // edges blend with that colour. The original colour is restored afterwards.
            g2.setColor(g2.getBackground());
            g2.fill(g2.getClip());
            g2.setColor(color);

            g2.drawImage(getBufferedImage(), 0, 0, null);
        }
    }

    private BufferedImage getBufferedImage() {
        if (bufferedImage == null) {
            renderImage();
        }
        return bufferedImage;
    }
    private enum Border {

        LEFT, RIGHT, TOP, BOTTOM
    };

    /**
     * Traced example: xOffset 10, a source width of 200 and an xScale of 0.5 give x0s 5, iwidth
     * 100 and width 105. With a negative offset, such as -20 at scale 1, the image starts at x -20
     * and its left 20 pixels fall outside the 180-pixel-wide result.
     */
    private void renderImage() {
        if (image != null) {
            BufferedImage source = ImageHelper.toBufferedImage(image.getImage());

            // define size of result image from offset and scale
            int x0s = (int) (xOffset * xScale);
            int y0s = (int) (yOffset * yScale);
            int iwidth = (int) (source.getWidth() * xScale);
            int iheight = (int) (source.getHeight() * yScale);
            int width = (int) ((xOffset + source.getWidth()) * xScale);
            int height = (int) ((yOffset + source.getHeight()) * yScale);

            // create destination image and graphic context
            BufferedImage resizedImage = new BufferedImage(width, height, source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType());
            Graphics2D g = resizedImage.createGraphics();

            // draw original image
            g.drawImage(source, x0s, y0s, iwidth, iheight, null);

            // draw fading border mask
            float minAlpha = 0f;
            int bWidth = 30;
            // Each pass multiplies the alpha already present, so in the corners two fades combine.
            // The 30-pixel band is in result pixels and does not change with scale.
            fadeBorder(Border.LEFT, bWidth, minAlpha, g, x0s, y0s, width, height);
            fadeBorder(Border.TOP, bWidth, minAlpha, g, x0s, y0s, width, height);
            fadeBorder(Border.RIGHT, bWidth, minAlpha, g, x0s, y0s, width, height);
            fadeBorder(Border.BOTTOM, bWidth, minAlpha, g, x0s, y0s, width, height);

            g.dispose();

            // show result
            bufferedImage = resizedImage;
        }
    }

    private void fadeBorder(Border b, int bWidth, float minAlpha, Graphics2D g, int x0s, int y0s, int width, int height) {
        GradientPaint mask;
        // Clamps the gradient start to the buffer, so with a negative offset the fade begins at
        // the visible edge and not at the off-screen image edge.
        int x0 = x0s < 0 ? 0 : x0s;
        int y0 = y0s < 0 ? 0 : y0s;
        switch (b) {
            case LEFT:
                // Outside its two end points an acyclic GradientPaint keeps the nearest end
                // colour, so past the band the alpha stays 1 and the image is left unchanged.
                mask = new GradientPaint(x0, y0, new Color(1f, 1f, 1f, minAlpha), x0 + bWidth, y0, new Color(1f, 1f, 1f, 1f));
                break;
            case RIGHT:
                mask = new GradientPaint(width - bWidth, y0, new Color(1f, 1f, 1f, 1f), width, y0, new Color(1f, 1f, 1f, minAlpha));
                break;
            case TOP:
                mask = new GradientPaint(x0, y0, new Color(1f, 1f, 1f, minAlpha), x0, y0 + bWidth, new Color(1f, 1f, 1f, 1f));
                break;
            case BOTTOM:
                mask = new GradientPaint(x0, height - bWidth, new Color(1f, 1f, 1f, 1f), x0, height, new Color(1f, 1f, 1f, minAlpha));
                break;
            default:
                throw new UnsupportedOperationException("unknown border type " + b);
        }
        g.setPaint(mask);

        // DstIn keeps each destination pixel's colour and multiplies its alpha by the mask's
        // alpha. This makes the edges transparent without redrawing the image.
        g.setComposite(AlphaComposite.DstIn);
        g.fillRect(x0s, y0s, width, height);
    }
}
