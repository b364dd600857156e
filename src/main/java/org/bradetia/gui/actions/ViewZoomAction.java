/*
 * Wraps a ViewZoomCommand in a ToggleAction labelled from a resource bundle, and throws from its
 * constructor after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppStartupException;

public class ViewZoomAction
    extends ToggleAction
{

    /**
     * Read once at class load; a missing bundle or key throws and the class fails to initialize.
     */
    public static final String zoomLabel = ResourceBundle.getBundle(AppStartupException.decodeString("")).getString(ToggleEvent.decodeString(""));

    public ViewZoomAction(ViewZoomCommand command)
        throws Throwable
    {
        super(command, zoomLabel, AppStartupException.decodeString(""), ToggleEvent.decodeString(""));
        // The long is epoch milliseconds; after() compares it with the current time.
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(AppStartupException.decodeString(""));
    }
}
