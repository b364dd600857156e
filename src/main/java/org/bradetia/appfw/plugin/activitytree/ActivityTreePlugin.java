/*
 * Keeps one ProjectTree per project of the default connection and registers each tree with both
 * the application GUI and this plugin. open reconciles the set of trees: a tree that matches the
 * project and its product context is reused; otherwise a new tree is created, registered and made
 * draggable. Trees no longer wanted are unregistered, and the projectTrees list is replaced. The
 * popup listener adds an "Update Node" item that calls updateTree on the chosen node. The
 * selection listener posts a tree-info message naming the selected object.
 */
package org.bradetia.appfw.plugin.activitytree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.PluginTreeBase;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.StringHelper;

/**
 * plugin showing one process tree per project.
 */
public class ActivityTreePlugin extends PluginTreeBase {

  /**
   * log4j
   */
  private final static Logger log = Logger.getLogger(ActivityTreePlugin.class);
  //////
  // Instance data section
  ///
  private final List<ProjectTree> projectTrees = new ArrayList<ProjectTree>();

  //////
  // Constructor section
  ///

  public ActivityTreePlugin(final PluginManager manager,
          final String title, final String[] args) {
    // An empty or null title is replaced by the localized "Process_Trees" text.
    super(manager,
            ((StringHelper.isNotEmpty(title))
            ? title : i18n.getString("Process_Trees")),
            args);
    addPluginPopupListener(new PCPPopupListener());
  }

  //////
  // Instance method section
  ///

  /**
   * updates the children of the given node within the given tree.
   *
   */
  @Override
  public void updateTree(final JTree tree, final TreeNode node) {
    log.debug("updateTree " + tree + ", " + node);
    // Only trees registered with this plugin are refreshed; a tree from elsewhere is logged and
    // ignored.
    if (listTrees().contains(tree) == false) {
      log.warn("updateTree: plugin does not contain tree " + tree);
      return;
    }

    // Only PluginTreeNode can rebuild its own children; other node types are just logged.
    if (node instanceof PluginTreeNode) {
      ((PluginTreeNode) node).updateChildren(true);
    } else {
      log.warn("updateTree: node is not a PluginTreeNode");
    }
  }

  @Override
  public void updateTree(final JTree tree, final TreeNode node,
          final boolean updateFromDb) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * start the plugin.
   */
  @Override
  public void open() throws IllegalStateException {
    // The reconciliation creates and adds Swing components, so it is wrapped in a Runnable and
    // handed to SwingExecutor.executeSync below.
    final Runnable treeConfigurator = () -> {
      final List<ProjectTree> desiredTrees = new ArrayList<ProjectTree>();

      // uses only the default connection

      final List<Project> projects = new ArrayList<Project>();

      try {
        // Only the current project of the default connection is used, so the list holds exactly
        // one project.
        projects.add(ConnectionManager.getInstance().getDefaultConnection().getCurrentProject());
      } catch (NoSuchConnectionException ex) {
        // A missing default connection is thrown out of the Runnable as an IllegalStateException.
        throw new IllegalStateException("no connection established", ex);
      }

      // The label lets a matched project skip straight to the next project without creating a
      // tree.
      nextProject:
      for (final Project project : projects) {
        for (final ProjectTree pt : projectTrees) {
          if (project.equals(pt.getProject())) {
            // The project's product context, with maskVKey applied, is compared with the stored
            // context; the tree is reused if both contexts are null or if they are equal.
            final POID ctx =
                    (project.getProductContext() == null)
                    ? null
                    : project.getProductContext().getPOID().maskVKey();
            if (ctx == null) {
              if (pt.getProductContext() == null) {
                desiredTrees.add(pt);
                continue nextProject;
              }
            } else if (ctx.equals(pt.getProductContext())) {
              desiredTrees.add(pt);
              continue nextProject;
            }
          }
        }

        final ProjectTree projTree = new ProjectTree(project);
        desiredTrees.add(projTree);

        final URL resourceURL = AppGUI.class.getResource("tree/icons/nodeTypes/processTemplate.gif");
        final Icon icon = new ImageIcon(resourceURL);
        final String id = projTree.getId();

        // Both registrations use the key "actproject" plus the tree ID; the removal loop below
        // relies on that same key.
        getManager().getAppGUI().addTree(projTree.getTree(),
                "actproject" + id,
                project.getCommonName(),
                icon);
        addTree("actproject" + id, projTree.getTree());
        addTreeSelectionListener(new ProjectTreeSelectionListener());

        // enable dragging from the tree

        final DragSource dragSource = new DragSource();
        // Drags starting in the new tree are recognized for both copy and move and handled by the
        // plugin's gesture recognizer.
        dragSource.createDefaultDragGestureRecognizer(projTree.getTree(),
                DnDConstants.ACTION_COPY_OR_MOVE,
                new PluginTreeBase.TPBGestureRecognizer(dragSource));
      }

      // A previous tree that was not matched in this pass is removed from both the GUI and the
      // plugin, under the same key it was added with.
      for (final ProjectTree tmp : projectTrees) {
        if (desiredTrees.contains(tmp) == false) {
          final String id = tmp.getId();
          getManager().getAppGUI().removeTree("actproject" + id);
          removeTree("actproject" + id);
        }
      }

      // The list is cleared and refilled, not replaced, so later calls see exactly the reused and
      // newly created trees.
      projectTrees.clear();
      projectTrees.addAll(desiredTrees);
    };

    SwingExecutor.executeSync(treeConfigurator);
  }

