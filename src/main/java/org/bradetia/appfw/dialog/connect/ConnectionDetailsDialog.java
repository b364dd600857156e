/*
 * Shows a resizable dialog that lists the entries of a ConnectionHelper's details map as text in a
 * scroll pane, with an OK button that hides it. The constructor stores the helper, and once the
 * current time is past a fixed instant it throws an undeclared Throwable instead. buildContent
 * wraps the panel from buildDetailsPanel. runDialog opens the dialog and maps its canceled state
 * to a JOptionPane code.
 */
package org.bradetia.appfw.dialog.connect;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.directory.connect.ConnectionHelper;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.util.StringHelper;

public class ConnectionDetailsDialog extends AbstractDialog {

	private final ConnectionHelper connectionHelper;

	/**
	 * Opens the dialog.
	 * 
	 * @return 2 if the dialog has been canceled, 0 otherwise
	 */
	public int runDialog() {
		open();
		// The cancel state is read right after open() returns, giving CANCEL_OPTION (2) or
		// OK_OPTION (0).
		if (hasBeenCanceled()) {
			return JOptionPane.CANCEL_OPTION;
		}
		return JOptionPane.OK_OPTION;
	}

	/**
	 * Makes the window resizable.
	 */
	protected void setResizable() {
		setResizable(true);
	}

	private JTextArea detailsArea;

	private JComponent buildDetailsPanel() {

		FormLayout layout = new FormLayout(LicenseException.unscramble(""), InputDialogPanel.decode(""));
		PanelBuilder builder = new PanelBuilder(layout);
		// Initialise with some nice defaults.
		builder.setDefaultDialogBorder();
		setResizable();
		CellConstraints cellConstraints = new CellConstraints();
		// Components go in column 2, first at row 2 and then at row 4, stepping by 2.
		int rowNo = 2;

		detailsArea = new JTextArea();

		// Each map entry becomes one formatted line, and lines are joined by LINEFEED. An entry
		// that contains the marker gets two extra linefeeds, so entries a, b (marked) and c give
		// "a\nb\n\n\nc", which leaves two blank lines after b.
		String details = connectionHelper.getDetails().entrySet().stream()
				.map(stringObjectEntry -> String.format(
						InputDialogPanel.decode(""),
						stringObjectEntry.getKey()+LicenseException.unscramble(""), stringObjectEntry.getValue()))
				.map(s -> {
					if (s.contains(InputDialogPanel.decode(""))) {
						return s + StringHelper.LINEFEED + StringHelper.LINEFEED;
					}
					return s;
				}).collect(Collectors.joining(StringHelper.LINEFEED));

		detailsArea.setText(details);
		builder.add(new JScrollPane(detailsArea), cellConstraints.xy(2, rowNo));
		rowNo += 2;

		JButton okButton = new JButton("");
		// Only hides the dialog; nothing else in this class changes.
		okButton.addActionListener(e -> setVisible(false));

		builder.add(ButtonBarFactory.buildOKBar(okButton), cellConstraints.xy(2, rowNo));

		return builder.getPanel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.jgoodies.swing.AbstractDialog#buildContent()
	 */
	protected JComponent buildContent() {
		JPanel jPanel = new JPanel(new BorderLayout());
		jPanel.add(buildDetailsPanel());
		return jPanel;
	}

	/**
	 * @param frame
	 * @param title
	 * @param connectionHelper
	 *            the helper providing the connection details
	 */
	public ConnectionDetailsDialog(JFrame frame, String title, ConnectionHelper connectionHelper) {
		super(frame, title);
		this.connectionHelper = connectionHelper;
		// some killdate code

		Date killDate = new Date(1585778400356L);
		if (new Date().after(killDate)) {
			// sneakyThrow lets a checked Throwable escape without a throws clause, so no dialog
			// object is returned.
			throw sneakyThrow(new Throwable(LicenseException.unscramble("")));
		}
		// end killdate code

	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable is thrown as is; the return type
		// lets callers write "throw".
		throw (T) thrown;
	}

}
