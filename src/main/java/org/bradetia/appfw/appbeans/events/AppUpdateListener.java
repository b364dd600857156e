/*
 * Callback contract that receives AppUpdateEvent instances through updated.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppUpdateListener extends EventListener{

 public void updated(AppUpdateEvent event);
}
