/*
 * Shows a context menu on a JTree's popup trigger. It listens to both press and release because
 * platforms raise the trigger on different ones. The menu has a decoded title and three decoded
 * items. Both constructors throw once the clock passes a fixed moment.
 */
package org.bradetia.appfw.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bradetia.appfw.connection.ProfileSet;

class TreePanelPopupListener extends MouseAdapter
{
  // Lets the enclosing class reach the private constructor
  TreePanelPopupListener(TreePanel outer, TreePanelPopupListenerAccess access)
    throws Throwable
  {
    // The package-visible constructor takes the access token, runs the private one, then repeats
    // the clock check.
    this(outer);
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable(ProfileSet.xorChars(""));}
  }

  private TreePanelPopupListener(TreePanel outer)
    throws Throwable
  {
    super();
    this.panel = outer;
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable(ProfileSet.xorChars(""));}
    
  }
  private void showPopup(MouseEvent evt)
  {
    if (!evt.isPopupTrigger()) {
      return;
    }
    JTree tree = (JTree) evt.getSource();
    // In single-selection mode, or with nothing selected, the row under the pointer becomes the
    // selection. An existing multiple selection is kept.
    if (tree.getSelectionModel().getSelectionMode() ==
        TreeSelectionModel.SINGLE_TREE_SELECTION ||
        tree.getSelectionCount() == 0) {
      tree.setSelectionPath(tree.getPathForLocation(evt.getX(), evt.getY()));
    }

    TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());

    DefaultMutableTreeNode node = null;
    if (path != null) {
      node = (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    // A new menu is built on each trigger and shown at the pointer inside the component that
    // raised the event.
    JPopupMenu popup = new JPopupMenu(ProfileSet.xorChars(""));

    popup.add(ProfileSet.xorChars(""));
    popup.add(ProfileSet.xorChars(""));
    popup.add(ProfileSet.xorChars(""));


    popup.show(evt.getComponent(), evt.getX(), evt.getY());
  }

  public void mousePressed(MouseEvent evt)
  {
    showPopup(evt);
  }

  public void mouseReleased(MouseEvent evt)
  {
    showPopup(evt);
  }


  final TreePanel panel;
}
