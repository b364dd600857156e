/*
 * Joining activity form that keeps the inherited layout unchanged. Its constructors only add the
 * clock check, which throws a Throwable carrying a literal message once a fixed instant has
 * passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class JoiningActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {

    private static final Logger logger = Logger.getLogger(JoiningActivityDescriptionGuiSpec.class);


	public JoiningActivityDescriptionGuiSpec(boolean asSpecContainer) throws Throwable {
		super(asSpecContainer);
		// The message is built before the comparison and used only when the current time is
		// strictly after the fixed instant.
		String mess = "LICENSE HAS EXPIRED ON 2020/04/02!" ;
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			throw new Throwable(mess) ;
		}
	}
    /**
     * Adds nothing, so the form is exactly the one the superclass builds.
     */
    protected Group initAttributes() {
        Group thisGroup = super.initAttributes();
        return thisGroup;
    }

	/**
	 * Same check as the boolean constructor, but the superclass no-arg constructor runs first.
	 */
	public JoiningActivityDescriptionGuiSpec() throws Throwable {
		String mess = "LICENSE HAS EXPIRED ON 2020/04/02!" ;
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			throw new Throwable(mess) ;
		}
	}

}
