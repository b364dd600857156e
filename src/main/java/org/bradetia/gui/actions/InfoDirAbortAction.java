/*
 * Wraps an InfoDirAbortCommand with the static displayName and a value from
 * ExternalOpener.unscramble. Construction fails with a Throwable, carrying a message from
 * ChartStrings.decode, once the current time is past a fixed timestamp.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.component.chart.ChartStrings;

/**
 * Info Dir abort action
 * 
 */
public class InfoDirAbortAction extends ActionBinding
{
    public InfoDirAbortAction(InfoDirAbortCommand command) throws Throwable
    {
        super(command, displayName, ExternalOpener.unscramble(""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(ChartStrings.decode((Object) ""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ExternalOpener.unscramble("")).getString(ChartStrings.decode((Object) ""));
}
