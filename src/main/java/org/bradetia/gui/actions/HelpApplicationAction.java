/*
 * Pairs a HelpApplicationCommand with the static displayName and a value from
 * ActionStrings.decode. Construction throws a Throwable once the clock is past a fixed timestamp,
 * and that check always runs after ActionBinding's constructor.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;

public class HelpApplicationAction extends ActionBinding
{
    public HelpApplicationAction(HelpApplicationCommand command) throws Throwable
    {
        super(command, displayName, ActionStrings.decode(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppInfoSessionEvent.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ActionStrings.decode("")).getString(AppInfoSessionEvent.decode(""));
}
