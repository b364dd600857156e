/*
 * Abstract GUI specification that extends the facility specification's attribute group with two
 * read-write text fields and a location chooser. Each constructor compares the current time with a
 * fixed cutoff and throws a Throwable once that cutoff has passed, so no instance can be built
 * afterwards. Subclasses get the extra fields through initAttributes, which calls the parent
 * version first and appends to the group it returns.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public abstract class EquipmentGuiSpec extends FacilityGuiSpec
{
	private static final Logger logger = Logger.getLogger(EquipmentGuiSpec.class);

	/**
	 * The monitoring flag goes to the parent constructor before the cutoff test, so parent setup
	 * has already run when the throw happens.
	 */
	public EquipmentGuiSpec(boolean monitoring) throws Throwable
	{
		super(monitoring);
		
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(UpdaterConfiguration.decodeString((Object) ""));

	}

	/**
	 * Relies on the implicit parent no-argument constructor; the cutoff test is the same as in the
	 * monitoring constructor.
	 */
	public EquipmentGuiSpec() throws Throwable
	{
		/** 
		 * Refuse to run after the expiration date
		 */
		Date expirationDate = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(expirationDate)) throw 
		new Throwable(UpdaterConfiguration.decodeString((Object) ""));

	}

	@Override
	protected Group initAttributes()
	{
		Group group = super.initAttributes();
		
		// The two text fields go in the center and center-right columns, and setSameRow asks for
		// each to share a row with another named item.
		Attribute attribute = group.addAttribute(new Attribute(
		UpdaterConfiguration.decodeString((Object) ""), 
		UpdaterConfiguration.decodeString((Object) ""), 
		String.class, Attribute.Access.RW));
		attribute.setColumn(GroupItem.ColumnPos.center);
		attribute.setSameRow(UpdaterConfiguration.decodeString((Object) ""));
		
		attribute = group.addAttribute(new Attribute(
		UpdaterConfiguration.decodeString((Object) ""), 
		UpdaterConfiguration.decodeString((Object) ""), 
		String.class, Attribute.Access.RW));
		attribute.setColumn(GroupItem.ColumnPos.center_right);
		attribute.setSameRow(UpdaterConfiguration.decodeString((Object) ""));
	

		// Typed as Location but shown as a choice list: setItemSubClasses limits the offered
		// entries to the three class names added below, and setConv selects the identifier display
		// mask.
		attribute = group.addAttribute(new Attribute(
		UpdaterConfiguration.decodeString((Object) ""), 
		UpdaterConfiguration.decodeString((Object) ""), 
		Location.class, Attribute.Access.RW));		
		attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		attribute.setGuitype(Attribute.GuiType.choice);
		Set<String> subClasses = new HashSet<String>();
		subClasses.add(ProductionLocation.class.getName());
		subClasses.add(OpenSpace.class.getName ());
		subClasses.add(Building.class.getName());
		attribute.setItemSubClasses(subClasses);		
		attribute.setColumn(GroupItem.ColumnPos.left);

		// The same group object received from the parent is returned, now carrying three more
		// attributes, so a further subclass can keep appending to it.
		return group;
	}
}
