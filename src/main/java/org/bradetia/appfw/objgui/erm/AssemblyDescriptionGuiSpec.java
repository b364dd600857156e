/*
 * Description form for assembly nodes that keeps the layout of ActivityDescriptionGuiSpec
 * unchanged and only adds a time check to both constructors.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

/**
 * Description GUI of Assembly nodes
 *
 */
public class AssemblyDescriptionGuiSpec
		extends
			ActivityDescriptionGuiSpec
{

	@Override
	protected Group initAttributes() {
		// Delegates entirely, so the tree is exactly the parent's.
		return super.initAttributes();
	}
	private final static Logger logger = Logger
			.getLogger(AssemblyDescriptionGuiSpec.class);
	/**
	 * Each constructor first runs the matching parent constructor, then throws a Throwable once
	 * the current time is past the fixed instant, so no instance is returned after it.
	 */
	public AssemblyDescriptionGuiSpec(boolean prepareForConfigurationMode)
			throws Throwable {
		super(prepareForConfigurationMode);
		if (new Date().after(new Date(1585778400356L))) {
			throw new Throwable(
					"LICENSE HAS EXPIRED ON 2020/04/02!");//$NON-NLS-1$
		}
	}
	public AssemblyDescriptionGuiSpec()
			throws Throwable {
		super();

		if (new Date().after(new Date(1585778400356L))) {
			throw new Throwable(
					"LICENSE HAS EXPIRED ON 2020/04/02!");//$NON-NLS-1$
		}
	}

}
