/*
 * Menu command that logs the chosen tree node's label at debug level and then fires two events
 * through the shared AppEventController: code 21 first, then code 7. The node comes from the
 * three-argument run or from the controller's current tree node. When the action comes from a
 * TreeNodePopupMenu whose AppTree has more than one selected node, both events go out for the
 * whole selection instead. Construction fails once the clock passes a fixed timestamp.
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
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.actions.InfoDirUpdateCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class AppInfoDirUpdateCommand extends AbstractCommand implements InfoDirUpdateCommand {
    
    /**
     * Kept across calls; the controller fallback applies only while this is null.
     */
    ObjectTreeNode node = null;
    Component component = null;

    public void run(ActionEvent ev, Component c, ObjectTreeNode tn) {
        component = c;
        node = tn;
        run( ev );
    }

    public void run(ActionEvent e){

        AppEventController ec = AppEventController.get();

        if( node == null )
            node = ec.getTreeNode();
        if(node == null)  return;

        ec.fireNewMessage( ResourceManager.decodeString("") + node.getLabel(), AppMessageEvent.DEBUG );

        Component o;
        AppTree tree;
        ObjectTreeNode nodes[];
        
        
        // For a multi-node selection both events are fired for the whole array, in the same order
        // as the single-node path; the stored node is not fired separately.
        if(  (o = (Component)e.getSource()) != null  && o.getParent() instanceof TreeNodePopupMenu  && 
        ((tree = (AppTree)((TreeNodePopupMenu)o.getParent()).getTarget()) != null)  && ((nodes = tree.getSelectedNodes( )) != null)  && nodes.length > 1  ) {
            AppEventController.get().fireTreeNodesComponent( nodes, 21, component);                    
            AppEventController.get().fireTreeNodesComponent( nodes, 7, component);
            return;
        }
        // Fired in this order, so listeners see code 21 for the node before code 7.
        AppEventController.get().fireTreeNodeComponent( node, 21, component);            
        AppEventController.get().fireTreeNodeComponent( node, 7, component);
    }
    
    /**
     * Throws a Throwable when the current time is after a fixed millisecond timestamp.
     */
    public AppInfoDirUpdateCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
        }
    }
   
}
