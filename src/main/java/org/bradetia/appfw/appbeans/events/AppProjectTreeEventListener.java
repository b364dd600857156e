/*
 * Listener contract: implementers receive AppProjectTreeEvent objects through the newAction
 * callback.
 */
package org.bradetia.appfw.appbeans.events;

public interface AppProjectTreeEventListener extends java.util.EventListener {

	public void newAction(org.bradetia.appfw.appbeans.events.AppProjectTreeEvent pte);

}
