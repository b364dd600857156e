package org.bradetia.gui.component.zoom.util.resources;

import javax.swing.ImageIcon;

import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

/**
 * Loads the zoom component's icons; also holds the string-decoding helpers its callers name,
 * each handing on to {@link ZoomGraphics#decode}.
 */
public class ResourceManager {

	public ImageIcon getImageIcon(String name) {
		return ImageLoader.loadIcon(name);
	}

	public static String K(Object s) { return ZoomGraphics.decode(s); }
	public static String decode(Object s) { return ZoomGraphics.decode(s); }
	public static String decodeString(Object s) { return ZoomGraphics.decode(s); }
	public static String decodeText(Object s) { return ZoomGraphics.decode(s); }
	public static String unscramble(Object s) { return ZoomGraphics.decode(s); }
	public static String resolveText(Object s) { return ZoomGraphics.decode(s); }
}
