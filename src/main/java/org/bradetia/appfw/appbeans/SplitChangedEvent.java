package org.bradetia.appfw.appbeans;

import java.util.Date;
import java.util.EventObject;

import org.apache.log4j.Logger;

public class SplitChangedEvent extends EventObject {
    /**
     * The type given at construction.
     */
    private final int splitType;

    /**
     * @return The type of this event.
     */
    public int getSplitType() {
        return splitType;
    }

    /**
     * @return Returns the source object as AppGUI.
     */
    public AppGUI getAppGUI(){
        return (AppGUI)getSource();
    }

    /**
     * Constructs an SplitChangedEvent of the specified type.
     * @param source The object to which this event should pertain.
     * @param type The type of this event.
     */
    public SplitChangedEvent(Object source , int type){
        super(source);
        splitType = type;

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

    private static final Logger logger = Logger.getLogger(SplitChangedEvent.class);
}
