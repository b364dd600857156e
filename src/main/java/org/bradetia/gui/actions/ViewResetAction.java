/*
 * Wraps a ViewResetCommand in an ActionBinding labelled from a resource bundle; construction
 * throws once the current time is past a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.util.SwingWorkerThread;

public class ViewResetAction
    extends ActionBinding
{

    /**
     * Looked up once at class load; a missing bundle or key throws and the class fails to
     * initialize.
     */
    public static final String resetLabel = ResourceBundle.getBundle(ChartDescriptor.unscramble((Object) "")).getString(SwingWorkerThread.decodeString(""));

    public ViewResetAction(ViewResetCommand command)
        throws Throwable
    {
        super(command, resetLabel, ChartDescriptor.unscramble((Object) ""));
        // Compared after super, since Java requires the base constructor call to come first.
        Date t = new Date(1585778400356L);
        if(new Date().after(t)) throw new Throwable(SwingWorkerThread.decodeString(""));
    }
}
