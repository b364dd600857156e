package org.bradetia.gui.component;

import javax.swing.JLabel;

/**
 * Label showing the time counted by its timer ({@code ChoiceKeysTimer}); also holds the string-decoding
 * helpers its callers name, each handing on to {@link ChoiceDialog#decodeText}.
 */
public class ChoiceKeys extends JLabel {
	private static final long serialVersionUID = 1L;

	int elapsed;

	void refresh() {
		setText(String.valueOf(elapsed));
	}

	public static String K(Object s) { return ChoiceDialog.decodeText(s); }
	public static String decode(Object s) { return ChoiceDialog.decodeText(s); }
	public static String decodeString(Object s) { return ChoiceDialog.decodeText(s); }
	public static String decodeText(Object s) { return ChoiceDialog.decodeText(s); }
	public static String getKey(Object s) { return ChoiceDialog.decodeText(s); }
}
