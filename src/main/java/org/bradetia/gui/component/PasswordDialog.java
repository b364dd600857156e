/*
 * Builds a modal OK/Cancel dialog that asks for a password twice, using two JPasswordFields whose
 * PlainDocuments getPassword reads and compares. showDialog loops, reshowing the same dialog until
 * the user cancels, closes it, or enters matching passwords of at least five characters; each
 * rejected attempt shows an error box first. Each constructor and main throw once the current time
 * passes a fixed instant, rethrowing through sneakyThrow. main builds a demo frame whose button
 * opens a dialog and shows the accepted password in a label.
 */
package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.bradetia.gui.SwingExecutor;

public class PasswordDialog {
	/** Title of the dialog. */
	protected String message = "";
	/** JOptionPane containing the text components. */
	protected JOptionPane optionPane;
	/**
	 * Kept as fields so that getPassword can read each field's text without holding the field
	 * itself.
	 */
	protected Document passwordDocument;
	protected Document confirmDocument;

	private JDialog dialog = null;

	/**
	 * Decodes a string scrambled with two alternating XOR keys.
	 */
	public static String decodeText(Object obj) {
		String disguised = (String) obj;
		char[] chars = new char[disguised.length()];
		int xor = 1 << 3 ^ 2;
		// Same backward, two-key alternation as DateDialog.decodeText, with different keys.
		int xor2 = 4 << 4 ^ (3 << 2 ^ 1);
		for (int i = chars.length - 1; i >= 0; i--) {
			chars[i] = (char) (disguised.charAt(i) ^ xor);
			if (--i < 0)
				break;
			chars[i] = (char) (disguised.charAt(i) ^ xor2);
		}
		return new String(chars);
	}
	/**
	 * K, decode and decodeString all delegate unchanged to decodeText.
	 */
	public static String K(Object s) { return decodeText(s); }
	public static String decode(Object s) { return decodeText(s); }
	public static String decodeString(Object s) { return decodeText(s); }

