/*
 * Extends the facility form specification with one read-write choice attribute typed as Location.
 * Its selectable items are limited to the Location, OpenSpace and Building class names, and each
 * item is shown through the POID mask for key and root name. Both constructors first run the
 * superclass constructor and then throw a Throwable once the current time is past a fixed expiry
 * instant, so an instance can only be built before that point.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

/**
 * 
 * This class is a Store-specific specification
 */
public class StoreGuiSpec extends FacilityGuiSpec {
	private static final Logger logger = Logger.getLogger(StoreGuiSpec.class);
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public StoreGuiSpec(boolean useStorage) throws Throwable {
		// The expiry check runs only after super(useStorage) returns, so any work the superclass
		// constructor does has already happened when the Throwable is raised.
		super(useStorage);{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(ValueFormatter.decodeString("")));
		}
	}
	/* (non-Javadoc)
	 * @see org.bradetia.appfw.objgui.erm.FacilityGuiSpec#initAttributes()
	 */
	@Override
	protected Group initAttributes() {
		Group res = super.initAttributes();
		Attribute a;
		// Added straight to the group the superclass built, so it joins whatever attributes
		// FacilityGuiSpec already put there.
		a = res.addAttribute(new Attribute(ProfileSet.xorChars(""),
				ValueFormatter.decodeString(""), Location.class, Attribute.Access.RW));
		a.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		a.setGuitype(Attribute.GuiType.choice);
		Set<String> itemSubClasses  = new HashSet<String>();
		itemSubClasses.add(Location.class.getName());
		itemSubClasses.add(OpenSpace.class.getName());
		itemSubClasses.add(Building.class.getName());
		a.setItemSubClasses(itemSubClasses);
		
		// Called only after the attribute is in place; callers still receive res.
		addButtonGroup();

		return res;
	}
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public StoreGuiSpec() throws Throwable {
		super();{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(ProfileSet.xorChars("")));
		}
	}

}
