package org.bradetia.wrapper.guispec;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The place in a group where validation messages are shown.
 */
public class Validation extends GroupItem {

	@XmlAttribute
	private final int maxMessages;

	/** For reading a description from XML. */
	private Validation() {
		this(0);
	}

	public Validation(int maxMessages) {
		super(null, null);
		this.maxMessages = maxMessages;
	}

	/** How many messages are shown at most. */
	public int getMaxMessages() {
		return maxMessages;
	}
}
