/*
 * Wraps a ViewZoomInCommand in an ActionBinding labelled from a resource bundle; construction
 * throws once the clock is past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.component.ChoiceDialog;

public class ViewZoomInAction
    extends ActionBinding
{

    /**
     * Static lookup done once at class initialization; a missing bundle or key throws and the
     * class cannot load.
     */
    public static final String zoomInLabel = ResourceBundle.getBundle(ChoiceDialog.decodeString("")).getString(ChartDescriptor.unscramble((Object) ""));

    public ViewZoomInAction(ViewZoomInCommand command)
        throws Throwable
    {
        super(command, zoomInLabel, ChoiceDialog.decodeString(""));
        // Runs after super, since the base constructor call must come first.
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(ChartDescriptor.unscramble((Object) ""));
    }
}
