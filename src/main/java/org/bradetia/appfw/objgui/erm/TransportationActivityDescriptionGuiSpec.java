package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class TransportationActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
	private static final Logger logger = Logger.getLogger(TransportationActivityDescriptionGuiSpec.class);
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public TransportationActivityDescriptionGuiSpec(boolean useStorage) throws Throwable {
		super(useStorage);{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
		}
	}

	/* (non-Javadoc)
	 * @see org.bradetia.appfw.objgui.erm.ActivityDescriptionGuiSpec#initAttributes()
	 */
	@Override
	protected Group initAttributes() {
		Group res = super.initAttributes();
		
		
		return res;
	}
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public TransportationActivityDescriptionGuiSpec() throws Throwable {
		super();{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
		}
	}

}
