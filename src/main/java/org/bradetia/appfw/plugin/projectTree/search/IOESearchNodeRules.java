/*
 * Builds a fixed result tree for a list of object identifiers found by a search. It has a root,
 * one search-result folder, a folder per object type and, unless only latest versions are wanted,
 * a folder per object name, with the found objects as leaves. All nodes are inserted in the
 * constructor, so updateChildren loads nothing later. getName labels each node by its rule ID.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.appfw.plugin.tree.UpdateChildrenNode;
import org.bradetia.binding.POID;
import org.bradetia.util.DefaultCollator;

/**
 * ID is "IOESearchNodeRules"
 * 
 * 
 */
public class IOESearchNodeRules extends ProjectNodeRules {
    private static final Logger log = Logger.getLogger(IOESearchNodeRules.class);

    public static final String SEARCHRESULT = "SEARCHRESULT";
    public static final String SEARCHFOLDER = "SEARCHFOLDER";
    public static final String TYPEFOLDER = "TYPEFOLDER";
    public static final String NAMEFOLDER = "NAMEFOLDER";
    /**
     * Orders the type folders and the name folders.
     */
    private final DefaultCollator collator = new DefaultCollator();

    private final List<POID> poids;

    private final SearchModel model;

    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    public IOESearchNodeRules(List<POID> poids, SearchModel sm) {
        super(sm.getProject());
        log.info("IOESearchNodeRules" + project.getCommonName());
        this.poids = poids;
        this.model = sm;
        setRootNode(new PluginTreeNode(this, "ROOT", null, "A"));
        PluginTreeNode child = new PluginTreeNode(this, SEARCHFOLDER, null, "A");
        getTreeModel().insertNodeInto(child, getRootNode(), 0);

        // build up lookup table
        Map<String, List<POID>> type2poids = new HashMap<>();
        // Groups the identifiers by full type name, keeping their list order within each group.
        for (POID poid : poids) {
            String key = poid.getTypeName();
            final List<POID> tpoids;
            if (type2poids.containsKey(key)) {
                tpoids = type2poids.get(key);
            } else {
                tpoids = new ArrayList<>();
                type2poids.put(key, tpoids);
            }
            tpoids.add(poid);
        }

        int tindex = 0;
        // Type folders follow the collator order of the full type names, and tindex places them in
        // that order under the search-result folder.
        List tkeys = new ArrayList(type2poids.keySet());
        Collections.sort(tkeys, collator);
        for (final Iterator it = tkeys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            List tpoids = type2poids.get(key);

            // skip package names
            final String s;
            // Only the part after the last dot labels the folder, so a.b.Plan becomes Plan. A name
            // without a dot, or whose only dot is its first character, is used as it is. Two types
            // that share this last part get two folders with the same label.
            final int pindex = key.lastIndexOf('.');
            if (pindex > 0) {
                s = key.substring(pindex + 1);
            } else {
                s = key;
            }
            final String label = s;

            PluginTreeNode ptn = new PluginTreeNode(this, TYPEFOLDER, null, label);
            getTreeModel().insertNodeInto(ptn, child, tindex++);
            int tcindex = 0;
            // Latest-only mode puts the result leaves straight under the type folder; otherwise a
            // further level groups them by object name.
            if (sm.isLatestVersionOnly()) {
                tpoids = sort(tpoids, 1074073397);
                // flat list of latest elements for the type
                for (final Iterator tIt = tpoids.iterator(); tIt.hasNext();) {
                    POID poid = (POID) tIt.next();
                    IOETreeNode cnode = new IOETreeNode(this, "IOE", null, poid);
                    PluginTreeUtility.markAsSearchResult(cnode, true);
                    getTreeModel().insertNodeInto(cnode, ptn, tcindex++);
                }
            } else {
                // Same grouping as for types, keyed by object name, so every version of one name
                // lands in one folder.
                HashMap name2poids = new HashMap<>();
                for (final Iterator tIt = tpoids.iterator(); tIt.hasNext();) {
                    POID poid = (POID) tIt.next();
                    String nkey = poid.getName();
                    final List npoids;
                    if (name2poids.containsKey(nkey)) {
                        npoids = (List) name2poids.get(nkey);
                    } else {
                        npoids = new ArrayList();
                        name2poids.put(nkey, npoids);
                    }
                    npoids.add(poid);
                }
                List nkeys = new ArrayList(name2poids.keySet());
                Collections.sort(nkeys, collator);
                for (final Iterator nIt = nkeys.iterator(); nIt.hasNext();) {
                    String nkey = (String) nIt.next();
                    List npoids = (List) name2poids.get(nkey);
                    npoids = sort(npoids, 1074073500);
                    PluginTreeNode nptn = new PluginTreeNode(this, NAMEFOLDER, null, nkey);
                    // tcindex counts the name folders under the type folder, and nindex counts the
                    // leaves within each name folder.
                    getTreeModel().insertNodeInto(nptn, ptn, tcindex++);
                    int nindex = 0;
                    for (final Iterator npIt = npoids.iterator(); npIt.hasNext();) {
                        POID poid = (POID) npIt.next();
                        IOETreeNode cnode = new IOETreeNode(this, "IOE", null, poid);
                        PluginTreeUtility.markAsSearchResult(cnode, true);
                        getTreeModel().insertNodeInto(cnode, nptn, nindex++);
                    }
                }
            }
        }
    }

    /**
     * ID is "IOESearchNodeRules"
     */
    @Override
    public String getID() {
        return IOESearchNodeRules.class.getSimpleName();
    }

    /**
     * {@link PluginTreeNode#getName() name} is determined by {@link PluginTreeNode#getUserObject() user object}
     */

    @Override
    public String getName(final PluginTreeNode node) {
        final String retval;
        final String ruleID = node.getRuleID();
        // Nodes without a rule ID, and any rule ID not handled here, take their name from
        // ProjectNodeRules.
        if (ruleID == null) {
            retval = super.getName(node);
        } else {
            switch (ruleID) {
            case "IOE":
                final POID currentPOID = ((IOETreeNode) node).getPOID();
                // A leaf shows the object name followed by its version time stamp in brackets,
                // formatted with the inherited date-time format.
                retval = currentPOID.getName() + "(" + dateTimeFormat.format(new Date(currentPOID.getVTS().getTime())) + ")";
                break;
            case SEARCHFOLDER:
                // The bundle must hold the key Search_Result, or getString throws
                // MissingResourceException.
                retval = i18n.getString("Search_Result");
                break;
            case TYPEFOLDER:
                // Folder user objects are the strings set in the constructor: the short type label
                // or the object name.
                retval = (String) node.getUserObject();
                break;
            case NAMEFOLDER:
                retval = (String) node.getUserObject();
                break;
            default:
                retval = super.getName(node);
                break;
            }
        }
        return retval;

    }

    @Override
    public void updateChildren(final PluginTreeNode node, final boolean force) {
        // The tree is complete after construction, so this only logs for the two listed cases and
        // changes no node.
        if (node instanceof UpdateChildrenNode) {
            log.debug("no children on UpdateChildrenNode");
        } else if ("ROOT".equals(node.getRuleID())) {
            log.debug("no update on root");
        }
    }
}
