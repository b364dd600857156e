/*
 * Builds a Swing tree view of project objects inside a vertical split pane, fills its nodes lazily
 * through a shared children-loading task, and keeps nodes and expansion state in step when data
 * changes. A login event, not open(), triggers the tree's construction in prepareForOpen;
 * expanding a node calls loadChildren, which runs the model's LoadNodeChildrenTask. The task's
 * TreePluginTaskListener then sorts the loaded children, inserts them through the model and, when
 * given a tree and path, expands that path again. Subclasses supply the tree model and icon.
 * Callers use findNode, updateTree, updateChildren and the child queries to locate and refresh
 * nodes.
 */
package org.bradetia.appfw.plugin.tree.framework;

import com.xduke.xswing.DataTipManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.ExtendedJTree;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.listeners.DefaultPopupMenuCreationListener;
import org.bradetia.appfw.security.Login;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.framework.events.ErrorEvent;
import org.bradetia.framework.events.FinishedEvent;
import org.bradetia.framework.logic.FrameworkAdapter;
import org.bradetia.framework.logic.FrameworkEventListener;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.objects.ObjectManager;
import org.bradetia.security.LoginEvent;
import org.bradetia.security.LoginListener;
import org.bradetia.security.ProjectSession;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.tree.LoadNodeChildrenTask;

public abstract class DefaultTreePlugin extends PluginTreeBase {
   private static final Logger log = Logger.getLogger(DefaultTreePlugin.class);

   /**
    * for the treeBrowser
    */
   private JSplitPane split;
   /**
    * if bottom part is shown: show bottomComponent
    */
   private boolean showBottom = false;
   /**
    * bottom component: additional view
    */
   private JPanel bottomPanel;

   /**
    * When true, prepareForOpen builds the model but creates no tree, split pane or listeners.
    */
   private boolean isSubTree = false;


   /**
    * A blank title falls back to the translated "Tree Plugin". The login listener registered here
    * is what later builds the tree.
    */
   public DefaultTreePlugin(PluginManager manager, String title, String[] args) {
      super(manager, StringHelper.isNotEmpty(title) ? title : i18n.getString("Tree Plugin"), args);

      addPluginPopupListener(new DTPPopupListener());
      addPluginPopupListener(DefaultPopupMenuCreationListener.forErmTypes());

      Login.addListener(new DTPChooseSessionListener());
   }



   // Open - Methods
   //----------------------------------------------------------------------------------------------
   @Override
   public void open() throws IllegalStateException {
   }



