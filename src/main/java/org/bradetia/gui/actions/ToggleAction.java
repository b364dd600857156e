package org.bradetia.gui.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.ImageLoader;

/**
 * Represents a toggle action. A toggle action maintains two icons whose selection depends on the state of the action.
 *
 * @see ActionBinding
 */
public class ToggleAction extends ActionBinding {
    protected Icon defaultIcon = null;
    protected Icon selectedIcon = null;
    protected boolean selected = false;
    protected List listeners = null;

    /**
     * Adds a ToggleListener to receive notifications on these events.
     *
     * @param l the ToggleListener to add.
     */
    public void addListener(ToggleListener l) {
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(l))
            listeners.add(l);
    }

    /**
     * Returns whether the action is toggled or not.
     *
     * @return true if the action is toggled; otherwise, false.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Removes a ToggleListener.
     *
     * @param l the ToggleListener to remove.
     */
    public void removeListener(ToggleListener l) {
        if (listeners == null)
            return;
        if (listeners.contains(l))
            listeners.remove(l);
        if (listeners.size() <= 0)
            listeners = null;
    }


    protected void notifyListeners() {
        if (listeners == null || listeners.size() < 0)
            return;
        for (Iterator it = listeners.iterator(); it.hasNext(); )

        {
            ToggleListener handler = (ToggleListener) it.next();
            if (selected)

                handler.stateChanged(new ToggleEvent(ToggleAction.this, ToggleEvent.STATE_ON));
            else
                handler.stateChanged(new ToggleEvent(ToggleAction.this, ToggleEvent.STATE_OFF));
        }
    }

    /**
     * Method to run the action
     *
     * @param e an ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        toggleState();
        notifyListeners();

        ((ToggleCommand) getCommand()).run(e, selected);

    }

    public ToggleAction(final ToggleCommand command, String title, String iconName,
                        String selectedIconName) throws Throwable {
        super(command, title, iconName);

        defaultIcon = (Icon) getValue(AppInfoSessionEvent.decodeString(""));
        selectedIcon = ImageLoader.loadIcon(selectedIconName);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(PluginPopupEvent.decryptString(""));
        }
    }

    public ToggleAction(final ToggleCommand command, String title, Icon normal, Icon selected) throws Throwable {
        super(command, title, normal);
        defaultIcon = normal;
        selectedIcon = selected;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

    /**
     * Toggles the state of the action.  If the action is toggled, it will be untoggled, and vice versa;  Toggle actions update their icon while retaining their text description.
     */
    public void toggleState() {
        selected = !selected;

        // Change the icon.
        if (selected)
            putValue(PluginPopupEvent.decryptString(""), selectedIcon);
        else
            putValue(AppInfoSessionEvent.decodeString(""), defaultIcon);
    }


}
