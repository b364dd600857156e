/*
 * Creates the web support action from a HelpWebSupportCommand, the static displayName and a value
 * from ResourceManager.decode. After ActionBinding's constructor returns, the current time is
 * compared with a fixed timestamp, and a Throwable is thrown if it is later.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.projectTree.framework.FrameworkStrings;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

/**
 * Web support action
 * 
 */
public class HelpWebSupportAction extends ActionBinding
{
    public HelpWebSupportAction(HelpWebSupportCommand command) throws Throwable
    {
        super(command, displayName, ResourceManager.decode((Object) ""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(FrameworkStrings.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            ResourceManager.decode((Object) "")).getString(FrameworkStrings.decode(""));
}
