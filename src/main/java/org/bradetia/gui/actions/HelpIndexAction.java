/*
 * Ties a HelpIndexCommand to an ActionBinding using the bundle-loaded displayName and a value from
 * LicenseException.decode. The constructor finishes only while the current time is not after a
 * fixed timestamp; otherwise it throws a Throwable.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.gui.util.SwingWorkerThread;

/**
 * Help Index action
 * 
 */
public class HelpIndexAction extends ActionBinding
{
    public HelpIndexAction(HelpIndexCommand command) throws Throwable
    {
        super(command, displayName, LicenseException.decode(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(SwingWorkerThread.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            LicenseException.decode("")).getString(SwingWorkerThread.decode(""));
}
