/*
 * Binds an InfoDirRefreshCommand to an action whose third argument comes from
 * LicenseThread.decode. One constructor takes a caller-supplied label and the other uses the
 * static displayName. Both call super directly rather than chaining, so each construction runs the
 * fixed-timestamp clock test once, throwing a Throwable when the current time is later.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;

public class InfoDirRefreshAction extends ActionBinding
{
    public InfoDirRefreshAction(InfoDirRefreshCommand command, String displayName)
            throws Throwable
    {
        // The displayName parameter hides the static field here, so this label overrides the
        // bundle value.
        super(command, displayName, LicenseThread.decode(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppProjectTreeEvent.decode(""));
        }

    }

    public InfoDirRefreshAction(InfoDirRefreshCommand command) throws Throwable
    {
        super(command, displayName, LicenseThread.decode(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppProjectTreeEvent.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            LicenseThread.decode("")).getString(AppProjectTreeEvent.decode(""));
}
