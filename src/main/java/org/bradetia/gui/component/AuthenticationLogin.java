/*
 * Authenticates a user through a Swing dialog in two ways: through JAAS, with a LoginContext that
 * takes the AppAuthPane dialog as its callback handler, or through a direct bind to a directory
 * server with InformationServer.connect. The directory-based methods show the dialog up to 20
 * times until a bind succeeds. They then close the connection and build a read-only Subject that
 * holds an LDAPPrincipal, the user name as public credential and the password as private
 * credential. The static field action records the dialog button from the latest directory login,
 * and getAction reduces it to OK or CANCEL. AppLoginCommand and AppLogoutCommand run from toolbar
 * actions and use the shared static appF and logTF.
 */
package org.bradetia.gui.component;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.FileCloseCommand;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.security.AESConfiguration;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Login helpers that ask the user for name and password in a dialog
 * and authenticate against the directory server.
 */

public class AuthenticationLogin {

	private static final Logger log = Logger.getLogger(AuthenticationLogin.class);

	/**
	 * Supplies the localized "Login" and "for" words used in the dialog title of
	 * loginWithUserIdAndPassword.
	 */
	protected static ResourceHandler resource = ResourceHandler.getFrameworkResHandler();

	public static final int OK = 0;

	public static final int CANCEL = 1;

	/**
	 * Static and shared by every call. It holds the latest value from authD.getAction(), and its
	 * start value 999 is neither OK nor CANCEL, so getAction reports CANCEL until a dialog sets
	 * it.
	 */
	public static int action = 999;

	/**
	 * Parent frame for the dialogs opened by AppLoginCommand and AppLogoutCommand; the static
	 * login methods take their own appF parameter, which hides this field.
	 */
	static JFrame appF = null;

	/**
	 * Output area that AppLoginCommand writes its progress, errors and principals to.
	 */
	static JTextArea logTF = null;

	/**
	 * AppLoginAction.
	 *
	 */
	public static class AppLoginAction extends ActionBinding {
		private static final long serialVersionUID = 100120180808172501L;
		public static final String icon = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/development/Server24.gif";
		public static final String text = "Login";

		public AppLoginAction(AppLoginCommand command) throws Throwable {
			// The icon is looked up on the system class path by the resource path in icon.
			super(command, text, new ImageIcon(ClassLoader.getSystemResource(icon)));
		}
	}

	/**
	 * AppLoginCommand.
	 *
	 */
	public static class AppLoginCommand implements FileNewCommand {
		public static final Logger log = Logger.getLogger(AppLoginCommand.class);

		public void run(EventObject e) {
			run();
		}

		/**
		 * Performs the same JAAS login as login(JFrame) but with the "MandatoryLdapLoginDebug"
		 * configuration, and reports to logTF instead of returning a Subject.
		 */
		public void run() {
			/*
			 *
			 * AppAuthPane is the access controls gui
			 */
			AppAuthPane authD = new AppAuthPane(appF, "Test LDAP login");

			LoginContext lc;
			int i;
			// Created before the LoginContext and not kept.
			new AESConfiguration();
			try {
				// The configuration name must be known to the JAAS configuration, otherwise a
				// LoginException ends the method here.
				lc = new LoginContext("MandatoryLdapLoginDebug", authD);
			} catch (LoginException le) {
				logTF.append(le.toString() + '\n');
				return;
			}
			/*
			 * Allow three retries.
			 */
			for (i = 0; i < 3; i++) {
				// Only a FailedLoginException is retried, after a 3 second pause; expired
				// accounts, expired credentials and any other error end the method at once.
				try {
					lc.login();
					break;
				} catch (AccountExpiredException aee) {
					logTF.append("Your account has expired. Please notify your administrator.\n");
					return;
				} catch (CredentialExpiredException cee) {
					logTF.append("Your credentials have expired.\n");
					return;
				} catch (FailedLoginException fle) {
					logTF.append("Authentication Failed.\n");
					try {
						Thread.currentThread();
						Thread.sleep(3000);
					} catch (InterruptedException ie) {
					}
				} catch (LoginException | RuntimeException le) {
					logTF.append(le.toString() + '\n');
					return;
				}
			}

			// A successful login breaks out with i at 0, 1 or 2, so i equals 3 only after three
			// failed attempts.
			if (i == 3) {
				logTF.append("Sorry\n");
				return;
			}

			Iterator principalIterator = lc.getSubject().getPrincipals().iterator();
			logTF.append("Authenticated user has the following Principals:\n");
			while (principalIterator.hasNext()) {
				Principal p = (Principal) principalIterator.next();
				logTF.append("\t" + p.toString() + '\n');
			}

			logTF.append("User has " + lc.getSubject().getPublicCredentials().size() + " Public Credential(s)\n");
		}
	}

