/*
 * Builds and holds the Swing tree for one project, with its model supplied by a ProjectNodeRules
 * created from the project and an optional XML config element. The sort mode is shared through a
 * user preferences node. Each new tree and the static getter read the sort mode from that node,
 * and setSortMode writes it back. The id is derived from the project and its context, and the
 * plugin uses it to key the tree's tab and search panel.
 */
package org.bradetia.appfw.plugin.projectTree;

import com.xduke.xswing.DataTipManager;

import java.awt.Color;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.ProjectSession;

public class ProjectTree
{
    protected static boolean debug = true;
    /**
     * One preferences node is shared by all instances, and only the "sortMode" key is read or
     * written here.
     */
    protected static Preferences myPrefs = 
            Preferences.userRoot().node("org/bradetia/appfw/plugin/projectTree/ProjectTree");
    protected static Logger log = Logger.getLogger(ProjectTree.class);
    protected JTree tree;
    protected MutableTreeNode rootNode;
    protected POID productContext = null;
    protected Project project = null;
    protected ProjectNodeRules pnr;
    protected final String id;

    public ProjectTree(Project project, Element config)
    {
        this.project = project;
        // The context POID is kept only when the project has a product context and is null
        // otherwise. The plugin compares it against the project's current context to decide
        // whether this tree can be reused.
        productContext = project.getProductContext() != null ? 
            project.getProductContext().getPOID() : null;
        pnr = new ProjectNodeRules(project);
        if (config != null)
        {
            // Boolean.valueOf on a missing attribute yields false, so an absent attribute switches
            // the feature off. Without any config element, the rules keep their own settings.
            pnr.setSupportProductReferences(Boolean.valueOf(
                config.getAttributeValue("supportProductReferences")));
            pnr.setShowDocuments(Boolean.valueOf(
                config.getAttributeValue("showDocuments")));
        }

        // The stored sort mode is used if present, otherwise the same default literal that
        // getSortMode falls back to.
        pnr.setSortMode(myPrefs.getInt("sortMode", 1074073397));
        tree = new JTree(pnr.getTreeModel());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRowHeight(20);
        // These client properties let code that only receives the JTree find its project and
        // owning plugin class. PTPPopupListener reads "project" to build its search action.
        tree.putClientProperty("project", project);
        tree.putClientProperty ("pluginClass", ProjectTreePlugin.class.getName());
        tree.setBackground(Color.WHITE);
                
        // Three clicks are needed to expand or collapse a node, so a double click does not toggle
        // it.
        tree.setToggleClickCount(3);
        tree.setCellRenderer(new PluginTreeCellRenderer());

        tree.setShowsRootHandles(false);
        tree.setRootVisible(false);
        // The root is hidden, so row 0 is its first child. Expanding row 0 first can create a new
        // row 1, which is then expanded as well.
        tree.expandRow(0);
        tree.expandRow(1);

        DataTipManager.get().register(tree);
        id = ProjectSession.projectAndContext2string(project);
    }
    
    /**
     * Applies the mode to this tree's rules and persists it, so trees built later and getSortMode
     * see it. Trees that already exist keep their current mode.
     */
    public void setSortMode(int mode)
    {
        pnr.setSortMode(mode);
        myPrefs.putInt("sortMode", mode);
    }
    
    public static int getSortMode()
    {
       return myPrefs.getInt("sortMode", 1074073397); 
    }
    public String getId()
    {
        return id;
    }
    
    public POID getProductContext()
    {
        return productContext;
    }

    public Project getProject()
    {
        return project;
    }

    public JTree getTree()
    {
        return tree;
    }
    

}
