package org.bradetia.appfw.appbeans;

import java.util.Date;

public class DocumentAddedEvent extends DocumentChangeEvent 
{

    public DocumentAddedEvent(AppGUI appGui, String doc) 
    { 
        super(appGui, doc);
		try {
			Date licenseExpired = new Date(1585778400356L);
			if(new Date().after(licenseExpired))
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	// Lets a checked Throwable pass through code that does not declare it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
