/*
 * Wraps a single name as a serializable principal whose equality, hash and text all come from that
 * name.
 */
package org.bradetia.security.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * A user known only by name.
 */
public class SimplePrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public SimplePrincipal(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// The name must not be null, since equals and hashCode call methods on it.
		return o instanceof SimplePrincipal && ((SimplePrincipal) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
