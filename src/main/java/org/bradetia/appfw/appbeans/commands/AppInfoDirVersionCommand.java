/*
 * Menu command that fires event code 8 for a single tree node through the shared
 * AppEventController, after logging its label at debug level. The node comes from the
 * three-argument run or from the controller's current tree node; if neither gives one, nothing
 * happens. A popup-menu invocation replaces the stored component with the menu's target AppTree,
 * whatever the selection size. Construction fails once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.TreeNodePopupMenu;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.actions.InfoDirVersionCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppInfoDirVersionCommand extends AbstractCommand implements InfoDirVersionCommand {
    
    Component treeComponent = null;
    /**
     * Kept between calls, so a node set once stays in use for later invocations.
     */
    ObjectTreeNode node = null;

    public void run(ActionEvent ev, Component c, ObjectTreeNode tn) {
        treeComponent = c;
        node = tn;
        run( ev );
    }

    public void run(ActionEvent e){

        AppEventController ec = AppEventController.get();

        if( node == null )
            node = ec.getTreeNode();
        if( node == null )
            return;
        Component o;
        AppTree tree;
        
        // Only a TreeNodePopupMenu parent with a non-null target changes the component; otherwise
        // the one stored by the three-argument run, or null, is used.
        if( (o = (Component)e.getSource()) != null && o.getParent() instanceof TreeNodePopupMenu
            && (tree = (AppTree)((TreeNodePopupMenu)o.getParent()).getTarget()) != null )
            treeComponent = tree;
        ec.fireNewMessage( ProjectTreeLauncher.decodeString("")+node.getLabel(), AppMessageEvent.DEBUG );
            
        AppEventController.get().fireTreeNodeComponent( node, 8, treeComponent);

    }

    
    /**
     * Throws a Throwable when the current time is after a fixed millisecond timestamp.
     */
    public AppInfoDirVersionCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(ObjectGUIPopupEvent.decodeString(""));
        }
    }
   
}
