/*
 * Keeps the toggle bindings it adds to an AppToolBar mutually exclusive, like a radio group. Each
 * binding added through addActionAndCommand registers this group as its toggle listener. When any
 * binding fires a ToggleEvent, newAction passes its source to switchButtons, which switches off
 * every other member that is on and makes sure the source ends up on.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bradetia.gui.actions.ToggleActionBinding;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.actions.ToggleEventListener;

public class AppToggleButtonGroup implements ToggleEventListener
{

    /**
     * Created lazily on the first addition, so it stays null while the group is empty.
     */
    protected List toggleButtons = null;
    protected AppToolBar toolBar = null;
    protected boolean selectionDone = false;

    public AppToggleButtonGroup(AppToolBar toolBar)
    {
        this.toolBar = toolBar;
    }

    public void newAction(ToggleEvent event)
    {
        ToggleActionBinding button = (ToggleActionBinding)event.getSource();
        switchButtons(button);
    }

    public void addActionAndCommand(Class action, Class command, Component component)
    {
        addActionAndCommand(action, command, component, false);
    }

    public void addActionAndCommand(Class action, Class command, Component component, boolean selected)
    {
        ToggleActionBinding button = (ToggleActionBinding)toolBar.addActionAndCommand(action, command, component);
        button.addToggleEventListener(this);
        if (toggleButtons == null)
            toggleButtons = new ArrayList();
        toggleButtons.add(button);
        // Only the first addition that asks to be selected is toggled on; later selected flags are
        // ignored.
        if (selected && !selectionDone)
        {
            selectionDone = true;
            button.toggle();
        }
    }

    protected void switchButtons(ToggleActionBinding button)
    {
        if (toggleButtons != null && toggleButtons.size() > 0)
        {
            Iterator tmpIter = toggleButtons.iterator();
            for (; tmpIter.hasNext(); )
            {
                ToggleActionBinding tmpButton = (ToggleActionBinding)tmpIter.next();
                if (!tmpButton.equals(button) && tmpButton.status())
                    tmpButton.toggle();
            }
            // Switches the source back on if it was off, so clicking the active button again does
            // not leave every member off.
            if (!button.status())
                button.toggle();
        }
    }

}
