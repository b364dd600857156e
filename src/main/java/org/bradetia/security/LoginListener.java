package org.bradetia.security;

import java.util.EventListener;

/**
 * Is told of logins.
 */
public interface LoginListener extends EventListener {

	void valueChanged(LoginEvent event);
}
