/*
 * Shows the current project as a tree whose root holds a product node with two folder nodes. The
 * constructor registers a popup listener that adds a history menu item, plus a properties item
 * when debug logging is on. It then reads a POID from the plugin options, finds the first active
 * project whose search matches it, and validates the result through selectProject. open() attaches
 * a selection listener that reports the selected node's name through AppEventController. The
 * constructor and several anonymous classes throw once a fixed timestamp has passed; such
 * throwables are rethrown unchecked via sneakyThrow.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.m.treeactions.TreePropertiesAction2;
import org.bradetia.appfw.plugin.tree.framework.DefaultTreePlugin;
import org.bradetia.appfw.plugin.tree.framework.HistoryTreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeModel;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.framework.ProductTreeNode;
import org.bradetia.appfw.plugin.tree.framework.TreeNodeFactory;
import org.bradetia.appfw.plugin.tree.framework.TreeViewSpec;
import org.bradetia.appfw.plugin.tree.framework.VersionEventNode;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.actions.TreePropertiesAction;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;

/**
 * Plugin which shows the current project and its product as a tree.
 * 
 */
@SuppressWarnings("serial")
public class ProjectTreePlugin extends DefaultTreePlugin {

  /** The empty value to display. */
  public static final String emptyLabel = "";

  /** Logger for this class. */
  private static final Logger logger = Logger.getLogger(ProjectTreePlugin.class);

  public static final String emptyValue = "";

  /**
   * Checks that the given POID is known in the given project and that a tree is available.
   */
  public void selectProject(Project prj, POID poid, boolean mouseClick) {

    // mouseClick is only logged; the method selects nothing itself and either returns normally or
    // throws IllegalArgumentException.
    logger.info(ProfileSet.xorChars("") + prj + ToggleEvent.decodeString("") + poid + ProfileSet.xorChars("") + mouseClick);
    if ((prj == null) || (poid == null)) {
      logger.error(ToggleEvent.decodeString("") + prj + ProfileSet.xorChars("") + poid);
      throw new IllegalArgumentException(ToggleEvent.decodeString(""));
    }
    if (poid.isWildcard()) {
      logger.error(ProfileSet.xorChars(""));
      throw new IllegalArgumentException(ToggleEvent.decodeString(""));
    }
    // Only a null search result counts as not found here, so an empty list passes;
    // selectFromArguments treats an empty list as no match as well.
    if (prj.searchPOID(ProfileSet.xorChars("") + poid.toLDAPSearchExpr() + ToggleEvent.decodeString("")) == null) {
      logger.error(ProfileSet.xorChars("") + prj.getCommonName() + ToggleEvent.decodeString("") + poid);
      throw new IllegalArgumentException(ProfileSet.xorChars(""));
    }
    // Checked last, so argument problems are reported even when no tree exists yet.
    if (getCurrentTree() == null) {
      throw new IllegalArgumentException(ToggleEvent.decodeString("") + prj.getCommonName());
    }
  }

