/*
 * Builds a request-status action from an InfoDirRequestStatusCommand and the static displayName,
 * using ActionBinding's two-argument constructor with no icon or resource name. A Throwable is
 * thrown if the current time is after a fixed timestamp.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.AppException2;

public class InfoDirRequestStatusAction extends ActionBinding
{
    public InfoDirRequestStatusAction(InfoDirRequestStatusCommand command)
            throws Throwable
    {
        super(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppException2.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            AppProjectTreeEvent.decode("")).getString(AppException2.decode(""));
}
