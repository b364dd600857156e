/*
 * Menu command that logs a debug message and, when invoked from an EditActionsMenu whose target is
 * a RequestListPanel, makes that panel retrieve its requests again. From any other source it only
 * logs the message. Construction fails once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.EditActionsMenu;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.RequestListPanel;
import org.bradetia.gui.actions.InfoDirRetryCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppInfoDirRetryCommand extends AbstractCommand implements InfoDirRetryCommand {
    
    /**
     * Throws a Throwable when the current time is after a fixed millisecond timestamp.
     */
    public AppInfoDirRetryCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
        	throw new Throwable(AppException.decodeString(""));
        }
    }
   
    public void run(ActionEvent ev){

        AppEventController.get().fireNewMessage( ObservableBean.decode(""), AppMessageEvent.DEBUG );
        Component o;

        RequestListPanel tree;
        // The target is cast to RequestListPanel, so an EditActionsMenu with a target of another
        // type throws ClassCastException here.
        if( (o = (Component)ev.getSource()) != null && o.getParent() instanceof EditActionsMenu  && (tree = (RequestListPanel)((EditActionsMenu)o.getParent()).getTarget()) != null ){
            tree.retrieveRequests();
        }
    }
    
   
}