	/**
	 * Runs a JAAS login with the "MandatoryLdapLogin" configuration and logs through log4j. It
	 * returns the LoginContext's authenticated Subject, or null when the context cannot be
	 * created, an attempt fails for good, or all three attempts fail.
	 */
	public static Subject login(JFrame appF) {

		/*
		 *
		 * AppAuthPane is the access controls gui
		 */
		AppAuthPane authD = new AppAuthPane(appF, "Test LDAP login");

		LoginContext lc;
		int i;
		new AESConfiguration();
		try {
			lc = new LoginContext("MandatoryLdapLogin", authD);
		} catch (LoginException le) {
			log.info(le.toString() + '\n');
			return null;

		}
		/*
		 * Allow three retries.
		 */
		for (i = 0; i < 3; i++) {
			try {
				lc.login();
				break;
			} catch (AccountExpiredException aee) {
				log.info("Your account has expired. Please notify your administrator.\n");

				return null;
			} catch (CredentialExpiredException cee) {
				log.info("Your credentials have expired.\n");

				return null;
			} catch (FailedLoginException fle) {
				log.info("Authentication Failed.\n");

				try {
					Thread.currentThread();
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
				}
			} catch (LoginException | RuntimeException le) {
				log.info(le.toString() + '\n');

				return null;
			}
		}

		// As in AppLoginCommand.run, i equals 3 only when no attempt broke out of the loop.
		if (i == 3) {
			log.info("Sorry\n");

			return null;
		}

		Iterator principalIterator = lc.getSubject().getPrincipals().iterator();
		log.info("Authenticated user has the following Principals:\n");
		while (principalIterator.hasNext()) {
			Principal p = (Principal) principalIterator.next();
			log.info("\t" + p.toString() + '\n');
		}

		log.info("User has " + lc.getSubject().getPublicCredentials().size() + " Public Credential(s)\n");

		return lc.getSubject();
	}

