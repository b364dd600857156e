/*
 * Static helpers that prompt for credentials through a DialogCallbackHandler and return a JAAS
 * Subject. connectWithPrincipal takes the provider URI from an LDAPPrincipal in the given subject.
 * connectWithCredentials builds the URI from host and port prompts. Both retry the prompt and a
 * test connection up to 20 times, close that connection, and return a read-only Subject holding
 * the user name and password. loginWithContext instead runs a LoginContext with at most three
 * attempts. Each prompt stores the handler's result in the shared static state, which getStatus
 * reduces to STATE_DISCONNECTED or 1.
 */
package org.bradetia.gui.component;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;
import java.util.Date;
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
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Displays dialogs requesting login credentials and connects to the information directory.
 *
 */
public class ServerLogin {

	private static final Logger logger = Logger.getLogger(ServerLogin.class);

	public static final int LOGIN_RETRY_LIMIT_UNUSED = 1;

	protected static ResourceHandler resourceHandler = ResourceHandler.getFrameworkResHandler();

	public static final int STATE_DISCONNECTED = 0;
	/**
	 * Starts at 999, which getStatus reports as 1 until a handler result is stored; any value
	 * other than 0 maps to 1.
	 */
	public static int state = 999;

	static JTextArea logArea = null;
	static JFrame frame = null;

	public static int getStatus() {
		if (state == STATE_DISCONNECTED)
			return STATE_DISCONNECTED;
		else
			return 1;
	}

	/**
	 * Private, so the class is used only through its static methods; it throws once the current
	 * time is past a fixed instant.
	 */
	private ServerLogin() throws Throwable {
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		if (now.after(exp)) {
			throw new Throwable(MessageBundle.unscramble((Object) ""));
		}
	}

	/**
	 * Returns input unchanged when every attempt fails or prompting fails, so callers compare the
	 * result with what they passed in.
	 */
	public static Subject connectWithPrincipal(JFrame frame, Subject input, String user) {
		// Placeholders
		int success = 0;
		Subject output = input;
		InformationDirectory ds = null;
		URI providerUrl = null;

		// frame must be non-null, as its title starts the prompt message.
		String title = frame.getTitle();
		String message = title + SwingWorkerThread.decode("") + resourceHandler.getString("");
		if (user != null) {
			message = message + MessageBundle.unscramble((Object) "")
					+ resourceHandler.getString(SwingWorkerThread.decode("")) + MessageBundle.unscramble((Object) "") + user
					+ SwingWorkerThread.decode("");
		}

		DialogCallbackHandler handler = new DialogCallbackHandler(frame, message);

		// create the callbacks with initial values
		NameCallback providerURLcb = new NameCallback(MessageBundle.unscramble((Object) ""),
				System.getProperty(SwingWorkerThread.decode(""), ""));
		// Echo is off, so the dialog masks the password as it is typed.
		PasswordCallback passwordCallback = new PasswordCallback("", false);

		Callback[] callbacks = new Callback[] { providerURLcb, passwordCallback };

		int numTries = 0;

		try {

			do {
				// display dialog to capture user input
				handler.handle(callbacks);
				// Stored before connecting, so state reflects the latest prompt even when the
				// connection then fails.
				state = handler.getResult();

				// input must be non-null here. If it has no principals, providerUrl keeps its
				// earlier value, which is null on the first pass.
				Set<Principal> principals = input.getPrincipals();

				if (principals != null && principals.size() > 0) {

					providerUrl = null;

					if (CollectionsHelper.isNotEmpty(principals)) {
						// Takes the first LDAPPrincipal's provider URI, or null when no principal
						// is an LDAPPrincipal.
						providerUrl = principals.stream()
								.filter(principal -> LDAPPrincipal.class.isInstance(principal)).findFirst().map(LDAPPrincipal.class::cast)
								.map(LDAPPrincipal::getProviderURI).orElse(null);
					}
				}

				// Connect & validate credentials
				try {
					// When this throws DirectoryException, the cause's type picks the log message
					// and the loop prompts again.
					ds = InformationServer.connect(providerUrl, providerURLcb.getName(), passwordCallback.getPassword());
					// ok, we have a connection
					success = 1;
					break;
				} catch (DirectoryException connect_e) {
					if (AuthenticationException.class.isInstance(connect_e.getCause())) {
						logger.error(MessageBundle.unscramble((Object) ""),
								connect_e.getCause());

					} else if (CommunicationException.class.isInstance(connect_e.getCause())) {
						logger.error(SwingWorkerThread.decode(""),
								connect_e.getCause());

					} else {
						logger.error(connect_e);
					}
				}
				// Example: after 20 failed connections numTries reaches 20, the loop ends with
				// success 0, and input is returned.
				++numTries;
			} while (success == 0 && numTries < 20);

			if (success != 0) {
				// The connection only proves the credentials work, so it is closed at once.
				ds.close();

				// the provider URI and the user are stored as the principal
				Set userPrincipals = new HashSet();
				Set<Object> publicCred = new HashSet<Object>();
				Set<Object> privateCred = new HashSet<Object>();

				userPrincipals.add(new LDAPPrincipal(providerUrl, providerURLcb.getName(), null));
				publicCred.add(providerURLcb.getName());
				// The password chars are copied into a String that becomes the private credential.
				privateCred.add(new String(passwordCallback.getPassword()));
				// The first argument true makes the Subject read-only, so its principal and
				// credential sets cannot be changed afterwards.
				output = new Subject(true, userPrincipals, publicCred, privateCred);
			}

		} catch (IOException ce) {
			// A prompting failure ends all retries; state takes the handler's last result and
			// input is returned.
			state = handler.getResult();
			// client error - can't prompt user
			logger.info(ce.toString() + '\n');
		} catch (UnsupportedCallbackException uce) {
			state = handler.getResult();
			// client does not support a callback
			logger.info(uce.toString() + '\n');
		} catch (RuntimeException JRE) {
			state = handler.getResult();
			logger.info(JRE.toString() + '\n');
		}
		return output;
	}

