package org.bradetia.appfw.objgui;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

/**
 * The panel of one GUI spec group of a ClassicGUI, as built by ClassicGUIGroup.
 */
public class GroupGUI extends ClassicGUIGroup {

	static final Logger LOG = log;

	final ClassicGUI objectGUI;

	public GroupGUI(ClassicGUI objectGUI, Group group) {
		super(objectGUI, group);
		this.objectGUI = objectGUI;
	}
}
