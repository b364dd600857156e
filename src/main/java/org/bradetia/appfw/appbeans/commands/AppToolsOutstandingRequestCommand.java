/*
 * Command that logs a debug message and constructs a new RequestListPanel, passing a string read
 * from a resource bundle. Construction fails once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.views.RequestListPanel;
import org.bradetia.gui.actions.ToolsOutstandingRequestCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppToolsOutstandingRequestCommand extends AbstractCommand implements ToolsOutstandingRequestCommand {
  
    /**
     * Loaded once, when the class initialises; if the bundle cannot be found, initialisation fails
     * and the command cannot be used at all.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle( AppInfoSessionEvent.decodeString(""));
    Component component = null;


    @Override
    public void run(EventObject e){
        AppEventController.get().fireNewMessage( ChartDescriptor.unscramble(""), AppMessageEvent.DEBUG );

        // No reference to the panel is kept, so whatever it does after construction is up to its
        // own constructor.
        new RequestListPanel( BUNDLE.getString( AppInfoSessionEvent.decodeString("")));
    }

    /**
     * Throws a Throwable when the current time is after a fixed millisecond timestamp.
     */
    public AppToolsOutstandingRequestCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(ChartDescriptor.unscramble(""));
        }
    }
   
}
