/*
 * Drives the login dialogs of AuthenticationLogin from a background thread against a memory
 * directory holding one account. setUp builds a fresh directory and an account whose uid carries a
 * nanoTime suffix, and tearDown releases it. The answer helper waits for each newly shown dialog,
 * fills its AppAuthPane's user and password fields and picks a button on the event thread, while
 * the test thread blocks inside the login call. The last test names an options file through a
 * system property and installs a JAAS configuration with no entries, then expects both the login
 * and the login command to produce the account's identity.
 */
package org.bradetia.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.security.AESConfiguration;
import org.bradetia.security.auth.LDAPPrincipal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The logins of AuthenticationLogin against an account of a memory directory.
 */
public class AuthenticationLoginTest {

	/**
	 * Provider URI given to the logins; the asserted principals and log text must carry exactly
	 * this URI.
	 */
	private static final String URL = "memory://localhost/dc=AuthenticationLoginTest";

	private final DirectoryTestSetup setup = new DirectoryTestSetup(AuthenticationLoginTest.class);

	/**
	 * Account uid of the current test, set in setUp and typed into the dialogs.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// Set before setUp so the flag is in place when the setup runs.
		setup.setClearIS(true);
		setup.setUp();
		// The time-based suffix keeps the uid distinct between tests of one run.
		uid = "ivo" + System.nanoTime();
		InetOrgPerson account = setup.getProject().getInfoDir().getEntryFactory().newInetOrgPerson(setup.getProject(),
				uid, "Ivo", true);
		account.setUid(uid);
		// The answering thread must type this password for a login to succeed.
		account.setUserPassword("s3cret");
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	/** Answers the next login dialogs, one password each, with the user and the button. */
	private static Thread answer(int button, String user, String... passwords) {
		Thread t = new Thread(() -> {
			// Remembers the answered dialog so a window still showing from the previous round is
			// not answered twice.
			JDialog last = null;
			for (String password : passwords) {
				JDialog dialog = null;
				while (dialog == null) {
					for (Window w : Window.getWindows()) {
						// When several windows match, the last one in the list wins.
						if (w instanceof JDialog && w != last && w.isShowing()) {
							dialog = (JDialog) w;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt ends the thread without answering the remaining dialogs.
						return;
					}
				}
				JDialog d = last = dialog;
				try {
					// Swing components are touched only on the event thread; invokeAndWait also
					// holds this thread until the answer is set before it looks for the next
					// dialog.
					SwingUtilities.invokeAndWait(() -> {
						AppAuthPane pane = (AppAuthPane) find(d.getContentPane(), AppAuthPane.class);
						((JTextField) find(pane, JTextField.class)).setText(user);
						((JPasswordField) find(pane, JPasswordField.class)).setText(password);
						// Choosing the option at index button answers the pane as that button
						// would, e.g. AUTHENTICATE or CANCEL.
						pane.setValue(pane.getOptions()[button]);
					});
				} catch (Exception e) {
					return;
				}
			}
		});
		// A daemon thread cannot keep the JVM alive if a dialog it waits for never appears.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Depth-first search returning the first match in child order, or null. For JTextField the
	 * class must match exactly, because JPasswordField extends JTextField and would otherwise be
	 * taken for the user field.
	 */
	private static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type == JTextField.class ? child.getClass() == JTextField.class : type.isInstance(child)) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Only if the wrong password makes the login ask again does the thread reach its second
	 * password and end, which the join and isAlive check prove.
	 */
	@Test(timeout = 30000)
	public void wrongPasswordIsAskedAgainAndTheSubjectNamesServerAndUser() throws Exception {
		Subject connection = new Subject();
		// The connection subject names only the server; user and password come from the dialog.
		connection.getPrincipals().add(new LDAPPrincipal(new URI(URL), null, null));
		Thread answers = answer(AppAuthPane.AUTHENTICATE, uid, "wrong", "s3cret");
		Subject subject = AuthenticationLogin.loginWithUserIdAndPassword(new JFrame("Test"), connection);
		answers.join(5000);
		assertFalse("the wrong password was not refused", answers.isAlive());
		// The returned principal must combine the connection's URI with the name typed into the
		// dialog.
		LDAPPrincipal p = subject.getPrincipals(LDAPPrincipal.class).iterator().next();
		assertEquals(new URI(URL), p.getProviderURI());
		assertEquals(uid, p.getName());
		assertEquals(AuthenticationLogin.OK, AuthenticationLogin.getAction());
	}

	@Test(timeout = 30000)
	public void simpleLoginAsksForAServerWhereNoneWasEnteredBefore() throws Exception {
		// With neither property set there is no server to reuse, so a dialog must appear; Cancel
		// then makes loginSimple return null.
		System.clearProperty("org.bradetia.apps.gui.util.server");
		System.clearProperty("org.bradetia.apps.gui.util.serverdn");
		Thread answers = answer(AppAuthPane.CANCEL, "", "");
		assertNull(AuthenticationLogin.loginSimple(new JFrame("Test")));
		answers.join(5000);
		assertEquals(AuthenticationLogin.CANCEL, AuthenticationLogin.getAction());
	}

	@Test
	public void loginsInstallTheApplicationConfiguration() throws Exception {
		File options = File.createTempFile("auth", ".properties");
		options.deleteOnExit();
		// Provider, user and password of the test account, one key=value per line.
		Files.writeString(options.toPath(), "providerURL=" + URL + "\nuserID=" + uid + "\ncredentials=s3cret\n");
		System.setProperty(AESConfiguration.CONFIG_PROPERTY, options.getPath());
		// Returns no entry for any application name, so the logins cannot fall back on an
		// installed entry.
		Configuration none = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return null;
			}
		};
		try {
			Configuration.setConfiguration(none);
			Subject subject = AuthenticationLogin.login(null);
			assertNotNull(subject);
			assertEquals(uid, subject.getPrincipals(LDAPPrincipal.class).iterator().next().getName());

			// Reset before the second login because the first one may have replaced the
			// configuration.
			Configuration.setConfiguration(none);
			// The command writes its result into this static text area, which the assertion
			// searches for user@URL.
			AuthenticationLogin.logTF = new JTextArea();
			new AuthenticationLogin.AppLoginCommand().run();
			assertTrue(AuthenticationLogin.logTF.getText(), AuthenticationLogin.logTF.getText().contains(uid + "@" + URL));
		} finally {
			// Cleared in finally so the property does not reach other tests even when an assertion
			// fails.
			System.clearProperty(AESConfiguration.CONFIG_PROPERTY);
		}
	}
}
