/*
 * Command that fires event code 11 for a settings FileNode through the controller, after logging
 * its name at debug level. The FileNode comes from the three-argument run or falls back to the
 * controller's current settings node; with neither, nothing happens. Both constructors fail once
 * the clock passes a fixed timestamp, and only the one-argument constructor sets the component in
 * advance.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.gui.actions.TreePropertiesCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.ChoiceDialog;

public class AppTreeBookmarkPropertiesCommand extends AbstractCommand implements TreePropertiesCommand {
    
    /**
     * Kept across calls; the controller's settings node is used only while this is null.
     */
    FileNode bookmark = null;
    Component component = null;

    public void run(ActionEvent ev, Component c, FileNode fn) {
        component = c;
        bookmark = fn;
        run( ev );
    }

    /**
     * The component is stored before the timestamp check, so events use it unless the
     * three-argument run replaces it.
     */
    public AppTreeBookmarkPropertiesCommand(Component c) throws Throwable{
        component = c;
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(UpdaterConfiguration.decodeString(""));
        }
    }
    
    public void run(ActionEvent e){

        AppEventController ec = AppEventController.get();

        if( bookmark == null )
            bookmark = ec.getSettings();
        if( bookmark == null )
            return;

        ec.fireNewMessage( UpdaterConfiguration.decodeString("") + bookmark.getName(), AppMessageEvent.DEBUG );

        AppEventController.get().fireTreeNodeComponent( bookmark, 11, component);

    }

    /**
     * Leaves the component null, so events carry null unless run(ActionEvent, Component, FileNode)
     * supplies one.
     */
    public AppTreeBookmarkPropertiesCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(ChoiceDialog.decodeString(""));
        }
    }
   
}