	/**
	 * Asks for server, base domain, user name and password, and binds directly to the directory
	 * server instead of using JAAS. It returns a new read-only Subject on success, or null when
	 * all 20 rounds fail or an exception ends the method.
	 */
	public static Subject loginSimple(JFrame appF) {

		Subject subject = null;
		/*
		 *
		 * AppAuthPane is the access controls gui
		 */
		AppAuthPane authD = new AppAuthPane(appF, "Topgallant login");
		Callback[] cbs = new Callback[4];

		// The defaults come from system properties that each round rewrites, so the next dialog in
		// this JVM shows the last server and domain entered.
		NameCallback sc = nameCallback(
				/* prompt= */ "Server name",
				/* userDef= */ System.getProperty("org.bradetia.apps.gui.util.server", "")
		);

		cbs[0] = sc;

		NameCallback dc = nameCallback(
				/* prompt= */ "Domain name",
				/* userDef= */ System.getProperty("org.bradetia.apps.gui.util.serverdn", "")
		);

		cbs[1] = dc;

		NameCallback nc = new NameCallback(
				/* prompt= */ "User name",
				/* userDef= */ System.getProperty("user.name", "")
		);

		cbs[2] = nc;

		PasswordCallback pwc = new PasswordCallback(
				/* prompt= */ "Password",
				/* allow echo= */false
		);

		cbs[3] = pwc;

		boolean connected = false;
		URI serverURI = null;
		InformationDirectory infoDir = null;

		try {

			// Each round shows the dialog again and tries one bind; a DirectoryException is only
			// logged, so the loop moves on to the next round.
			for (int i = 0; i < 20; i++) {

				authD.handle(cbs);
				action = authD.getAction();

				serverURI = new URI("ldap://" + sc.getName() + "/dc=" + dc.getName());

				System.setProperty("org.bradetia.apps.gui.util.server", sc.getName());
				System.setProperty("org.bradetia.apps.gui.util.serverdn", dc.getName());

				try {
					infoDir = InformationServer.connect(serverURI, nc.getName(), pwc.getPassword());
					connected = true;
					break;
				} catch (DirectoryException direxp) {

					// The cause decides the log text: a JNDI AuthenticationException means the
					// bind was refused, and a CommunicationException means the server could not be
					// reached.
					if (AuthenticationException.class.isInstance(direxp.getCause())) {

						log.info("Authentication failed ! Reason : " + direxp.getCause());

					} else if (CommunicationException.class.isInstance(direxp.getCause())) {

						log.info("Connection failed ! Reason : " + direxp.getCause());

					} else {

						log.info("DirectoryException : " + direxp);

					}
				}
			}
			// The connection only proves the credentials, so it is closed before the Subject is
			// built.
			if (connected) {

				infoDir.close();

				/*
				 * Create a new Subject but do not read write. Just login.
				 */

				boolean readOnly = true;

				Set principals = new HashSet();
				Set pubCredentials = new HashSet();
				Set privCredentials = new HashSet();

				// The principal keeps the server URI, which loginWithUserIdAndPassword later reads
				// back through getProviderURI.
				principals.add(new LDAPPrincipal(serverURI, nc.getName(), null));

				pubCredentials.add(nc.getName());

				// The password is copied from the callback's char array into a String and stored
				// as the private credential.
				privCredentials.add(new String(pwc.getPassword()));
				// With readOnly true, the Subject's principal and credential sets cannot be
				// changed after construction.
				subject = new Subject(readOnly, principals, pubCredentials, privCredentials);
			}
			return subject;

		} catch (IOException | URISyntaxException | UnsupportedCallbackException | RuntimeException ex) {
			// Records the button even on failure. The subject is assigned only just before the
			// return above, so this path returns null.
			action = authD.getAction();

			log.info(ex.toString() + '\n');
		}
		return subject;
	}

	/** A name callback offering the default, or none where the default is empty (the JDK refuses an empty one). */
	private static NameCallback nameCallback(String prompt, String defaultName) {
		// Uses the one-argument constructor when there is no default.
		return defaultName.isEmpty() ? new NameCallback(prompt) : new NameCallback(prompt, defaultName);
	}

	/**
	 * Basic Authentication login function. this handles the handshaking with the user on the GUI side and prompts a
	 * dialog for user login
	 * 
	 * @param appF
	 *            the JFrame
	 * @param subject
	 *            the subject whose principal names the server to connect to
	 * @return Subject the subject logged in, or the given subject if login has failed
	 */

	public static Subject loginWithUserIdAndPassword(JFrame appF, Subject subject) {
		// Passes no connection name, so the dialog title has no "for <name>" part.
		return loginWithUserIdAndPassword(appF, subject, null);
	}

