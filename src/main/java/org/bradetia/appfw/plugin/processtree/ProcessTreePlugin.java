/*
 * Keeps one process tree per active project and product context, and lets callers find and select
 * an object in those trees. open() rebuilds the projectTrees list against the active projects,
 * registering new trees with the application GUI and removing stale ones. selectNodes() looks up
 * the project's tree, asks PluginTreeUtility for every root-to-object chain of POIDs, and walks
 * each chain down the tree with openChildNode. Nodes are refreshed through updateTree as the walk
 * descends. Inner listeners add popup menu items for refreshing nodes and requesting version
 * history, and report selected nodes as tree messages.
 */
package org.bradetia.appfw.plugin.processtree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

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
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.binding.POID;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.util.StringHelper;

/**
 * The plug-in for the process tree view.
 */
public class ProcessTreePlugin extends PluginTreeBase {

   /**
    * Falls back to the translated "Process_Trees" label when the given label is null or empty; the
    * popup listener is registered once for the whole plugin, not per tree.
    */
   public ProcessTreePlugin(PluginManager contr, String label, String[]argu) {
      super(contr, StringHelper.isNotEmpty(label) ? label : i18n.getString("Process_Trees"), argu);
      addPluginPopupListener(new PCPPopupListener());
   }

   private static final Logger log = Logger.getLogger(ProcessTreePlugin.class);

   /**
    * Reconciled against the active projects each time open runs and searched by selectNodes; a
    * project appears once per product context.
    */
   private final List<ProjectTree> projectTrees = new ArrayList<>();

   /**
    * Selects given object in process tree for given project.
    *
    * @param project
    * @param poid the poid to select
    * @param showTree if true then tree is shown on top
    * @return tree path of selected object, null if project is not activated
    */
   public TreePath[] selectNodes(Project project, POID poid, boolean showTree) {
      log.info("selectNodes " + project + ", " + poid + ", " + showTree);
      // Missing arguments and a POID unknown to the project throw, whereas a project without an
      // open tree returns null further down.
      if (project == null || poid == null) {
         log.error("called getNode with project " + project + " and poid " + poid);
         throw new IllegalArgumentException("project and tree must not be null");
      }
      if (project.getInfoDir().getInformationObjectEntry(poid) == null) {
         log.error("Project " + project.getCommonName() + " does not contain " + poid);
         throw new IllegalArgumentException("project does not contain given poid");
      }
      ProjectTree projTree = null;
      // Only the project is compared here, so the first tree of that project wins even if several
      // contexts exist.
      for (ProjectTree pt : projectTrees) {
         if (project.equals(pt.getProject())) {
            projTree = pt;
            break;
         }
      }
      if (projTree == null) {
         log.warn("no tree found for project " + project.getCommonName());
         return null;
      }
      JTree tree = projTree.getTree();
      log.debug("found tree " + tree);
      tree.clearSelection();
      // Discontiguous mode lets every occurrence of an object that is shown in several places be
      // selected at once.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      // parentPaths contain the possible paths from root node to selected object
      // e.g. if lci is a know object (and shown several times in tree)
      // then list contains list of poids of all nodes that need to be opened
      // from the root node to result the object in the searched path
      List parentPaths = PluginTreeUtility.createParentPaths(project, poid);
      log.debug("parentPaths " + parentPaths);
      TreePath tp = null;
      List<TreePath> treePaths = new ArrayList<>();
      Iterator ppIt = parentPaths.iterator();
      while (ppIt.hasNext()) {
         //search periodically in parentPaths for the searched poid
         List parentPath = (List)ppIt.next();
         log.debug("parentPath " + parentPath);
         TreeModel model = tree.getModel();
         // Each chain is searched from the root again, always entering through the root's first
         // child.
         MutableTreeNode rnode = (MutableTreeNode)model.getRoot();
         //reset the path to the root node
         TreePath startPath = new TreePath(rnode);
         //select (always expand) the top-most PCR-tree node
         PluginTreeNode pnode = (PluginTreeNode)rnode.getChildAt(0);
         startPath = startPath.pathByAddingChild(pnode);
         //add the result path to the resulting tree paths and show as selection
         tp = openChildNode(tree, pnode, startPath, parentPath);
         if (tp != null) {
            treePaths.add(tp);
         }
      }
      // Expanding each found path also opens the found node itself, so its children are visible.
      for (TreePath tmp : treePaths) {
         log.debug("addSelectionPath " + tmp);
         tree.expandPath(tmp);
         tree.addSelectionPath(tmp);
      }
      //process in list for return value
      TreePath[] retval = new TreePath[0];
      retval = treePaths.toArray(retval);
      log.debug("retval " + Arrays.toString(retval));
      //show result(s) in tree
      tree.setSelectionPaths(retval);
      if (showTree) {
         // The key must match the "process" + id key used when the tree was added in open.
         getManager().getAppGUI().showTree("process" + projTree.getId());
      }
      return retval;
   }

