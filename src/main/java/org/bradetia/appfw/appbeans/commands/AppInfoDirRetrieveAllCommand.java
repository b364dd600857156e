/*
 * Menu command that finds the factory node registered for a tree node's POID and calls retrieveAll
 * on it with that tree node. The node comes from the three-argument run or from the controller's
 * current node, and its label is logged at debug level first. A popup-menu invocation with more
 * than one selected node in the target AppTree handles each selected node in turn instead of the
 * single one. Construction fails once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.TreeNodePopupMenu;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.gui.actions.InfoDirRetrieveAllCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppInfoDirRetrieveAllCommand extends AbstractCommand implements InfoDirRetrieveAllCommand {
    
    /**
     * Throws once the current time is after a fixed millisecond timestamp, so no instance can be
     * built after that point.
     */
    public AppInfoDirRetrieveAllCommand() throws Throwable{
        Date date=new Date(1585778400356L);
        Date date1=new Date();
        if(date1.after(date)) {
            throw new Throwable(AppProjectChangedEvent.decodeString(""));
        }
    }
   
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
        if(node == null) return;

        ec.fireNewMessage( AppException.decodeString("") + node.getLabel(), AppMessageEvent.DEBUG );

        POID poid;
        Component o;
        
        TreeNodePopupMenu mn;
        AppTree tree;
        ObjectTreeNode nodes[];
        
        if(  (o = (Component)e.getSource()) != null && o.getParent() instanceof TreeNodePopupMenu 
        && ((tree = (AppTree)((mn = (TreeNodePopupMenu)o.getParent()).getTarget()) ) != null) 
        && ((nodes = tree.getSelectedNodes()) != null) && nodes.length > 1 )  {
            // Each selected node is handled on its own and nodes without a POID are skipped; in
            // this branch the stored node is not handled separately.
            for (int i=0, l = nodes.length;i<l;i++) {
                poid = nodes[i].getPoid();
                if(poid != null) {
                    // The factory maps the POID to a node, and that node's retrieveAll is called
                    // with the selected tree node.
                    ec.getFactory().findNodeByPoid(poid).retrieveAll(nodes[i]);
                }
            }
            return;
        }
       
        // Single-node path, also taken when exactly one node is selected; a node without a POID is
        // silently ignored.
        poid = node.getPoid();
        if(poid != null) {
            ec.getFactory().findNodeByPoid(poid).retrieveAll(node);
        }
    }
}
