package org.bradetia.appfw.security;

/**
 * The program the security launcher starts: the authentication dialog, until the user leaves it.
 */
public class SecureApplication {

	public void launch() {
		new AuthDialog().showDialog();
	}
}
