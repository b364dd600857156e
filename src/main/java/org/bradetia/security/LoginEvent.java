package org.bradetia.security;

import java.util.EventObject;

/**
 * Tells that a login, logout or session change happened; the type says which.
 */
public class LoginEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;

	public LoginEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
