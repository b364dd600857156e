/*
 * Manages one ProjectTree per active project as a plugin. open() reconciles the projectTrees list
 * with the connection manager's active projects. It adds a GUI tab, a selection listener and drag
 * support for each new tree, removes the tab and search panel of trees no longer wanted, and then
 * handles a --poid argument. Selecting an object by POID runs a worker that walks each parent path
 * down through folder, ship and object nodes, waits for lazily loaded children, and selects the
 * paths it finds. Every tree's popup gets update, versions, events and search entries, and each
 * added selection is reported as a status message.
 */
package org.bradetia.appfw.plugin.projectTree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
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
import org.bradetia.appfw.plugin.projectTree.search.ProjectTreeSearchPanel;
import org.bradetia.appfw.plugin.projectTree.search.SearchModel;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.appfw.plugin.tree.UpdateChildrenNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.InvalidOIDException;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Ship;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.security.ProjectSession;
import org.bradetia.util.StringHelper;

public class ProjectTreePlugin extends PluginTreeBase
{
    private static final Logger log =
            Logger.getLogger(ProjectTreePlugin.class);
    /**
     * This action command marks a forced node update and is distinguished from the "HISTORY" and
     * "EVENTS" commands in PTPUpdateTreeNodeListener.
     */
    public static final String PTPUPDATETREE = "PTPUPDATETREE";
    /**
     * Holds the trees currently shown, one per active project. The contents are replaced only at
     * the end of open()'s runnable, and selectNodes reads them to find a project's tree.
     */
    private final List<ProjectTree> projectTrees = new ArrayList<ProjectTree>();

    public ProjectTreePlugin(PluginManager manager, String title,
        String args[])
    {
        // An empty or null title falls back to the localized "Project_Trees" string.
        super(manager, StringHelper.isNotEmpty(title) ? title : i18n.getString("Project_Trees"), args);
        addPluginPopupListener(new PTPPopupListener());
    }
    
    /**
     * Validates on the calling thread and throws IllegalArgumentException in four cases: a null
     * project or poid, a wildcard poid, a poid the project's search does not return, or no tree
     * for the project. For example, a project that open() has not yet added fails the tree lookup.
     * Only after validation does a worker do the node search.
     */
    public void selectNodes(Project project, POID poid, boolean showTree)
    {
        log.info("selectNodes " + project + ", " + poid + ", " + showTree);
        if (project != null && poid != null)
        {
            if (poid.isWildcard())
            {
                log.error("no wildcard poids supported");
                throw new IllegalArgumentException("no wildcard poids supported");
            }
            // This is an LDAP filter on the tgisPOID attribute. Only a null result from searchPOID
            // counts as "not contained" here.
            String filter = "(tgisPOID=" + poid.toLDAPSearchExpr() + ")";
            if (project.searchPOID(filter) == null)
            {
                log.error("Project " + project.getCommonName() + " does not contain " + poid);
                throw new IllegalArgumentException("project does not contain given poid");
            }
            
            JTree tree = null;
            // The first tree whose project is equal wins, and the product context is not compared.
            for (ProjectTree pt : projectTrees)
            {
                if (pt.getProject().equals(project))
                {
                    tree = pt.getTree();
                    break;
                }
            }
            
            if (tree != null)
            {
                // The worker's construct() locates and expands the nodes, and its finished()
                // reports errors or applies the final selection.
                SwingWorker worker = new PTPSelectNodesWorker(project, poid, tree, showTree);
                worker.start();
            }
            else
            {
                throw new IllegalArgumentException("No tree available for project " + project.getCommonName());
            }
        }
        else
        {
            log.error("called getNode with project " + project + " and poid " + poid);
            throw new IllegalArgumentException("project and tree must be none null");
        }
    }

    @Override
    public void updateTree(JTree tree, TreeNode node)
    {
        // The two-argument form delegates with force set to true, so an explicit update request
        // reloads the node's children.
        updateTreeExt(tree, node, true);
    }

