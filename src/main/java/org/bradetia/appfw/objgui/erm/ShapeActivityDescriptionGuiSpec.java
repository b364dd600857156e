/*
 * Activity-description form for shape activities that adds no attributes. initAttributes returns
 * the parent's group unchanged and adds no button group of its own. Both constructors throw a
 * Throwable with a fixed message once the clock passes a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class ShapeActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
	
	
	
	public ShapeActivityDescriptionGuiSpec() throws Throwable {
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public ShapeActivityDescriptionGuiSpec(boolean showDeprecatedFields) throws Throwable {
		super(showDeprecatedFields);
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	@Override
	protected Group initAttributes() {
		return super.initAttributes();
	}		
	private static final Logger logger = Logger.getLogger(ShapeActivityDescriptionGuiSpec.class);






}
