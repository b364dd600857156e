/*
 * Callback contract notified with an AppProjectChangedEvent through projectChanged.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppProjectChangedListener extends EventListener {

    public void projectChanged(AppProjectChangedEvent event); 

}
