/*
 * Deletes bookmark nodes through the controller's NodeStore. When the action comes from a
 * BookmarkPopupMenu whose tree has more than one node selected, those nodes are deleted together.
 * Otherwise the controller's current settings node is deleted after a confirmation. The main
 * tree's selection is cleared before either deletion.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.BookmarkPopupMenu;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.views.tree.FileTreeModel;
import org.bradetia.gui.actions.EditDeleteCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppDeleteBookmarkCommand extends AbstractCommand implements
    EditDeleteCommand {
  public AppDeleteBookmarkCommand() throws Throwable {
    Date expDate = new Date(1585778400356L);
    if (new Date().after(expDate)) {
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }
  }

  public void run(ActionEvent actionEvent) {
    FileNode settings = AppEventController.get().getSettings();
    NodeStore nodeStore = AppEventController.get().getHandler();
    AppTree appTree = null;
    
    // Both the settings node and the store are required, and without either the action does
    // nothing.
    if (nodeStore == null || settings == null) return;

    FileTreeModel fileTreeModel;

    // The main tree is optional; when the store has no tree view, clearing the selection is
    // skipped.
    if ((fileTreeModel = nodeStore.getTreeView()) != null) {
      appTree = fileTreeModel.getController();
    }

    Component callingComponent;

    // several nodes selected in the popup's tree are deleted together
    callingComponent = (Component) actionEvent.getSource();
    if (callingComponent!=null && callingComponent.getParent() instanceof BookmarkPopupMenu) {
      AppTree popupTree = ((BookmarkPopupMenu)callingComponent.getParent()).getTree();
    
      if (popupTree != null) {
        ObjectTreeNode[] selectedNodes = popupTree.getSelectedNodes();

        // A single selected node, or none, falls through to the confirmed delete of the settings
        // node below.
        if (selectedNodes != null && selectedNodes.length > 1) {
          if (appTree != null) {
            appTree.clearSelection();
          }
          nodeStore.deleteNodes(selectedNodes);
          return;
        }
      }
    }

    if (appTree != null) {
      appTree.clearSelection();
    }

    nodeStore.deleteNodeWithConfirm(settings);
  }
}
