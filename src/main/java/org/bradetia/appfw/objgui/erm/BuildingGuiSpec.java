/*
 * Building form that reuses the location layout unchanged: initAttributes returns the parent's
 * group after adding the button group. Both constructors throw a Throwable once the clock is later
 * than a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class BuildingGuiSpec extends LocationGuiSpec {
	
	private static final Logger logger = Logger.getLogger(BuildingGuiSpec.class);

	public BuildingGuiSpec( boolean isAdmin) throws Throwable {
		super(isAdmin);
		
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		if(new Date().after(expiryDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}
	
	 public BuildingGuiSpec() throws Throwable{
			
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		if(new Date().after(expiryDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	@Override
	protected Group initAttributes() {
		Group group = super.initAttributes();

	
		// The button group is added after the parent's attributes, so it comes last in the form.
		addButtonGroup();
		return group;
	}
	

}
