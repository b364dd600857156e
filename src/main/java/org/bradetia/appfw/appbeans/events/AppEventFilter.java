/*
 * Marks a listener that also decides, through accept, whether a given AppEvent passes.
 */
package org.bradetia.appfw.appbeans.events;

public interface AppEventFilter  extends AppEventListener {

   public boolean accept(AppEvent event);

}
