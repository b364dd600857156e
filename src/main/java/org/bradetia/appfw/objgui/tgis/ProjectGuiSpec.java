/*
 * Form spec for a project. It extends the base main group with two read/write string attributes,
 * whose second constructor arguments are "Name" and "Description", and then adds the Save and
 * Reload buttons. After the base constructor has built the form, this constructor repeats the date
 * check and throws directly, which is why it declares throws Throwable.
 */
package org.bradetia.appfw.objgui.tgis;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class ProjectGuiSpec extends AbstractDirectoryEntryGuiSpec {
	private static final Logger log=Logger.getLogger(ProjectGuiSpec.class);
	public ProjectGuiSpec() throws Throwable {
		super();
		// stop working after the expiry date
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(ExternalOpener.unscramble(""));
		}
	}

	@Override
	protected Group buildMainGroup() {
		Group g=super.buildMainGroup();
		g.addAttribute(new Attribute(AppWorkerThread.decodeString(""), "Name", String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute(ExternalOpener.unscramble(""), "Description", String.class, Attribute.Access.RW));
		addButtons();
		return g;
	}
}