	public static Subject connectWithSubject(JFrame frame, Subject input) {
		return connectWithPrincipal(frame, input, null);
	}

	public static Subject loginWithContext(JFrame frame) {
		DialogCallbackHandler handler = new DialogCallbackHandler(frame, MessageBundle.unscramble((Object) ""));
		LoginContext loginContext = null;
		int numTries = 0;

		try {
			// The handler is passed to the login modules, which use it to show the credential
			// dialog.
			loginContext = new LoginContext(SwingWorkerThread.decode(""), handler);

			// give the user 3 tries to authenticate
			while (numTries < 3) {
				try {
					// attempt authentication
					loginContext.login();

					// if we got this far, then we were successful
					break;
				} catch (AccountExpiredException e) {

					// user account expired - can't proceed
					logger.info(MessageBundle.unscramble((Object) ""));
					// An expired account returns null at once, without another attempt.
					return null;

				} catch (CredentialExpiredException e) {

					// password expired - can't proceed
					logger.info(SwingWorkerThread.decode(""));
					return null;

				} catch (FailedLoginException e) {

					// username/password incorrect
					logger.info(MessageBundle.unscramble((Object) ""));

					// wait three seconds before allowing user to try again
					try {
						Thread.currentThread();
						// Pauses three seconds after each wrong password; an interruption is
						// ignored and the loop carries on.
						Thread.sleep(3000);
					} catch (InterruptedException ie) {
					}

					// Example: three FailedLoginExceptions bring numTries to 3, ending the loop,
					// and the check below then returns null.
					++numTries;
					continue;
				} catch (LoginException e) {

					// catch-all - can't proceed
					logger.info(e.toString() + '\n');
					return null;
				} catch (RuntimeException runtime_error_login) {

					// catch-all - can't proceed
					logger.info(runtime_error_login.toString() + '\n');
					return null;
				}
			}

			// did they fail three times?
			if (numTries == 3) {
				logger.info(SwingWorkerThread.decode(""));
				return null;
			}

			// Reached only after login() returned normally within the three attempts.
			Subject mySubject = loginContext.getSubject();

			// print out the user's account information
			Iterator<Principal> principalIterator = mySubject.getPrincipals().iterator();
			logger.info(MessageBundle.unscramble((Object) ""));
			while (principalIterator.hasNext()) {
				Principal p = principalIterator.next();
				logger.info(SwingWorkerThread.decode("") + p.toString() + '\n');
			}

			// Logs the number of public credentials; the credentials themselves are not logged.
			logger.info(MessageBundle.unscramble((Object) "") + loginContext.getSubject().getPublicCredentials().size()
					+ SwingWorkerThread.decode(""));
			return loginContext.getSubject();
		} catch (LoginException le) {
			// Only the LoginContext constructor reaches this handler, since login failures are all
			// caught inside the loop.
			logger.info(le.toString() + '\n');
			return null;
		}
	}

