/*
 * Loads toolbar icons through this class's own class loader. A path is stored in resourcePath,
 * either built from ICON_BASE_PATH plus a file name or given whole, and loadIcon turns it into an
 * ImageIcon. The load methods pass the path only through that shared field, so a call's result
 * depends on the last path written. Both constructors throw a Throwable once the clock is past a
 * fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;

import javax.swing.ImageIcon;

import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.gui.component.DateDialog;

/**
 * Loads toolbar button icons from the classpath.
 */
public class ToolbarIconLoader {
	public static final String ICON_BASE_PATH = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/";

	public final ClassLoader classLoader = this.getClass().getClassLoader();
	public String resourcePath = null;

	public ToolbarIconLoader(final String fileName) throws Throwable {
		this.resourcePath = ICON_BASE_PATH + fileName;
		Date expiryDate = new Date(1585778400356L);
		Date nowDate = new Date();
		if(nowDate.after(expiryDate)) {
			throw new Throwable(DateDialog.decodeText(""));
		}
	}

	public ToolbarIconLoader() throws Throwable {
		Date expiryDate = new Date(1585778400356L);
		Date nowDate = new Date();
		if(nowDate.after(expiryDate)) {
			throw new Throwable(CellEditorRegistry.decodeString(""));
		}
	}

	/**
	 * Decodes a scrambled string: walking from the last character backwards,
	 * characters are XOR-ed alternately with 23 and 48.
	 */
	public static String decode(Object encoded) {
		// A non-String argument throws ClassCastException here, and a null argument throws
		// NullPointerException on the next line.
		String text = (String) encoded;
		int length = text.length();
		char[] chars = new char[length];
		int firstKey = 23;
		int secondKey = 48;
		// Starts at the last character, so the last one always gets 23. For example, a last
		// character with code 65 becomes 65 ^ 23 = 86, and the character before it is XORed with
		// 48.
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char)(text.charAt(index) ^ firstKey);
			index--;
			// Stops here for odd-length input, where index 0 received the first key.
			if (index < 0) {
				break;
			}
			chars[index] = (char)(text.charAt(index) ^ secondKey);
			index--;
		}
		return new String(chars);
	}
	public static String descramble(Object s) { return decode(s); }

	public ImageIcon loadButtonIcon(final String fileName) {
		this.resourcePath = ICON_BASE_PATH + fileName;
		return this.loadIcon();
	}

	public ImageIcon loadIconFromPath(final String path) {
		this.resourcePath = path;
		return this.loadIcon();
	}

	public ImageIcon loadIcon() {
		try {
			// getResource returns null for a missing path; ImageIcon then throws, and the catch
			// logs the path and returns null.
			return new ImageIcon(this.classLoader.getResource(this.resourcePath));
		} catch (final Exception e) {
			System.err.println(e + DateDialog.decodeText("") + this.resourcePath);
			return null;
		}
	}
}
