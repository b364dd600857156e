/*
 * Listener contract receiving AppInfoSessionEvent objects; this notify overload is separate from
 * Object.notify().
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppInfoSessionEventListener extends EventListener {

	public void notify(org.bradetia.appfw.appbeans.events.AppInfoSessionEvent event);

}