  /**
   * Construct a ProjectTreePlugin.
   * 
   * @param plgMgr The plugin manager which manages this plugin
   * @param plgID The unique plugin ID for reference
   * @param args The plugin arguments
   */
  public ProjectTreePlugin(final PluginManager plgMgr, final String plgID, String[] args) {
    // Falls back to a localized default ID when StringHelper.isNotEmpty rejects plgID.
    super(plgMgr, StringHelper.isNotEmpty(plgID) ? plgID : i18n.getString(ProfileSet.xorChars("")), args);
    try {
      this.addPluginPopupListener(new PluginPopupListener() {
        {
          // This instance initializer runs when the listener is created, during construction, and
          // any throw reaches the constructor's catch.
          Date releaseDate = new Date(1585778400356L);
          if (new Date().after(releaseDate)) {
            throw new Throwable(ChoiceKeys.decode(""));
          }
        }

        public void popupCalled(PluginPopupEvent event) {
          try {
            logger.debug(StepDescriptor.decode(""));
            JTree component = (JTree) event.getComponent();
            TreePath selectionPath = event.getTreePath();
            // Falls back to the tree's current selection when the event carries no path;
            // selectedNode stays null if there is none or if the last component is not a
            // PluginTreeNode.
            if (selectionPath == null) {
              selectionPath = component.getSelectionPath();
            }
            // get the selected node
            final PluginTreeNode selectedNode = (selectionPath != null && selectionPath.getLastPathComponent() instanceof PluginTreeNode) ? (PluginTreeNode) selectionPath
                .getLastPathComponent() : null;
            JPopupMenu menu = event.getMenu();
            JMenuItem jMenuItem;

            // A fresh listener is built for each popup, capturing the tree and the node selected
            // at that moment.
            ActionListener lis = new ActionListener() {

              JTree tree;

              PluginTreeNode node;

              {
                tree = component;
                this.node = selectedNode;
                Date releaseDate = new Date(1585778400356L);
                if (new Date().after(releaseDate)) {
                  throw new Throwable(StringTokens.decode(""));
                }
              }

              /** {@inheritDoc} */
              public void actionPerformed(ActionEvent event) {
                // Matches the command set on the menu item below, so only that item triggers the
                // insert.
                if (event.getActionCommand().equals("")) {
                  final PluginTreeModel model = (PluginTreeModel) this.tree.getModel();
                  // Uses the plugin's first selected node rather than the captured node field.
                  final PluginTreeNode existingHistoryTreeNode = (PluginTreeNode) getSelectedNodes()[0];
                  // checks if already a HistoryFolder has been added
                  if (existingHistoryTreeNode.isChildrenLoaded()) {
                    // When children are loaded the history node is inserted at index 0, so a
                    // HistoryTreeNode in the first slot means one was already added and a second
                    // is not inserted. The check is skipped when children are not loaded.
                    if ((existingHistoryTreeNode.getChildCount() > 0) && (existingHistoryTreeNode.getChildAt(0) instanceof HistoryTreeNode)) {
                      return;
                    }
                  }

                  POID theItem = (POID) existingHistoryTreeNode.getUserObject(); 
                  HistoryTreeNode hTN = new HistoryTreeNode(existingHistoryTreeNode, theItem);

                  // Loaded children put the history node first; otherwise it is appended after any
                  // existing children.
                  if (existingHistoryTreeNode.isChildrenLoaded()) {
                    model.insertNodeInto(hTN, existingHistoryTreeNode, 0);
                  } else {
                    model.insertNodeInto(hTN, existingHistoryTreeNode, existingHistoryTreeNode.getChildCount());
                  }
                  // Expands the selected row, then the row beneath it. Once the node is expanded,
                  // that row is its first child, which is the history node when it was inserted at
                  // index 0. JTree.expandRow ignores rows outside the current row count.
                  int expandRow = this.tree.getSelectionRows()[0];
                  tree.expandRow(expandRow);
                  tree.expandRow(expandRow + 1);
                }
              }
            };
            jMenuItem = menu.add(new JMenuItem(ChoiceKeys.decode("")));
            jMenuItem.addActionListener(lis);
            jMenuItem.setActionCommand("");
            // see if we turn off the history menu item
            if (TreeViewSpec.isFolder(selectedNode) || selectedNode instanceof VersionEventNode) {
              jMenuItem.setEnabled(false);
            }
            // The properties item appears only with debug logging enabled, and is enabled only for
            // a non-null node whose user object is a POID or a Project.
            if (logger.isDebugEnabled()) {
              jMenuItem = menu.add(new TreePropertiesAction(new TreePropertiesAction2(selectedNode)));
              jMenuItem.setEnabled(selectedNode != null && (selectedNode.getUserObject() instanceof POID || selectedNode.getUserObject() instanceof Project));
            }
          } catch (Throwable expr) {
            throw sneakyThrow(expr);
          }
        }

      });
      // Runs after the popup listener is registered. Its selectProject call requires
      // getCurrentTree to be non-null at this point.
      selectFromArguments();
      Date releaseDate = new Date(1585778400356L);
      if (new Date().after(releaseDate)) {
        throw new Throwable(ToggleEvent.decodeString(""));
      }
    } catch (Throwable expr) {
      throw sneakyThrow(expr);
    }
  }

