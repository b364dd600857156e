/*
 * Before each test, starts an InMemoryLDAPServer on a free port with base dc=yard, puts its URI
 * into org.bradetia.directory.test.uri and reads uri back from it. It then sets up
 * DirectoryTestSetup with the LDAP provider as the admin. After each test the setup is torn down,
 * the property is cleared and the server is stopped, in that order.
 */
package org.bradetia.directory.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;

import org.bradetia.appfw.infobus.InfoConnection;
import org.bradetia.appfw.plugin.projectTree.framework.LoadProjectTreeChildrenTaskTest;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.security.auth.module.LoginModuleTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The LDAP provider against the stand-in LDAP server on a free port of this machine, named by the
 * setting "org.bradetia.directory.test.uri": the project tree's commit and read-back, a login and an
 * info-bus connection.
 */
public class LdapDirectoryTest {

	/**
	 * The bind name used for the server, the setup, the logins and the session subject.
	 */
	private static final String ADMIN = "cn=admin";

	private InMemoryLDAPServer server;

	private URI uri;

	private final DirectoryTestSetup setup = new DirectoryTestSetup(LdapDirectoryTest.class);

	@Before
	public void setUp() throws Exception {
		server = new InMemoryLDAPServer(0, "dc=yard", ADMIN, "secret");
		System.setProperty("org.bradetia.directory.test.uri", server.getURI());
		uri = new URI(System.getProperty("org.bradetia.directory.test.uri"));
		setup.setDBProvider(InformationServer.Provider.LDAP);
		setup.setUser(ADMIN, "secret".toCharArray());
		setup.setClearIS(true);
		setup.setUp();
	}

	@After
	public void tearDown() {
		setup.tearDown();
		System.clearProperty("org.bradetia.directory.test.uri");
		// The server stops only after the setup that used it is torn down.
		server.stop();
	}

	@Test
	public void theTreeOfASecondConnectionShowsWhatTheFirstCommitted() throws Exception {
		LoadProjectTreeChildrenTaskTest.commitAndShowOnASecondConnection(setup, uri, ADMIN, "secret".toCharArray());
	}

	@Test
	public void searchesTakeThePanelsBlanksAndFindOnlyEntriesBelowTheBase() throws Exception {
		// The LDAP provider also accepts the panels' blanks, and the search from the organization
		// finds the project.
		assertEquals(List.of(setup.getProject()), InformationDirectory.search(setup.getOrganization(),
				" ( | (objectClass=tgisProject) (objectClass=organization) ) "));
		try {
			InformationDirectory.search(setup.getProject(), "(ou=a)(ou=b)");
			fail("bad filter accepted");
		} catch (DirectoryException expected) {
		}
		// A filter without enclosing parentheses is accepted here too.
		assertEquals(1, InformationDirectory.search(setup.getOrganization(), "objectClass=tgisProject").size());
	}

	@Test
	public void theLoginBindsWithTheUsersPassword() throws Exception {
		try {
			// A wrong password fails the login, and the message carries the server's bind error
			// code 49.
			LoginModuleTest.loginAsked(uri.toString(), ADMIN, "wrong", new ArrayList<>());
			fail("wrong password accepted");
		} catch (FailedLoginException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("error code 49"));
		}
		Subject subject = LoginModuleTest.loginAsked(uri.toString(), ADMIN, "secret", new ArrayList<>());
		// The subject of the successful login yields a connection to the same server URI.
		InformationDirectory loggedIn = InformationServer.connect(subject).get(0);
		assertEquals(uri, loggedIn.getServerURI());
		loggedIn.close();
	}

	@Test
	public void theInfoBusConnectsWithTheSubjectOfADirectorySession() throws Exception {
		try {
			new InfoConnection("yard", session("wrong"), true);
			fail("wrong password accepted");
		} catch (DirectoryException expected) {
			assertTrue(expected.getCause() instanceof AuthenticationException);
		}
		InfoConnection connection = new InfoConnection("yard", session("secret"), true);
		assertTrue(connection.isConnected());
		assertEquals(uri, connection.getInformationDirectory().getServerURI());
		connection.close();
	}

	/** The subject DirectorySession.toSubject makes of a connection's settings. */
	private Subject session(String password) {
		// A read-only subject: the principal carries only the URI, the admin name is the public
		// credential and the password the private one.
		return new Subject(true, Set.of(new LDAPPrincipal(uri, null, null)), Set.of(ADMIN), Set.of(password));
	}
}
