/*
 * Finds icon images through this class's class loader and wraps them in an ImageIcon. The
 * constructor and load(String) put the icon folder constant in front of the name, while
 * loadIcon(String) takes a full resource path. Each of them stores the path in iconPath and then
 * calls load().
 */
package org.bradetia.gui.actions;

import javax.swing.ImageIcon;

/**
 * Loads images for ActionBinding instances
 * 
 *
 */
public class ActionImageLoader {
	
	public final static String icon = "org/bradetia/gui/actions/"
			+ "icons/toolbarButtonGraphics/";
	
	public final ClassLoader cl = this.getClass().getClassLoader();
	public String iconPath = null;
	
	public ActionImageLoader() {}
	public ActionImageLoader(String iconname) {
		iconPath = icon + iconname;
	}
	public ImageIcon loadIcon(String iconname) {
		iconPath = iconname;
		return load();
	}
	public ImageIcon load(String iconname) {
		iconPath = icon + iconname;
		return load();
	}
	public ImageIcon load() {
		try {
			// Any exception here, such as one from a resource that cannot be found, is printed
			// with the path and gives a null icon.
			return new ImageIcon(cl.getResource(iconPath));
		} catch (Exception e) {
			System.err.println(e + ", Couldn' load icon : " + iconPath);
			return null;
		}
	}
	
}
