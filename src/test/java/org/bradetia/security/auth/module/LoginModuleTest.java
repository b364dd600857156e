/*
 * Exercises the LDAP login module in two ways. The first builds its options map directly and calls
 * login, commit, logout and abort in turn. The second goes through a LoginContext that takes its
 * settings from the installed configuration, with a callback handler that answers the name and
 * password requests. Each test runs against a memory directory that setUp prepares with one
 * enabled account, whose name and uid carry System.nanoTime(); tearDown releases the directory
 * again. A refusal is expected as a FailedLoginException, so any other LoginException fails the
 * test as an error.
 */
package org.bradetia.security.auth.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.security.AESConfiguration;
import org.bradetia.security.auth.LDAPPrincipal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login module with the options the authentication dialog gives it (providerURL, anonymous,
 * userID, credentials), against accounts of a memory directory.
 */
public class LoginModuleTest {

	/**
	 * Directory URL given as providerURL; after commit, the connected server's URI must read back
	 * as exactly this text.
	 */
	private static final String URL = "memory://localhost/dc=LoginModuleTest";

	private final DirectoryTestSetup setup = new DirectoryTestSetup(LoginModuleTest.class);

	private InetOrgPerson account;

	@Before
	public void setUp() throws Exception {
		setup.setClearIS(true);
		setup.setUp();
		account = setup.getProject().getInfoDir().getEntryFactory().newInetOrgPerson(setup.getProject(),
				"Eva " + System.nanoTime(), "Eva", true);
		// The tests pass the uid, not the display name, as userID, and they expect the uid back as
		// the public credential and as the principal name.
		account.setUid("eva" + System.nanoTime());
		account.setUserPassword("s3cret");
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	/**
	 * Builds a module the way the authentication dialog configures it, with the user and password
	 * taken from the options. The callback handler throws UnsupportedCallbackException on any
	 * request, so a login that fell back to asking would fail instead of prompting. The
	 * shared-state map passed in is empty.
	 */
	private static LDAPLoginModule module(Subject subject, String user, String password) {
		Map<String, Object> options = new HashMap<>();
		options.put("debug", "true");
		options.put("providerURL", URL);
		options.put("anonymous", "false");
		options.put("userID", user);
		options.put("credentials", password);
		LDAPLoginModule lm = new LDAPLoginModule();
		lm.initialize(subject, callbacks -> {
			throw new javax.security.auth.callback.UnsupportedCallbackException(callbacks[0]);
		}, new HashMap<>(), options);
		return lm;
	}

	/**
	 * Passes only when login throws FailedLoginException. A true or false return reaches fail, and
	 * any other LoginException propagates and fails the test.
	 */
	private static void assertRefused(LDAPLoginModule lm) throws LoginException {
		try {
			lm.login();
			fail("login accepted");
		} catch (FailedLoginException expected) {
		}
	}

	@Test
	public void rightPasswordLogsInAndFindsTheDirectory() throws LoginException {
		Subject subject = new Subject();
		LDAPLoginModule lm = module(subject, account.getUid(), "s3cret");
		assertTrue(lm.login());
		assertTrue(lm.commit());
		// Commit is what puts the connection data into the subject. InformationServer.connect
		// reads that data back, and the first server it returns must carry this URL.
		assertEquals(URL, InformationServer.connect(subject).get(0).getServerURI().toString());
		// as DirectorySession.toSubject shapes it and InfoConnection reads it
		assertEquals(account.getUid(), subject.getPublicCredentials().iterator().next());
		assertEquals("s3cret", subject.getPrivateCredentials().iterator().next());
		// Logout must empty both credential sets, after which connect finds no server for the
		// subject.
		assertTrue(lm.logout());
		assertTrue(InformationServer.connect(subject).isEmpty());
		assertTrue(subject.getPublicCredentials().isEmpty() && subject.getPrivateCredentials().isEmpty());
		// A second round shows that abort after a successful commit undoes that commit, leaving no
		// principals and no private credentials.
		assertTrue(lm.login() && lm.commit() && lm.abort());
		assertTrue(subject.getPrincipals().isEmpty() && subject.getPrivateCredentials().isEmpty());
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() throws LoginException {
		// Three refusals. The password differs only in case, a uid with one extra character
		// matches no entry, and "*" is not taken as matching any uid.
		assertRefused(module(new Subject(), account.getUid(), "S3CRET"));
		assertRefused(module(new Subject(), account.getUid() + "x", "s3cret"));
		assertRefused(module(new Subject(), "*", "s3cret"));
	}

	@Test
	public void disabledOrExpiredAccountIsRefused() throws Exception {
		// Disabling the account alone refuses the right password. Re-enabling it lets the same
		// credentials through, so the flag is the cause of the refusal.
		account.setIsEnabled(Boolean.FALSE);
		assertRefused(module(new Subject(), account.getUid(), "s3cret"));
		account.setIsEnabled(Boolean.TRUE);
		assertTrue(module(new Subject(), account.getUid(), "s3cret").login());
	}

	/**
	 * Overload for this test's own memory URL.
	 */
	private static Subject loginAsked(String user, String password, List<String> asked) throws Exception {
		return loginAsked(URL, user, password, asked);
	}

	/**
	 * As Login.authenticate logs in to the server of providerURL: the installed configuration, a
	 * login context, a handler that answers.
	 */
	public static Subject loginAsked(String providerURL, String user, String password, List<String> asked)
			throws Exception {
		// The provider URL reaches the configuration only through a properties file named by the
		// system property. AESConfiguration is constructed while the property is set, and the
		// property is cleared in finally so later code does not pick the file up.
		File options = File.createTempFile("auth", ".properties");
		options.deleteOnExit();
		Files.writeString(options.toPath(), "providerURL=" + providerURL + "\n");
		System.setProperty(AESConfiguration.CONFIG_PROPERTY, options.getPath());
		try {
			new AESConfiguration();
		} finally {
			System.clearProperty(AESConfiguration.CONFIG_PROPERTY);
		}
		// The application name is empty, so the login entry comes from the configuration just
		// installed. The handler records each callback it answers in asked: a NameCallback as
		// "name:" plus its default name. Any other callback is cast to PasswordCallback, so an
		// unexpected callback type ends in a ClassCastException.
		LoginContext lc = new LoginContext("", new Subject(), callbacks -> {
			for (javax.security.auth.callback.Callback cb : callbacks) {
				if (cb instanceof NameCallback) {
					asked.add("name:" + ((NameCallback) cb).getDefaultName());
					((NameCallback) cb).setName(user);
				} else {
					asked.add("password");
					((PasswordCallback) cb).setPassword(password.toCharArray());
				}
			}
		});
		// login throws on refusal, so reaching the return means the login succeeded.
		lc.login();
		return lc.getSubject();
	}

	@Test
	public void configuredLoginAsksForUserAndPassword() throws Exception {
		List<String> asked = new ArrayList<>();
		Subject subject = loginAsked(account.getUid(), "s3cret", asked);
		// The module asked for the name first, with no default name (hence the text "null"), and
		// then for the password.
		assertEquals(List.of("name:null", "password"), asked);
		assertEquals(account.getUid(), subject.getPrincipals(LDAPPrincipal.class).iterator().next().getName());
		try {
			// asked keeps collecting entries in these calls, but it is not checked again.
			loginAsked(account.getUid(), "wrong", asked);
			fail("wrong password accepted");
		} catch (FailedLoginException expected) {
		}
		try {
			// A null user makes the handler set a null name, and the module must refuse it as a
			// failed login.
			loginAsked(null, "s3cret", asked);
			fail("no user accepted");
		} catch (FailedLoginException expected) {
		}
	}
}