    @Override
    public void updateTree(JTree tree, TreeNode node, boolean updateFromDb)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Looks for "--poid <value>" among the plugin options. The loop keeps scanning, so the last
     * occurrence wins. Fewer than two options cannot hold both a flag and its value, so parsing
     * returns early. Parse or lookup failures are logged and end the method without throwing.
     */
    protected final void parseArgs()
    {
        String[] args = options;
        if (args == null || args.length < 2)
        {
            return;
        }
        String parg = null;
        for (int i = 0; i < args.length; i++)
        {
            if ("--poid".equals(args[i]))
            {
                // Advances past the value so it is not itself tested as a flag.
                i++;
                if (i < args.length)
                {
                    parg = args[i];
                }
                else
                {
                    log.error("no argument given for --poid");
                }
            }
        }
        if (parg == null)
        {
            return; //no argument
        }
        try
        {
            // Only values starting with "poid:" are URL-decoded as UTF-8, turning percent escapes
            // back into characters. If decoding fails, the undecoded value is kept and parsed as
            // is.
            parg = (parg.startsWith("poid:")) ? URLDecoder.decode(parg, "UTF-8") : parg;
        }
        catch (UnsupportedEncodingException usexp)
        {
            log.error("got an UnsupportedEncodingException when decoding argument");
        }
        POID poid;
        try
        {
            poid = new POID(parg);
        }
        catch (InvalidOIDException exp)
        {
            log.error("failed to parse --poid argument " + parg);
            return;
        }

        // A wildcard is only warned about here. selectNodes later rejects it with an exception.
        if (poid.isWildcard())
        {
            log.warn("got wildcard poid as --poid argument");
        }

        // Projects are tried in the set's iteration order, and the first one with any match
        // becomes the target. The matched POID replaces the parsed one, so the stored object is
        // the one selected.
        Set<Project> projects = ConnectionManager.getInstance().getActiveProjects();
        List poids;
        Project targetProject = null;
        for (Project tmp : projects)
        {
            String filter = "(tgisPOID=" + poid.toLDAPSearchExpr() + ")";
            poids = tmp.searchPOID(filter);
            if (poids != null && !poids.isEmpty())
            {
                targetProject = tmp;
                if (poids.size() > 1)
                {
                    log.warn("got multiple matches for " + poid + " in project " + tmp.getCommonName());
                    //filter all non-latest versions
                    poids = ProjectNodeRules.latestPOIDFilter(poids);
                }
                // Only the first entry of the possibly filtered list is used. For example, three
                // matching versions reduced by the filter leave one entry to take.
                poid = (POID) poids.get(0);
                break;
            }
        }
        if (targetProject == null)
        {
            log.warn("could not find given poid in projects");
            return;
        }

        log.debug("try to display " + poid + " in project " + targetProject.getCommonName());
        // Passing true brings the tree's tab forward once the nodes are selected.
        selectNodes(targetProject, poid, true);
    }
    
