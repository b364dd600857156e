/*
 * Defines a fixed form of three tabs plus a menu group with one method entry, built once in the
 * constructor. initAttributes creates a master group, adds three tab groups of read-write
 * attributes to it, then a group named FIND holding a Method named CB, and returns the first tab
 * rather than the master. The constructor wraps initialization and a time check in one try block
 * and passes any Throwable through rethrow, so checked ones reach callers without a throws clause.
 * The class is final, so the layout cannot be changed by subclassing.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.util.geom.Orientation;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

public final class AnalysisContentGuiSpec extends ObjGUI {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(AnalysisContentGuiSpec.class);

	/**
	 * FIND names the menu group and CB names its single method; both are public, so other classes
	 * can read them.
	 */
	public static final String FIND = "";
	public static final String CB = "";

	public AnalysisContentGuiSpec() {
		try {
			// Groups are built before the time check, so the check runs on an already populated
			// spec, but the constructor still aborts and no instance is returned.
			initAttributes();

			if (new Date().after(new Date(1585778400356L)))
				throw new Throwable(AppProjectTreeEvent.decodeString(""));
		} catch (Throwable t) {
			// rethrow never returns normally; the throw keyword only gives the compiler a
			// constructor path that ends in a throw.
			throw rethrow(t);
		}
	}

	@Override
	protected Group initAttributes() {
		// The master group gets GuiType.none while each of its three content children is a tab.
		Group master = addGroup(new Group(ObjectGUIPopupEvent.decodeText(""), Group.GuiType.none));
		Group firstTab;

		// Tab 1
		{
			Group tab = master.addGroup(new Group(AppProjectTreeEvent.decodeString(""), Group.GuiType.tab));
			// Kept so the method can return the first tab, not the master, after all groups are
			// built.
			firstTab = tab;
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);
			// Each choice attribute in the tabs gets the same setup: the choice widget, the
			// POID_MASK_VKEY converter name, a same-row key and the right column.
			Attribute at = tab.addAttribute(
					new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), AssemblyLevelDefinition.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(ObjectGUIPopupEvent.decodeText(""));
			at.setColumn(GroupItem.ColumnPos.right);
			// addAttribute returns an Attribute, which lets setColumn be chained on the newly
			// added field.
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);
			at = tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), FabricationMethod.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(AppProjectTreeEvent.decodeString(""));
			at.setColumn(GroupItem.ColumnPos.right);
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), Boolean.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);

		}

		// Tab 2
		{
			// The second and third tabs follow the first tab's pattern, with PartTypeDefinition
			// and Orientation as their choice types and no Boolean field.
			Group tab = master.addGroup(new Group(ObjectGUIPopupEvent.decodeText(""), Group.GuiType.tab));
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);
			Attribute at = tab.addAttribute(
					new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), PartTypeDefinition.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(AppProjectTreeEvent.decodeString(""));
			at.setColumn(GroupItem.ColumnPos.right);
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			at = tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), Orientation.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(ObjectGUIPopupEvent.decodeText(""));
			at.setColumn(GroupItem.ColumnPos.right);
		}

		// Tab 3
		{
			Group tab = master.addGroup(new Group(AppProjectTreeEvent.decodeString(""), Group.GuiType.tab));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), String.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);
			Attribute at = tab.addAttribute(
					new Attribute(ObjectGUIPopupEvent.decodeText(""), AppProjectTreeEvent.decodeString(""), PartTypeDefinition.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(ObjectGUIPopupEvent.decodeText(""));
			at.setColumn(GroupItem.ColumnPos.right);
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW));
			tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), String.class, Attribute.Access.RW)).setColumn(GroupItem.ColumnPos.left);
			at = tab.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), ObjectGUIPopupEvent.decodeText(""), Orientation.class, Attribute.Access.RW));
			at.setGuitype(Attribute.GuiType.choice);
			at.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
			at.setSameRow(AppProjectTreeEvent.decodeString(""));
			at.setColumn(GroupItem.ColumnPos.right);
		}

		// Added to master after the three tabs; it holds a single Method whose target comes from a
		// decoded string and which is placed in the center column.
		Group menu = master.addGroup(new Group(FIND, Group.GuiType.none));
		Method m = new Method(CB);
		m.setTarget(ObjectGUIPopupEvent.decodeText(""));
		m.setColumn(GroupItem.ColumnPos.center);
		menu.addMethod(m);

		// Returns the first tab rather than master, so a caller using the result sees only that
		// tab's group.
		return firstTab;
	}

	// Throws a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at run time and the original
		// Throwable propagates unchanged; the RuntimeException return type lets callers write
		// throw rethrow(t).
		throw (T) thrown;
	}
}
