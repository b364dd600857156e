package org.bradetia.wrapper.guispec;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A text shown in a group.
 */
public class Information extends GroupItem {

	@XmlAttribute
	private final String text;

	/** For reading a description from XML. */
	private Information() {
		this(null);
	}

	public Information(String text) {
		super(null, null);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
