/*
 * Extends the cutting-equipment form with two length limits for a saw. initAttributes lets the
 * parent build its groups and fetches one of them by name. It adds a length and a width
 * LengthMeasure field to that group, appends the button group and returns the parent's group. Both
 * constructors throw a Throwable once the clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class SawGuiSpec extends CuttingEquipmentGuiSpec {
	
	
	
	 public SawGuiSpec() throws Throwable {
	Date d = new Date(1585778400356L);
	if (new Date().after(d)) {
		throw new Throwable(AppException2.decodeString(""));
	}
}

	 public SawGuiSpec(boolean showDeprecatedFields) throws Throwable {
	super(showDeprecatedFields);
	Date d = new Date(1585778400356L);
	if (new Date().after(d)) {
		throw new Throwable(AppStartupException.decodeString(""));
	}
}





	@Override
	protected Group initAttributes() {

		
		
		
		
		Group mg = super.initAttributes();
		
		// The lookup happens after super.initAttributes(), so the groups the parent builds already
		// exist when this name is searched.
		Group g= getGroup(AppException2.decodeString("")); 
		// A length limit in the center-left column, with a display format and converter set on the
		// next lines.
		Attribute maxlen = g.addAttribute(new Attribute(AppStartupException.decodeString(""), AppException2.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		maxlen.setFormat(AppStartupException.decodeString(""));
		maxlen.setConv(AppException2.decodeString(""));
		maxlen.setColumn(GroupItem.ColumnPos.center_left);
		// Configured like the length field but placed in the center column, so the two sit side by
		// side in separate columns.
		Attribute maxwidth = g.addAttribute(new Attribute(AppStartupException.decodeString(""), AppException2.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		maxwidth.setFormat(AppStartupException.decodeString(""));
		maxwidth.setConv(AppException2.decodeString(""));
		maxwidth.setColumn(GroupItem.ColumnPos.center);
		
addButtonGroup();
// Returns mg even though the new fields were added to g, the group found by name.
return mg;

}



	private static final Logger logger = Logger.getLogger(SawGuiSpec.class);
	




}
