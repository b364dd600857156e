package org.bradetia.wrapper.guispec;

/**
 * A separating line with a label between the items of a group.
 */
public class Separator extends GroupItem {

	public Separator(String label) {
		super(label, label);
	}
}
