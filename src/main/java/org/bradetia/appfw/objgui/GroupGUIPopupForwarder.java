/*
 * Passes popup events from a nested object GUI up to the popup listener of the owning ClassicGUI.
 * Each event is rebuilt with the owner's wrapper and this forwarder's label, keeping the original
 * wrapper and attribute name. With no listener set, the event is dropped. Construction fails once
 * the current time is past the fixed instant in the constructor.
 */
package org.bradetia.appfw.objgui;

import java.awt.event.MouseEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * forwards popup calls to the popup listener of the owning GroupGUI
 */
public class GroupGUIPopupForwarder implements ObjectGUIPopupListener {

    final GroupGUI owner;

    @Override
    public void popupCalled(ObjectGUIPopupEvent popupEvent) {
        GroupGUI.LOG.debug(TreeModelEventDispatcher.decode("") + label + StringTokens.decode((Object) "") + popupEvent);
        if (owner.objectGUI.getPopupListener() != null) {
            // The source is cast back to MouseEvent, so only events built around a mouse event can
            // pass through here.
            ObjectGUIPopupEvent newEvent = new ObjectGUIPopupEvent(
                (MouseEvent) popupEvent.getSource(),
                popupEvent.getMenu(),
                owner.objectGUI.getWrapper(),
                label,
                popupEvent.getWrapper(),
                popupEvent.getAttributeName());
            owner.objectGUI.getPopupListener().popupCalled(newEvent);
        }
    }

    String label;

    public GroupGUIPopupForwarder(GroupGUI owner, String label) {
        super();
        this.owner = owner;
        this.label = label;
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(StringTokens.decode((Object) ""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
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
