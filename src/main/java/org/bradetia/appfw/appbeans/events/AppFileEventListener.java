/*
 * Listener contract: implementers receive AppFileEvent objects through one newAction callback.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppFileEventListener extends EventListener {

	public void newAction(org.bradetia.appfw.appbeans.events.AppFileEvent event);

}
