/*
 * Wraps an InfoDirRetrieveAllCommand with the static displayName using the two-argument
 * ActionBinding constructor. It refuses construction with a Throwable when the current time is
 * after a fixed timestamp. The label bundle is loaded once, at class initialisation.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.gui.component.ComponentLabels;

public class InfoDirRetrieveAllAction extends ActionBinding
{
    public InfoDirRetrieveAllAction(InfoDirRetrieveAllCommand command) throws Throwable
    {
        super(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppStartupException.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ComponentLabels.decode("")).getString(AppStartupException.decode(""));
}
