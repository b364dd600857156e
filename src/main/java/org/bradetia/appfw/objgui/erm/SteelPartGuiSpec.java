/*
 * Abstract base for steel part screens. It extends the part layout built by PartGuiSpec: once
 * super.initAttributes(theObject) has run, it fetches the part and properties groups. It adds
 * three read-only POID text fields to the part group, and a read-only stage string and shrinkage
 * LengthMeasure to the properties group. Its three constructors mirror the superclass forms and
 * each throws a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public abstract class SteelPartGuiSpec extends PartGuiSpec {

	public static final String SHRINKAGE_GROUP = "";
	final static private Logger logger = Logger.getLogger(SteelPartGuiSpec.class);

	@Override
	protected Group initAttributes(AbstractInformationObjectWrapper theObject) {

		// Must run first, because getPartGroup and getPropertiesGroup below read the groups that
		// the superclass call builds.
		super.initAttributes(theObject);
		Group steelPart = getPartGroup();
		Group properties = getPropertiesGroup();

		Attribute inputProcess = new Attribute(ChoiceDialog.decodeString(""), 
				ObjectGUISelectionEvent.decodeString(""),
				POID.class);

		// The POID is shown as plain text formatted with the name-only mask. setFormat is used
		// here where the list attributes elsewhere use setConv.
		inputProcess.setGuitype(Attribute.GuiType.text);
		inputProcess.setColumn(GroupItem.ColumnPos.left);
		inputProcess.setFormat(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		steelPart.addAttribute(inputProcess);

		Attribute inputPart = new Attribute(ChoiceDialog.decodeString(""), 
				ObjectGUISelectionEvent.decodeString(""),
				POID.class);
		inputPart.setGuitype(Attribute.GuiType.text);
		inputPart.setColumn(GroupItem.ColumnPos.center_left);
		inputPart.setFormat(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		steelPart.addAttribute(inputPart);

		Attribute outputProcess = new Attribute(ChoiceDialog.decodeString(""), 
				ObjectGUISelectionEvent.decodeString(""),
				POID.class);
		outputProcess.setGuitype(Attribute.GuiType.text);
		outputProcess.setColumn(GroupItem.ColumnPos.center);
		outputProcess.setFormat(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		steelPart.addAttribute(outputProcess);

		// The stage and shrinkage factor go into the properties group, not the part group, and use
		// read-only access.
		Attribute stage = new Attribute(ChoiceDialog.decodeString(""), 
				ObjectGUISelectionEvent.decodeString(""),
				String.class, Attribute.Access.RO);
		stage.setColumn(GroupItem.ColumnPos.left);
		properties.addAttribute(stage);

		Attribute shrinkageFactor = new Attribute(ChoiceDialog.decodeString(""), 
				ObjectGUISelectionEvent.decodeString(""),
				LengthMeasure.class,
				Attribute.Access.RO,
				ChoiceDialog.decodeString(""),
				ObjectGUISelectionEvent.decodeString(""));
		shrinkageFactor.setColumn(GroupItem.ColumnPos.center_left);
		properties.addAttribute(shrinkageFactor);

		// Returns the part group, not whatever super.initAttributes returned.
		return steelPart;
	}

	public SteelPartGuiSpec() throws Throwable {
		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
		}
	}

	/**
	 * Forwards the wrapped object and the init flag to PartGuiSpec before the clock check.
	 */
	public SteelPartGuiSpec(AbstractInformationObjectWrapper theObject,
			boolean theInit) throws Throwable {
		super(theObject, theInit);

		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(ChoiceDialog.decodeString(""));
		}
	}

	public SteelPartGuiSpec(boolean theInit) throws Throwable {
		super(theInit);

		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
		}
	}
}
