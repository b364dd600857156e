/*
 * Fires a component request for an object-tree node through the application controller, with index
 * 0. The node comes from the three-argument run or from the controller's current node. A debug
 * message with its label is logged before the request.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.gui.actions.AssemblyWeldTableCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppAssemblyWeldTableCommand extends AbstractCommand implements
    AssemblyWeldTableCommand {
  public AppAssemblyWeldTableCommand() throws Throwable {
    Date expDate = new Date(1585778400356L);

    if (new Date().after(expDate)) {
      throw new Throwable(ComponentNotFoundException.decode(""));
    }
  }

  public void run(ActionEvent event) {
    AppEventController eventController = AppEventController.get();

    // Only an unset node is looked up; a node stored earlier stays in use for every later call.
    if (node == null) {
      node = eventController.getTreeNode();
    }

    if (node == null) {
      return;
    }
    eventController.fireNewMessage(TreeNodeWrapper.decode("") +
                                   node.getLabel(), AppMessageEvent.DEBUG);
    AppEventController.get().fireTreeNodeComponent(node, 0, component);
  }

  /**
   * Records the caller's component and node, then delegates to run(event), which reads both
   * fields.
   */
  public void run(ActionEvent event, Component source, ObjectTreeNode node) {
    this.component = source;
    this.node = node;
    run(event);
  }


 
  Component component = null;
  ObjectTreeNode node = null;
}
