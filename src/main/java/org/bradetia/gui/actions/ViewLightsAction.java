/*
 * Wraps a ViewLightsCommand in an ActionBinding with a bundle-backed label; the constructor throws
 * once the current time is after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

public class ViewLightsAction
    extends ActionBinding
{

    /**
     * Static, so it is read once per class load; a missing bundle or key throws
     * MissingResourceException and stops class initialization.
     */
    public static final String lightsLabel = ResourceBundle.getBundle(ProjectTreeLauncher.decodeString("")).getString(ZoomGraphics.decodeString(""));

    public ViewLightsAction(ViewLightsCommand command)
        throws Throwable
    {
        super(command, lightsLabel, ProjectTreeLauncher.decodeString(""));
        // The constant is milliseconds since the epoch, compared to the current Date by after().
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(ZoomGraphics.decodeString(""));
    }
}
