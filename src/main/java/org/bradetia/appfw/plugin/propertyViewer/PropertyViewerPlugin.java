/*
 * Puts a PropertyViewer in its own document and feeds it from the project tree and, if one is
 * loaded, the process tree. open builds the viewer, finds the tree plugins among the manager's
 * plugins and attaches a selection listener and a popup listener to each. A project tree is
 * required. Selections reach the viewer only while its document is current, and tree popups gain a
 * Properties item that runs a command for the clicked node.
 */
package org.bradetia.appfw.plugin.propertyViewer;

import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.processtree.ProcessTreePlugin;
import org.bradetia.appfw.plugin.projectTree.ProjectTreePlugin;
import org.bradetia.appfw.plugin.propertyViewer.commands.PVViewPropertiesCommand;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.gui.actions.TreePropertiesAction;

/**
 * PropertyViewerPlugin: Plugin for "PropertyViewer".
 */
public class PropertyViewerPlugin extends PluginBase {

  private static final Logger log= Logger.getLogger(PropertyViewerPlugin.class);

  /**
   * Returned by both getName and toString; the viewer and the selection listener compare toString
   * with the current document name to tell whether the viewer is shown.
   */
  private static String documentName= i18n.getString("Property_Viewer");

  /**
   * Last node accepted by the selection listener, stored before the type check, so it can hold
   * nodes the viewer ignores.
   */
  protected MutableTreeNode selectedNode= null;
  protected Preferences myPrefs = Preferences.userRoot().node("org/bradetia/appfw/plugin/propertyViewer/PropertyViewerPlugin");

  /**
   * Created in open before any listener is attached, so the listeners always find it set.
   */
  protected PropertyViewer viewer = null;
  
  private ProcessTreePlugin processTreePlugin = null;
  private ProjectTreePlugin projectTreePlugin = null;


  public PropertyViewerPlugin( PluginManager manager, String name, String[] args )
  {
    super( manager, name, args );
  }

  /**
   * returns the document name of this plugin.
   */
  public String getName()
  {
    return documentName;
  }

  /** Returns the document name of this plugin. */
  public String toString() {
    return documentName;
  }

  /**
   * Plugin starts its 'life'.
   */
  public void open()
  {
    viewer = new PropertyViewer(this);
    addDocument(documentName, viewer);

    // Scans the manager's plugins once, keeping the last instance of each tree type seen; the loop
    // stops as soon as both are set.
    Iterator pit = getManager().listPlugins().iterator();
    while (pit.hasNext()){
      Object obj = pit.next();
      if(obj instanceof ProjectTreePlugin){
        projectTreePlugin = (ProjectTreePlugin) obj;
      } else if (obj instanceof ProcessTreePlugin){
        processTreePlugin = (ProcessTreePlugin) obj;
      }
      if(processTreePlugin != null && projectTreePlugin != null) break;
    }
    
    // Without a project tree the viewer has no source of selections, so opening fails.
    if(projectTreePlugin == null){
      throw new IllegalStateException(i18n.getString("no_ProjectTreePlugin_found"));
    }

    // Each tree gets its own listener instances; the process tree is optional and skipped when
    // absent.
    projectTreePlugin.addTreeSelectionListener(new PVTreeSelectionListener());
    projectTreePlugin.addPluginPopupListener(new PVPopupListener());

    if (processTreePlugin != null){
      processTreePlugin.addTreeSelectionListener(new PVTreeSelectionListener());
      processTreePlugin.addPluginPopupListener(new PVPopupListener());
    }
      
  }

  /**
   * see PluginBase.prepareForClose()
   * This Plugin can be closed freely at any time, therefor return true by default
   */
  public boolean prepareForClose() throws IllegalStateException
  {
    // Always allows closing.
    return true;
  }

  /**
   * see PluginBase.update()
   */
  public void update()
  {
    // Nothing to do here
  }

  /**
   * see PluginBase.updateActions()
   * There are no actions to enable/disable currently
   */
  public void updateActions()
  {
    // Nothing to do here
  }
//------------------------------------------------------------------------------
  public class PVPopupListener implements PluginPopupListener {
    public void popupCalled(PluginPopupEvent ev){

      // The popup's component is cast to JTree; when the popup carries no path, the tree's current
      // selection is used.
      JTree tree = (JTree)ev.getComponent();
      JPopupMenu menu = ev.getMenu();
      TreePath path = ev.getTreePath();
      if(path == null){
        path = tree.getSelectionPath();
      }
      PluginTreeNode ptn = ((path != null)
                             && (path.getLastPathComponent()
                                 instanceof PluginTreeNode))
                            ? (PluginTreeNode)path.getLastPathComponent()
                            : null;
      // Only plugin tree nodes get the item, and its command receives the node directly, whether
      // or not the viewer's document is shown.
      if(ptn != null ){
        TreePropertiesAction item
            = new TreePropertiesAction(new PVViewPropertiesCommand(ptn));
        JMenuItem mi = menu.add(item);
        mi.setText(i18n.getString("Properties"));
      }
    }
  }
//------------------------------------------------------------------------------
  public class PVTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent ev) {
      if (log.isDebugEnabled()) {
        log.debug("valueChanged on " + ev.getSource());
      }
      // Selections are dropped unless the property viewer's document is current, matching the
      // check in PropertyViewer.stateChanged.
      if (!PropertyViewerPlugin.this.getManager().
          getAppGUI().getCurrentDocumentName().equals(PropertyViewerPlugin.this.toString())) {
        return;
      }

      JTree tree= (JTree) ev.getSource();
      TreePath selPath = tree.getSelectionPath();
      if (selPath == null) {
        log.debug("nothing selected");
        return;
      }

      MutableTreeNode node= null;
      try {
        // A last component that is not a MutableTreeNode throws ClassCastException, which is
        // logged and ends handling.
        node= (MutableTreeNode)selPath.getLastPathComponent();
      } catch (ClassCastException ccexp) {
        log.debug("last tree node is not a MutableTreeNode", ccexp);
        return;
      }
      selectedNode= node;

      try {
        if (selectedNode instanceof IOETreeNode){
          // setTreeNode can throw, for example the IllegalStateException from setObject; such
          // errors are logged and shown in a modal error dialog over the app GUI.
          viewer.setTreeNode((PluginTreeNode)selectedNode);
        } else {
          log.debug("selected tree node is not a IOETreeNode");
        }
      } catch (Exception exp) {
        log.warn("error occured setting node", exp);
        JOptionPane.showMessageDialog(PropertyViewerPlugin.this.getManager().
                  getAppGUI(), exp, i18n.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
