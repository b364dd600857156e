package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

//	Interface for application event listeners
public interface AppEventListener extends EventListener {

    /**
     * Dispatch on evt.getType(), compared with the AppEvent constants.
     */
    public void stateChanged(AppEvent evt);
}
