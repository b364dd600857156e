/*
 * Adds a tree view of the current connection's information directory to the application GUI and
 * keeps one such tree per directory in the session. open() hands a Runnable to
 * SwingExecutor.executeLater. The Runnable reads the current connection and builds an X500Tree if
 * that directory is not yet tracked. It registers the tree with both the AppGUI and this plugin
 * under the key "org" plus the directory id, then removes trees whose directories have left the
 * session. The popup listener registered in the constructor adds an "Update_Node" item whose
 * action calls updateTree(tree, node) for the clicked or selected node.
 */
package org.bradetia.appfw.plugin.x500tree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.PluginTreeBase;
import org.bradetia.appfw.plugin.tree.PluginEntryTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.security.ProjectSession;
import org.bradetia.util.StringHelper;

/**
 * This plugin handles information directory inserted into database tree.
 */
public class X500TreePlugin extends PluginTreeBase {

    private final static Logger log = Logger.getLogger(X500TreePlugin.class);
    
    private final static Preferences myPrefs = 
        Preferences.userRoot().node("org/atlantec/appfw/plugin/x500tree/X500Tree");    
    
    
    /**
     * Directories whose trees are currently shown; the list is replaced, not edited, at the end of
     * each open() run.
     */
    private List sessionProjects = new ArrayList();

    /**
     * constructor
     *
     * @param manager the plugin manager
     * @param title the title
     * @param progOptions the options
     */
    public X500TreePlugin(PluginManager manager, String title, String[] progOptions) {
        // An empty title falls back to the localized "Organization_Trees" string.
        super(manager,
              (StringHelper.isNotEmpty(title)) ? title : 
                  i18n.getString("Organization_Trees"),
              progOptions);

        addPluginPopupListener(new X5TPPopupListener());
    }

    /**
     * update tree updates information directory
     *
     * @param tree the tree
     * @param node the node
     */
    @Override
    public void updateTree(JTree tree, TreeNode node) {
        log.debug("updateTree " + tree + ", " + node);
        
        // Only trees registered through addTree are refreshed; a request for any other tree is
        // logged and ignored.
        if (!listTrees().contains(tree)) {
            log.warn("updateTree: " + tree + " is not managed by plugin");
            return;
        }
        // Any other node, including the null node passed when the popup was opened over free
        // space, only produces a warning.
        if (node instanceof PluginEntryTreeNode) {
            // updates DB entries and recursively all children
            ((PluginEntryTreeNode) node).updateChildren(true);
        } else {
            log.warn("updateTree: node is not a PluginEntryTreeNode");
        }        
    }
    
    /**
     * update tree updates information directory
     *
     * @param tree the tree
     * @param node the node
     * @param updateFromDb is the regress in case the database should be updated
     */    
    @Override
    public void updateTree(JTree tree, TreeNode node, boolean updateFromDb) {
        throw new UnsupportedOperationException("Not supported yet.");
    }    

    /**
     * prepare for close
     * @return is true
     * @throws java.lang.IllegalStateException never thrown here
     */
    @Override
    public boolean prepareForClose() throws IllegalStateException {
        return true;
    }

