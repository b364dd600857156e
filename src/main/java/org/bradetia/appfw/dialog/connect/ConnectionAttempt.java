/*
 * Makes one attempt to open a server's information directory. connect() may first prompt for user
 * name and password, then calls InformationServer.connect and, on success, wraps the directory in
 * a ConnectionDescriptor for the given mode. Call connect() first: until then, and after a failed
 * connect, isConnected is false and getInfoDir, getDirectory and getDescriptor return null.
 * getUserName returns whatever the user typed in the prompt, not necessarily the name given to the
 * constructor.
 */
package org.bradetia.appfw.dialog.connect;

import java.awt.Component;
import java.net.URI;
import java.util.Optional;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;

/**
 * One try to open the directory of a server: asks the user for name and password (when the
 * connect option is true) and connects; a failure is shown and ends the attempt unconnected.
 */
class ConnectionAttempt {

	private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	private final Component parent;

	private final URI uri;

	private String userName;

	/**
	 * An empty Optional counts as false, so no prompt is shown and the constructor's user name is
	 * used.
	 */
	private final Optional<Boolean> connectOption;

	private final ConnectionMode mode;

	private final String projectName;

	private InformationDirectory infoDir;

	private ConnectionDescriptor descriptor;

	ConnectionAttempt(Component parent, URI uri, String userName, Optional<Boolean> connectOption, ConnectionMode mode) {
		this(parent, uri, userName, connectOption, mode, null);
	}

	ConnectionAttempt(Component parent, URI uri, String userName, Optional<Boolean> connectOption, ConnectionMode mode,
			String projectName) {
		this.parent = parent;
		this.uri = uri;
		this.userName = userName;
		this.connectOption = connectOption;
		this.mode = mode;
		this.projectName = projectName;
	}

	/**
	 * Connects; JOptionPane.OK_OPTION (0) once the attempt is finished, connected or not (see
	 * isConnected), JOptionPane.CANCEL_OPTION if the user gave up at the prompt.
	 */
	int connect() {
		// Without a prompt the server is contacted with an empty password, never null.
		char[] password = new char[0];
		if (connectOption.orElse(Boolean.FALSE)) {
			JTextField userField = new JTextField(userName == null ? "" : userName);
			JPasswordField passwordField = new JPasswordField();
			Object[] fields = { i18n.getString("User"), userField, i18n.getString("Password"), passwordField };
			// The project name, when there is one, is added after the title with a space between
			// them.
			String title = i18n.getString("Login") + (projectName == null ? "" : " " + projectName);
			// Closing the dialog or pressing Cancel both end the attempt here, before any server
			// contact.
			if (JOptionPane.showConfirmDialog(parent, fields, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return JOptionPane.CANCEL_OPTION;
			}
			userName = userField.getText();
			password = passwordField.getPassword();
		}
		// If connect throws, infoDir stays unset and no descriptor is built, so isConnected
		// reports the failure after the error dialog.
		try {
			infoDir = InformationServer.connect(uri, userName, password);
			descriptor = new ConnectionDescriptor(mode);
			descriptor.setInfoDir(infoDir);
		} catch (DirectoryException e) {
			ErrorDialog.showException(parent, e, false);
		}
		// A failed connection still returns OK_OPTION; only isConnected tells the two outcomes
		// apart.
		return JOptionPane.OK_OPTION;
	}

	boolean isConnected() {
		return infoDir != null;
	}

	InformationDirectory getInfoDir() {
		return infoDir;
	}

	/**
	 * Returns the same object as getInfoDir.
	 */
	InformationDirectory getDirectory() {
		return infoDir;
	}

	ConnectionDescriptor getDescriptor() {
		return descriptor;
	}

	String getUserName() {
		return userName;
	}
}
