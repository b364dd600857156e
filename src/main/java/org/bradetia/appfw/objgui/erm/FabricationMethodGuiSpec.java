/*
 * Builds the editing form for a fabrication method: three header fields in the parent's main
 * group, followed by three rule tables that each have their own per-row form. All layout work
 * happens in initAttributes, which calls the parent version, inserts the header fields at
 * increasing indexes, and then creates further top-level and nested groups through addGroup. Each
 * rule table is a List attribute whose items are RuleWrapper objects. A new ObjGUI is built for
 * each table to describe how a single rule is edited. Both constructors throw once a fixed cutoff
 * time has passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.BeadingMachine;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.Cutter;
import org.bradetia.binding.erm.CuttingRobot;
import org.bradetia.binding.erm.Drill;
import org.bradetia.binding.erm.Equipment;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.FrameBendingMachine;
import org.bradetia.binding.erm.Grinder;
import org.bradetia.binding.erm.PaintingRobot;
import org.bradetia.binding.erm.PanelLine;
import org.bradetia.binding.erm.PipeBendingMachine;
import org.bradetia.binding.erm.Press;
import org.bradetia.binding.erm.ProfileCuttingLine;
import org.bradetia.binding.erm.Pump;
import org.bradetia.binding.erm.Roller;
import org.bradetia.binding.erm.Saw;
import org.bradetia.binding.erm.ShipType;
import org.bradetia.binding.erm.StraighteningEquipment;
import org.bradetia.binding.erm.WeldingRobot;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.binding.erm.WorkCenterGroup;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.FabricationMethodWrapper;
import org.bradetia.wrapper.erm.RuleWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class FabricationMethodGuiSpec 
extends AbstractInformationObjectGuiSpec
{
	private static final Logger logger = Logger.getLogger(FabricationMethodGuiSpec.class);

	/**
	 * The parent constructor runs with the monitoring flag before the cutoff test, and the throw
	 * message comes from LicenseException.unscrambleString.
	 */
	public FabricationMethodGuiSpec(boolean monitoring) throws Throwable
	{
		super(monitoring);
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(LicenseException.unscrambleString(""));

	}
	
	/**
	 * Calls the parent no-argument constructor explicitly, then applies the same cutoff test, with
	 * the message taken from ValueFormatter.decodeValueString.
	 */
	public FabricationMethodGuiSpec() throws Throwable
	{
		super();
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(ValueFormatter.decodeValueString(""));

	}

	@Override
	protected Group initAttributes()
	{
		Group group = super.initAttributes();

		// i is the insert position in the parent's group. Starting at 1 and post-incrementing
		// places the three header fields at positions 1, 2 and 3, directly after whatever occupies
		// position 0.
		int i = 1;

		Attribute attribute;

		// Uses the Attribute constructor without an access argument, so this field gets that
		// constructor's default access rather than the explicit RW used for the others.
		attribute = group.addAttribute(i++, new Attribute(
		LicenseException.unscrambleString(""), 
		ValueFormatter.decodeValueString(""),
		String.class));
		
		attribute.setColumn(GroupItem.ColumnPos.center);

		// Facility reference shown in the center-right column, with setConv choosing the
		// identifier display mask for the chosen object.
		attribute = group.addAttribute(i++, new Attribute(
		LicenseException.unscrambleString(""), 
		ValueFormatter.decodeValueString(""), 
		Facility.class,Attribute.Access.RW));		
		attribute.setColumn(GroupItem.ColumnPos.center_right);
		attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		// Class names the facility choice may offer. Because the collection is a HashSet,
		// insertion order has no meaning and a repeated name would be stored only once.
		Set<String> facSubClasses = new HashSet<String>();
		facSubClasses.add(BeadingMachine.class.getName());
		facSubClasses.add(Burner.class.getName());
		facSubClasses.add(ProfileCuttingLine.class.getName());
		facSubClasses.add(Grinder.class.getName());
		facSubClasses.add(Drill.class.getName());
		facSubClasses.add(Saw.class.getName());
		facSubClasses.add(Cutter.class.getName());
		facSubClasses.add(Press.class.getName());
		facSubClasses.add(Pump.class.getName());
		facSubClasses.add(FrameBendingMachine.class.getName());
		facSubClasses.add(PanelLine.class.getName());
		facSubClasses.add(PipeBendingMachine.class.getName());
		facSubClasses.add(CuttingRobot.class.getName());
		facSubClasses.add(PaintingRobot.class.getName());
		facSubClasses.add(WeldingRobot.class.getName());
		facSubClasses.add(Roller.class.getName());
		facSubClasses.add(StraighteningEquipment.class.getName());

		// Besides the specific machine types, the choice also admits facility groups and the
		// general Equipment class.
		facSubClasses.add(FacilityGroup.class.getName());
		
		facSubClasses.add(Equipment.class.getName());
		facSubClasses.add(LicenseException.unscrambleString("") + WorkCenter.class.getName());

		facSubClasses.add(ValueFormatter.decodeValueString("") + WorkCenterGroup.class.getName());
		attribute.setItemSubClasses(facSubClasses);
		// The guitype is set after the subclass list, which turns the facility reference into a
		// choice list built from those classes.
		attribute.setGuitype(Attribute.GuiType.choice);		

		// Ship type takes the right column, so the three header fields fill the center,
		// center-right and right columns.
		attribute = group.addAttribute(i++, new Attribute(
		LicenseException.unscrambleString(""), 
		ValueFormatter.decodeValueString(""), 
		ShipType.class,Attribute.Access.RW));
		attribute.setColumn(GroupItem.ColumnPos.right);


// Rules Group

		Group rulesgroup = addGroup(new Group(LicenseException.unscrambleString("")));
		// A tab-style group created at top level; the preconditions table is placed inside it
		// rather than in rulesgroup.
		Group rulespagesgroup = addGroup(new Group(ValueFormatter.decodeValueString(""), Group.GuiType.tab));
		
		// The attribute key comes from the wrapper constant and its label is null. Items are
		// RuleWrapper objects shown in a five-row table that displays three columns.
		attribute = rulespagesgroup.addAttribute(new Attribute(FabricationMethodWrapper.PRECONDITIONSRULES_WRAPPER, null,
		                                                       List.class, Attribute.Access.RW));
		attribute.setItemClass(RuleWrapper.class.getName());
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setRows(5);
		attribute.setShowColumns(new String[]{LicenseException.unscrambleString(""), 
		                                      ValueFormatter.decodeValueString(""),
		                                      LicenseException.unscrambleString("")});
		
		ObjGUI ruleGui;

		// Per-row form for a precondition rule, holding three string attributes, one for each
		// column the table shows.
		ruleGui = new ObjGUI();
		Group rulesItemGroup = ruleGui.addGroup(new Group(ValueFormatter.decodeValueString("")));
		rulesItemGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), "",
		                                          String.class, Attribute.Access.RW));
		rulesItemGroup.addAttribute(new Attribute(ValueFormatter.decodeValueString(""), "",
		                                          String.class, Attribute.Access.RW));
		rulesItemGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), 
		                                          ValueFormatter.decodeValueString(""),
		                                          String.class, Attribute.Access.RW));

		// ruleGui is reassigned below for the next tables, so each table keeps its own ObjGUI
		// instead of sharing a single one.
		attribute.setItemGuiSpec(ruleGui);


		// Container group with no visual frame; it holds the shrinkage and work-effort tab groups.
		Group operations = addGroup(new Group(LicenseException.unscrambleString(""),Group.GuiType.none));

		Group coPages = operations.addGroup(new Group(ValueFormatter.decodeValueString(""), Group.GuiType.tab));

		// Shrinkage compensation rules, shown five rows high with four displayed columns.
		Attribute shrinkage = coPages.addAttribute(new Attribute(FabricationMethodWrapper.SHRINKAGECOMPENSATIONRULES_WRAPPER, null,
		                                                       List.class, Attribute.Access.RW));
		shrinkage.setItemClass(RuleWrapper.class.getName());
		shrinkage.setRows(5);
		shrinkage.setGuitype(Attribute.GuiType.table);
		shrinkage.setShowColumns(
		new String[]{LicenseException.unscrambleString(""), 
		             ValueFormatter.decodeValueString(""),
		             LicenseException.unscrambleString(""),
		             ValueFormatter.decodeValueString("")});
		

		// The first attribute gets column weight 1 and the other three get 5 each, which gives the
		// first column the smallest share of the four.
		ruleGui = new ObjGUI();
		Group itemGroup = ruleGui.addGroup(new Group(""));
		Attribute name = itemGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), "",
		                                          String.class, Attribute.Access.RW));
		name.setColumnWeight(1);
		Attribute value = itemGroup.addAttribute(new Attribute(ValueFormatter.decodeValueString(""), "",
		                                          String.class, Attribute.Access.RW));
		value.setColumnWeight(5);
		Attribute xValue = itemGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), 
		                                          ValueFormatter.decodeValueString(""),
		                                          String.class, Attribute.Access.RW));
		xValue.setColumnWeight(5);
		Attribute ref = itemGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), 
		                                          ValueFormatter.decodeValueString(""),
		                                          String.class, Attribute.Access.RW));
		ref.setColumnWeight(5);
		shrinkage.setItemGuiSpec(ruleGui);

		// Second tab group inside operations, created with an empty title.
		Group workOperations = operations.addGroup(new Group("", Group.GuiType.tab)); 

		// Unlike the other two tables, no setRows call is made here, so the visible row count is
		// the Attribute default.
		Attribute effort = workOperations.addAttribute(new Attribute(FabricationMethodWrapper.WORKEFFORTRULES_WRAPPER, null,
		                                                       List.class, Attribute.Access.RW));
		effort.setItemClass(RuleWrapper.class.getName());
		effort.setGuitype(Attribute.GuiType.table);
		effort.setShowColumns(
		new String[]{LicenseException.unscrambleString(""),
		             ValueFormatter.decodeValueString(""),
		             LicenseException.unscrambleString(""), 
		             ValueFormatter.decodeValueString("")});

		// Per-row form for a work-effort rule, with four string attributes to match the four
		// displayed columns.
		ruleGui = new ObjGUI();
		Group lastRuleGroup = ruleGui.addGroup(new Group(LicenseException.unscrambleString("")));
		
		lastRuleGroup.addAttribute(new Attribute(ValueFormatter.decodeValueString(""), "",
		                                          String.class, Attribute.Access.RW));
		lastRuleGroup.addAttribute(new Attribute(LicenseException.unscrambleString(""), "",
		                                          String.class, Attribute.Access.RW));
		lastRuleGroup.addAttribute(new Attribute(ValueFormatter.decodeValueString(""), 
		                                          LicenseException.unscrambleString(""),
		                                          String.class, Attribute.Access.RW));
		lastRuleGroup.addAttribute(new Attribute(ValueFormatter.decodeValueString(""), 
		                                          LicenseException.unscrambleString(""),
		                                          String.class, Attribute.Access.RW));



		effort.setItemGuiSpec(ruleGui);

		


		// Called after every rule group has been added, so the buttons are registered last.
		addButtonGroup();

		// The value returned is the group created for the rules section, not the group received
		// from super.initAttributes.
		return rulesgroup;
	}
}