    /**
     * open updates the session.
     *
     * @throws IllegalArgumentException declared by the plugin interface
     */
    @Override
    public void open() throws IllegalArgumentException {
        log.debug("updateSession");
        // The IllegalStateExceptions below are thrown from run() inside this Runnable, not from
        // open() itself.
        SwingExecutor.executeLater(new Runnable() {

            @Override
            public void run() {
                // add tree of projects in connection to gui
                X500Tree x5tree = null;
                // inSession only ever receives the current connection's directory, so every other
                // tracked directory is dropped below; e.g. if sessionProjects holds A and the
                // connection now uses B, B's tree is added, A's is removed and the list becomes
                // [B].
                List inSession = new ArrayList();
                ConnectionDescriptor conDescriptor = null;

                try {
                    conDescriptor = ConnectionManager.getInstance().getCurrentConnection();
                } catch (NoSuchConnectionException ex) {
                    // Without a current connection the run ends here, and sessionProjects and the
                    // shown trees stay unchanged.
                    throw new IllegalStateException("no connection established", ex);
                }

                InformationDirectory infodir = conDescriptor.getInfoDir();

                if (infodir == null) {
                    throw new IllegalStateException("no InformationDirectory defined for connection " + conDescriptor);
                }

                inSession.add(infodir);

                // Skipping an already tracked directory keeps repeated open() calls from adding a
                // second tree for the same directory.
                if (!sessionProjects.contains(infodir)) {

                    String id = ProjectSession.infodir2string(infodir);

                    x5tree = new X500Tree(infodir);

                    // get an icon
                    URL resourceURL = AppGUI.class.getResource("tree/icons/nodeTypes/organization.gif");
                    Icon icon = new ImageIcon(resourceURL);

                    // The key "org" + id must match between AppGUI.addTree, addTree and the
                    // removals below, since removal looks the tree up by that key; the tab label
                    // is taken from the base entry's DBID.
                    getManager().getAppGUI().addTree(x5tree.getTree(), "org" + id, ((Object) infodir.getBaseEntry().getDBID()).toString(), icon);

                    addTree("org" + id, x5tree.getTree());

                    // Lets nodes of the new tree start copy or move drags, handled by
                    // TPBGestureRecognizer.
                    DragSource dragSource = new DragSource();
				    dragSource.createDefaultDragGestureRecognizer(x5tree.getTree(),
		        		DnDConstants.ACTION_COPY_OR_MOVE, new TPBGestureRecognizer(dragSource));
                }

                // delete projects not in session anymore
                Iterator it = sessionProjects.iterator();

                while (it.hasNext()) {
                    InformationDirectory tmp = (InformationDirectory) it.next();

                    // A directory still in session is kept; any other one has its tree removed
                    // from both the GUI and the plugin registry.
                    if (!inSession.contains(tmp)) {
                        String id = ProjectSession.infodir2string(tmp);
                        getManager().getAppGUI().removeTree("org" + id);
                        removeTree("org" + id);
                    }
                }

                sessionProjects = inSession;
            }
        });
    }

    @Override
    public void update() {}

    @Override
    public void updateActions() {}
    

    public class X5TPPopupListener implements PluginPopupListener {

        @Override
        public void popupCalled(PluginPopupEvent ev) {
            log.debug("X5TPPopupListener");

            // The popup component is cast to JTree, so this listener expects to be called only for
            // tree popups.
            JTree tree = (JTree) ev.getComponent();

            TreePath selPath = ev.getTreePath();
            // When the event carries no path, such as for a keyboard-invoked popup, the current
            // selection is used instead.
            if (selPath == null) {
                selPath = tree.getSelectionPath();
            }
            
            PluginTreeNode node;
            if (selPath == null) {
                // User clicks on free space
                node = null;
            } else {
                // If the last path element is not a PluginTreeNode, no items are added to the
                // popup at all.
                try {
                    node = (PluginTreeNode) selPath.getLastPathComponent();
                } catch (ClassCastException ccexp) {
                    log.debug("last tree node is not a PluginTreeNode", ccexp);
                    return;
                }
            }

            JPopupMenu popup = ev.getMenu();

            // node may be null here, in which case choosing the item reaches updateTree, which
            // only logs a warning.
            JMenuItem item = popup.add(new JMenuItem(i18n.getString("Update_Node")));
            item.addActionListener(new X5TPUpdateTreeNodeListener(tree, node));

            JMenu options = new JMenu(i18n.getString("Options"));
            popup.add(options);
        }
    }

    /**
     * Holds the tree and node captured when the popup was built, so the update applies to that
     * node even if the selection changes before the item is clicked.
     */
    public class X5TPUpdateTreeNodeListener implements ActionListener {

        JTree tree;
        TreeNode node;

        public X5TPUpdateTreeNodeListener(JTree tree, TreeNode node) {
            this.tree = tree;
            this.node = node;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            updateTree(tree, node);
        }
    }
}
