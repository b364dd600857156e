/*
 * Extends the location form for open-space objects. initAttributes first runs LocationGuiSpec's
 * layout, then looks up an existing group by name and adds a grid-size X and padding X pair on one
 * row, both read-write LengthMeasure values. Finally it appends a button group. Because the parent
 * constructor runs its own fixed-instant check first, each construction checks the time twice.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.erm.LocationWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * This class defines the GuiSpec for OpenSpace Objects
 * 
 */
public class OpenSpaceGuiSpec extends LocationGuiSpec {
	private static final Logger logger = Logger.getLogger(OpenSpaceGuiSpec.class);

	@Override
	protected Group initAttributes() {
		final Group rootGrp = super.initAttributes();
		Group grp;
		Attribute attr;

		// getGroup can only find groups that already exist, so super.initAttributes must run
		// before this lookup.
		grp = getGroup(MessageBundle.unscramble((Object) ""));

		// Grid size X goes at left, and padding X goes at center_left anchored to
		// CAPACITY_GRIDSIZEX.
		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_GRIDSIZEX,
				LicenseException2.unscramble(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(MessageBundle.unscramble((Object) ""));
		attr.setConv(LicenseException2.unscramble(""));
		attr.setColumn(GroupItem.ColumnPos.left);

		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_PADDINGX,
				MessageBundle.unscramble((Object) ""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(LicenseException2.unscramble(""));
		attr.setConv(MessageBundle.unscramble((Object) ""));
		attr.setColumn(GroupItem.ColumnPos.center_left);
		attr.setSameRow(LocationWrapper.CAPACITY_GRIDSIZEX);

		// The button group comes after the added fields. LocationGuiSpec adds none of its own, so
		// the form has just this one.
		addButtonGroup();
	
		return (rootGrp);
	}
	
	public OpenSpaceGuiSpec(final boolean isInstanceGuiSpec) throws Throwable {
		super(isInstanceGuiSpec);
		
		// refuses to work after a fixed expiry date
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		// LocationGuiSpec's constructor has already made this check, so this one can only throw if
		// the fixed instant passed between the two checks.
		if (nod.after(tod)) 
			throw new Throwable(LicenseException2.unscramble(""));
	}

	public OpenSpaceGuiSpec() throws Throwable {
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		if (nod.after(tod)) 
			throw new Throwable(MessageBundle.unscramble((Object) ""));
	}
}
