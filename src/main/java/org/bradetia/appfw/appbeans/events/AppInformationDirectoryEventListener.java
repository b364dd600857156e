/*
 * Listener contract receiving AppInformationDirectoryEvent objects through a notify overload, not
 * Object.notify().
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppInformationDirectoryEventListener extends EventListener {

	public void notify(AppInformationDirectoryEvent event);

}
