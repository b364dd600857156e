/*
 * Binds a ToolsPreferencesCommand to an action named from a resource bundle; construction throws
 * once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.plugin.PluginPopupEvent;

public class ToolsPreferencesAction extends ActionBinding {
    /**
     * Looked up once at class initialisation; a missing key fails there with
     * MissingResourceException.
     */
    public static final String actionName = ResourceBundle.getBundle(AppWorkerThread.decodeString("")).getString(""); //$NON-NLS-1$

    public ToolsPreferencesAction(ToolsPreferencesCommand command) throws Throwable {
        super(command, actionName, PluginPopupEvent.decryptString(""));
        if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(AppWorkerThread.decodeString(""));
    }

}
