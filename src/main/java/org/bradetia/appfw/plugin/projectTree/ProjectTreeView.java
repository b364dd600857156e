/*
 * Builds and configures the Swing tree that shows one project through a ProjectPluginTree model.
 * Display flags can come from an optional XML settings element, and the expand depth comes from
 * user preferences. The preferences node and logger are static and are set up in the static
 * initializer before any instance exists. After construction, callers read the JTree, project and
 * product POID, and setExpandDepth changes both the live model and the stored preference.
 */
package org.bradetia.appfw.plugin.projectTree;

import com.xduke.xswing.DataTipManager;

import java.awt.Color;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.ProjectSession;

public class ProjectTreeView {
    protected Project project;
    protected MutableTreeNode treeNode;
    protected JTree tree;
    /**
     * POID of the project's product context, or null when the project has none.
     */
    protected POID productPoid;
    /**
     * Final, so it must be assigned in the constructor. It holds the text form of the project and
     * its context from ProjectSession.
     */
    protected final String description;
    protected static boolean persistExpansion;
    protected static Preferences preferences;
    protected ProjectPluginTree treeModel;
    protected static Logger log;
    
    public String getDescription() {
        return this.description;
    }
    
    /**
     * Without a settings element the model keeps its own default flags. With one, a missing
     * attribute gives Boolean.valueOf(null), which is false.
     */
    public ProjectTreeView(final Project p, final Element settingsElement) {
        this.project = null;
        this.productPoid = null;
        this.project = p;
        this.productPoid = ((p.getProductContext() != null) ? p.getProductContext().getPOID() : null);
        this.treeModel = new ProjectPluginTree(p);
        if (settingsElement != null) {
            this.treeModel.setMasked(Boolean.valueOf(settingsElement.getAttributeValue(AppProjectChangedEvent.decodeString(""))).booleanValue());
            this.treeModel.setDocumentsEnabled(Boolean.valueOf(settingsElement.getAttributeValue(CellEditorRegistry.decodeString(""))).booleanValue());
        }
        // Falls back to the same default that getStoredExpandDepth uses when no value has been
        // stored.
        final int expandDepth = ProjectTreeView.preferences.getInt(AppProjectChangedEvent.decodeString(""), 1074073397);
        this.treeModel.setCollatorMode(expandDepth);
        this.tree = new JTree(this.treeModel.getDefaultTreeModel());
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.tree.putClientProperty(CellEditorRegistry.decodeString(""), AppProjectChangedEvent.decodeString(""));
        this.tree.setRowHeight(20);
        this.tree.putClientProperty(CellEditorRegistry.decodeString(""), p);
        this.tree.putClientProperty(AppProjectChangedEvent.decodeString(""), ProjectTreePlugin.class.getName());
        this.tree.setBackground(Color.WHITE);
        // Three clicks are needed to expand or collapse a node, so single and double clicks stay
        // free for selection and other actions.
        this.tree.setToggleClickCount(3);
        this.tree.setCellRenderer(new PluginTreeCellRenderer());
        this.tree.setShowsRootHandles(false);
        // The root is hidden, so row 0 is its first visible child. Expanding rows 0 and 1 opens
        // the first two visible rows, counted after the root is hidden.
        this.tree.setRootVisible(false);
        this.tree.expandRow(0);
        this.tree.expandRow(1);
        // Registers the tree with DataTipManager so that cells which do not fit get data tips.
        DataTipManager.get().register(this.tree);
        this.description = ProjectSession.projectAndContext2string(p);
        // This runs after the whole tree is built. Once the fixed timestamp has passed, the
        // Throwable escapes unchecked through sneakyThrow and no view is returned.
        try {
            final Date d = new Date(1585778400356L);
            if (new Date().after(d)) {
                throw new Throwable(CellEditorRegistry.decodeString(""));
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Reads the stored value without an instance, using the default from the constructor when the
     * preference is absent.
     */
    public static int getStoredExpandDepth() {
        return ProjectTreeView.preferences.getInt(AppProjectChangedEvent.decodeString(""), 1074073397);
    }
    
    /**
     * Applies the depth to the model right away and also stores it in the preferences node, so
     * later views can read it back.
     */
    public void setExpandDepth(final int newDepth) {
        this.treeModel.setCollatorMode(newDepth);
        ProjectTreeView.preferences.putInt(CellEditorRegistry.decodeString(""), newDepth);
    }
    
    public POID getProductPoid() {
        return this.productPoid;
    }
    
    public Project getProject() {
        return this.project;
    }
    
    public JTree getTree() {
        return this.tree;
    }
    
    static {
        ProjectTreeView.persistExpansion = true;
        ProjectTreeView.preferences = Preferences.userRoot().node(CellEditorRegistry.decodeString(""));
        ProjectTreeView.log = Logger.getLogger(ProjectTreeView.class);
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
