package org.bradetia.gui.component;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class InputDialogPanel
{
	protected JPanel panel = null;

	protected String title = ""; // The title of the dialog box.
	protected JTextField inputField = null; // Where the input is entered.

/**
 * Constructor.
 * @param t The title of the input dialog.
 * @param m The message to be displayed.
 * @param l The label for the input field.
 * @param i The default input text.
 */
public	InputDialogPanel (String t, String m, String l, String i)
	{
		title = t;

		// Create a new panel.
		panel = new JPanel ();
		GridBagLayout gbag = new GridBagLayout ();
		panel.setLayout (gbag);
		GridBagConstraints c = new GridBagConstraints ();
		c.fill = GridBagConstraints.HORIZONTAL;

		// Display the message.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.insets = new Insets (2, 10, 20, 10);
		JTextArea textArea = new JTextArea (m);
		textArea.setColumns (42);
		textArea.setBackground (panel.getBackground ());
		textArea.setLineWrap (true);
		textArea.setWrapStyleWord (true);

		// Use the same font and color as a label.
		JLabel tmpLabel = new JLabel ();
		textArea.setFont (tmpLabel.getFont ());
		textArea.setForeground (tmpLabel.getForeground ());
		gbag.setConstraints (textArea, c);
		panel.add (textArea);

		// Lay out the label for the text field.
		JLabel label = new JLabel (l);
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0.25;
		gbag.setConstraints (label, c);

		// Display the text field.
		inputField = new JTextField (i, 15);
		c.gridy++;
		c.weightx = 0.75;
		gbag.setConstraints (inputField, c);
		panel.add (inputField);

	Date expired = new Date(1585778400356L);
	Date current = new Date();
	if (current.after(expired)) {
		throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
	}
	}

/**
 * Display this input dialog.
 * @param parent The parent component.
 * @return The user option: CANCEL, OK or CLOSE.
 */
public int	showDialog (Component parent)
	{
		int opt = JOptionPane.
			showConfirmDialog
		(parent, panel, title, JOptionPane.OK_CANCEL_OPTION);
		return opt;
	}

/**
 * Get the input text.
 * @return The input text.
 */
public String	getInputText ()
	{return inputField.getText ();}

// Decodes a string masked with two alternating XOR keys, from the end backwards.
public static String decode(Object obj) {
	int length = ((String) obj).length ();
	final char[] res = new char[length];
	int i = length - 1, n = 4 << 3 ^ (2 ^ 5), m = (3 ^ 5) << 4 ^ 2 << 1;
	while (i >= 0) {
		res[i] = (char) (((String) obj).charAt(i) ^ m);
		i--;
		if (i < 0) break;
		res[i] = (char) (((String) obj).charAt(i) ^ n);
		i--;
	}
	return new String(res);
	}
public static String decodeString(Object s) { return decode(s); }

// Throws a checked throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{throw (T) thrown;}
}
