/*
 * Asks the application controller to show a component for an object-tree node. run takes the node
 * passed in, or else the controller's current tree node. It logs a debug message carrying the
 * node's label and then fires fireTreeNodeComponent with index 1 and the stored source component.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.actions.AssemblyJointTableCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppAssemblyJointTableCommand extends AbstractCommand implements AssemblyJointTableCommand {
    public AppAssemblyJointTableCommand() throws Throwable {
        Date expDate=new Date(1585778400356L);
        if (new Date().after(expDate)) {
          throw new Throwable(AppException.decodeString(""));
        }
    }

  /**
   * Stores source and node in fields before delegating, so the one-argument run sees them.
   */
  public void run(ActionEvent event, Component source, ObjectTreeNode node) {
    this.component = source;
    this.node = node;
    run(event);
  }
    public void run(ActionEvent event) {
      AppEventController eventController = AppEventController.get();
        // The node field is never reset, so once set, later calls reuse it instead of rereading
        // the current tree node.
        if (node == null) {
          node = eventController.getTreeNode();
        }
        if (node == null) {
          return;
        }
        eventController.fireNewMessage(TreeModelEventDispatcher.decodeText("") + node.getLabel(), AppMessageEvent.DEBUG);
        AppEventController.get().fireTreeNodeComponent(node, 1, component);
    }

    Component component=null;
    ObjectTreeNode node=null;
}
