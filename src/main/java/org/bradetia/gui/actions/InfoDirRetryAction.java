/*
 * Builds the retry action from an InfoDirRetryCommand, the static displayName and a value from
 * StringTokens.decode. Once super returns, a Throwable is thrown if the system clock is past a
 * fixed timestamp, so no instance escapes after that point.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;

/**
 * Info Dir retry action
 * 
 */
public class InfoDirRetryAction extends ActionBinding
{
    public InfoDirRetryAction(InfoDirRetryCommand command) throws Throwable
    {
        super(command, displayName, StringTokens.decode((Object) ""));

        /**
         * Refuse to run once the expiry date has passed
         */
        Date startUpDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(startUpDate))
        {
            throw new Throwable(ObjectGUIPopupEvent.decode(""));
        }

    }

    public static final String displayName = ResourceBundle.getBundle(
            StringTokens.decode((Object) "")).getString(ObjectGUIPopupEvent.decode(""));
}
