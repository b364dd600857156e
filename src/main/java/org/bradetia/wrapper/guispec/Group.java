package org.bradetia.wrapper.guispec;

public class Group {
	public enum GuiType { none, titled, tab, separated, framed }
	public enum HorizontalAlignment { left, center, right, parentColumns }
}