    @Override
    public void open() throws IllegalStateException
    {
        log.debug("updateSession");

        // The reconciliation is handed to SwingExecutor as a Runnable because it creates, adds and
        // removes Swing components. parseArgs below needs projectTrees filled to find a tree for
        // the --poid project.
        SwingExecutor.executeSync(new Runnable()
        {
            @Override
            public void run()
            {
                List<ProjectTree> desiredTrees = new ArrayList<ProjectTree>();
                Set<Project> projects = ConnectionManager.getInstance().getActiveProjects();
                // The label lets a match in the inner loop skip straight to the next project
                // without building a tree.
                projectLoop:
                for (Project project : projects)
                {
                    for (ProjectTree pt : projectTrees)
                    {
                        if (project.equals(pt.getProject()))
                        {
                            // An existing tree is kept only if the contexts agree: both absent, or
                            // the project's context POID with its version key masked equals the
                            // tree's stored context. Otherwise a new tree is built for the same
                            // project. The old tree, now missing from desiredTrees, is removed
                            // below.
                            POID ctx = project.getProductContext() == null ? null
                                       : project.getProductContext().getPOID().maskVKey();
                            if (ctx == null)
                            {
                                if (pt.getProductContext() == null)
                                {
                                    //project tree already exists
                                    desiredTrees.add(pt);
                                    continue projectLoop;
                                }
                            }
                            else if (ctx.equals(pt.getProductContext()))
                            {
                                //project tree already exists
                                desiredTrees.add(pt);
                                continue projectLoop;
                            }
                        }
                    }
                    // Passes the plugin's config element, whose attributes set the tree's node
                    // rules.
                    ProjectTree projTree = new ProjectTree(project, element);
                    desiredTrees.add(projTree);

                    URL resourceURL = AppGUI.class.getResource("tree/icons/nodeTypes/project.gif");
                    Icon icon = new ImageIcon(resourceURL);

                    String id = projTree.getId();

                    // The tree is registered under the key "project" plus its id, both with the
                    // application GUI and with this plugin. The removal loop below uses the same
                    // key.
                    getManager().getAppGUI().addTree(projTree.getTree(), "project" + id,
                            project.getCommonName(), icon);
                    addTree("project" + id, projTree.getTree());
                    // A separate listener instance is added for each newly created tree.
                    addTreeSelectionListener(new ProjectTreeSelectionListener());
                    // Copy or move drag gestures on the new tree are handed to a
                    // TPBGestureRecognizer bound to this drag source.
                    DragSource dragSource = new DragSource();
                    dragSource.createDefaultDragGestureRecognizer(
                        projTree.getTree(), DnDConstants.ACTION_COPY_OR_MOVE,
                        new TPBGestureRecognizer(dragSource));
                }
                //now remove redundant trees
                for (ProjectTree tmp : projectTrees)
                {
                    // Trees not kept above belong to projects that are no longer active or whose
                    // context changed. Their tab, their plugin entry and any open search panel
                    // keyed by the same id are removed.
                    if (!desiredTrees.contains(tmp))
                    {
                        String id = tmp.getId();
                        getManager().getAppGUI().removeTree("project" + id);
                        removeTree("project" + id);

                        String searchPanelKey = "projectSearchPanel" + id;
                        if (listDocumentNames().contains(searchPanelKey))
                        {
                            getManager().getAppGUI().removeDocument(searchPanelKey);
                            removeDocument(searchPanelKey);
                        }
                    }

                }
                // The list is final, so its contents are swapped rather than the reference. The
                // new order follows the active projects set.
                projectTrees.clear();
                projectTrees.addAll(desiredTrees);
            }
        });
        // Runs after the trees are reconciled so a --poid argument can find its project's tree.
        parseArgs();
    }

    /**
     * Reloads a node's children while keeping its expansion. The path and expanded state are read
     * before updateChildren, and the path is expanded again afterwards if it was open. Trees not
     * registered with this plugin, and nodes that are not PluginTreeNodes, only cause a warning.
     */
    protected void updateTreeExt(JTree tree, TreeNode node, boolean force)
    {
        log.debug("updateTree " + tree + ", " + node);
        if (listTrees().contains(tree))
        {
            if (node instanceof PluginTreeNode)
            {

                // Assumes the tree's model is a DefaultTreeModel, so that getPathToRoot can build
                // the path from the node.
                TreePath path = new TreePath(
                    ((DefaultTreeModel) tree.getModel()).getPathToRoot(node));
                boolean isExpanded = tree.isExpanded(path);
                ((PluginTreeNode) node).updateChildren(force);
                if (isExpanded) {
                    tree.expandPath(path);
                }
            } 
            else
            {
                log.warn("updateTree: node is not a PluginTreeNode");
            }
        } 
        else
        {
            log.warn("updateTree: " + tree + " is not managed by this plugin");
        }
    }

    @Override
    public boolean prepareForClose() throws IllegalStateException
    {
        // There is nothing to save or release, so closing is never refused.
        return true;
    }

    @Override
    public void update()
    {
    }

    @Override
    public void updateActions()
    {
    }

