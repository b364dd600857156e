/*
 * Writes a directory connection as the text "user@providerURL" and splits such text back at its
 * first '@' into user id and provider URL.
 */
package org.bradetia.security;

import org.bradetia.directory.InformationDirectory;

/**
 * Writes a connection as text, "user@providerURL", and reads it back.
 */
public final class LDAPSession {

	private LDAPSession() {
	}

	public static String infodir2string(InformationDirectory infoDir) {
		return infoDir.getUserId() + "@" + infoDir.getServerURI();
	}

	public static String string2userID(String connection) {
		int at = at(connection);
		return connection.substring(0, at);
	}

	public static String string2providerURL(String connection) {
		return connection.substring(at(connection) + 1);
	}

	private static int at(String connection) {
		int at = connection == null ? -1 : connection.indexOf('@');
		if (at < 0) {
			throw new IllegalArgumentException("not a connection: " + connection);
		}
		return at;
	}
}
