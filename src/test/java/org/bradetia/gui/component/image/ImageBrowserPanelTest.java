/*
 * Checks ImageBrowserPanel's initial pause time and the range and ticks of its image slider once
 * images are set.
 */
package org.bradetia.gui.component.image;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JSlider;

import org.apache.commons.lang3.tuple.Pair;
import org.bradetia.binding.erm.ImageReference;
import org.junit.Test;

public class ImageBrowserPanelTest {

	/**
	 * Depth-first search for the first JSlider inside the panel, or null.
	 */
	private static JSlider findSlider(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JSlider) return (JSlider) child;
			if (child instanceof Container) {
				JSlider s = findSlider((Container) child);
				if (s != null) return s;
			}
		}
		return null;
	}

	@Test
	public void pauseStartsAtTheSpinnersValue() {
		assertEquals(500, new ImageBrowserPanel().getPauseTime());
	}

	@Test
	public void majorTicksAreCoarserThanMinorTicks() {
		ImageBrowserPanel panel = new ImageBrowserPanel();
		ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
		List<Pair<ImageIcon, ImageReference>> images = new ArrayList<>();
		// All 500 entries share one small icon and carry no reference; only their count matters to
		// the slider.
		for (int i = 0; i < 500; i++) {
			images.add(Pair.of(icon, (ImageReference) null));
		}
		panel.setImages(images);
		JSlider slider = findSlider(panel);
		// The slider runs from 1 to the image count; for 500 images the expected spacings are 10
		// for minor and 50 for major ticks.
		assertEquals(1, slider.getMinimum());
		assertEquals(500, slider.getMaximum());
		assertEquals(10, slider.getMinorTickSpacing());
		assertEquals(50, slider.getMajorTickSpacing());
	}
}
