package org.bradetia.wrapper.guispec;

/**
 * The place in a group where validation messages are shown.
 */
public class Validation extends GroupItem {

	private final int maxMessages;

	public Validation(int maxMessages) {
		super(null, null);
		this.maxMessages = maxMessages;
	}

	/** How many messages are shown at most. */
	public int getMaxMessages() {
		return maxMessages;
	}
}