    /**
     * Fills a tree's popup menu. The node comes from the event's path, or else from the tree's
     * selection, and becomes null when neither ends in a PluginTreeNode. A null node disables the
     * first three entries. Versions and events are enabled only for an IOETreeNode with rule ID
     * "IOE". One listener serves all three entries and branches on the action command.
     */
    public class PTPPopupListener implements PluginPopupListener
    {
        @Override
        public void popupCalled(PluginPopupEvent ev)
        {
            log.debug("PTPPopupListener");
            JTree tree = (JTree) ev.getComponent();
            TreePath selPath = ev.getTreePath();
            if (selPath == null)
            {
                selPath = tree.getSelectionPath();
            }
            PluginTreeNode node = (selPath != null && 
                selPath.getLastPathComponent() instanceof PluginTreeNode) ?
                    (PluginTreeNode)selPath.getLastPathComponent() : null;
            JPopupMenu popup = ev.getMenu();
            //add entry for update tree
            ActionListener al = new PTPUpdateTreeNodeListener(
                tree, node);
            JMenuItem item = popup.add(
                new JMenuItem(i18n.getString("Update_Node")));
            item.setActionCommand(ProjectTreePlugin.PTPUPDATETREE);
            item.addActionListener(al);
            item.setEnabled(node != null);

            item = popup.add(i18n.getString("Show_Versions"));
            item.addActionListener(al);
            item.setActionCommand("HISTORY");
            item.setEnabled(node != null && node instanceof IOETreeNode && 
                "IOE".equals(((IOETreeNode)node).getRuleID()));
            
            item = popup.add(i18n.getString("Show_Events"));
            item.addActionListener(al);
            item.setActionCommand("EVENTS");
            item.setEnabled(node != null && node instanceof IOETreeNode &&
                "IOE".equals(((IOETreeNode)node).getRuleID()));
            popup.addSeparator();
            
            item = popup.add(i18n.getString("Search"));
            // Search is never disabled. Its project comes from the client property that
            // ProjectTree stores on the tree.
            Project project = (Project)tree.getClientProperty("project");
            item.addActionListener(new PTPSearchListener(project));
        }
    }

    /**
     * Keeps at most one search panel per project and context, under the key "projectSearchPanel"
     * plus the same id ProjectTree uses. An existing panel is only shown again. Sharing this key
     * lets open() remove the panel together with its tree.
     */
    public class PTPSearchListener implements ActionListener
    {
        Project project;

        public PTPSearchListener(Project project)
        {
            this.project = project;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
            //look for existing search document managed by plugin
            String docName = "projectSearchPanel" + ProjectSession.projectAndContext2string(project);

            if (!getManager().getAppGUI().listDocumentNames().contains(docName))
            {
                SearchModel sm = new SearchModel(project);
                ProjectTreeSearchPanel ptsp = new ProjectTreeSearchPanel(getManager(), ProjectTreePlugin.this, sm);
                addDocument(docName, ptsp);
            }
            getManager().getAppGUI().showDocument(docName);
        }
    }

    /**
     * Finds an object's nodes away from the caller's thread. construct() returns either the found
     * TreePath array or the caught Exception, and finished() decides on that type. Each parent
     * path is a list of POIDs that openChildNode consumes from the front, and its last element is
     * the object itself.
     */
    public class PTPSelectNodesWorker extends SwingWorker
    {

        private final JTree tree;
        private final POID poid;
        private final Project project;
        private final boolean showTree;

        public PTPSelectNodesWorker(Project project, POID poid, JTree tree, boolean showTree)
        {
            this.poid = poid;
            this.project = project;
            this.tree = tree;
            this.showTree = showTree;
        }

        @Override
        public Object construct()
        {
            try
            {
                List parentPaths = PluginTreeUtility.createParentPaths(project, poid);
                final List<TreePath> treePaths = new ArrayList<TreePath>();
                Iterator ppIt = parentPaths.iterator();
                while (ppIt.hasNext())
                {
                    List parentPath = (List)ppIt.next();
                    log.debug("parentPath " + parentPath);
                    TreeModel model = tree.getModel();
                    MutableTreeNode rnode = (MutableTreeNode) model.getRoot();

                    TreePath startPath = new TreePath(rnode);
                    // The search starts at the root's first child, the top node under the hidden
                    // root, and descends from there.
                    PluginTreeNode pnode = (PluginTreeNode) rnode.getChildAt(0);
                    startPath = startPath.pathByAddingChild(pnode);
                    // A parent path that cannot be followed yields null and is dropped, so the
                    // object is still selected wherever it was found.
                    TreePath tp = openChildNode(tree, pnode, startPath, parentPath);
                    if (tp != null)
                    {
                        treePaths.add(tp);
                    }
                }
                // Expanding and selecting change the tree, so they run on the Swing thread.
                // invokeAndWait holds the worker until they are done.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (TreePath tp : treePaths)
                        {
                            log.debug("addSelectionPath " + tp);
                            tree.expandPath(tp);
                            tree.addSelectionPath(tp);
                        }
                    }
                });
                // Converting to a typed TreePath array lets finished() tell the result apart from
                // an Exception.
                TreePath[] retval = new TreePath[0];
                retval = treePaths.toArray(retval);
                log.debug("retval " + retval);

