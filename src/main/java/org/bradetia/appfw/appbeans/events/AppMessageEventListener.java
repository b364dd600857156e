/*
 * Listener contract through which implementers receive AppMessageEvent objects in newMessage.
 */
package org.bradetia.appfw.appbeans.events;

public interface AppMessageEventListener extends java.util.EventListener {

	public void newMessage(org.bradetia.appfw.appbeans.events.AppMessageEvent event);

}
