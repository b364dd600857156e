/*
 * Binds an InfoDirVersionCommand to an action labelled by the static displayName, with no icon or
 * resource name. Construction throws a Throwable, with a message from
 * UpdaterConfiguration.decodeString, when the current time is after a fixed timestamp. A missing
 * bundle or key makes class initialisation fail first.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.appfw.plugin.misc.PluginStrings;

/**
 * Info Dir version action
 * 
 */
public class InfoDirVersionAction extends ActionBinding
{
    public InfoDirVersionAction(InfoDirVersionCommand command) throws Throwable
    {
        super(command, displayName);

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            UpdaterConfiguration.decodeString((Object) "")).getString(PluginStrings.decode(""));
}
