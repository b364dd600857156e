package org.bradetia.appfw.appbeans;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JFrame;

/**
 * The application's font chooser: the {@link FontChooserDialog} under the name its callers use.
 */
public class AppFontChooser extends FontChooserDialog {
	private static final long serialVersionUID = 1L;

	public AppFontChooser(JFrame parent, String title) {
		super(parent, title);
	}

	public Font getNewFont() {
		return getSavedFont();
	}

	public Color getNewColor() {
		return getSavedColor();
	}
}
