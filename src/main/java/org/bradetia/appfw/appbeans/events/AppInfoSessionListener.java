/*
 * Callback contract notified with an AppInfoSessionEvent whenever the info session changes.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppInfoSessionListener extends EventListener {

  public void infoSessionChanged(AppInfoSessionEvent appEvent);
}
