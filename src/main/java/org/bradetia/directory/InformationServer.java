package org.bradetia.directory;

import java.net.URI;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import org.bradetia.directory.ldap.InformationDirectoryLDAP;
import org.bradetia.directory.memory.InformationDirectoryMemory;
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

	/** Connects to the server of the URI as the user through the given provider. */
	public static InformationDirectory connect(URI uri, String userId, char[] password, Provider provider)
			throws DirectoryException {
		if (provider == Provider.MEMORY) {
			return new InformationDirectoryMemory(uri, userId);
		}
		return new InformationDirectoryLDAP(uri, userId, password);
	}

	/**
	 * The open directories the subject has logged in to: those whose server URI is the provider
	 * URI of one of its LDAP principals.
	 */
	public static List<InformationDirectory> connect(Subject subject) {
		List<InformationDirectory> result = new ArrayList<>();
		if (subject == null) {
			return result;
		}
		for (Principal p : subject.getPrincipals(LDAPPrincipal.class)) {
			URI uri = ((LDAPPrincipal) p).getProviderURI();
			for (InformationDirectory d : InformationDirectory.getBases()) {
				if (uri != null && uri.equals(d.getServerURI()) && !result.contains(d)) {
					result.add(d);
				}
			}
		}
		return result;
	}
}
