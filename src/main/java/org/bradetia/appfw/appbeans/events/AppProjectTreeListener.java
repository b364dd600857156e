/*
 * Callback contract that receives AppProjectTreeEvent instances through newAction.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppProjectTreeListener extends EventListener {

     public void newAction(AppProjectTreeEvent event);

}
