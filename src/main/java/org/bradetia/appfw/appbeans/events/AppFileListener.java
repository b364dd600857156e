/*
 * Callback contract through which fileEvent receives AppFileEvent notifications.
 */
package org.bradetia.appfw.appbeans.events;

import java.util.EventListener;

public interface AppFileListener extends EventListener {


      public void fileEvent(AppFileEvent fe);


}