   /**
    * Refresh is driven through updateTree instead, so this hook and updateActions do nothing.
    */
   @Override
   public void update() {
   }

   @Override
   public void updateActions() {
   }

   @Override
   public String toString() {
      return "ProcessTreePlugin";
   }

   @Override
   public void updateTree(JTree tree, TreeNode node) {
      log.debug("updateTree " + tree + ", " + node);
      // Only trees registered through addTree in open are accepted.
      if (!listTrees().contains(tree)) {
         log.warn("updateTree: myTrees does not contain tree " + tree);
         return;
      }
      if (!(node instanceof PluginTreeNode)) {
         log.warn("updateTree: node is not a PluginTreeNode" + node);
         return;
      }
      PluginTreeNode ptn = (PluginTreeNode)node;
      PluginTreeNode uptn = null;
      TreeNode tn;
      // Climbs past every node that delegates its refresh to its parent; for example, if a node
      // and its parent both delegate, the grandparent's children are rebuilt.
      while (PluginTreeUtility.isUpdateParent(ptn)) {
         tn = (PluginTreeNode)ptn.getParent();
         if (tn == null) {
            log.warn("no parent node found for " + ptn);
            return;
         }
         if (!(tn instanceof PluginTreeNode)) {
            log.warn("parent node of " + ptn + " is not a PluginTreeNode");
            return;
         }
         ptn = (PluginTreeNode)tn;
      }
      uptn = ptn;
      // update the children of the topmost node that does not delegate to its parent
      uptn.updateChildren(true);
   }

