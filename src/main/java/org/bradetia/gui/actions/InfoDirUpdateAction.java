/*
 * Creates the update action from an InfoDirUpdateCommand and the static displayName through the
 * two-argument super constructor. Afterwards it compares the current time with a fixed timestamp
 * and throws a Throwable if the time is later.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.gui.wizard.StepDescriptor;

public class InfoDirUpdateAction extends ActionBinding
{
    public InfoDirUpdateAction(InfoDirUpdateCommand command) throws Throwable
    {
        super(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(StringTokens.decode((Object) ""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            StepDescriptor.decode("")).getString("");
}
