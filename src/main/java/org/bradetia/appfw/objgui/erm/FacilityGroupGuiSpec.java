/*
 * Editing form for a facility group. It adds a text field to the parent's main group, then a
 * section with a location chooser and the list of member facilities, then a titled section holding
 * the group's resource-requirements table and resource-pool list. initAttributes calls the parent
 * version first, appends to its group, creates the other sections with addGroup, adds the button
 * group last, and returns the parent's group. Both constructors throw once a fixed cutoff time has
 * passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.FacilityGroupWrapper;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.ResourcePoolWrapper;
import org.bradetia.wrapper.erm.ResourceRequirementWrapper;
import org.bradetia.wrapper.erm.StoreWrapper;
import org.bradetia.wrapper.erm.WorkplaceWrapper;
import org.bradetia.wrapper.erm.WrapperFactory;
import org.bradetia.wrapper.erm.toolbox.EquipmentToolBox;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class FacilityGroupGuiSpec extends AbstractInformationObjectGuiSpec
{
	private static final Logger logger = Logger.getLogger(FacilityGroupGuiSpec.class);

	public FacilityGroupGuiSpec(boolean monitoring) throws Throwable
	{
		super(monitoring);
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(PasswordDialog.decodeText((Object) ""));

	}

	/**
	 * No explicit super call, so the parent no-argument constructor runs implicitly before the
	 * cutoff test.
	 */
	public FacilityGroupGuiSpec() throws Throwable
	{
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(PasswordDialog.decodeText((Object) ""));

	}

	@Override
	protected Group initAttributes()
	{
		Group group = super.initAttributes();
		
		Attribute equipment = group.addAttribute(new Attribute(
		ObservableBean.decodeString((Object) ""), 
		PasswordDialog.decodeText((Object) ""), 
		String.class, Attribute.Access.RW));
		
		equipment.setColumn(GroupItem.ColumnPos.right);
 
		// Frameless group holding the location chooser and the facilities list.
		Group plLocGrp = addGroup(new Group(ObservableBean.decodeString((Object) ""),Group.GuiType.none));
		// Declared with type Building, but the choice offers Location, OpenSpace and Building, as
		// set by setItemSubClasses below.
		Attribute location = plLocGrp.addAttribute(new Attribute(
		PasswordDialog.decodeText((Object) ""), 
		ObservableBean.decodeString((Object) ""), 
		Building.class, Attribute.Access.RW));
		
		location.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		location.setGuitype(Attribute.GuiType.choice);
		Set<String> subClasses = new HashSet<String>();
		subClasses.add(Location.class.getName());
		subClasses.add(OpenSpace.class.getName ());
		subClasses.add(Building.class.getName());
		location.setItemSubClasses(subClasses);		


		Attribute facilities = plLocGrp.addAttribute(new Attribute(
							FacilityGroupWrapper.FACILITIES_WRAPPER, 
							PasswordDialog.decodeText((Object) ""),
							List.class,
							Attribute.Access.RW));
							
		facilities.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		facilities.setGuitype(Attribute.GuiType.list);
		facilities.setItemClass(FacilityWrapper.class.getName());

		// Allowed facility classes are the wrapper class names for every equipment type, plus
		// workplace and store wrappers added to that same set.
		Set<String> subFacClasses = WrapperFactory.getWrapperClassNames
		 (EquipmentToolBox.getEquipmentTypes());
		subFacClasses.add(WorkplaceWrapper.class.getName());
		subFacClasses.add(StoreWrapper.class.getName());
		
		facilities.setItemSubClasses(subFacClasses);	


		// Titled section that is registered with addGroup before any attributes are placed in it.
		Group tabableEquipment = new Group(ObservableBean.decodeString((Object) ""), 
		                                   Group.GuiType.titled);

		addGroup(tabableEquipment);

		// Requirements are held as a Set and shown in a three-row table with four displayed
		// columns and column width 2.
		Attribute facilityRequirements = new Attribute(
						FacilityWrapper.RESOURCEREQUIREMENTS_WRAPPER,
						PasswordDialog.decodeText((Object) ""), 
						java.util.Set.class,
						Attribute.Access.RW);
		facilityRequirements.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		facilityRequirements.setItemClass(ResourceRequirementWrapper.class.getName());


        facilityRequirements.setGuitype(Attribute.GuiType.table);

		facilityRequirements.setShowColumns(
		new String[]{ObservableBean.decodeString((Object) ""), 
			PasswordDialog.decodeText((Object) ""), 
		 	ObservableBean.decodeString((Object) ""), 
			PasswordDialog.decodeText((Object) "")});

		facilityRequirements.setColumnWidth(2);

        facilityRequirements.setRows(3);
		tabableEquipment.addAttribute(facilityRequirements);

		// Reassigning the local variable does not remove the facilities list already added to
		// plLocGrp; from here it refers to the new resource-pool attribute.
		facilities = new Attribute(FacilityWrapper.RESOURCEPOOLS_WRAPPER,
		ObservableBean.decodeString((Object) ""), List.class, Attribute.Access.RW);
        // Resource pools appear as a sorted list in the center column, with width 2 and four rows.
        facilities.setGuitype(Attribute.GuiType.sortedlist);
		facilities.setItemClass(ResourcePoolWrapper.class.getName());
		facilities.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		facilities.setColumn(GroupItem.ColumnPos.center);
		facilities.setColumnWidth(2);
        facilities.setRows(4);
		tabableEquipment.addAttribute(facilities);
		
		addButtonGroup();

		// Returns the parent's group, which now carries the added text field; the other sections
		// were registered separately through addGroup.
		return group;
	}
}