   @Override
   public void updateTree(JTree tree, TreeNode node, boolean updateFromDb) {
      // Callers must use the two-argument updateTree; this overload always throws.
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @Override
   public boolean prepareForClose() throws IllegalArgumentException {
      // Nothing to save, so closing is always allowed.
      return true;
   }

   @Override
   public void open() throws IllegalArgumentException {
      // The whole reconciliation runs as a single Runnable handed to SwingExecutor.executeSync, so
      // tree components and projectTrees change inside that one task.
      final Runnable treeConfigurator = () -> {
         List<ProjectTree> desiredTrees = new ArrayList<>();
         Set<Project> projects = ConnectionManager.getInstance().getActiveProjects();
         projectLoop:
         for (Project project : projects) {
            for (ProjectTree pt : projectTrees) {
               if (project.equals(pt.getProject())) {
                  // An existing tree is reused only when its context equals the project's masked
                  // context POID, or when both are null.
                  POID ctx = project.getProductContext() == null ? null : project.getProductContext().getPOID().maskVKey();
                  if (ctx == null) {
                     if (pt.getProductContext() == null) {
                        desiredTrees.add(pt);
                        continue projectLoop;
                     }
                  } else if (ctx.equals(pt.getProductContext())) {
                     desiredTrees.add(pt);
                     continue projectLoop;
                  }
               }
            }
            // No reusable tree exists, so a new one is built and registered with both the GUI and
            // the plugin base under the same "process" + id key.
            ProjectTree projTree = new ProjectTree(project);
            desiredTrees.add(projTree);
            URL resourceURL = AppGUI.class.getResource("tree/icons/activity.gif");
            Icon icon = new ImageIcon(resourceURL);
            String id = projTree.getId();
            getManager().getAppGUI().addTree(projTree.getTree(), "process" + id, project.getCommonName(), icon);
            addTree("process" + id, projTree.getTree());
            addTreeSelectionListener(new ProjectTreeSelectionListener());
            DragSource dragSource = new DragSource();
            // Lets nodes be dragged out of the new tree for copy or move.
            dragSource.createDefaultDragGestureRecognizer(projTree.getTree(), DnDConstants.ACTION_COPY_OR_MOVE, new TPBGestureRecognizer(dragSource));
         }
         // Trees whose project is no longer active, or whose context changed, are removed from the
         // GUI and the base.
         for (ProjectTree tmp : projectTrees) {
            if (!desiredTrees.contains(tmp)) {
               String id = tmp.getId();
               getManager().getAppGUI().removeTree("process" + id);
               removeTree("process" + id);
            }
         }
         projectTrees.clear();
         projectTrees.addAll(desiredTrees);
      };
      SwingExecutor.executeSync(treeConfigurator);
   }

   /**
    * Depth-first search for the chain in parentPath below currentNode, returning the path to its
    * last POID or null; the list is consumed in place as levels match.
    */
   private TreePath openChildNode(JTree tree, PluginTreeNode currentNode, TreePath currentPath, List parentPath) {
      log.debug("openChildNode " + currentNode + ", " + currentPath + ", " + parentPath);
      // do update of node to be sure that all visible children are actual
      updateTree(tree, currentNode);
      TreePath retval = null;
      POID childObject = (POID)(parentPath.get(0));
      log.debug("look for childObject " + childObject);
      for (Enumeration children = currentNode.children(); children.hasMoreElements();) {
         PluginTreeNode node = (PluginTreeNode)children.nextElement();
         log.debug("in node " + node);
         // Folders are transparent: the search enters them without consuming a chain element.
         if (PluginTreeUtility.isFolder(node)) {
            TreePath newPath = currentPath.pathByAddingChild(node);
            retval = openChildNode(tree, node, newPath, parentPath);
         } else if (node instanceof IOETreeNode) {
            IOETreeNode cnode = (IOETreeNode)node;
            POID cpoid = cnode.getPOID();
            if (cpoid.equals(childObject)) {
               log.debug("found");
               // The match is the last chain element, so the search ends here and the found node
               // is refreshed.
               if (parentPath.size() == 1) {
                  retval = currentPath.pathByAddingChild(node);
                  updateTree(tree, node);
                  log.debug("path finished " + retval);
                  return retval;
               } else if ("PRODUCT".equals(currentNode.getRuleID())) {
                  TreePath newPath = currentPath.pathByAddingChild(node);
                  retval = openChildNode(tree, node, newPath, parentPath);
               } else {
                  // For chain [A, B], matching A removes it and searches A's children for B; if
                  // that fails A is put back so sibling nodes can retry the full chain.
                  parentPath.remove(0);
                  retval = openChildNode(tree, node, currentPath.pathByAddingChild(node), parentPath);
                  if (retval == null) {
                     parentPath.add(0, childObject);
                  }
               }
            }
         }
         // The first successful path wins and later siblings are not searched.
         if (retval != null) {
            break;
         }
      }
      return retval;
   }

   /**
    * Adds "Update_Node" and "Show_Versions" items for the node under the popup, or for the
    * selected node when the event carries no path.
    */
   public class PCPPopupListener implements PluginPopupListener {
      @Override
      public void popupCalled(PluginPopupEvent ev) {
         log.debug("PTPPopupListener");
         JTree tree = (JTree)ev.getComponent();
         TreePath selPath = ev.getTreePath();
         if (selPath == null) {
            selPath = tree.getSelectionPath();
         }
         if ((selPath == null) || !(selPath.getLastPathComponent() instanceof PluginTreeNode)) {
            return;
         }
         PluginTreeNode node = (PluginTreeNode)selPath.getLastPathComponent();
         JPopupMenu pop = ev.getMenu();
         JMenuItem item = pop.add(new JMenuItem(i18n.getString("Update_Node")));
         item.addActionListener(new PCPUpdateTreeNodeListener(tree, node, false));
         item = pop.add(i18n.getString("Show_Versions"));
         item.addActionListener(new PCPUpdateTreeNodeListener(tree, node, true));
         // Version history is offered only for IOETreeNode nodes whose rule ID is "IOE".
         item.setEnabled(node != null && node instanceof IOETreeNode && "IOE".equals(((IOETreeNode)node).getRuleID()));
      }  
   }

   /**
    * Shared by both popup items; showHistory selects whether a history request or a plain refresh
    * is passed to PluginTreeUtility.
    */
   public class PCPUpdateTreeNodeListener implements ActionListener {
      boolean showHistory;
      JTree tree;
      PluginTreeNode node;

      public PCPUpdateTreeNodeListener(JTree tree, PluginTreeNode node, boolean showHistory) {
         this.tree = tree;
         this.node = node;
         this.showHistory = showHistory;
      }

      @Override
      public void actionPerformed(ActionEvent ev) {
         PluginTreeUtility.requestHistory(node, showHistory);
         updateTree(tree, node);
         // The refresh can collapse branches, so the current selection is made visible and
         // expanded again.
         tree.makeVisible(tree.getSelectionPath());
         tree.expandPath(tree.getSelectionPath());
      }
   }

   public class ProjectTreeSelectionListener implements TreeSelectionListener {
      @Override
      public void valueChanged(TreeSelectionEvent event) {
         // Removed paths are ignored; only newly selected nodes produce a "selected" message with
         // the node's text.
         if (!event.isAddedPath()) {
            return;
         }
         String text = event.getPath().getLastPathComponent().toString();
         AppEventController.get().fireNewMessage(MessageFormat.format(i18n.getString("selected_{0}"), text), AppMessageEvent.TREEINFO);
      }
   } //end class ProjectTreeSelectionListener
}
