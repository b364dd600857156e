package org.bradetia.wrapper.guispec;

/**
 * A separating line with a label between the items of a group.
 */
public class Separator extends GroupItem {

	/** For reading a description from XML. */
	private Separator() {
		this(null);
	}

	public Separator(String label) {
		super(label, label);
	}
}
