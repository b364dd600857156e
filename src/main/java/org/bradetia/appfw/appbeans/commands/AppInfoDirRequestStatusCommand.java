/*
 * Menu command that logs the chosen tree node's label at debug level and fires event code 15 for
 * that single node through the shared AppEventController. The node comes from the three-argument
 * run or from the controller's current tree node. When the action source sits in a
 * TreeNodePopupMenu with a non-null target, that target tree replaces the stored component before
 * the event fires. The size of the tree's selection is never checked.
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
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.actions.InfoDirRequestStatusCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.TabPaneEvent;

public class AppInfoDirRequestStatusCommand extends AbstractCommand implements InfoDirRequestStatusCommand {
    
    Component treeComponent = null;
    ObjectTreeNode node = null;

    public void run(ActionEvent ev, Component c, ObjectTreeNode w) {
        treeComponent = c;
        node = w;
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
        
        // treeComponent is replaced only for popup-menu invocations; from any other source the
        // event uses the component given to the three-argument run, or null.
        if( (o = (Component)e.getSource()) != null && o.getParent() instanceof TreeNodePopupMenu  
            && ( (tree = (AppTree)((TreeNodePopupMenu)o.getParent()).getTarget() ) != null)  ) {
                    treeComponent = tree;
        }

        ec.fireNewMessage( LicenseThread.unscrambleText("")+node.getLabel(), AppMessageEvent.DEBUG);

        ec.fireTreeNodeComponent( node, 15, treeComponent);
    }

    /**
     * Throws a Throwable when the current time is after a fixed millisecond timestamp.
     */
    public AppInfoDirRequestStatusCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }
   
}
