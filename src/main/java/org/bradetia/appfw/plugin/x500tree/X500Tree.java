package org.bradetia.appfw.plugin.x500tree;

import com.xduke.xswing.DataTipManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.DirectoryNodeRules;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;

/**
 * The tree manages how nodes are displayed, what decorators they have and how they are
 * updated (on client use).
 */
public class X500Tree {

    protected static Logger log = Logger.getLogger(X500Tree.class);

    protected final InformationDirectory infodir;

    protected final JTree tree;

    protected Preferences myPrefs =
            Preferences.userRoot().node("org/atlantec/appfw/plugin/x500tree/X500Tree");

    protected final DirectoryNodeRules dnr;

    /**
     * constructor
     *
     * @param infodir the directory info.
     */
    public X500Tree(InformationDirectory infodir) {

        this.infodir = infodir;
        log.debug("creating tree for " + infodir);

        dnr = new DirectoryNodeRules(infodir);
        // The tree shows the model built by the node rules, so node content and updates come from
        // dnr.
        tree = new JTree(dnr.getTreeModel());

        // set selection mode to single selection
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        tree.setCellRenderer(new PluginTreeCellRenderer());
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.putClientProperty("pluginClass", "org.bradetia.appfw.plugin.x500.X500TreePlugin");
        tree.putClientProperty("infodir", infodir);

        // Expansion needs three clicks, so a double click does not toggle a node.
        tree.setToggleClickCount(3);
        tree.setShowsRootHandles(true);
        // The root is hidden, so root handles are needed to expand the top-level nodes.
        tree.setRootVisible(false);

        // register tree to show data tips of its nodes
        DataTipManager.get().register(tree);
    }
    
    /**
     * get tree.
     *
     * @return is the tree
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * get node rules
     *
     * @return is the node rules
     */
    public DirectoryNodeRules getNodeRules() {
        return dnr;
    }

    /**
     * sort the given list by object class of the directory entries and then by common name
     *
     * @param list the list to sort
     *
     * @return the sorted list
     */
    public static List sort(List list) {
        if (log.isDebugEnabled()) {
            log.debug("sort " + list);
        }

        // Lists of zero or one element come back as the same instance. Longer lists come back as a
        // new ArrayList, so callers must use the return value.
        if (list.size() <= 1) {
            return list;
        }

        List result = new ArrayList();
        // TreeMap keeps String keys in natural order, so the one-character prefix groups entries
        // by object class and the common name orders them within a group. The order is a, c, e, g,
        // i, k, m, z, and case matters within a name.
        TreeMap sortedList = new TreeMap();

        Iterator tmpIter = list.iterator();

        while (tmpIter.hasNext()) {
            Object obj = tmpIter.next();

            if (obj instanceof DirectoryEntry) {

                // put prefix in front for sorting
                String className = ((DirectoryEntry) obj).getObjectClass();

                // A null object class would throw here. A null common name becomes the text "null"
                // in the key.
                if (className.equals("dcObject")) {

                    // base entry (default: dc=xxxx)
                    putInSortedList(sortedList, "a" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("organization")) {

                    // organization inside base entry (default: o=xxxx)
                    putInSortedList(sortedList, "c" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("organizationalUnit")) {

                    // organizational unit inside organization
                    // (default: ou=xxxx)
                    putInSortedList(sortedList, "e" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("groupOfNames")
                    || className.equals("groupOfUniqueNames")) {

                    // group (cn=xxxx) inside oraganizationUnit
                    putInSortedList(sortedList, "g" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("person")
                    || className.equals("organizationalPerson")
                    || className.equals("inetOrgPerson")) {

                    // organizationalPerson (cn=xxxx) inside oraganizationUnit or group
                    putInSortedList(sortedList, "i" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("organizationalRole")) {
                    putInSortedList(sortedList, "k" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else if (className.equals("tgisProject")) {
                    putInSortedList(sortedList, "m" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                } else {
                    log.warn("got unknown class " + className);
                    putInSortedList(sortedList, "z" + ((DirectoryEntry) obj).getCommonName(),
                        obj);
                }
            } else {
                // "9" sorts before every lowercase letter, so objects that are not DirectoryEntry
                // instances come first, ordered by toString.
                putInSortedList(sortedList, "9" + obj.toString(), obj);
            }
        }

        // Keys come out in ascending order, which is the final sort order.
        Iterator tmpIter2 = sortedList.keySet().iterator();

        while (tmpIter2.hasNext()) {
            String key = (String) tmpIter2.next();
            result.add(sortedList.get(key));
        }

        return result;
    }

    /**
     * put into sorted list if key is not colliding
     *
     * @param sortedList the map to put into
     * @param key the sort key
     * @param object the object to store
     */
    protected static void putInSortedList(TreeMap sortedList, String key, Object object) {
        // make sure the the key is not already contained
        while (sortedList.containsKey(key)) {
            // Duplicate keys get "a" appended until unique. Three entries named "Smith" get
            // "iSmith", "iSmitha" and "iSmithaa", so they keep input order and no entry is
            // dropped.
            key += "a";
        }

        sortedList.put(key, object);
    }    
}
