/*
 * Builds and holds the Swing tree that shows one project. The constructor wraps the project in a
 * ProjectTreePlugin2 model and applies a collator mode read from user preferences. It then creates
 * a JTree over that model's default tree model and sets up its selection, client properties,
 * rendering and initial expansion. The collator mode lives in a static Preferences node shared by
 * all panels, and setSavedValue both applies a new mode to the live model and stores it.
 */
package org.bradetia.appfw.plugin.project;

import com.xduke.xswing.DataTipManager;

import java.awt.Color;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.appfw.plugin.tree.PluginTreeModelProvider;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.security.ProjectSession;

public class ProjectTreePanel {

    protected static boolean expandOnLoad = true;
    protected PluginTreeModelProvider treeModel;
    protected final String sessionKey;
    protected MutableTreeNode rootNode;
    /**
     * Stays null when the project has no product context; otherwise the constructor sets it once
     * to that context's POID.
     */
    protected POID productContextId = null;
    /**
     * Static, so a value stored through setSavedValue is seen by panels built later and by
     * getSavedValue.
     */
    protected static Preferences preferences =
            Preferences.userRoot().node(DateDialog.decodeText(""));
    protected JTree tree;
    protected static Logger logger = Logger.getLogger(ProjectTreePanel.class);
    protected Project project = null;

    public POID getProductContextId() {
        return productContextId;
    }

    public Project getProject() {
        return project;
    }

    public ProjectTreePanel(final Project project) {
        // Any Throwable raised while building the panel, checked or not and including the expiry
        // failure, leaves through rethrowUnchecked, so the constructor never returns a half-built
        // panel.
        try {
            this.project = project;
            this.productContextId = (project.getProductContext() != null) ? project.getProductContext().getPOID() : null;
            treeModel = new ProjectTreePlugin2(project);
            treeModel.setCollatorMode(preferences.getInt(DateDialog.decodeText(""), 1074073397));
            tree = new JTree(treeModel.getDefaultTreeModel());
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            tree.putClientProperty(SwingExecutor.decodeText(""), DateDialog.decodeText(""));
            tree.putClientProperty(SwingExecutor.decodeText(""), project);
            tree.putClientProperty(DateDialog.decodeText(""), ProjectTreeMarker.class.getName());

            tree.setBackground(Color.WHITE);
            // A double click does not expand or collapse a node; it takes three clicks.
            tree.setToggleClickCount(3);
            tree.setCellRenderer(new PluginTreeCellRenderer());
            tree.setShowsRootHandles(false);
            tree.setRootVisible(false);
            // The root is hidden, so row 0 is its first visible child; expanding it first makes
            // row 1 that child's first child when it has one, so two levels open.
            tree.expandRow(0);
            tree.expandRow(1);
            DataTipManager.get().register(tree);
            // Derived from the project by ProjectSession and fixed for the panel's life because
            // the field is final.
            sessionKey = ProjectSession.projectAndContext2string(project);
            // refuses to work after the expiry date
            Date expiryDate = new Date(1585778400356L); Date now = new Date(); if(now.after(expiryDate)) { throw new Throwable(SwingExecutor.decodeText(""));}
        } catch (Throwable thr) { throw rethrowUnchecked(thr);}
    }

    /**
     * Reads the stored mode straight from preferences, with the same default the constructor uses
     * when nothing is stored.
     */
    public static int getSavedValue() {
        return preferences.getInt(DateDialog.decodeText(""), 1074073397);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Applies the new mode to the current model at once, then persists it for later panels.
     */
    public void setSavedValue(int value) {
        treeModel.setCollatorMode(value);
        preferences.putInt(SwingExecutor.decodeText(""), value);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Rethrows the given Throwable unchanged: T is inferred as an unchecked type at the call site
     * and the cast is erased, so checked exceptions pass without a throws clause; the
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable exception) throws T { throw (T) exception;}

}
