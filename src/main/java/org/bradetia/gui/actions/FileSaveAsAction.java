/*
 * Wraps a FileSaveAsCommand in an action labelled by the static displayName, with a third argument
 * taken from ExternalOpener.unscramble. It then throws a Throwable if the current time is after a
 * fixed timestamp. The label is read from a resource bundle once, at class initialisation.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;

/**
 * "Save As ..." action
 * 
 */
public class FileSaveAsAction extends ActionBinding
{
    public FileSaveAsAction(FileSaveAsCommand command) throws Throwable
    {
        super(command, displayName, ExternalOpener.unscramble(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(AppWorkerThread.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ExternalOpener.unscramble("")).getString(AppWorkerThread.decode(""));
}
