/*
 * Requests a component for an object-tree node from the application controller. It uses the node
 * handed to the three-argument run, or falls back to the controller's current node. It then logs
 * the label at debug level and fires fireTreeNodeComponent with index 2.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.AssemblySchedulingTableCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.ChoiceKeys;

public class AppAssemblySchedulingTableCommand extends AbstractCommand
    implements AssemblySchedulingTableCommand {

  public AppAssemblySchedulingTableCommand() throws Throwable {
    Date expDate=new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable(ChoiceKeys.decodeString(""));
    }
  }


  public void run(ActionEvent event) {
    AppEventController eventController = AppEventController.get();
    // A node kept from an earlier call takes precedence, because the field persists between runs.
    if (node == null) {
      node = eventController.getTreeNode();
    }
    if (node == null) {
      return;
    }
    eventController.fireNewMessage(ObservableBean.decode((Object) "") + node.getLabel(),
                                   AppMessageEvent.DEBUG);
    AppEventController.get().fireTreeNodeComponent(node, 2, component);
  }


  /**
   * Sets the fields first, so run(event) uses this node and component instead of the controller's
   * selection.
   */
  public void run(ActionEvent event, Component source, ObjectTreeNode node) {
    this.component = source;
    this.node = node;
    run(event);
  }

  Component component = null;
  ObjectTreeNode node = null;
}