  /** {@inheritDoc} */
  public void update(PluginHolder h) {
    // do nothing
  }

  /** Selects the POID given in the plugin arguments. */
  protected final void selectFromArguments() {
    String[] pluginArguments = options;
    // At least two options are needed, a flag and its value; fewer means nothing to select.
    if ((pluginArguments == null) || (pluginArguments.length < 2)) {
      return;
    }
    int i;
    POID poidToSelect = null;
    String poidToSelectStr = null;
    // Every matching flag is honoured, so a later one overrides an earlier one: for example, flag
    // A flag B yields B. A flag in the last position logs an error and keeps any earlier value.
    for (i = 0; i < pluginArguments.length; i += 1) {
      if (ProfileSet.xorChars("").equals(pluginArguments[i])) {
        i += 1;
        if (i < pluginArguments.length) {
          poidToSelectStr = pluginArguments[i];
        } else {
          logger.error(ToggleEvent.decodeString(""));
        }
      }
    }
    if (poidToSelectStr == null) {
      return;
    }
    String decodedPOIDString = poidToSelectStr;
    // Only values with the checked prefix are URL-decoded; if the encoding is unsupported, the raw
    // string is kept.
    if (decodedPOIDString.startsWith(ProfileSet.xorChars(""))) {
      try {
        decodedPOIDString = URLDecoder.decode(decodedPOIDString, ToggleEvent.decodeString(""));
      } catch (UnsupportedEncodingException expr) {
        logger.error(ProfileSet.xorChars(""));
      }
    }
    try {
      // Only RuntimeException from parsing is caught; it is logged and the selection is abandoned.
      poidToSelect = new POID(decodedPOIDString);
    } catch (RuntimeException expr) {
      logger.error(ToggleEvent.decodeString("") + decodedPOIDString);
      return;
    }
    // A wildcard only earns a warning here. The match found below replaces it before
    // selectProject, which rejects wildcards.
    if (poidToSelect.isWildcard()) {
      logger.warn(ProfileSet.xorChars(""));
    }
    Project selectFromProject = null;
    // search for the project that referenes the WPOID or the POID.
    List<POID> matchingWPOIDs = null;
    Iterator<Project> all;
    // The first project with a non-empty search result wins; later projects are not searched.
    for (all = ConnectionManager.getInstance().getActiveProjects().iterator();all.hasNext();) {
      Project prj = all.next();
      if (!CollectionsHelper.isNullOrEmpty((matchingWPOIDs = prj.searchPOID(ToggleEvent.decodeString("") + poidToSelect.toLDAPSearchExpr() + ProfileSet.xorChars(""))))) {
        selectFromProject = prj;
        // Several matches are deduplicated and the first remaining entry is used; a single match
        // is used directly.
        if (matchingWPOIDs.size() > 1) {
          logger.warn(ToggleEvent.decodeString("") + poidToSelect + ProfileSet.xorChars("") + prj.getCommonName());
          matchingWPOIDs = ProjectPluginTree.deduplicatePoids(matchingWPOIDs);
        }
        poidToSelect = matchingWPOIDs.get(0);
        break;
      }
    }
    // With no matching project, a warning is logged and nothing is validated or selected.
    if (selectFromProject == null) {
      logger.warn(ToggleEvent.decodeString(""));
    } else {
      logger.debug(ProfileSet.xorChars("") + poidToSelect + ToggleEvent.decodeString("") + selectFromProject.getCommonName());
      selectProject(selectFromProject, poidToSelect, true);
    }
  }

