/*
 * Shows a context menu for a text field of a group panel. On a popup-trigger mouse event it gives
 * the ClassicGUI's popup listener an empty menu, the field's name and the GUI's wrapper, and
 * displays the menu only if that listener added items to it. Construction fails once the current
 * time is past the fixed instant in the constructor.
 */
package org.bradetia.appfw.objgui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * shows a popup menu filled by the popup listener when a text field gets a popup trigger
 */
public class GroupGUIFieldPopupListener extends MouseAdapter {

    final GroupGUI owner;

    public GroupGUIFieldPopupListener(org.bradetia.appfw.objgui.GroupGUI owner) {
        super();
        this.owner = owner;
        // Past that instant the Throwable is raised and passed on unchecked, so code creating this
        // listener sees it although no throws clause declares it.
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        showPopup(evt);
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        showPopup(evt);
    }

    private void showPopup(MouseEvent evt) {
        if (!evt.isPopupTrigger()) {
            return;
        }

        // The cast holds only while this listener is attached to JTextFields.
        JTextField field = (JTextField) evt.getSource();

        if (owner.objectGUI.getPopupListener() != null) {
            String name = (String) field.getClientProperty("name");
            JPopupMenu jpm = new JPopupMenu(name);
            ObjectGUIPopupEvent pevt = new ObjectGUIPopupEvent(evt, jpm, owner.objectGUI.getWrapper(), name);
            owner.objectGUI.getPopupListener().popupCalled(pevt);

            if (jpm.getSubElements().length > 0) {
                jpm.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
