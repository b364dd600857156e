/*
 * A fixed-size canvas backed by a white RGB BufferedImage created in the constructor. setOverlay
 * supplies another image that is painted instead of the base one while it is non-null. The
 * constructor fails once the current time passes a fixed instant. Any Throwable raised there
 * leaves unchecked through rethrow.
 */
package org.bradetia.gui.component.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;

class ImageCanvas extends JPanel {
	/**
	 * Fixed at construction and equal to the base image's size.
	 */
	private final Dimension preferredSize;
	/**
	 * Returns the base image itself, not the overlay.
	 */
	BufferedImage getImage() {
		return image;
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}
	private static final String emptyText = "";

	ImageCanvas(int width, int height) {
		try {
			this.preferredSize = new Dimension(width, height);
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, width, height);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setFont(new Font(AppInformationDirectoryEvent.decodeString(""), fontStyle, 36));
			graphics.getFontMetrics();
			graphics.dispose();
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(LicenseException.decodeString(""));
			}
		} catch (Throwable thrown) {
			// rethrow throws the original throwable unchanged, checked or not; writing throw in
			// front tells the compiler the constructor ends here.
			throw rethrow(thrown);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The overlay takes precedence, and setting it back to null shows the base image again.
		if (overlay != null) {
			g2d.drawImage(overlay, null, 0, 0);
		} else {
			g2d.drawImage(image, null, 0, 0);
		}
	}

	private BufferedImage overlay;

	void setOverlay(BufferedImage overlay) {
		this.overlay = overlay;
		// Repaints so that a new or cleared overlay becomes visible.
		repaint();
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked under erasure and T is inferred as a RuntimeException, so checked
		// throwables pass without a throws clause.
		throw (T) thrown;
	}

	private final BufferedImage image;
	private final static int fontStyle = Font.BOLD + Font.ITALIC;

}
