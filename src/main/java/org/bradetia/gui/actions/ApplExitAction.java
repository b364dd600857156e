/*
 * Action bound to an ApplExitCommand, with a label read once from a resource bundle when the class
 * loads. Construction fails once a fixed expiry instant has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;

public class ApplExitAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle( ChartDescriptor.unscramble((Object) ""))
            .getString( AppInfoSessionEvent.decodeString(""));

    public ApplExitAction( ApplExitCommand command) throws Throwable {
        super(command, actionName);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(ChartDescriptor.unscramble((Object) ""));
}
    }
}
