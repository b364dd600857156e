/*
 * Lets the user pick one of the information directory bases in an input dialog over ServerLogin's
 * frame, then closes the chosen one; cancelling closes nothing. The constructor throws once the
 * current time is after a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Collection;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.actions.FileCloseCommand;

public class ServerLogoutCommand implements FileCloseCommand {

	public static final Logger logger = Logger.getLogger( ServerLogoutCommand.class);

	/** {@inheritDoc} */
	@Override
	public void run(EventObject event) {
		showDirectoryDialog();
	}

	public ServerLogoutCommand() throws Throwable {
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		if (now.after(exp)) {
			throw new Throwable(SettingsWorker.unscramble(""));
		}
	}

	public void showDirectoryDialog() {
		Collection<InformationDirectory> _bases = InformationDirectory.getBases();
		JList list = new JList(_bases.toArray());
		JScrollPane scroller = new JScrollPane(list);

		// Present options for the user to choose from
		String message = DateDialog.decodeText("");
		// Given a non-null array of choices, showInputDialog offers the bases in a selection list.
		// It returns the picked element, or null when the dialog is cancelled or closed.
		Object inputValue = JOptionPane.showInputDialog(ServerLogin.frame, message, "",
				JOptionPane.QUESTION_MESSAGE, null, _bases.toArray(), null);

		// Close the chosen directory
		if (inputValue != null && inputValue instanceof InformationDirectory)
			((InformationDirectory) (inputValue)).close();
	}
}
