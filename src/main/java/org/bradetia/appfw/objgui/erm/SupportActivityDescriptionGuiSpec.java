/*
 * Extends the activity-description form with one attribute typed ResourceCapabilityType, placed in
 * the left column and appended to the group the superclass builds. Both constructors run the
 * superclass constructor first and then throw a Throwable once the current time is past a fixed
 * expiry instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.binding.erm.ResourceCapabilityType;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class SupportActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
	private static final Logger logger = Logger.getLogger(SupportActivityDescriptionGuiSpec.class);
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public SupportActivityDescriptionGuiSpec() throws Throwable {
		super();{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(AppInformationDirectoryEvent.decodeString("")));
		}
	}

	@Override
	protected Group initAttributes() {
		Group res = super.initAttributes();
		// The attribute comes from the inherited attr helper, which takes the column directly. No
		// button group is added in this spec.
		res.addAttribute(attr(ChoiceDialog.decodeString(""), 
				AppInformationDirectoryEvent.decodeString(""), ResourceCapabilityType.class, GroupItem.ColumnPos.left));
		return res;
	}	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public SupportActivityDescriptionGuiSpec(boolean useStorage) throws Throwable {
		// The expiry check runs only after super(useStorage) returns.
		super(useStorage);{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(ChoiceDialog.decodeString("")));
		}
	}


}
