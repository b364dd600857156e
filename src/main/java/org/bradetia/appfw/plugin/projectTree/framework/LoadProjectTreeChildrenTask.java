/*
 * Builds the child list of a project tree node by running object-manager queries chosen by what
 * the parent is. A history node gets one VersionEventNode per entry of a project POID search,
 * ordered by timestamp. A POID parent gets the objects whose parents match it, queried for its own
 * class and then Plate, PartManufacturingTemplate and Profile, sorted with
 * AssemblyChildrenComparator. A Class parent gets the top-level instances of that class.
 * getObjectManager supplies the manager for these queries, deriving it from the parent when the
 * superclass has none.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.tree.framework.HistoryTreeNode;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.framework.VersionEventNode;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyDescription;
import org.bradetia.binding.erm.Instance;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Product;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.directory.schema.Project;
import org.bradetia.directory.schema.Tiss;
import org.bradetia.objects.FilterExpression;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.Query;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.tree.LoadNodeChildrenTask;
import org.bradetia.wrapper.erm.toolbox.AssemblyChildrenComparator;

/**
 * task to load the children of a tree node.
 */
public class LoadProjectTreeChildrenTask
    extends LoadNodeChildrenTask<Object>
{

    /**
     * log4j instance for the logging API
     */
    private static final Logger log = Logger.getLogger(LoadNodeChildrenTask.class);

    /**
     * create new task to load children of a project tree node.
     */
    public LoadProjectTreeChildrenTask() {
        super(null, null, null, null);

        // The searching types are AssemblyDescription, SteelDesignStructureNode, Plate and
        // Profile; Arrays.asList gives a fixed-size list, so adding to it later would throw.
        List<Class> mySearchingTypes = Arrays.asList(new Class[] {
            AssemblyDescription.class,
            SteelDesignStructureNode.class,
            Plate.class,
            Profile.class
        });
        setSearchingTypes(mySearchingTypes);
    }

    /**
     * Static and shared by every instance; orders the results of the POID and Class branches of
     * loadChildren.
     */
    private static final Comparator comparator = new AssemblyChildrenComparator();

    /**
     * The superclass manager wins when set; otherwise a POID is taken from the parent, whether it
     * is a tree node, an ObjectInstance or a bare POID, and the manager registered for it is
     * looked up, leaving null for any other parent.
     */
    @Override
    public ObjectManager getObjectManager() {
        ObjectManager objectManager = super.getObjectManager();
        if (objectManager == null) {
            POID poid = null;
            if (getParent() instanceof PluginTreeNode) {
                PluginTreeNode node = (PluginTreeNode) getParent();
                poid = node.getPOID();
            } else if (getParent() instanceof ObjectInstance) {
                poid = ((ObjectInstance) getParent()).getPOID();
            } else if (getParent() instanceof POID) {
                poid = (POID) getParent();
            }
            if (poid != null) {
                objectManager = ObjectManager.lookupManagerByPOID(poid);
            }
        }
        return objectManager;
    }

    /**
     * The argument is overwritten before use: the parent's user object, or the parent itself when
     * it is not a tree node, decides which branch below runs.
     */
    public List<Object> loadChildren(Object parentObj) {
        List<Object> retval = new ArrayList<Object>();

        if (getParent() instanceof PluginTreeNode) {
            parentObj = ((PluginTreeNode) getParent()).getUserObject();
        } else {
            parentObj = getParent();
        }
        ObjectManager objManager = getObjectManager();
        // The manager's context is cast to Project; only the history branch uses it, for
        // searchPOID.
        Project project = (Project) objManager.getContext();

        if (getParent() instanceof HistoryTreeNode) {
            POID currentPOID = ((HistoryTreeNode) getParent()).getPOID();
            // Matches entries whose tgisPOID equals this POID with maskVKey applied, so each
            // version of the object yields one VersionEventNode.
            String filter = Tiss.tEQ("tgisPOID",
                    currentPOID.maskVKey().toLDAPSearchExpr());
            List<POID<? extends Instance>> poids = project.searchPOID(filter, false);
            for (POID<? extends Instance> ioPOID : poids) {
                PluginTreeNode node = new VersionEventNode(null, ioPOID);
                // Marked as loaded so the tree does not ask this task for children of version
                // nodes.
                node.setChildrenLoaded(true);
                retval.add(node);
            }

            //sort by version date
            Collections.sort(retval, new VersionDateComparator());
        } else if (parentObj instanceof POID) {
            Class cl = null;
            try {
                // The query class comes from the POID's type name; on failure the error dialog
                // decides whether to go on, and a refusal returns the still-empty list.
                cl = Class.forName(((POID) parentObj).getTypeName());
            } catch (ClassNotFoundException cnfe) {
                log.error("could not locate class", cnfe);
                boolean cont = ErrorDialog.showException(null, cnfe, true);
                if (!cont) {
                    return retval;
                }
            }
            POID parentPOID = (POID) parentObj;

            // One query is reused: the parent filter stays fixed while only the class changes, and
            // each execute appends its results to retval.
            Query newQuery = objManager.newQuery();
            newQuery.setMode(Query.Mode.FULL);
            newQuery.setFilter(new FilterExpression("parents", "==",
                    parentPOID.maskVKey()));
            newQuery.setClass(cl);

            retval.addAll((Collection) newQuery.execute());

            newQuery.setClass(Plate.class);
            retval.addAll((Collection) newQuery.execute());
            newQuery.setClass(PartManufacturingTemplate.class);
            retval.addAll((Collection) newQuery.execute());
            newQuery.setClass(Profile.class);
            retval.addAll((Collection) newQuery.execute());
            Collections.sort(retval, comparator);
        } else if (parentObj instanceof Project
                || parentObj instanceof Product) {
            // Project and Product parents are refused here rather than queried.
            throw new UnsupportedOperationException(
                    "cannot update Project or Product nodes");
        } else if (parentObj instanceof Class) {
            // A Class parent stands for a folder, so its children are the instances of that class
            // whose parents equal POID.TOP_LEVEL_MARKER.
            Class cl = (Class) parentObj;
            Query newQuery = objManager.newQuery();
            newQuery.setMode(Query.Mode.FULL);
            newQuery.setFilter(new FilterExpression("parents", "==",
                    POID.TOP_LEVEL_MARKER));
            newQuery.setClass(cl);

            retval.addAll((Collection) newQuery.execute());
            Collections.sort(retval, comparator);
        }

        return retval;
    }

    /**
     * Compares the TimeStamp user objects of two VersionEventNodes; any other pair counts as
     * equal.
     */
    private class VersionDateComparator
        implements Comparator<Object>
    {

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof VersionEventNode && o2 instanceof VersionEventNode) {
                TimeStamp ts1 = (TimeStamp) ((PluginTreeNode) o1).getUserObject();
                TimeStamp ts2 = (TimeStamp) ((PluginTreeNode) o2).getUserObject();
                return ts1.compareTo(ts2);
            }
            // Collections.sort is stable, so pairs judged equal keep the order in which they were
            // added.
            return 0;
        }

    }

}
