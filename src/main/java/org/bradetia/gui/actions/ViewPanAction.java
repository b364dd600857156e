/*
 * Wraps a ViewPanCommand in a ToggleAction labelled from a resource bundle; construction throws
 * once the clock is past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;

public class ViewPanAction
    extends ToggleAction
{

    /**
     * Resolved once at class load; a missing bundle or key throws and the class does not
     * initialize.
     */
    public static final String panLabel = ResourceBundle.getBundle(AppStartupException.decodeString("")).getString(AppMessageEvent.decodeString(""));

    public ViewPanAction(ViewPanCommand command)
        throws Throwable
    {
        super(command, panLabel, AppMessageEvent.decodeString(""), AppStartupException.decodeString(""));
        // Runs after super, so ToggleAction has already been constructed when the Throwable is
        // raised.
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(AppMessageEvent.decodeString(""));
    }
}