  /**
   * updates the menu of this plugin.
   */
  @Override
  public void updateActions() {
  }

  /**
   * update the plugin.
   * Called when new data are available
   */
  @Override
  public void update() {
  }

  /**
   * called when plugin is about to close.
   * @return  {@code true} if the plugin has permission to disappear 
   */
  @Override
  public boolean prepareForClose() throws IllegalStateException {
    // The plugin has no unsaved state to check, so it always agrees to close.
    return true;
  }

  /**
   * Class for Popup-Listening.
   *         <p/>
   */
  public class PCPPopupListener implements PluginPopupListener {


    @Override
    public void popupCalled(final PluginPopupEvent ev) {
      log.debug("PTPPopupListener");
      final JTree tree = (JTree) ev.getComponent();
      TreePath selPath = ev.getTreePath();

      // If the popup event carries no path, the tree's current selection is used instead.
      if (selPath == null) {
        selPath = tree.getSelectionPath();
      }

      // No menu item is added when nothing is selected or when the node cannot update its
      // children.
      if ((selPath == null) || (!(selPath.getLastPathComponent() instanceof PluginTreeNode))) {
        return;
      }

      final PluginTreeNode node = (PluginTreeNode) selPath.getLastPathComponent();
      final JPopupMenu popup = ev.getMenu();
      // The item is added to the menu supplied by the event, next to any items that other
      // listeners added.
      final JMenuItem item = popup.add(new JMenuItem("Update Node"));
      item.addActionListener(new PCPUpdateTreeNodeListener(tree, node));
    }
  }

  /**
   * Captures the tree and node at popup time, so the update targets that node even if the
   * selection changes later.
   */
  public class PCPUpdateTreeNodeListener implements ActionListener {

    JTree tree;
    TreeNode node;

    public PCPUpdateTreeNodeListener(final JTree tree, final TreeNode node) {
      this.tree = tree;
      this.node = node;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
      updateTree(tree, node);
    }
  }

  public class ProjectTreeSelectionListener implements TreeSelectionListener {

    @Override
    public void valueChanged(final TreeSelectionEvent event) {
      // Events for removed paths are ignored, so only new selections post a message.
      if (!event.isAddedPath()) {
        return;
      }

      final Object nodeObj = event.getPath().getLastPathComponent();
      String text = event.getPath().getLastPathComponent().toString();

      // For IOETreeNode, the text is the name from the POID of the user object, if that object is
      // one of the four handled types; any other node keeps its toString text.
      if (nodeObj instanceof IOETreeNode) {

        final IOETreeNode node = (IOETreeNode) nodeObj;

        if (node.getUserObject() instanceof BoundObjectInstance) {

          final BoundObjectInstance tmpObj = (BoundObjectInstance) node.getUserObject();
          text = tmpObj.getPOID().getName();

        } else if (node.getUserObject() instanceof EarlyBoundObject) {

          final EarlyBoundObject tmpObj = (EarlyBoundObject) node.getUserObject();
          text = tmpObj.getPOID().getName();

        } else if (node.getUserObject() instanceof InformationObjectEntry) {

          final InformationObjectEntry tmpObj = (InformationObjectEntry) node.getUserObject();
          text = tmpObj.getPOID().getName();

        } else if (node.getUserObject() instanceof POID) {

          final POID tmpObj = (POID) node.getUserObject();
          text = tmpObj.getName();
        }
      }

      // The text is inserted into the localized "selected_{0}" pattern and posted as a TREEINFO
      // message.
      AppEventController.get().fireNewMessage(MessageFormat.format(i18n.getString("selected_{0}"), text),
              AppMessageEvent.TREEINFO);
    }
  }
}
