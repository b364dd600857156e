/*
 * Carries a prompt and a boolean answer between the code that builds the callback and the handler
 * that fills it in.
 */
package org.bradetia.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * Asks the user a yes/no question, shown as a check box.
 */
public class CheckCallback implements Callback {

	private final String prompt;

	private final boolean defaultValue;

	private boolean value;

	public CheckCallback(String prompt, boolean defaultValue) {
		this.prompt = prompt;
		this.defaultValue = defaultValue;
		// The answer starts at the default, so getValue returns the default if setValue is never
		// called.
		this.value = defaultValue;
	}

	public String getPrompt() {
		return prompt;
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
