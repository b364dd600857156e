/*
 * Form spec for an organisation. The inherited constructor calls this buildMainGroup override,
 * which takes the base main group, appends eight read/write string attributes and adds the Save
 * and Reload button group. The constructor then repeats the date check, throwing the Throwable
 * directly instead of through an unchecked helper.
 */
package org.bradetia.appfw.objgui.tgis;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class OrganizationGuiSpec extends AbstractDirectoryEntryGuiSpec {
	private static final Logger log=Logger.getLogger(OrganizationGuiSpec.class);

	@Override
	protected Group buildMainGroup() {
		// This runs inside the superclass constructor, so only static state of this class is ready
		// here.
		Group g=super.buildMainGroup();
		g.addAttribute(new Attribute(LicenseException.unscramble(""), "", String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(AppException2.decodeString(""), "", String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(LicenseException.unscramble(""), AppException2.decodeString(""), String.class, Attribute.Access.RW));
		addButtons();
		return g;
	}

	/**
	 * Because of the throws Throwable declaration, any caller must catch or declare Throwable.
	 */
	public OrganizationGuiSpec() throws Throwable {
		super();
		// stop working after the expiry date
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(AppException2.decodeString(""));
		}
	}
}
