/*
 * Builds the action for a HelpAboutCommand from the static displayName and a value from
 * ObservableBean.decode, then checks the clock. After a fixed timestamp it throws a Throwable
 * instead of finishing construction. The label lookup happens once, when the class loads.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.util.SwingWorkerThread;

/**
 * "About..." action
 * 
 */
public class HelpAboutAction extends ActionBinding
{
    public HelpAboutAction(HelpAboutCommand command) throws Throwable
    {
        super(command, displayName, ObservableBean.decode((Object) ""));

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
            ObservableBean.decode((Object) "")).getString(SwingWorkerThread.decode(""));
}
