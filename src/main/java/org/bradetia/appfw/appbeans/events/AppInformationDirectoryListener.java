package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

//	Interface for application event listeners
public interface AppInformationDirectoryListener extends EventListener {

    /**
     * Read evt.getType() against ROOT through DELETE; getPOIDS may return null.
     */
    public void directoryChanged(AppInformationDirectoryEvent evt);
}
