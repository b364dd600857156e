package org.bradetia.directory;

import java.net.URI;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.naming.AuthenticationException;
import javax.security.auth.Subject;

import org.bradetia.directory.ldap.InformationDirectoryLDAP;
import org.bradetia.directory.memory.InformationDirectoryMemory;
import org.bradetia.directory.schema.Person;
import org.bradetia.security.auth.LDAPPrincipal;

/**
 * Opens information directories. The scheme of the server URI chooses the kind:
 * memory://host/dc=name for a directory in this JVM, ldap:// or ldaps:// for an LDAP server.
 */
public final class InformationServer {

	/** The kinds of directory server. */
	public enum Provider {
		MEMORY,
		LDAP
	}

	private InformationServer() {
	}

	/** Connects to the server of the URI as the user, the scheme choosing the provider. */
	public static InformationDirectory connect(URI uri, String userId, char[] password) throws DirectoryException {
		return connect(uri, userId, password, "memory".equalsIgnoreCase(uri.getScheme()) ? Provider.MEMORY : Provider.LDAP);
	}

	/**
	 * Connects to the server of the URI as the user through the given provider. A memory database
	 * that holds an account of the user (an inetOrgPerson whose uid is the user id) refuses a password
	 * other than the account's, as an LDAP server does: a DirectoryException caused by an
	 * AuthenticationException.
	 */
	public static InformationDirectory connect(URI uri, String userId, char[] password, Provider provider)
			throws DirectoryException {
		if (provider == Provider.MEMORY) {
			InformationDirectory d = new InformationDirectoryMemory(uri, userId);
			if (!passwordMatches(d, userId, password == null ? "" : new String(password))) {
				d.close();
				throw new DirectoryException("cannot connect to " + uri + ": invalid credentials for " + userId,
						new AuthenticationException("invalid credentials"));
			}
			return d;
		}
		return new InformationDirectoryLDAP(uri, userId, password);
	}

	/** The inetOrgPersons in the directory whose uid is the user id. */
	public static List<?> findPersons(InformationDirectory d, String userId) throws DirectoryException {
		return InformationDirectory.search(d.getBaseEntry(), "(&(objectClass=inetOrgPerson)(uid=" + userId.replace("\\", "\\5c")
				.replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29") + "))");
	}

	/** Whether the password is that of an account of the user, or the directory holds no such account. */
	private static boolean passwordMatches(InformationDirectory d, String userId, String password) {
		if (userId == null || userId.isEmpty()) {
			return true;
		}
		boolean account = false;
		for (Object o : findPersons(d, userId)) {
			Person p = (Person) o;
			if (p.isAccount()) {
				account = true;
				if (password.equals(Objects.toString(p.getUserPassword(), ""))) {
					return true;
				}
			}
		}
		return !account;
	}

	/**
	 * The open directories the subject has logged in to: those whose server URI and user are the
	 * provider URI and user of one of its LDAP principals.
	 */
	public static List<InformationDirectory> connect(Subject subject) {
		List<InformationDirectory> result = new ArrayList<>();
		if (subject == null) {
			return result;
		}
		for (Principal p : subject.getPrincipals(LDAPPrincipal.class)) {
			URI uri = ((LDAPPrincipal) p).getProviderURI();
			String user = Objects.toString(p.getName(), "");
			for (InformationDirectory d : InformationDirectory.getBases()) {
				if (uri != null && uri.equals(d.getServerURI()) && user.equals(Objects.toString(d.getUserId(), ""))
						&& !result.contains(d)) {
					result.add(d);
				}
			}
		}
		return result;
	}
}