	/**
	 * The server URI comes from the first LDAPPrincipal of the given subject. On success it
	 * returns a new read-only subject. If every round fails, it returns the given subject
	 * unchanged.
	 */
	public static Subject loginWithUserIdAndPassword(JFrame appF, Subject subject, String connectionName) {

		/*
		 *
		 * AppAuthPane is the access controls gui
		 */

		String product = appF.getTitle();
		// For example, a frame titled "Editor" with connection name "main" gives "Editor Login for
		// <main>" when the resource strings are "Login" and "for".
		String title = product + " " + resource.getString("Login");
		if (connectionName != null) {
			title += " " + resource.getString("for") + " <" + connectionName + ">";
		}

		AppAuthPane authD = new AppAuthPane(appF, title);
		// Only user name and password are asked; the server comes from the given subject's
		// principals.
		Callback[] cbs = new Callback[2];

		NameCallback nc = new NameCallback(
				/* prompt= */ "User name",
				/* userDef= */ System.getProperty("user.name", "")
		);

		cbs[0] = nc;

		PasswordCallback pwc = new PasswordCallback(
				/* prompt= */ "Password",
				/* allow echo= */false
		);

		cbs[1] = pwc;

		boolean connected = false;
		URI infoServerURI = null;
		InformationDirectory infoDir = null;

		try {

			for (int i = 0; i < 20; i++) {

				authD.handle(cbs);
				// Called on the subject passed in, which must be non-null; its principal set is
				// read again in every round.
				action = authD.getAction();

				// subject must not be null.
				Set principals = subject.getPrincipals();

				// The first LDAPPrincipal in the set's iteration order supplies the URI.
				if (principals != null && principals.size() > 0) {
					infoServerURI = null;
					if (CollectionsHelper.isNotEmpty(principals)) {
						// Without an LDAPPrincipal, the URI stays null and null is passed to connect.
						infoServerURI = ((Set<?>) principals).stream()
								.filter(p -> LDAPPrincipal.class.isInstance(p)).findFirst().map(LDAPPrincipal.class::cast)
								.map(lp -> lp.getProviderURI()).orElse(null);
					}
				}

				try {
					infoDir = InformationServer.connect(infoServerURI, nc.getName(), pwc.getPassword());
					connected = true;
					break;
				} catch (DirectoryException direxp) {

					if (AuthenticationException.class.isInstance(direxp.getCause())) {

						log.error("Authentication failed !", direxp.getCause());

					} else if (CommunicationException.class.isInstance(direxp.getCause())) {

						log.error("Connection failed !", direxp.getCause());

					} else {

						log.error(direxp);
					}
				}
			}
			// As in loginSimple, the bind only checks the credentials and is closed at once.
			if (connected) {

				infoDir.close();

				/*
				 * Create a new Subject but do not read write. Just login.
				 */

				boolean readOnly = true;

				Set principals = new HashSet();
				Set pubCredentials = new HashSet();
				Set privCredentials = new HashSet();

				// The new principal keeps the same server URI, so the returned subject can be
				// passed back in for a later login.
				principals.add(new LDAPPrincipal(infoServerURI, nc.getName(), null));

				pubCredentials.add(nc.getName());

				privCredentials.add(new String(pwc.getPassword()));
				subject = new Subject(readOnly, principals, pubCredentials, privCredentials);
			}
			// Returns the new subject on success, otherwise the argument unchanged.
			return subject;

		} catch (IOException | UnsupportedCallbackException | RuntimeException ex) {
			// On an exception the method falls through and returns the given subject unchanged.
			action = authD.getAction();

			log.info(ex.toString() + '\n');
		}
		return subject;
	}

	/**
	 * AppLogoutAction.
	 *
	 */
	public static class AppLogoutAction extends ActionBinding {
		private static final long serialVersionUID = 100120180808172901L;
		public static final String icon = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Remove24.gif";
		public static final String text = "Logout";

		public AppLogoutAction(AppLogoutCommand command) throws Throwable {
			// Loads the icon from the system class path, as AppLoginAction does.
			super(command, text, new ImageIcon(ClassLoader.getSystemResource(icon)));
		}
	}

	/**
	 * AppLogoutCommand.
	 *
	 */
	public static class AppLogoutCommand implements FileCloseCommand {

		public static final Logger log = Logger.getLogger(AppLogoutCommand.class);

		public void run(EventObject e) {
			run();
		}

		@SuppressWarnings({ "rawtypes" })
		public void run() {
			Collection connections = InformationDirectory.getBases();

			JList connLB = new JList<>(connections.toArray());
			new JScrollPane(connLB);

			// Given an array of choices, showInputDialog offers them as a pick list with no
			// preselected item and returns the chosen element, or null when the dialog is
			// cancelled or closed.
			Object res = JOptionPane.showInputDialog(appF, "Select connection to logout from", "Logout",
					JOptionPane.QUESTION_MESSAGE, null, connections.toArray(), null);

			// Null means no choice was made, and only InformationDirectory entries are closed.
			if (res != null) {
				if (res instanceof InformationDirectory) {
					((InformationDirectory) res).close();
				}
			}
		}
	}

	/**
	 * Any value other than OK, including the start value 999, is reported as CANCEL.
	 */
	public static int getAction() {
		if (action == OK) {
			return OK;
		} else {
			return CANCEL;
		}
	}

	/**
	 * Private, so the class is used only through its static members and nested classes.
	 */
	private AuthenticationLogin() {

	}

}
