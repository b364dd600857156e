/*
 * Listener contract: implementers receive AppProjectChangedEvent objects through the single
 * newAction callback.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppProjectChangedEventListener extends EventListener {

	public void newAction(org.bradetia.appfw.appbeans.events.AppProjectChangedEvent event);

}
