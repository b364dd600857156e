package org.bradetia.wrapper.guispec;

public class Attribute {
	public enum Access { RO, RW, WO, DO }
	public enum GuiType { text, textarea, textpane, password, newpassword, choice, editableChoice, check, date, datetime, time, duration, file, uri, image, icon, list, sortedlist, table, information, autocompletecombobox, measurecomposer, taskpane, gauge, spinner, tabs, chartarea }
	public enum SelectionType { single, singleInterval, multipleInterval }
	public enum FeatureType { editButton }
	public enum FileOperation { open, save, opendir, savedir }
}
