package org.bradetia.appfw.plugin.activitytree;

import java.awt.Color;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.ProjectSession;

/**
 * the tree shown for one project.
 *         <p/>
 */
public class ProjectTree {

  //////
  // Instance data section
  ///
  protected static boolean debug = true;
  /**
   * A single static preferences node is shared by all ProjectTree instances, so a sort mode saved
   * by one tree becomes the default for later ones.
   */
  protected static Preferences myPrefs = Preferences.userRoot().node("org/bradetia/appfw/plugin/projectTree/ProjectTree");
  protected static Logger log = Logger.getLogger(ProjectTree.class);
  protected JTree tree;
  protected MutableTreeNode rootNode;
  protected POID productContext = null;
  protected Project project = null;
  protected ProjectNodeRules pnr;
  protected final String id;

  //////
  // Constructor section
  ///

  public ProjectTree(final Project project) {
    this.project = project;
    // Null when the project has no product context; the POID is stored unmasked.
    this.productContext = (project.getProductContext() != null)
            ? project.getProductContext().getPOID() : null;
    // The sort mode is applied to the rules before the tree model is fetched from them.
    this.pnr = new ProjectNodeRules(project);

    // set sort mode for project trees
    pnr.setSortMode(myPrefs.getInt("sortMode", 1074073397));
    // create the tree from the rules' tree model
    this.tree = new JTree(pnr.getTreeModel());
    // set tree selection mode
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // allow line styles e.g. for Windows like rendering
    // values can be "Horizontal" and "Angled"
    tree.putClientProperty("JTree.lineStyle", "Angled");
    // associate the project to the tree
    tree.putClientProperty("project", project);
    // tell the application that this tree is associated with this plugin class
    tree.putClientProperty("pluginClass", ActivityTreePlugin.class.getName());
    // set background
    tree.setBackground(Color.WHITE);
    // allow different renderers
    tree.setCellRenderer(new PluginTreeCellRenderer());
    // With the root hidden and no root handles, the root's children show as top-level rows.
    tree.setShowsRootHandles(false);
    // do not display the root node
    tree.setRootVisible(false);

    // expand the first two rows
    tree.expandRow(0);
    // Row indices count visible rows, so row 1 is resolved after row 0 has been expanded.
    tree.expandRow(1);

    // Combines project and context. ActivityTreePlugin uses it as the key suffix for registering
    // and removing this tree.
    id = ProjectSession.projectAndContext2string(project);

  }

  //////
  // Instance method section
  ///

  public void setSortMode(final int mode) {
    pnr.setSortMode(mode);
    // Applied to this tree's rules immediately and persisted as the default for trees created
    // later.
    myPrefs.putInt("sortMode", mode);
  }

  public static int getSortMode() {
    // The default must stay equal to the one used in the constructor.
    return myPrefs.getInt("sortMode", 1074073397);
  }

  public String getId() {
    return id;
  }

  public POID getProductContext() {
    return productContext;
  }

  /**
   * returns the project to which this tree belongs.
   * @return the project
   */
  public Project getProject() {
    return project;
  }

  /**
   * returns the tree.
   * @return the tree
   */
  public JTree getTree() {
    return tree;
  }
}
