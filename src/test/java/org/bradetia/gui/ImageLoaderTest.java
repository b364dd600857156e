/*
 * Checks that loading the resource icon at a path yields an image 16 pixels wide.
 */
package org.bradetia.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageLoaderTest {

	@Test
	public void resourceIconShowsTheNamedFile() {
		assertEquals(16, ImageLoader.loadResourceIcon("navigation/Down16.gif").getIconWidth());
	}
}
