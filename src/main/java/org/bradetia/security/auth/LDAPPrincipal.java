/*
 * Holds one directory login as an immutable, serializable principal made of the server URI, a user
 * id and an entry name. Equality and hashing use only the URI and user id, so the entry name never
 * affects identity.
 */
package org.bradetia.security.auth;

import java.io.Serializable;
import java.net.URI;
import java.security.Principal;
import java.util.Objects;

/**
 * A user logged in to a directory server: the server's URI, the user id and its entry name.
 */
public class LDAPPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final URI providerURI;

	private final String userId;

	private final String dn;

	public LDAPPrincipal(URI providerURI, String userId, String dn) {
		this.providerURI = providerURI;
		this.userId = userId;
		this.dn = dn;
	}

	public URI getProviderURI() {
		return providerURI;
	}

	@Override
	public String getName() {
		// Falls back to the entry name when the user id is null; if both are null, the name is
		// null.
		return userId != null ? userId : dn;
	}

	@Override
	public boolean equals(Object o) {
		// Principals for the same server and user id are equal even when their entry names differ;
		// null fields match only null.
		return o instanceof LDAPPrincipal && Objects.equals(((LDAPPrincipal) o).providerURI, providerURI)
				&& Objects.equals(((LDAPPrincipal) o).userId, userId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(providerURI, userId);
	}

	@Override
	public String toString() {
		return userId + "@" + providerURI;
	}
}
