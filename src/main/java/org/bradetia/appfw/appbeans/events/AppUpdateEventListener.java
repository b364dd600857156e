/*
 * Listener contract: implementers receive AppUpdateEvent objects through the newAction callback.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppUpdateEventListener extends EventListener {

	public void newAction(AppUpdateEvent event);

}
