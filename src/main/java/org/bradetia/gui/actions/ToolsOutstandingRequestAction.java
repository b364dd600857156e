/*
 * Binds a ToolsOutstandingRequestCommand to an action named from a resource bundle, and rejects
 * construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

public class ToolsOutstandingRequestAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle(AppInformationDirectoryEvent.decodeString("")).getString(ZoomGraphics.decodeString(""));//$NON-NLS-1$//$NON-NLS-2$

    public ToolsOutstandingRequestAction(ToolsOutstandingRequestCommand command) throws Throwable {
        // Calls the two-argument super, so no third string is passed here.
        super(command, actionName);
        if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ZoomGraphics.decodeString(""));
    }

}