	/**
	 * Creates the dialog.
	 */
	public PasswordDialog() {
		// The message label is left empty here.
		this("");
		// refuses to work once the expiry date has passed
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ChoiceDialog.decodeString(""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Creates a dialog with the given message for display.
	 * 
	 * @param theMessage
	 */
	public PasswordDialog(String theMessage) {
		// Create some labels
		JPanel inputPanel = new JPanel();
		GridBagLayout inputLayout = new GridBagLayout();
		inputPanel.setLayout(inputLayout);
		GridBagConstraints labelConstraints = new GridBagConstraints();
		// setConstraints stores a copy, so this one constraints object is changed and reused for
		// every component below.
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		// Row 0 puts the message across both columns.
		labelConstraints.gridwidth = 2;
		JLabel label = new JLabel(theMessage);
		inputLayout.setConstraints(label, labelConstraints);
		inputPanel.add(label);
		JLabel passwordLabel = new JLabel(TabPaneEvent.decode(""));
		labelConstraints.gridy = 1;
		labelConstraints.gridx = 0;
		// Width goes back to one column for the label and field rows.
		labelConstraints.gridwidth = 1;
		inputLayout.setConstraints(passwordLabel, labelConstraints);
		inputPanel.add(passwordLabel);

		passwordDocument = new PlainDocument();
		Document passwordDoc = passwordDocument;
		// The field is backed by the shared document, so typed text lands where getPassword reads
		// it; 15 sets the preferred width in columns.
		JPasswordField passwordField = new JPasswordField(passwordDoc, "", 15);
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 1;
		inputLayout.setConstraints(passwordField, labelConstraints);
		inputPanel.add(passwordField);
		JLabel confirmLabel = new JLabel(ChoiceDialog.decodeString(""));
		labelConstraints.gridy = 2;
		labelConstraints.gridx = 0;
		inputLayout.setConstraints(confirmLabel, labelConstraints);
		inputPanel.add(confirmLabel);
		confirmDocument = new PlainDocument();
		Document confirmDoc = confirmDocument;
		JPasswordField confirmField = new JPasswordField(confirmDoc, "", 15);
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 2;
		inputLayout.setConstraints(confirmField, labelConstraints);
		inputPanel.add(confirmField);
		optionPane = new JOptionPane(inputPanel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null);
		// message is still empty at this point, so the dialog title is empty and a later
		// setMessage does not change it.
		dialog = optionPane.createDialog(null, message);
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(TabPaneEvent.decode(""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Opens a frame with a button that shows the dialog.
	 * 
	 * @param args
	 *            command-line arguments (ignored)
	 */
	public static void main(String[] args) {
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ChoiceDialog.decodeString(""));
			JFrame frame = new JFrame(TabPaneEvent.decode(""));
			frame.addWindowListener(new WindowAdapter() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry))
						throw new Throwable("");
				}

				public void windowClosing(WindowEvent e) {
					// Closing the demo frame ends the whole JVM.
					System.exit(0);
				}
			});
			final JLabel label = new JLabel(ChoiceDialog.decodeString(""));
			final JLabel text = new JLabel("");
			label.setLabelFor(text);
			text.setForeground(Color.black);

			final JButton button = new JButton(TabPaneEvent.decode(""));
			button.addActionListener(new ActionListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry))
						throw new Throwable(TabPaneEvent.decode(""));
				}

				public void actionPerformed(ActionEvent e) {
					PasswordDialog pwd = new PasswordDialog(TabPaneEvent
							.decode(""));
					int option = pwd.showDialog();
					if (option == JOptionPane.CANCEL_OPTION)// CANCEL selected
					{
						System.out.println(SwingExecutor.decodeText(""));
						return;
					}
					// Reached on OK, where showDialog has already checked that the two entries
					// match.
					String value = new String(pwd.getPassword());
					text.setText(value);
				}
			});

			// GUI layout
			JPanel panel = new JPanel();
			frame.setContentPane(panel);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			panel.add(label);
			panel.add(text);
			panel.add(Box.createRigidArea(new Dimension(0, 10)));
			panel.add(button);
			label.setAlignmentX((float) 0.5);
			text.setAlignmentX((float) 0.5);
			button.setAlignmentX((float) 0.5);
			frame.pack();
			frame.setVisible(true);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Sets the message text.
	 */
	public void setMessage(String aMessage) {
		// Only changes the field; the already-created dialog keeps its title.
		message = aMessage;
	}

	/**
	 * Returns the message text.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Shows the dialog and returns the result.
	 * 
	 * @see JOptionPane#showConfirmDialog
	 * 
	 * @returns int Return code from showing the dialog.
	 */
	public int showDialog() {
		int retval = 0;
		// Each pass shows the same dialog again until a break.
		for (;;) {
			dialog.setVisible(true);
			Object selectedValue = optionPane.getValue();
			// A null value means the window was closed, which is treated as Cancel.
			if (selectedValue == null) {
				retval = JOptionPane.CANCEL_OPTION;
				break;
			} else if (!(selectedValue instanceof Integer)) {
				// A non-Integer value returns 0, the OK_OPTION code, without checking the fields.
				retval = 0;
				break;
			}

			// If we're here, the return value was an integer..
			int option = (Integer) selectedValue;
			if (option == JOptionPane.CANCEL_OPTION) {
				retval = option;
				break;
			}
			char[] pwd = null;
			try {
				// getPassword throws when the two fields differ; the error box below is shown and
				// the loop reshows the dialog.
				pwd = getPassword();

			} catch (IllegalArgumentException iae) {
				// Voodoo to display a message box
				JOptionPane.showMessageDialog(null, ChoiceDialog.decodeString(""),
						TabPaneEvent.decode(""), JOptionPane.ERROR_MESSAGE);
				continue;
			}

			System.out.println(ChoiceDialog.decodeString("") + pwd);
			// Now check the length of the string returned
			if (pwd.length < 5) {
				// The password length is less than five characters
				// - prompt again
				JOptionPane
						.showMessageDialog(
								null,
								TabPaneEvent.decode(""),
								ChoiceDialog.decodeString(""),
								JOptionPane.ERROR_MESSAGE);
				continue;
			} else {
				System.out.println(TabPaneEvent.decode(""));
				// 0 is OK_OPTION, the only code returned after a successful check.
				retval = 0;
				break;
			}
		}
		return (retval);
	}

	/**
	 * @returns char[] The password entered by the user, if the passwords typed
	 *          into both fields were equal.
	 * @throws IllegalArgumentException
	 *             if the two fields do not match
	 */
	public char[] getPassword() throws IllegalArgumentException {
		String pw1 = "";
		String pw2 = "";
		try {
			// Reads each document in full, from offset 0 through its length.
			pw1 = passwordDocument.getText(0, passwordDocument.getLength());
			pw2 = confirmDocument.getText(0, confirmDocument.getLength());
		} catch (BadLocationException ignore) {
		}
		// Two empty fields count as equal, so this returns an empty array.
		if (!pw1.equals(pw2)) {
			throw (new IllegalArgumentException(ChoiceDialog.decodeString("")));
		}
		return (pw1.toCharArray());
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is erased, so the original Throwable propagates unchanged without a throws
		// clause.
		throw (T) thrown;
	}
}