                return retval;
            }
            catch (Exception exp)
            {
                // The exception is returned rather than thrown, so finished() can show it in a
                // detailed error dialog.
                return exp;
            }
        }

        @Override
        public void finished()
        {
            if (getValue() instanceof Exception)
            {
                DetailedOptionPane.showMessageDialog(getManager().getAppGUI(),
                    i18n.getString("An_error_occured_opening_node_for_object"),
                    getValue(), i18n.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
            else if (getValue() instanceof TreePath[])
            {
                TreePath[] paths = (TreePath[])getValue();
                // An empty array means no parent path reached the object, for example an object
                // type the tree does not display. The user gets a warning instead of a selection.
                if (paths == null || paths.length == 0)
                {
                    JOptionPane.showMessageDialog(getManager().getAppGUI(),
                        i18n.getString("Could_not_given_object_in_tree,\nperhaps_it_is_an_undisplayed_object_or_version_mismatch"),
                        i18n.getString("Warning"), JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    // Replaces any other selection with exactly the found paths. The selection
                    // mode is reset to discontiguous so that several paths can be selected
                    // together.
                    tree.clearSelection();
                    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                    tree.setSelectionPaths(paths);
                    // The tab is brought forward only when the caller asked for it, as parseArgs
                    // does.
                    if (showTree)
                    {
                        getManager().getAppGUI().showTree("project" + ProjectSession.project2string(project));
                    }
                }
            }
        }

        /**
         * Searches depth first under currentNode for the head of parentPath and returns the full
         * path to its last element, or null. Children are first reloaded on the Swing thread, then
         * polled every 200 ms until the first child is no longer the UpdateChildrenNode
         * placeholder. Folder and Ship nodes are entered without consuming a path element, while a
         * matching IOETreeNode consumes the head and the search continues below it. parentPath is
         * modified: a consumed head is put back when the search below fails.
         */
        private TreePath openChildNode(JTree tree, final PluginTreeNode currentNode, TreePath currentPath, List parentPath)
        {
            log.debug("openChildNode " + currentNode + ", " + currentPath + ", " + parentPath);
            boolean updating;
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {

                    public void run()
                    {
                        currentNode.updateChildren(false);
                    }
                });
                // Starting as true makes the polling loop check the children at least once.
                updating = true;
            }
            catch (InterruptedException | InvocationTargetException exp)
            {
                log.error("an error occured updating node " + currentNode, exp);
                return null;
            }
            // wait as long as the first child is the placeholder shown while updating
            while (updating)
            {
                Enumeration children = currentNode.children();
                updating = false;
                PluginTreeNode node;
                // Only the first child is inspected, and a node without children ends the wait at
                // once.
                node = children.hasMoreElements() ? (PluginTreeNode) children.nextElement() : null;
                //check for update children node
                if (node instanceof UpdateChildrenNode)
                {
                    updating = true;
                    try
                    {
                        log.debug("wait for update to finish");
                        // There is no limit on polling, so it continues until the placeholder
                        // disappears or the thread is interrupted.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException exp)
                    {
                        log.error("an error occured updating node " + currentNode, exp);
                        return null;
                    }
                }
            }
            TreePath retval = null;
            // The head of the remaining list is the object to find at this level, so parentPath
            // must not be empty.
            POID childObject = (POID) parentPath.get(0);
            log.debug("look for childObject " + childObject);
            // cycle through all children
            Enumeration children = currentNode.children();
            while (children.hasMoreElements())
            {
                PluginTreeNode node = (PluginTreeNode) children.nextElement();
                log.debug("in node " + node);
                // is it a folder?
                if (PluginTreeUtility.isFolder(node))
                {
                    // Folders are transparent, and the search goes on inside them with the same
                    // parentPath.
                    TreePath newPath = currentPath.pathByAddingChild(node);
                    // traverse children
                    retval = openChildNode(tree, node, newPath, parentPath);
                }
                else
                {
                    if (node instanceof IOETreeNode)
                    {
                        POID cpoid = ((IOETreeNode) node).getPOID();
                        // compare child with looked for poid
                        if (cpoid.equals(childObject))
                        {
                            log.debug("found");
                            // A size of one means this node is the target. For example, with [A,
                            // B], A matches at the top, A is removed, and B is then found below A
                            // with size one, giving the path to B through A.
                            if (parentPath.size() == 1)
                            {
                                retval = currentPath.pathByAddingChild(node);
                                log.debug("path finished " + retval);
                                return retval;
                            }
                            else
                            {
                                //go on with next child object
                                parentPath.remove(0);
                                retval = openChildNode(tree, node, currentPath.pathByAddingChild(node), parentPath);
                                if (retval == null)
                                {
                                    // Putting the head back lets later siblings still be matched
                                    // against it.
                                    parentPath.add(0, childObject);
                                }
                            }
                        }
                        else if (Ship.class.getName().equals(cpoid.getTypeName()))
                        {
                            // descend into ship nodes as well
                            TreePath newPath = currentPath.pathByAddingChild(node);

                            retval = openChildNode(tree, node, newPath, parentPath);
                        }
                    }
                }
                // Stops at the first branch that reached the object, so each parent path yields at
                // most one TreePath.
                if (retval != null)
                {
                    break;
                }
            }
            return retval;
        }
    }
    
    /**
     * Serves the three popup entries. requestEvents and requestHistory are called on every action
     * with a flag that is true only for their own command. The node is then updated, forced only
     * for the Update Node command.
     */
    public class PTPUpdateTreeNodeListener implements ActionListener
    {
        JTree tree;
        PluginTreeNode node;
        
        public PTPUpdateTreeNodeListener(JTree tree, PluginTreeNode node)
        {
            this.tree = tree;
            this.node = node;
        }
        @Override
        public void actionPerformed(ActionEvent ev)
        {
            PluginTreeUtility.requestEvents(node, "EVENTS".equals(ev.getActionCommand()));
            PluginTreeUtility.requestHistory(node, "HISTORY".equals(ev.getActionCommand()));
            boolean force = PTPUPDATETREE.equals(ev.getActionCommand());
            updateTreeExt(tree, node, force);
            // Acts on the tree's current selection, which can differ from the updated node when
            // the popup was opened on an unselected row.
            tree.makeVisible(tree.getSelectionPath());
            tree.expandPath(tree.getSelectionPath());
        }
    }
    
    /**
     * Reports each added selection as a TREEINFO status message, and removals are ignored. For an
     * IOETreeNode whose user object is one of the four known types, the POID name is shown.
     */
    public class ProjectTreeSelectionListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent event) {
            if (!event.isAddedPath())
            {
                return;
            }
            Object nodeObj = event.getPath().getLastPathComponent();
            // The node's string form is the fallback text for non-IOETreeNodes and for user
            // objects of other types.
            String text = event.getPath().getLastPathComponent().toString();
            
            if (nodeObj instanceof IOETreeNode) {
                IOETreeNode node = (IOETreeNode) nodeObj;
                if (node.getUserObject() instanceof BoundObjectInstance)
                {
                    BoundObjectInstance tmpObj = (BoundObjectInstance)node.getUserObject();
                    text = tmpObj.getPOID().getName();
                }
                else if (node.getUserObject() instanceof EarlyBoundObject)
                {
                    EarlyBoundObject tmpObj = (EarlyBoundObject)node.getUserObject();
                    text = tmpObj.getPOID().getName();
                }
                else if (node.getUserObject() instanceof InformationObjectEntry)
                {
                    InformationObjectEntry tmpObj = (InformationObjectEntry)node.getUserObject();
                    text = tmpObj.getPOID().getName();
                }
                else if (node.getUserObject() instanceof POID)
                {
                    POID tmpObj = (POID)node.getUserObject();
                    text = tmpObj.getName();
                }
            }
            AppEventController.get().fireNewMessage(
                MessageFormat.format(
                    i18n.getString("selected_{0}"), new Object[]{text}), 
                    AppMessageEvent.TREEINFO);
        }
    }
}