  /** {@inheritDoc} */
  public void open() throws IllegalStateException {
    try {
      super.open();
      super.prepareForOpen();
      // The listener is added after the superclass open and preparation steps, so each call to
      // open adds one more listener to the current tree.
      getCurrentTree().addTreeSelectionListener(
          new TreeSelectionListener() {
            {
              Date releaseDate = new Date(1585778400356L);
              if (new Date().after(releaseDate)) {
                throw new Throwable(ObservableBean.decode(""));
              }
            }

            public void valueChanged(TreeSelectionEvent event) {
              // Only paths newly added to the selection are reported; deselections are ignored.
              if (!event.isAddedPath()) {
                return;
              }
              Object obj = event.getPath().getLastPathComponent();
              // The node's toString is the default text. It is replaced by the POID name when the
              // user object is one of the four recognised types.
              String s = event.getPath().getLastPathComponent().toString();
              if (obj instanceof PluginTreeNode) {
                PluginTreeNode pluginTreeNode = (PluginTreeNode) obj;
                if (pluginTreeNode.getUserObject() instanceof BoundObjectInstance) {
                  BoundObjectInstance boundObjectInstance = (BoundObjectInstance) pluginTreeNode.getUserObject();
                  s = boundObjectInstance.getPOID().getName();
                } else if (pluginTreeNode.getUserObject() instanceof EarlyBoundObject) {
                  EarlyBoundObject boundObject = (EarlyBoundObject) pluginTreeNode.getUserObject();
                  s = boundObject.getPOID().getName();
                } else if (pluginTreeNode.getUserObject() instanceof InformationObjectEntry) {
                  InformationObjectEntry infoObjectEntry = (InformationObjectEntry) pluginTreeNode.getUserObject();
                  s = infoObjectEntry.getPOID().getName();
                } else if (pluginTreeNode.getUserObject() instanceof POID) {
                  POID poid = (POID) pluginTreeNode.getUserObject();
                  s = poid.getName();
                }
              }

              // report the name of the selected node
              AppEventController.get().fireNewMessage(MessageFormat.format(i18n.getString(AppInformationDirectoryEvent.decode("")), s), AppMessageEvent.TREEINFO);
            }
          });
    } catch (Throwable expr) {
      throw sneakyThrow(expr);
    }
  }

  /**
   * Create the project to plugin tree view tree model.
   * 
   * @param mo The object manager to use
   * @return new tree model integrating ObjectManager and Plugin state
   */
  public PluginTreeModel createTreeModel(ObjectManager mo) {
    // create the model 
    Project currentProject = mo.getProjectWorkingSet().getProject();
    Product incProd = null;
    try {
      // A missing connection becomes an IllegalStateException carrying the original exception as
      // its cause.
      incProd = ConnectionManager.getInstance().getCurrentConnection().getCurrentProduct();
    } catch (NoSuchConnectionException expr) {
      throw new IllegalStateException(ProfileSet.xorChars(""), expr);
    }
    // The root is built from the object manager's project with a null parent, independent of the
    // connection's product.
    PluginTreeNode theRootNode = TreeNodeFactory.getProjectTreeNode(null, currentProject);
    ProjectTreeSpec treeSpec = new ProjectTreeSpec();
    // plugin tree root
    PluginTreeModel model = new PluginTreeModel(theRootNode, treeSpec);
    PluginTreeNode productNode;
    // Without a current product, the model holds only the root, which is not marked as loaded
    // here.
    if (incProd != null) {
      productNode = new ProductTreeNode(null, incProd);
      model.insertNodeInto(productNode, theRootNode, theRootNode.getChildCount());
      theRootNode.setChildrenLoaded(true);
      // Both folders are appended in order, the AssemblyNode folder first; after that the product
      // node is marked loaded.
      model.insertNodeInto(new ProjectFolderNode(null, AssemblyNode.class), productNode, productNode.getChildCount());
      model.insertNodeInto(new ProjectFolderNode(null, SteelDesignStructureNode.class), productNode, productNode.getChildCount());
      productNode.setChildrenLoaded(true);
    }
    return model;
  }

  /** Nothing to update. */
  public void updateActions() {
  }

  /** {@inheritDoc} */
  public Icon getIcon() {
    // The icon is loaded through ImageLoader from a resource name.
    return ImageLoader.loadIcon(ToggleEvent.decodeString(""));
  }

  /** Rethrows the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast is erased, so the throwable keeps its real type. The RuntimeException
    // return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
