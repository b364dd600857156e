package org.bradetia.wrapper.guispec;

public abstract class GroupItem {
	public enum ColumnPos { left, center_left, center, center_right, right }
	public enum HAlignment { left, center, right }
}
