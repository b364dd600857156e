/*
 * Creates the retrieve action from an InfoDirRetrieveCommand and the static displayName through
 * the two-argument super constructor. A clock check then throws a Throwable, with a message from
 * AppProjectChangedEvent.decode, once a fixed timestamp has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;

public class InfoDirRetrieveAction extends ActionBinding
{
    public InfoDirRetrieveAction(InfoDirRetrieveCommand command) throws Throwable
    {
        super(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppProjectChangedEvent.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            AppProjectChangedEvent.decode("")).getString(AppMessageEvent.decode(""));
}
