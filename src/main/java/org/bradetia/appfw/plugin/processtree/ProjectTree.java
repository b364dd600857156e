/*
 * Builds the JTree for one project's process tree from a ProcessNodeRules model, styled with a
 * hidden root and expanded top rows. It exposes the project, its product context and a string id
 * that ProcessTreePlugin uses as its registration key. The sort mode is stored in user preferences
 * shared by all instances.
 */
package org.bradetia.appfw.plugin.processtree;

import com.xduke.xswing.DataTipManager;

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

public class ProjectTree {

   protected static boolean debug = true;
   /**
    * A static node, so every tree reads and writes the same stored sort mode.
    */
   protected static Preferences myPrefs = Preferences.userRoot().node("org/bradetia/appfw/plugin/projectTree/ProjectTree");
   protected static Logger log = Logger.getLogger(ProjectTree.class);
   protected JTree tree;
   protected MutableTreeNode rootNode;
   protected POID productContext = null;
   protected Project project = null;
   protected ProjectNodeRules pnr;
   protected final String id;

   public ProjectTree(Project project) {
      this.project = project;
      // The product context's POID is kept, or null when the project has none; the plugin compares
      // it to decide whether this tree can be reused.
      productContext = project.getProductContext() != null ? project.getProductContext().getPOID() : null;
      pnr = new ProcessNodeRules(project);
      // The stored sort mode is used, or this default when none was saved.
      pnr.setSortMode(myPrefs.getInt("sortMode", 1074073397));

      tree = new JTree(pnr.getTreeModel());
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      tree.putClientProperty("JTree.lineStyle", "Angled");
      // These client properties let code holding only the JTree find its project and owning plugin
      // class.
      tree.putClientProperty("project", project);
      tree.putClientProperty("pluginClass", ProcessTreePlugin.class.getName());
      tree.setBackground(Color.WHITE);
      tree.setToggleClickCount(3); //expand/collapse only on triple click
      tree.setCellRenderer(new PluginTreeCellRenderer());
      tree.setShowsRootHandles(false);
      tree.setRootVisible(false);
      // expand the two uppermost rows
      tree.expandRow(0);
      tree.expandRow(1);
      DataTipManager.get().register(tree);
      // Built from both project and context, so one project with different contexts yields
      // distinct ids.
      id = ProjectSession.projectAndContext2string(project);
   }

   /**
    * Applies the mode to this tree's rules and persists it, so later trees and getSortMode use it
    * too.
    */
   public void setSortMode(int mode) {
      pnr.setSortMode(mode);
      myPrefs.putInt("sortMode",mode); 
   }

   public static int getSortMode() {
      return myPrefs.getInt("sortMode", 1074073397);
   }

   public String getId() {
      return id;
   }

   public POID getProductContext() {
      return productContext;
   }

   public Project getProject() {
      return project;
   }

   public JTree getTree() {
      return tree;
   }
}