   /**
    * The model is created before the isSubTree check, so a subtree plugin still triggers
    * createTreeModel. After that check, the tree is wired into a split pane and registered with
    * the application GUI under an id that ends with a time-version string, so repeated calls
    * register distinct ids.
    */
   protected void prepareForOpen() {
      PluginTreeModel model = createTreeModel(getObjectManager(null));

      if (isSubTree) return;

      JTree tree = new ExtendedJTree(model);
      String t = getTitle();
      tree.setName("PluginTree " + (t == null ? (model == null ? "<null>" : model.getName()) : t));
      // A toggle click count of 0 stops mouse clicks from expanding or collapsing nodes, so only
      // the handles and the keyboard do it.
      tree.setToggleClickCount(0);
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      // Rows get 4 pixels above the icon size, e.g. an icon size of 16 gives rows 20 pixels high.
      tree.setRowHeight(getPreferredIconSize() + 4);
      tree.setBackground(Color.WHITE);
      tree.setCellRenderer(new PluginTreeCellRenderer());
      tree.setShowsRootHandles(true);
      tree.setRootVisible(true);
      DataTipManager.get().register(tree);

      // Without a current connection the id falls back to the plugin name instead of the project
      // and context string.
      ConnectionDescriptor cd;
      try {
         cd = ConnectionManager.getInstance().getCurrentConnection();
      }
      catch(NoSuchConnectionException ex) {
         log.info("no connection established at this point.");
         cd = null;
      }
      Context context = (cd == null ? null : cd.getCurrentContext());
      String id = (context == null ? getName() : ProjectSession.projectAndContext2string(context));
      id = id + TimeStamp.currentTimeVersionString();
      // On the first build an empty bottom panel is created but not placed in the split. A later
      // build, or a panel set earlier through setBottomComponent, goes into the else branch and
      // shows that panel below the tree.
      if (bottomPanel == null) {
         bottomPanel = new JPanel();
         bottomPanel.setName("BottomPanel");
         split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
         split.setName("TreeSplitPane");
         split.setTopComponent(new JScrollPane(tree));
      }
      else {
         split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), bottomPanel);
         split.revalidate();
      }
      // The tree must be added with addTree before the selection and expansion listeners are
      // attached, because those add methods act on the registered tree or trees of the base class.
      getManager().getAppGUI().addTree(split, id, getTitle(), getIcon(), false);
      addTree(id, tree);
      addTreeSelectionListener(new DefaultTreeSelectionListener());
      addTreeWillExpandListener(new FWTreeExpansionListener());

      // Drag gestures on the tree allow copy or move and are handled by the base class's gesture
      // recognizer.
      DragSource dragSource = new DragSource();
      dragSource.createDefaultDragGestureRecognizer(tree,
            DnDConstants.ACTION_COPY_OR_MOVE,
            new org.bradetia.appfw.plugin.PluginTreeBase.TPBGestureRecognizer(dragSource));
   }




   @Override
   public boolean prepareForClose() throws IllegalStateException {
      return true;
   }

   /**
    * This is null until prepareForOpen or registerAndOpenTree has built the split pane.
    */
   public JComponent getComponent() {
      return split;
   }


   // Some more features
   //----------------------------------------------------------------------------------------------

   public void setSubTree(boolean isSubTree) {
      this.isSubTree = isSubTree;
   }


   /**
    * The manager of an object's own context; for anything else (the root, products, folders) the
    * manager of the current connection's context, or null without one.
    */
   @Override
   public ObjectManager getObjectManager(Object targetObject) {
      // The app-mode lookup in the base class wins when it yields a manager; only a null result
      // falls back to the current connection's context.
      ObjectManager manager = selectObjectManagerByAppMode(targetObject);
      if (manager == null) {
         try {
            Context context = ConnectionManager.getInstance().getCurrentConnection().getCurrentContext();
            manager = context == null ? null : ObjectManager.getInstance(context);
         }
         catch (NoSuchConnectionException ex) {
            log.info("no connection established at this point.");
         }
      }
      return manager;
   }

   /**
    * Searches without reloading any children.
    */
   public PluginTreeNode findNode(PluginTreeNode startNode, Object obj) {
      return findNode(startNode, obj, false);
   }


   /**
    * Walks the tree depth first from startNode, or from the model root when startNode is null, and
    * returns the first node whose user object equals the searched value. POIDs on both sides are
    * compared by name, so e.g. a POID named "A" matches a node whose user object is the string
    * "A". A node passed as obj contributes its user object, and obj identical to startNode returns
    * it at once. With forceUpdate, any level without a match is reloaded via updateChildren and
    * searched again.
    */
   public PluginTreeNode findNode(PluginTreeNode startNode, Object obj, boolean forceUpdate) {
      if (startNode == obj) return startNode;

      PluginTreeNode retval = null;
      DefaultTreeModel modelOfCurrentTree = getModel();
      if (startNode == null) {
         // get root
         startNode = (PluginTreeNode)modelOfCurrentTree.getRoot();
      }
      Object objectToSearch;
      if (obj instanceof PluginTreeNode) {
         PluginTreeNode node = (PluginTreeNode)obj;
         Object usrObj = node.getUserObject();
         if (usrObj instanceof POID) {
            objectToSearch = ((POID)usrObj).getName();
         } else {
            objectToSearch = usrObj;
         }
      }
      else if (obj instanceof POID) {
         objectToSearch = ((POID)obj).getName();
      }
      else {
         objectToSearch = obj;
      }
      // Checks the start node itself; unlike its children, the start node's own POID is not
      // reduced to its name here.
      if (startNode.getUserObject().equals(objectToSearch)) return startNode;

      for (int i = 0; i < modelOfCurrentTree.getChildCount(startNode); i++) {
         PluginTreeNode child = (PluginTreeNode) modelOfCurrentTree.getChild(startNode, i);
         Object toCompare = child.getUserObject();
         if(toCompare instanceof POID) {
            toCompare =  ((POID)toCompare).getName();
         }
         if (toCompare.equals(objectToSearch)) {
            retval = child;
            break;
         }
         else {
            // The recursion gets the original obj, not objectToSearch, so the node or POID is
            // unwrapped again on each level.
            retval = findNode(child, obj, forceUpdate);
            if (retval != null) break;
         }
      }

      // Only when nothing was found below. The children are removed and loaded again, and the
      // search is repeated over the reloaded children. Because the recursion
      // passes the flag on, every subtree without a match is reloaded too.
      if (retval == null && forceUpdate) {
         updateChildren(startNode);
         for (int i = 0; i < modelOfCurrentTree.getChildCount(startNode); i++) {
            PluginTreeNode child = (PluginTreeNode) modelOfCurrentTree.getChild(startNode, i);
            Object toCompare = child.getUserObject();
            if(toCompare instanceof POID) {
               toCompare =  ((POID)toCompare).getName();
            }
            if (toCompare.equals(objectToSearch)) {
               retval = child;
               break;
            }
            else {
               retval = findNode(child, obj, forceUpdate);
               if (retval != null) break;
            }
         }
      }
      return retval;
   }



   // other abstract methods
   //---------------------------------------------------------------------------

   public abstract PluginTreeModel createTreeModel(ObjectManager manager);
   /**
    * Subclasses supply the icon passed to the application GUI with each registered tree.
    */
   public abstract Icon getIcon();

   // call-back-stuff
   //---------------------------------------------------------------------------

   protected final LoadNodeChildrenTask<POID> getLoadChildrenTask() {
      // Clears any tree and expansion path left on the task's listener, so a finished load expands
      // nothing.
      return getLoadChildrenTask(null, null);
   }

   /**
    * The task belongs to the current model and is shared by all loads. One TreePluginTaskListener
    * is attached only when the task has no listeners at all. Each call overwrites that listener's
    * tree and path, so the latest caller decides what gets expanded when the task finishes.
    */
   private LoadNodeChildrenTask<POID> getLoadChildrenTask(JTree tree, TreePath path) {
      LoadNodeChildrenTask<POID> childrenTask = getModel().getChildrenTask();
      if (CollectionsHelper.isNullOrEmpty(childrenTask.getFrameworkEventListeners())) {
         childrenTask.addFrameworkEventListener(new TreePluginTaskListener());
      }
      for (FrameworkEventListener l : childrenTask.getFrameworkEventListeners()) {
         if (l instanceof TreePluginTaskListener) {
            TreePluginTaskListener listener = (TreePluginTaskListener)l;
            listener.setTree(tree);
            listener.setPathToExpand(path);
         }
      }
      return childrenTask;
   }



   /**
    * get current Context of current project (or name if no Context available)
    * @return project name
    */
   public String getTitle() {
      // The title follows the current connection's context and is read again on each call; without
      // a connection or context it is the plugin name.
      ConnectionDescriptor cd = null;
      try {
         cd = ConnectionManager.getInstance().getCurrentConnection();
      } catch (NoSuchConnectionException ex) {
         log.warn("getTitle: no connection established at this point.");
      }
      Context context = (cd == null ? null : cd.getCurrentContext());
      return context == null ? getName() : context.getCommonName();
   }



   /**
    * get selected objects from tree; if multiple object are selected the first is returned
    *
    * @return object
    */
   public PluginTreeNode getSelectedObject() {
      // Returns null both when no tree is current and when nothing is selected; with several rows
      // selected, JTree's lead selection path is used.
      if(!Optional.ofNullable(getCurrentTree()).map(JTree::getSelectionPath).isPresent() ) {
         return null;
      }
      Object selectedObject = getCurrentTree().getSelectionPath().getLastPathComponent();
      if (selectedObject != null && selectedObject instanceof PluginTreeNode) return (PluginTreeNode) selectedObject;
      return null;
   }


   /**
    * set a JPanel for additional operations or informations
    *
    * @param panel bottom component
    */
   public void setBottomComponent(JPanel panel) {
      // Minimum and preferred sizes are applied to the given panel. Before the split exists, the
      // panel is only stored and is placed by the next prepareForOpen or registerAndOpenTree.
      bottomPanel = panel;
      bottomPanel.setMinimumSize(new Dimension(180, 30));
      bottomPanel.setPreferredSize(new Dimension(200, 30));
      if (split != null) {
         split.setOneTouchExpandable(true);
         split.setBottomComponent(bottomPanel);
      }
   }

   /**
    * get Model of the Tree
    *
    * @return the model
    */
   public PluginTreeModel getModel() {
      // The cast assumes every registered tree was built on a PluginTreeModel, as both building
      // methods here do.
      return getCurrentTree() == null ? null : (PluginTreeModel) getCurrentTree().getModel();
   }

   /**
    * get the model that is associated with display for the given node
    *
    * @param node node to get the model for
    * @return associated model
    */
   public PluginTreeModel getModel(PluginTreeNode node) {
      throw new UnsupportedOperationException();
   }

   /**
    * true if bottom component is shown
    *
    * @return boolean
    */
   public boolean isShowBottom() {
      return showBottom;
   }

   /**
    * altrenate between bottom info component and tree only
    *
    * @param showBottom
    */
   public void setShowBottom(boolean showBottom) {
      // Repeating the current value does nothing. Before the split pane exists only the flag
      // changes; neither building method reads the flag.
      if (this.showBottom == showBottom) return;
      this.showBottom = showBottom;
      if (split != null) {
         if (showBottom == true) split.setBottomComponent(bottomPanel);
         else split.remove(bottomPanel);
         split.revalidate();
      }
   }


   /**
    * Returns the matching child nodes as a list, so a user object present under several parents
    * appears once per node.
    */
   public <T extends InformationObject> List<PluginTreeNode> getAllChildren(PluginTreeNode node,
                                                                            Class<T> type,
                                                                            boolean recursive,
                                                                            String namePattern,
                                                                            boolean withVirtualNodes) {
      return getAllChildrenOfType(node.getUserObject(), type, recursive, namePattern, withVirtualNodes);
   }

   /**
    * get all children of given type that match a certain name pattern.
    * if nodes are present several times under the same parent only one of it is returned
    * @param node
    * @param type
    * @param recursive
    * @param namePattern
    * @return
    */
   public <T extends InformationObject> Set<Object> getAllChildren(PluginTreeNode node,
                                                                   Class<T> type,
                                                                   boolean recursive,
                                                                   String namePattern) {
      // Virtual nodes are always included here, but only their non-null user objects are kept. The
      // TreeSet collapses equal user objects under their natural ordering, so the user objects
      // must be mutually comparable.
      List<PluginTreeNode> temp = getAllChildrenOfType(node.getUserObject(), type, recursive, namePattern, true);
      Set<Object> result = new TreeSet<>();
      for (PluginTreeNode n : temp) {
         if (null != n.getUserObject()) {
            result.add(n.getUserObject());
         }
      }
      return result;
   }


   /**
    * Finds the parent node by user object from the root, loads its children synchronously if not
    * yet loaded, and filters each child. A null type or null pattern matches everything. Any
    * non-null filter rejects nodes without a POID. For example, type null, pattern ".*Pump" and
    * withVirtualNodes false keeps POID children named "MainPump". Recursion looks each child up
    * again from the root by its user object.
    */
   private <T extends InformationObject> List<PluginTreeNode> getAllChildrenOfType(
           Object parentUserObject,
           Class<T> type,
           boolean recursive,
           String namePattern,
           boolean withVirtualNodes) {

      List<PluginTreeNode> result = new ArrayList<>();
      PluginTreeNode node = this.findNode(null, parentUserObject);
      // Loading first guarantees the iteration below sees the children, since tree nodes are
      // filled only on expansion or explicit load.
      this.loadChildren(node, true);

      Iterator<MutableTreeNode> childNodeIter  = node.childrenIterator();
      while (childNodeIter.hasNext()) {
         PluginTreeNode child = (PluginTreeNode)childNodeIter.next();
         Object userObject = child.getUserObject();
         POID<T> poid = null;
         boolean isVirtual = false;

         if (userObject instanceof ObjectInstance) {
            poid =((ObjectInstance)userObject).getPOID();
         } else if (userObject instanceof InformationObjectEntry) {
            poid = ((InformationObjectEntry)userObject).getPOID();
         } else if (userObject instanceof POID) {
            poid = (POID)userObject;
         } else { // virtual nodes that don't represent an P(O)ID
            isVirtual = true;
         }

         if (
                 ( !isVirtual || withVirtualNodes )
                         && (null == type || (poid != null && poid.isA(type)))
                         && (null == namePattern || (poid != null && poid.getName().matches(namePattern)))
                 ) {
            result.add(child);
         }

         // Recursion descends into every child, including ones rejected by the filter, so matches
         // deeper below a non-matching node are still found.
         if (recursive) {
            result.addAll(getAllChildrenOfType(child.getUserObject(), type, recursive, namePattern, withVirtualNodes));
         }
      }
      return result;
   }


   /**
    * load children of node
    *
    * @param parent
    */
   public void loadChildren(PluginTreeNode parent) {
      // Always loads synchronously, so the children are in place when this returns.
      loadChildren(parent, true);
   }

   /**
    * Does nothing for a node already marked as loaded. The busy indicator is cleared in finally,
    * so it is not left on when the task throws. The object manager is chosen per parent user
    * object, so nodes of different contexts load through their own managers.
    */
   private void loadChildren(PluginTreeNode parentNode, boolean runSynchroneously) {
      log.debug("load children of node: " + parentNode);

      getManager().getAppGUI().setBusyIndicator();
      try {
         if (!parentNode.isChildrenLoaded()) {
            LoadNodeChildrenTask<POID> task = getLoadChildrenTask();
            task.setObjectManager(getObjectManager(parentNode.getUserObject()));
            task.setParent(parentNode);

            task.run(runSynchroneously);
         }
      }
      finally {
         getManager().getAppGUI().unsetBusyIndicator();
      }
   }


   /**
    * update (and reload) the children of a node: i.e. re-populate so that all additions / removals in child nodes
    * will be seen in the tree
    * @param tree
    * @param node
    */
   @Override
   public void updateTree(JTree tree, TreeNode node) {
      // Reloads without forcing a read from the database.
      this.updateTree(tree, node, false);
   }

   /**
    * Remembers whether the node is expanded and the expansion state of its subtree, removes all
    * its children through the model so the tree sees the removals, and reloads them with the
    * shared task. It then restores the saved expansion state at the node's row and re-expands the
    * node. For an expanded node the task's listener also receives the tree and path and expands
    * them again when the task finishes.
    */
   @Override
   public void updateTree(final JTree tree, final TreeNode node, final boolean updateFromDb) {
      TreeNode parent = Objects.requireNonNull(node);
      List<TreeNode> pathItems = new ArrayList<>();
      // Collects the node and its ancestors up to the root; the list is reversed below because
      // TreePath expects the root first.
      while(parent != null) {
         pathItems.add(parent);
         parent = parent.getParent();
      }

      Collections.reverse(pathItems);
      TreePath path = new TreePath(pathItems.toArray(new TreeNode[pathItems.size()]));
      boolean isExpanded = tree.isExpanded(path);
      String expansionState = getExpansionState(tree, tree.getRowForPath(path));

      // Always removes the first child, because indexes shift after each removal.
      while (node.getChildCount() > 0) {
         MutableTreeNode child = (MutableTreeNode)node.getChildAt(0);
         this.getModel().removeNodeFromParent(child);
      }

      LoadNodeChildrenTask<POID> task = isExpanded ? getLoadChildrenTask(tree, path) : getLoadChildrenTask();
      Object userObj = node instanceof PluginTreeNode ?  ((PluginTreeNode)node).getUserObject() : null;
      task.setObjectManager(getObjectManager(userObj));
      task.setParent(node);
      task.setUpdateFromDb(updateFromDb);

      try {
         getManager().getAppGUI().setBusyIndicator();
         task.run();
      }
      finally {
         getManager().getAppGUI().unsetBusyIndicator();
      }
      List<POID> result = task.getResult();
      restoreExpansionState(tree, tree.getRowForPath(path), expansionState);
      if(isExpanded) {
         tree.expandPath(path);
      }
   }


   /**
    * check the effectivity of the given Node and update it including it's children if withChildren set to true.
    * For other Type's than POID nothing should happen.
    * @param node
    * @param withChildren
    */
   public boolean updateNode(PluginTreeNode node, boolean withChildren) {
      // Returns true only when the node's user object is a POID whose latest version, as resolved
      // by its object manager's context, differs and was set on the node. Other user objects are
      // left unchanged. Children are reloaded only when withChildren is set and they were loaded
      // before, so unloaded branches stay lazy.
      boolean retval = false;
      //need POID or other ObjectEntry
      Object oldID = node.getUserObject();
      POID latestID = null;
      if(oldID instanceof POID) {
         latestID = getObjectManager(node.getUserObject()).getProjectWorkingSet().getContext().latestVersion(((POID) node.getUserObject()), true);
      }
      if (!oldID.equals(latestID) && oldID instanceof POID) {
         getModel().updateNodeUserObject(node, latestID);
         retval = true;
      }
      if(withChildren) {
         if(node.isChildrenLoaded()) {
            updateChildren(node);
         }
      }
      return retval;
   }


   /**
    * update the children of the given node: delete all YET LOADED and re-insert them.
    * @param node
    */
   public void updateChildren(PluginTreeNode node) {
      // Throws when no tree is current, since nodes can only be removed through the model.
      PluginTreeModel model = getModel();
      if (model == null) throw new IllegalStateException("no model found to update node " + node);
      while(node.getChildCount() > 0) {
         model.removeNodeFromParent((MutableTreeNode)node.getChildAt(0));
      }
      // Clearing the flag is required, otherwise loadChildren would skip the node as already
      // loaded.
      node.setChildrenLoaded(false);
      loadChildren(node, true);
   }


   /**
    * Goes through the model so the tree is notified of the changed user object.
    */
   public void updateNodeUserObject(PluginTreeNode node, Object newUserObj) {
      PluginTreeModel model = getModel();
      if (model == null) throw new IllegalStateException("no model found to update node " + node);
      model.updateNodeUserObject(node, newUserObj);
   }


   /**
    * update a virtual tree.
    * @param parent
    * @param userObject
    */
   public void updateTree(PluginTreeNode parent, Object userObject) {
      // Delegates the rebuild of a virtual subtree under parent to the model.
      PluginTreeModel model = getModel();
      if (model == null) throw new IllegalStateException("no model found to update node " + parent);
      getModel().updateTree(parent, userObject);
   }


   /**
    * These lookups use the current tree's model and assume a tree is current.
    */
   public Set<PluginTreeNode> findNodesFor(Object userObj) {
      return getModel().findNodesFor(userObj);
   }

   public Set<PluginTreeNode> findParentNodesFor(Object userObj) {
      return getModel().findParentNodesFor(userObj);
   }


   /**
    * For a POID node, returns the nearest ancestor holding a Context. A Context node returns
    * itself. Anything else, or a POID without such an ancestor, gives null.
    */
   public PluginTreeNode getContextNodeForNode(PluginTreeNode node) {
      if (node.getUserObject() instanceof POID) {
         PluginTreeNode parentNode = (PluginTreeNode)node.getParent();
         while (parentNode != null) {
            if (parentNode.getUserObject() instanceof Context) {
               return parentNode;
            }
            parentNode = (PluginTreeNode)parentNode.getParent();
         }
      }
      else if (node.getUserObject() instanceof Context) {
         return node;
      }
      return null;
   }


   /**
    * When the object occurs in several nodes, only the first node returned by the set's iterator
    * is used.
    */
   public Context findContextFor(Object userObj) {
      Set<PluginTreeNode> nodes = findNodesFor(userObj);
      if (CollectionsHelper.isNotEmpty(nodes)) {
         PluginTreeNode contextNode = getContextNodeForNode(nodes.iterator().next());
         if (contextNode != null) return (Context)contextNode.getUserObject();
      }
      return null;
   }


   /**
    * create a tree with the given name, register it and open it in the tree tab
    *
    * @param treeName
    */
   public void registerAndOpenTree(final String treeName) {
      // Builds a tree much like prepareForOpen, but as a plain JTree registered under the given
      // name as both id and title, with default row height. It replaces the split pane returned by
      // getComponent, and the extra addTree argument is passed true here.
      PluginTreeModel model = createTreeModel(getObjectManager(null));
      final JTree tree = new JTree(model);
      tree.setName(treeName);
      tree.setToggleClickCount(0);
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.
            DISCONTIGUOUS_TREE_SELECTION);

      tree.setBackground(Color.WHITE);
      tree.setCellRenderer(new PluginTreeCellRenderer());
      tree.setShowsRootHandles(true);
      tree.setRootVisible(true);
      DataTipManager.get().register(tree);


      if (bottomPanel == null) {
         bottomPanel = new JPanel();
         bottomPanel.setName("BottomPanel");
         split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
         split.setName("TreeSplitPane");
         split.setTopComponent(new JScrollPane(tree));
      }
      else {
         split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), bottomPanel);
         split.revalidate();
      }
      getManager().getAppGUI().addTree(split, treeName, treeName, getIcon(), false, true);
      addTree(treeName, tree);
      addTreeSelectionListener(new DefaultTreeSelectionListener());
      addTreeWillExpandListener(new FWTreeExpansionListener());

      DragSource dragSource = new DragSource();
      dragSource.createDefaultDragGestureRecognizer(tree,
            DnDConstants.ACTION_COPY_OR_MOVE,
            new org.bradetia.appfw.plugin.PluginTreeBase.TPBGestureRecognizer(dragSource));
   }



   // listeners
   //----------------------------------------------------------------------------------------------


   public class DefaultTreeSelectionListener implements TreeSelectionListener {
      /**
       * Refreshes the manager's actions on each selection change and posts the qualified name of
       * the last node in the event's path as a tree info message.
       */
      @Override
      public void valueChanged(TreeSelectionEvent event) {
         DefaultTreePlugin.this.getManager().updateActions();
         String text = DefaultTreePlugin.this.getModel().getViewSpec().getQualifiedName((PluginTreeNode) event.getPath().
               getLastPathComponent());
         AppEventController.get().fireNewMessage(MessageFormat.format(
               DefaultTreePlugin.i18n.getString("selected_{0}"),
               text), AppMessageEvent.TREEINFO);
      }
   }



   /**
    * Registered by the constructor; it reacts to no popup events.
    */
   public class DTPPopupListener implements PluginPopupListener {
      @Override
      public void popupCalled(PluginPopupEvent pluginPopupEvent) {
      }
   }


   /**
    * Never vetoes a collapse. Before a node expands, its children are loaded synchronously so they
    * are in place when the expansion is shown.
    */
   public class FWTreeExpansionListener implements TreeWillExpandListener {
      @Override
      public void treeWillCollapse(TreeExpansionEvent event) throws
            ExpandVetoException {
         return;
      }

      @Override
      public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
         PluginTreeNode node = (PluginTreeNode)event.getPath().getLastPathComponent();
         DefaultTreePlugin.this.loadChildren(node);
      }
   }



   public class DTPChooseSessionListener implements LoginListener {
      @Override
      public void valueChanged(LoginEvent ev) {
         // Only one login event type, identified by this constant, rebuilds the tree; all other
         // login events are ignored.
         if (ev.getType() != 1029822726) return;
         DefaultTreePlugin.this.prepareForOpen();
      }
   }





   /**
    * Receives the shared load task's events. The tree and path fields are rewritten by
    * getLoadChildrenTask before each use and stay null unless an expanded node is being reloaded.
    */
   public class TreePluginTaskListener extends FrameworkAdapter {
      public TreePluginTaskListener() {
      }

      private JTree tree = null;
      private TreePath pathToExpand = null;

      public void setTree(JTree tree) {
         this.tree = tree;
      }

      public void setPathToExpand(TreePath path) {
         this.pathToExpand = path;
      }


      /**
       * Shows a pending error in a dialog over the application window.
       */
      @Override
      public void errorPending(ErrorEvent ev) {
         ErrorDialog.showException(AppGUI.getInstance(), ev.getError(), false);
      }



      /**
       * The task's parent may be a tree node or a plain user object. A user object is resolved to
       * its first node in the model, or null when none exists. Loaded children are sorted with the
       * view's comparator when there is one, wrapped as nodes when needed, and appended to the end
       * of the parent. Finally the stored path is expanded, whether or not the load succeeded.
       */
      public void taskFinished(FinishedEvent ev) {
         LoadNodeChildrenTask task = (LoadNodeChildrenTask) ev.getSource();
         PluginTreeModel model = DefaultTreePlugin.this.getModel();
         Object userParentObject = task.getParent();
         PluginTreeNode parent;

         if (userParentObject instanceof PluginTreeNode) {
            parent = (PluginTreeNode)userParentObject;
         }
         else {
            Set<PluginTreeNode> nodes = model.findNodesFor(userParentObject);
            parent = CollectionsHelper.isNullOrEmpty(nodes) ? null : nodes.iterator().next();
         }

         // A pending error takes precedence: a dialog without cancel is shown and no children are
         // inserted.
         if (task.isErrorPending()) {
            ErrorDialog errorDialog = new ErrorDialog(DefaultTreePlugin.this.getManager().
                  getAppGUI(), task.
                  getPendingError());
            errorDialog.setAllowCancel(false);
            errorDialog.showDialog();
         }
         else if (task.isFinished()) {
            List children = task.getChildren();
            Comparator comparator = model.getViewSpec().getChildrenComparator(parent);
            if (CollectionsHelper.isNotEmpty(children)) {
               if (comparator != null) {
                  Collections.sort(children, comparator);
               }
               for (Iterator it = children.iterator(); it.hasNext(); ) {
                  final Object next = it.next();
                  final PluginTreeNode treeNode;
                  // Children that are not yet nodes are built by the view spec with no parent, so
                  // they can only go under the resolved parent.
                  if (next instanceof PluginTreeNode) treeNode = (PluginTreeNode)next;
                  else treeNode = model.getViewSpec().getTreeNode(null, next);

                  // On the event dispatch thread the insert runs synchronously without a duplicate
                  // check. Without a resolved parent, the node must already carry a parent,
                  // otherwise an IllegalStateException is thrown.
                  if (SwingUtilities.isEventDispatchThread()) {
                     SwingExecutor.executeSync(new Runnable() {
                        @Override
                        public void run() {
                           if(parent == null) {
                              if(treeNode.getParent() == null) {
                                 throw new IllegalStateException("missing parent info: don't know where to put new node " + treeNode);
                              }
                              model.insertNodeInto(treeNode, (PluginTreeNode) treeNode.getParent(), treeNode.getParent().getChildCount(), false);
                           }
                           else {
                              model.insertNodeInto(treeNode, parent, parent.getChildCount(), false);
                           }
                        }
                     });

                  } else {
                     // Off the event dispatch thread, the insert is queued to run later. Each
                     // queued insert first scans the target parent's children and skips a node
                     // that is already there, so a node is not inserted twice.
                     SwingExecutor.executeLater(new Runnable() {
                        @Override
                        public void run() {
                           if(treeNode.getParent() != null) {
                              boolean isAlreadyInserted = false;
                              Enumeration children = treeNode.getParent().children();
                              while(children.hasMoreElements()) {
                                 if(treeNode.equals(children.nextElement())) {
                                    isAlreadyInserted = true;
                                    break;
                                 }
                              }
                              if(!isAlreadyInserted) {
                                 log.debug("inserting node " + treeNode.getUserObject());
                                 model.insertNodeInto(treeNode, (PluginTreeNode) treeNode.getParent(), treeNode.getParent().getChildCount(), false);
                              }
                           }
                           else {
                              if(parent != null) {
                                 boolean isAlreadyInserted = false;
                                 Iterator<MutableTreeNode> childrenIterator = parent.childrenIterator();
                                 while(childrenIterator.hasNext()) {
                                    if(treeNode.equals(childrenIterator.next())) {
                                       isAlreadyInserted = true;
                                       break;
                                    }
                                 }
                                 if(!isAlreadyInserted) {
                                    log.debug("inserting node " + treeNode.getUserObject());
                                    model.insertNodeInto(treeNode, parent, parent.getChildCount(), false);
                                 }
                              }
                           }
                        }
                     });
                  }
               }
               // The flag is set only when children were loaded and a parent was resolved. For
               // queued inserts it is set before those inserts have run.
               if(parent != null) {
                  parent.setChildrenLoaded(true);
               }
            }
         }
         if (this.tree != null && this.pathToExpand != null) {
            this.tree.expandPath(this.pathToExpand);
         }
      }

   }

}