	public static Subject connectWithCredentials(JFrame frame) {
		DialogCallbackHandler handler = new DialogCallbackHandler(frame, MessageBundle.unscramble((Object) ""));

		// placeholders
		int success = 0;
		// Stays null unless a connection succeeds, so every failure path returns null.
		Subject output = null;

		// create the callbacks with initial values
		NameCallback providerHostcb = new NameCallback(SwingWorkerThread.decode(""),
				System.getProperty(MessageBundle.unscramble((Object) ""), ""));
		// Like the host prompt, the port and user prompts default to a system property, or to an
		// empty string when it is unset.
		NameCallback providerPortcb = new NameCallback(SwingWorkerThread.decode(""),
				System.getProperty(MessageBundle.unscramble((Object) ""), ""));
		NameCallback userNameCallback = new NameCallback(SwingWorkerThread.decode(""),
				System.getProperty(MessageBundle.unscramble((Object) ""), ""));
		PasswordCallback passwordCallback = new PasswordCallback("", false);
		Callback[] callbacks = new Callback[] { providerHostcb, providerPortcb, userNameCallback, passwordCallback };

		// track the number of tries
		int numTries = 0;

		InformationDirectory ds = null;

		URI providerUrl = null;

		try {
			// input parameters
			do {
				// display dialog to capture user input
				handler.handle(callbacks);
				state = handler.getResult();

				// Malformed host or port text throws URISyntaxException, which leaves the loop
				// through the outer catch without prompting again.
				providerUrl = new URI(
						SwingWorkerThread.decode("") + providerHostcb.getName() + MessageBundle.unscramble((Object) "") + providerPortcb.getName());

				// store server name in system properties
				System.setProperty(SwingWorkerThread.decode(""), providerHostcb.getName());
				// Host and port are stored before the connection is tried, so they persist whether
				// or not it succeeds.
				System.setProperty(MessageBundle.unscramble((Object) ""), providerPortcb.getName());

				// validate credentials
				try {
					ds = InformationServer.connect(providerUrl, userNameCallback.getName(), passwordCallback.getPassword());
					success = 1;
					break;
				} catch (DirectoryException ex) {
					if (AuthenticationException.class.isInstance(ex.getCause())) {
						logger.info(
								SwingWorkerThread.decode("") + ex.getCause());

					} else if (CommunicationException.class.isInstance(ex.getCause())) {
						logger.info(
								MessageBundle.unscramble((Object) "")
										+ ex.getCause());

					} else {
						logger.info(SwingWorkerThread.decode("") + ex);
					}
				}
				++numTries;
			} while (success == 0 && numTries < 20);

			// Example: 20 failed connections leave success at 0, so null is returned.
			if (success == 0)
				return null;
			else {
				ds.close();
				// the provider URI and the user are stored as the principal
				Set userPrincipals = new HashSet();
				Set<Object> publicCred = new HashSet<Object>();
				Set<Object> privateCred = new HashSet<Object>();
				userPrincipals.add(new LDAPPrincipal(providerUrl, userNameCallback.getName(), null));
				publicCred.add(userNameCallback.getName());
				privateCred.add(new String(passwordCallback.getPassword()));
				output = new Subject(true, userPrincipals, publicCred, privateCred);
				return output;
			}

		} catch (IOException ce) {
			state = handler.getResult();
			// client error - can't prompt user
			logger.info(ce.toString() + '\n');
		} catch (URISyntaxException use) {
			state = handler.getResult();
			logger.info(use.toString() + '\n');
		} catch (UnsupportedCallbackException uce) {
			state = handler.getResult();
			// client does not support a callback
			logger.info(uce.toString() + '\n');
		} catch (RuntimeException JRE) {
			// Runtime errors, including a null connection result, are logged and the method falls
			// through to return null.
			state = handler.getResult();
			logger.info(JRE.toString() + '\n');
		}
		return output;
	}
}
