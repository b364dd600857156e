package org.bradetia.util.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

/**
 * Image helpers.
 */
public final class ImageHelper {

	private ImageHelper() {
	}

	/**
	 * @return the image as buffered image: the image itself if it is one, else a copy (with alpha
	 *         channel if the image has one)
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		Image loaded = new ImageIcon(image).getImage();
		int type = hasAlpha(loaded) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage buffered = new BufferedImage(Math.max(1, loaded.getWidth(null)), Math.max(1, loaded.getHeight(null)), type);
		Graphics2D g = buffered.createGraphics();
		g.drawImage(loaded, 0, 0, null);
		g.dispose();
		return buffered;
	}

	/** @return true if the image has an alpha channel */
	public static boolean hasAlpha(Image image) {
		if (image instanceof BufferedImage) {
			return ((BufferedImage) image).getColorModel().hasAlpha();
		}
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return grabber.getColorModel() != null && grabber.getColorModel().hasAlpha();
	}
}
