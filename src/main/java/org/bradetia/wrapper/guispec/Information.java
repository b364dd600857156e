package org.bradetia.wrapper.guispec;

/**
 * A text shown in a group.
 */
public class Information extends GroupItem {

	private final String text;

	public Information(String text) {
		super(null, null);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
