package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

/**
 *   Listener to listen to incomming directed message
 */
public interface AppMessageListener extends EventListener {

    public void messageReceived(AppMessageEvent me);

}
