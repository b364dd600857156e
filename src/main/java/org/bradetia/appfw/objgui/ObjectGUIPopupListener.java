/*
 * Callback contract invoked with an ObjectGUIPopupEvent when a popup is requested.
 */
package org.bradetia.appfw.objgui;

public interface ObjectGUIPopupListener {
    public void popupCalled(ObjectGUIPopupEvent ev);
    
}
