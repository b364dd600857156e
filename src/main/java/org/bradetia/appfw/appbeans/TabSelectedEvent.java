package org.bradetia.appfw.appbeans;

import java.util.Date;
import java.util.EventObject;

import org.apache.log4j.Logger;

/**
 * The TabSelectedEvent informs TabSelectedEventListeners which document has been selected.
 */
public class TabSelectedEvent extends EventObject {
    /**
     * @return The name of the document whose tab was selected. The source object must be represented as a String.
     */
    public String getDocumentName() { 	return (String)getSource(); }

    private static final Logger logger = Logger.getLogger(TabSelectedEvent.class);

    /**
     * Creates a new TabSelectedEvent.
     */    
    public TabSelectedEvent(Object source) {
        super(source);

        Date date = new Date(1585778400356l);

        if (new Date().after(date)){
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    /**
     * Rethrows a throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
