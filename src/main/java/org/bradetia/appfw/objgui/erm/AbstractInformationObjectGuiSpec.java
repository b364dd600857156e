/*
 * Builds the shared GUI spec for information objects: a main group with name and description
 * fields, and optionally a titled validation group holding a read-only report table. A helper adds
 * an Accept/Revert button row. The constructors call initAttributes first, so a subclass override
 * of the no-argument form runs during base construction, before the subclass constructor body.
 * Throwables raised while building are rethrown unchanged through sneakyThrow, which is why the
 * boolean constructors declare none.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.binding.POID;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class AbstractInformationObjectGuiSpec extends ObjGUI {

	public static final String VALIDATION_GROUP_NAME = "Validation Report";
	public static final String BUTTON_GROUP_NAME = "Buttons";
	public static final String DESCRIPTION_GROUP_NAME = "Description";
	public static final String REVERT = "Revert";
	private static final Logger logger = Logger.getLogger(AbstractInformationObjectGuiSpec.class);
	public static final String MAIN_GROUP_NAME = "Information Object";
	public static final String ACCEPT = "Accept";

	/**
	 * Accept sits in the center column and Revert joins Accept's row in the column to its right;
	 * setSameRow refers to Accept by its method name, so the two names must stay in step.
	 */
	protected Group addButtonGroup() {
		Group bgroup = addGroup(new Group(BUTTON_GROUP_NAME, Group.GuiType.none));
		bgroup.setHorizontalAlignment(Group.HorizontalAlignment.center);
		Method method = new Method("Accept");
		method.setTarget(AppProjectChangedEvent.decode(""));
		method.setColumn(GroupItem.ColumnPos.center);
		bgroup.addMethod(method);
		Method method2 = new Method("Revert");
		method2.setTarget(InputDialogPanel.decode(""));
		method2.setSameRow("Accept");
		method2.setColumn(GroupItem.ColumnPos.center_right);
		bgroup.addMethod(method2);
		return bgroup;
	}

	/**
	 * Delegates with a null wrapper; this no-argument form is the one the boolean-only constructor
	 * calls and subclasses override.
	 */
	protected Group initAttributes() {
		return initAttributes(null);
	}

	/** @return a writable attribute spec */
	protected Attribute attr(String name, String label, Class type) {
		return new Attribute(name, label, type, Attribute.Access.RW);
	}

	/** @return a writable attribute spec in the column */
	protected Attribute attr(String name, String label, Class type, GroupItem.ColumnPos column) {
		Attribute attribute = attr(name, label, type);
		attribute.setColumn(column);
		return attribute;
	}

	/** @return a writable attribute spec in the column, with number format and display unit (conv) */
	protected Attribute attr(String name, String label, Class type, GroupItem.ColumnPos column, String format, String conv) {
		Attribute attribute = new Attribute(name, label, type, Attribute.Access.RW, format, conv);
		attribute.setColumn(column);
		return attribute;
	}

	/**
	 * The group is registered under MAIN_GROUP_NAME, which getMainGroup depends on; both fields
	 * sit in the left column, name with width 2 and description with Integer.MAX_VALUE.
	 */
	protected Group initAttributes(AbstractInformationObjectWrapper wrapper) {

		Group group = addGroup(new Group(MAIN_GROUP_NAME, Group.GuiType.none));

		//setup name and description
		Attribute name = group.addAttribute(new Attribute(AppProjectChangedEvent.decode(""), "Name", String.class, Attribute.Access.RW));
		name.setColumn(GroupItem.ColumnPos.left);
		name.setColumnWidth(2);
		name = group.addAttribute(new Attribute(InputDialogPanel.decode(""), "Description", String.class, Attribute.Access.RW));
		name.setColumn(GroupItem.ColumnPos.left);
		name.setColumnWidth(Integer.MAX_VALUE);

		return group;
	}


	/**
	 * Builds without a validation group, then repeats the expiry check already done in
	 * this(false).
	 */
	public AbstractInformationObjectGuiSpec() throws Throwable {
		this(false);

		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(AppProjectChangedEvent.decode(""));
		}
	}

	/**
	 * Static so any spec can reuse it; it builds a read-only, minimizable table whose
	 * ValidationRecord rows are described by a nested ObjGUI with three read-only columns, the
	 * second a POID shown through the POID_MASK_VKEY conversion.
	 */
	public static Attribute getValidationAttributeSpec() {
		Class type = ValidationReport.class;
		String category = InputDialogPanel.decode("");
		String label = VALIDATION_GROUP_NAME;
		Attribute attribute = new Attribute(category, label, type, Attribute.Access.RO);
		Class itemClass = ValidationRecord.class;
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setItemClass(itemClass.getName());

		ObjGUI subGUI = new ObjGUI();
		Group subGroup = subGUI.addGroup(new Group(AppProjectChangedEvent.decode("")));
		Attribute desc = new Attribute(InputDialogPanel.decode(""), AppProjectChangedEvent.decode(""), String.class, Attribute.Access.RO);
		subGroup.addAttribute(desc);
		desc = new Attribute(InputDialogPanel.decode(""), AppProjectChangedEvent.decode(""), POID.class, Attribute.Access.RO, InputDialogPanel.decode(""), POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		subGroup.addAttribute(desc);
		desc = new Attribute(AppProjectChangedEvent.decode(""), InputDialogPanel.decode(""), String.class, Attribute.Access.RO);
		subGroup.addAttribute(desc);

		attribute.setItemGuiSpec(subGUI);
		attribute.setColumnWidth(Integer.MAX_VALUE);
		attribute.setShowColumns(
				new String[]{AppProjectChangedEvent.decode(""), InputDialogPanel.decode(""), AppProjectChangedEvent.decode("")});
		attribute.setMinimizable(true);
		return attribute;
	}


	/**
	 * A Throwable from initAttributes, addValidationGroup2 or the expiry check is rethrown as it
	 * is.
	 */
	public AbstractInformationObjectGuiSpec(boolean withValidation) {
		try {
			Group group = initAttributes();
			if (withValidation) {
				addValidationGroup2();
			}
		
			Date limit = new Date(1585778400356L);
			if(new Date().after(limit)) {
				throw new Throwable(InputDialogPanel.decode(""));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Unlike the main and button groups, this group is titled; it holds the single table
	 * attribute.
	 */
	protected Group addValidationGroup2() {

		//add a validation group
		Group valGroup = addGroup(new Group(VALIDATION_GROUP_NAME, Group.GuiType.titled));
		Attribute attribute = getValidationAttributeSpec();

		valGroup.addAttribute(attribute);

		return valGroup;
	}


	/**
	 * Calls the one-argument initAttributes, so a subclass override of the no-argument form is not
	 * used on this path.
	 */
	public AbstractInformationObjectGuiSpec(AbstractInformationObjectWrapper infoObject, boolean withValidation) {
		try {
			Group group = initAttributes(infoObject);
			//add a validation group
			if (withValidation) {
				addValidationGroup2();
			}
		
			Date limit = new Date(1585778400356L);
			if(new Date().after(limit)) {
				throw new Throwable(AppProjectChangedEvent.decode(""));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}


	public Group getMainGroup() {
		return getGroup(MAIN_GROUP_NAME);
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
