/*
 * Base GUI spec for directory entries. The constructor builds a main group holding one read-only
 * string attribute in the left column, then runs a date check that can throw. Subclasses override
 * buildMainGroup, call super to get that group, append their own attributes and call addButtons.
 * addButtons adds a centred group with Save and Reload methods on one row. getMainGroup finds the
 * group by MAIN_GROUP_NAME, so it relies on the constructor having already run buildMainGroup.
 */
package org.bradetia.appfw.objgui.tgis;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class AbstractDirectoryEntryGuiSpec extends ObjGUI {
	public static final String MAIN_GROUP_NAME = "Directory Entry"; //$NON-NLS-1$
	public static final String BUTTON_GROUP_NAME = "Buttons"; //$NON-NLS-1$
	public static final String DESCRIPTION_GROUP_NAME = "Description"; //$NON-NLS-1$
	public static final String RELOAD = "Reload"; //$NON-NLS-1$
	public static final String SAVE = "Save"; //$NON-NLS-1$
	private static final Logger log=Logger.getLogger(AbstractDirectoryEntryGuiSpec.class);

	public AbstractDirectoryEntryGuiSpec() {
		super();
		// This is a virtual call, so a subclass override runs here, before that subclass's
		// constructor body and instance field initialisers.
		buildMainGroup();
		try {
			// stop working after the expiry date
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(ChoiceKeys.decode(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected Group buildMainGroup() {
		// The group is returned so that overriding methods can keep adding items to it.
		Group mainGroup = addGroup(new Group(MAIN_GROUP_NAME, Group.GuiType.none));

		Attribute name = mainGroup.addAttribute(new Attribute(ObjectGUISelectionEvent.decodeString(""), ChoiceKeys.decode(""), String.class, Attribute.Access.RO)); //$NON-NLS-1$
		name.setColumn(GroupItem.ColumnPos.left);

		return mainGroup;
	}

	protected void addButtons() {
		final Group saveLayout = addGroup(new Group(BUTTON_GROUP_NAME, Group.GuiType.none));
		saveLayout.setHorizontalAlignment(Group.HorizontalAlignment.center);

		// Both methods get a target string and go into the button group. Reload names SAVE with
		// setSameRow to share Save's row.
		Method save = new Method(SAVE);
		save.setTarget(ObjectGUISelectionEvent.decodeString(""));
		save.setColumn(GroupItem.ColumnPos.left);
		saveLayout.addMethod(save);

		Method reload = new Method(RELOAD);
		reload.setTarget(ChoiceKeys.decode(""));
		reload.setSameRow(SAVE);
		saveLayout.addMethod(reload);
	}

	@Override
	public Group getMainGroup() {
		return getGroup(MAIN_GROUP_NAME);
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
