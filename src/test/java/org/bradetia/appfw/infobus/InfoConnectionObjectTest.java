/*
 * Checks InfoConnectionObject in several ways. Passwords of many lengths come back unchanged. A
 * server URI is split into server, port and domain and rebuilt. User, server and password can be
 * taken from a JAAS Subject. Adding or removing open contexts sets the modified flag only when the
 * set changes. Java serialization keeps the user and the password.
 */
package org.bradetia.appfw.infobus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

import javax.security.auth.Subject;
import javax.security.auth.x500.X500Principal;

import org.bradetia.security.auth.LDAPPrincipal;
import org.junit.Test;

public class InfoConnectionObjectTest {

	@Test
	public void passwordsOfAnyLengthComeBackUnchanged() {
		// No password was given, so getPassword gives null.
		InfoConnectionObject ico = new InfoConnectionObject("c", "host", 389, "dc=x", "u", null);
		assertNull(ico.getPassword());
		// Lengths 1, 6, 7, 8 and 27 each have to read back unchanged.
		for (String pw : new String[] { "a", "abcdef", "abcdefg", "abcdefgh", "0123456789abcdefghijklmnopq" }) {
			ico.setPassword(pw.toCharArray());
			assertArrayEquals(pw, pw.toCharArray(), ico.getPassword());
		}
		ico.setPassword("longer-than-seven".toCharArray());
		// Setting a shorter password after a longer one must not leave any of the old characters
		// behind.
		ico.setPassword("abc".toCharArray());
		assertArrayEquals("abc".toCharArray(), ico.getPassword());
		// An empty array reads back as null, the same as no password.
		ico.setPassword(new char[0]);
		assertNull(ico.getPassword());
	}

	@Test
	public void serverUriIsParsedAndRebuilt() throws Exception {
		URI uri = new URI("ldap://dirhost:10389/dc=yard,dc=com");
		InfoConnectionObject ico = new InfoConnectionObject("c", uri, "bob", "secret99".toCharArray());
		assertEquals("dirhost", ico.getServer());
		assertEquals(10389, ico.getPort());
		assertEquals("dc=yard,dc=com", ico.getDomain());
		assertEquals(uri, ico.getServerURI());

		// A bare domain "yard" becomes "dc=yard", and the rebuilt URI uses the ldap scheme.
		InfoConnectionObject plain = new InfoConnectionObject("c", "h", 1, "yard");
		assertEquals(new URI("ldap://h:1/dc=yard"), plain.getServerURI());
		assertEquals("dc=yard", plain.getDomain());
	}

	@Test
	public void subjectGivesUserServerAndPassword() throws Exception {
		Subject subject = new Subject();
		// The server, port and domain come from the LDAPPrincipal's URI. The user is "bob", and
		// the password comes from the private credential string "pw".
		subject.getPrincipals().add(new LDAPPrincipal(new URI("ldap://h:389/dc=a"), "bob", "cn=bob"));
		subject.getPublicCredentials().add("bob");
		subject.getPrivateCredentials().add("pw");
		InfoConnectionObject ico = new InfoConnectionObject("c", subject);
		assertEquals("bob", ico.getUser());
		assertEquals("h", ico.getServer());
		assertEquals(389, ico.getPort());
		assertEquals("dc=a", ico.getDomain());
		assertArrayEquals("pw".toCharArray(), ico.getPassword());
	}

	@Test
	public void serverComesFromTheLDAPPrincipalBehindAnotherPrincipal() throws Exception {
		Subject subject = new Subject();
		// The X500Principal is added first, so the constructor has to look past it to find the
		// LDAPPrincipal.
		subject.getPrincipals().add(new X500Principal("cn=bob"));
		subject.getPrincipals().add(new LDAPPrincipal(new URI("ldap://h:389/dc=a"), "bob", "cn=bob"));
		InfoConnectionObject ico = new InfoConnectionObject("c", subject);
		assertEquals(new URI("ldap://h:389/dc=a"), ico.getServerURI());
	}

	@Test
	public void openContextsMarkModifiedOnlyOnChange() {
		InfoConnectionObject ico = new InfoConnectionObject("c", "h", 1, "d");
		ico.addOpenContext("P1");
		assertTrue(ico.isModified());
		ico.setModified(false);
		// Adding a context that is already open, or removing one that is not, must leave the flag
		// false.
		ico.addOpenContext("P1");
		ico.removeOpenContext("P2");
		assertFalse(ico.isModified());
		ico.removeOpenContext("P1");
		assertTrue(ico.isModified());
		assertFalse(ico.contains("P1"));
	}

	@Test
	public void serializedCopyKeepsThePassword() throws Exception {
		// The password set at construction must survive writeObject and readObject.
		InfoConnectionObject ico = new InfoConnectionObject("c", "h", 1, "d", "u", "pass-word-1".toCharArray());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(ico);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			InfoConnectionObject copy = (InfoConnectionObject) in.readObject();
			assertArrayEquals("pass-word-1".toCharArray(), copy.getPassword());
			assertEquals("u", copy.getUser());
		}
	}
}
