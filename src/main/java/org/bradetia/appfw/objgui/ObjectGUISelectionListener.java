/*
 * Listener callback for ObjectGUISelectionEvent; extending EventListener marks it as a standard
 * event listener type.
 */
package org.bradetia.appfw.objgui;

import java.util.EventListener;

public interface ObjectGUISelectionListener extends EventListener {
    public void valueChanged(ObjectGUISelectionEvent e);
}
