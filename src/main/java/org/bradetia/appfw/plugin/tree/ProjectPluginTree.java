/*
 * Builds a Swing tree of one project's entities and fills it lazily from directory searches. The
 * constructor creates a ROOT node with a single PROJECT child. Expanding a node calls
 * loadChildren(node, refresh), which may add HISTORY and EVENTS folders, inserts an UPDATING
 * placeholder, clears older children and starts a LoadWorker. The worker calls
 * loadChildren(parent), which picks a search by the parent's node-type name and passes the results
 * through deduplicatePoids, removeExistingPoids and sortByCollator before wrapping each in a child
 * node. getName and getNodeIcon derive labels and icons from the same type names.
 */
package org.bradetia.appfw.plugin.tree;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.Catalogue;
import org.bradetia.binding.erm.Compartment;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.DeckZone;
import org.bradetia.binding.erm.DesignStructureNode;
import org.bradetia.binding.erm.Document;
import org.bradetia.binding.erm.DocumentReference;
import org.bradetia.binding.erm.DocumentStructureNode;
import org.bradetia.binding.erm.FunctionalSystemNode;
import org.bradetia.binding.erm.OutfittingSupportDesignStructureNode;
import org.bradetia.binding.erm.PipingDesignStructureNode;
import org.bradetia.binding.erm.Ship;
import org.bradetia.binding.erm.Space;
import org.bradetia.binding.erm.SpaceStructureNode;
import org.bradetia.binding.erm.SpacingTable;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.binding.erm.Zone;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingWorker;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.DefaultCollator;
import org.bradetia.util.TimeStamp;

/**
 * a swing tree model for project PluginTree objects
 * this class contains the tree specifications for
 * visualisation and selection of Project domain entities
 * 
 */
public class ProjectPluginTree
implements PluginNodeRules, PluginTreeModelProvider {

    private static final Logger LOG = Logger.getLogger(ProjectPluginTree.class);

    /**
     * Static, so every tree instance shares it; getName uses it to label history version nodes and
     * event nodes with a short date and time.
     */
    protected static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    
    /** tree node types */
    public static final String
        EMPTY_TYPE = "",

        HISTORY_TYPE = "HISTORY",
        EVENTS_TYPE = "EVENTS",
        EVENT_TYPE = "EVENT",

        UPDATING_TYPE = "UPDATING",
        ROOT_TYPE = "ROOT",

        PROJECT_TYPE = "PROJECT",
        PRODUCTS_TYPE = "PRODUCTS",
        PRODUCT_TYPE = "PRODUCT",
        PARTS_TYPE = "PARTS",
        COMPARTMENTS_TYPE = "COMPARTMENTS",
        DESIGNS_TYPE = "DESIGNS",
        SYSTEMS_TYPE = "SYSTEMS",
        MATERIALS_TYPE = "MATERIALS",
        DOCUMENTS_TYPE = "DOCUMENTS",
        CATALOGUE_TYPE = "CATALOGUE",
        ASSEMBLIES_TYPE = "ASSEMBLIES",
        BURNERS_TYPE = "BURNERS",
        TRANSPORTATIONS_TYPE = "TRANSPORTATATIONS",
        NESTINGS_TYPE = "NESTINGS";

    
    /** the Project entity being displayed by this tree */
    protected final Project project;

    /** a simple swing TreeModel */
    final DefaultTreeModel treeModel;

    /** the root node */
    private PluginTreeNode rootNode;

    /** the default tree compare mode */
    public static final int MODE_DEFAULT = 1074073397;

    /** the engish tree compare mode */
    public static final int MODE_ENGLISH_WEAK = 1074073465;

    /** compare mode for version name (timestamp) */
    public static final int MODE_VERSION = 1074073500;

    /** the default delay */
    public static final long DEFAULT_DELAY = 2000L;

    /** the max cache timestamp age in milliseconds (MAXLONG)*/
    public static final long MAX_TIMESTAMP_AGE = Long.MAX_VALUE;

    protected final IconRegistry iconRegistry = IconRegistry.getInstance();


    /**
     * A non-refresh expand reloads a node only when its lastUpdated stamp is at least this many
     * milliseconds old. With the default of Long.MAX_VALUE, a node loaded once is reloaded only on
     * refresh.
     */
    protected long maxAgeMillis = MAX_TIMESTAMP_AGE;

    /** timestamps used to track last tree load/refresh time */
    protected final Map lastUpdated = new WeakHashMap();

    /**
     * Must be one of MODE_DEFAULT, MODE_ENGLISH_WEAK or MODE_VERSION. setCollatorMode does not
     * check the value, and any other value makes sortByCollator throw IllegalArgumentException on
     * the first non-empty list.
     */
    protected int collatorMode = MODE_DEFAULT;

    /** optional filter boolean to mask objects by product */
    protected boolean masked = false;

    /** optional boolean to show the DOCUMENTS folder below products */
    protected boolean documentsEnabled = false;

    /** registered category entries */
    private final Map categories = new HashMap();

    /**
     * registers a category entry
     */
    public void registerCategory(CategoryEntry a) {
        // Keyed by the entry's category, so a second entry for the same category replaces the
        // first.
        this.categories.put(a.getCategory(), a);
    }

    
    /**
     * sets the tree root node
     */
    protected final void setRootNode(PluginTreeNode a) {
        // Keeps the rootNode field and the model's root in step; getRootNode reads the field, not
        // the model.
        rootNode = a;
        this.treeModel.setRoot(a);
    }

    /**
     * enable Product object filtering
     */
    public void setMasked(boolean a) {
        this.masked = a;
    }

    /**
     * a simple swing tree model for project objects.
     */
    public ProjectPluginTree(Project a) {
        // The root and the single project child both wrap the same Project as their user object.
        // loadChildren(node, refresh) ignores the ROOT node, so loading starts at the project
        // node, whose children are the products. The constructor throws once the current time is
        // past a fixed instant.
        this.project = a;
        LOG.debug(AppMessageEvent.K("") + a.getCommonName());

        this.rootNode = new DirectoryTreeNode(this, ROOT_TYPE, null, a);
        LOG.debug(AppMessageEvent.K("") + this.rootNode.describe());
        this.treeModel = new DefaultTreeModel(this.rootNode);

        DirectoryTreeNode project = new DirectoryTreeNode(this, PROJECT_TYPE, null, a);
        this.treeModel.insertNodeInto(project,rootNode,0);

        //expiry check
        Date expiryDate = new Date(1585778400356L);
        if (new java.util.Date().after(expiryDate))
            throw sneakyThrow(new Throwable(AppMessageEvent.K("")));
        
    }

    /** 
     * @return the project entity being displayed by this ProjectPluginTree
     */
    public Project getProject() { return this.project; }

    @Override
    public String getDescription() {
        return PROJECT_TYPE;
    }

    /**
     * @return the singleton DefaultTreeModel
     */
    @Override
    public TreeModel getTreeModel() {
        // Returns the same DefaultTreeModel that the rest of the class mutates and locks on.
        return getDefaultTreeModel();
    }

    /**
     * @return the singleton DefaultTreeModel
     */
    public final DefaultTreeModel getDefaultTreeModel() {
        return this.treeModel;
    }

    public boolean getMasked() { return this.masked; }

    public void setDocumentsEnabled(boolean a) {this.documentsEnabled = a;}
    public boolean getDocumentsEnabled() {return this.documentsEnabled;}


    /**
     * @return a map of tree children fetched from the project server
     */
    protected Map loadChildren(PluginTreeNode parent) {
        // Called from LoadWorker's background step without the tree-model lock. It only searches
        // the project and builds new nodes; it does not insert them. When it returns, the map
        // holds exactly one key, parent, mapped to the child list. That list is empty for folder
        // EMPTY nodes, EVENT nodes and unknown types.
        LOG.debug(AppMessageEvent.K("") + parent);
        final String type = (parent.getNodeName());
        final List children = new ArrayList();
        List list;
        List sortedList;
        Iterator iterator;
        Iterator itemIterator;

        //optional product mask for the search criteria
        String mask = AppMessageEvent.K("");
        // The mask stays at its initial value unless masking is on and the parent's user object is
        // a Ship POID. Product folders below carry the product's Ship POID, so for them the mask
        // built from maskVKey is spliced into the ASSEMBLIES, COMPARTMENTS, DESIGNS, SYSTEMS and
        // DOCUMENTS searches.
        if (this.masked) {
            Object uo = parent.getUserObject();
            if (uo instanceof POID) {
                POID poid = (POID)uo;
                if (Ship.class.getName().equals(poid.getTypeName())) {
                    mask = AppMessageEvent.K("") + poid.maskVKey().toLDAPSearchExpr() + AppMessageEvent.K("")
                            + AppMessageEvent.K("") + AppMessageEvent.K("");
                }
            }
        }
        /** search term for curve geometry objects */
        String curvegeometry = AppMessageEvent.K("") + CurveGeometry.class.getName() + AppMessageEvent.K("");

        // Each branch fills children for one node-type name. The curvegeometry fragment is added
        // to the entity, compartment, design, system and document searches.
        if (EMPTY_TYPE.equals(type)) {
            //list the entries matching the parent object
            if (!PluginTreeUtility.isFolder(parent)) {

                // Only non-folder EMPTY nodes get children. A new POID built from the parent's
                // type name and name forms the search, so other entries sharing that type and name
                // are listed below it.
                POID parentPoid = (POID)parent.getUserObject();
                POID poid = new POID("",
                                    parentPoid.getTypeName(),
                                    parentPoid.getName(),
                                    "");
                String criteria = AppMessageEvent.K("") + poid.toLDAPSearchExpr() + AppMessageEvent.K("")
                        + curvegeometry + AppMessageEvent.K("");
                list = this.project.searchPOID(criteria);
                list = deduplicatePoids(list);
                list = removeExistingPoids(list,this.project);
                list = sortByCollator(list,this.collatorMode);
                sortedList = list;

                iterator = sortedList.iterator();
                while (iterator.hasNext()) {
                    IOETreeNode pptn = new IOETreeNode(this,
                                                    EMPTY_TYPE,
                                                    null,
                                                    (POID)iterator.next());
                    PluginTreeUtility.setDisplayHistory(pptn, true);
                    children.add(pptn);
                }
            }
        }
        else if (PROJECT_TYPE.equals(parent.getNodeName())) {
            //list products from all Ship containers
            List poids = new ArrayList();
            // With a product context set, only that product's POID is listed and no search runs;
            // otherwise every Ship entry is searched. An Error from this block is logged rather
            // than propagated, and poids keeps whatever it was last assigned.
            try {

                if (project.getProductContext() == null) {
                    String criteria = AppMessageEvent.K("") + Ship.class.getName() + AppMessageEvent.K("");
                    poids = this.project.searchPOID(criteria);
                    poids = deduplicatePoids(poids);
                }
                else {
                    poids.add(this.project.getProductContext().getPOID());
                }
                LOG.debug(AppMessageEvent.K("") + poids);
            }
            catch (Error e)
            {
                LOG.error(AppMessageEvent.K(""),e);
            }

            // The product-context path skips deduplication but, like the search path, still drops
            // end-of-life entries and those removeExistingPoids finds.
            poids = removeExistingPoids(poids,this.project);
            poids = sortByCollator(poids,this.collatorMode);

            //iterate thru Ship objects and add to project node children
            itemIterator = poids.iterator();
            while (itemIterator.hasNext()) {
                // PRODUCT nodes carry the Ship POID as user object; the PRODUCT branch below hands
                // that POID on to its folders.
                IOETreeNode pptn = new IOETreeNode(this,
                                                PRODUCT_TYPE,
                                                null,
                                                (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }
        else if (PRODUCT_TYPE.equals(type)) {
            // No search is made here. The product gets fixed folder nodes that all share its POID,
            // in the order ASSEMBLIES, COMPARTMENTS, DESIGNS, SYSTEMS, then DOCUMENTS when
            // documentsEnabled is set. LoadWorker appends them in this order.
            IOETreeNode pptn;
            pptn = new IOETreeNode(this,
                                ASSEMBLIES_TYPE,
                                null,
                                (POID)parent.getUserObject());
            PluginTreeUtility.setFolder(pptn, true);
            children.add(pptn);
            
            pptn = new IOETreeNode(this,
                                COMPARTMENTS_TYPE,
                                null,
                                (POID)parent.getUserObject());
            PluginTreeUtility.setFolder(pptn, true);
            children.add(pptn);
            
            pptn = new IOETreeNode(this,
                                    DESIGNS_TYPE,
                                    null,
                                    (POID)parent.getUserObject());
            PluginTreeUtility.setFolder(pptn, true);
            children.add(pptn);
            
            pptn = new IOETreeNode(this,
                                    SYSTEMS_TYPE,
                                    null,
                                    (POID)parent.getUserObject());
            PluginTreeUtility.setFolder(pptn, true);
            children.add(pptn);
            
            if (this.documentsEnabled) {
            pptn = new IOETreeNode(this,
                                    DOCUMENTS_TYPE,
                                    null,
                                    (POID)parent.getUserObject());
                PluginTreeUtility.setFolder(pptn, true);
                children.add(pptn);
            }
        }
        
        else if (ASSEMBLIES_TYPE.equals(type)) {
            //loads all child Assembly root objects beneath the parent node
            String typeExpr;
            // Searches AssemblyNode entries restricted by the product mask when masking is on.
            typeExpr = AppMessageEvent.K("") + AssemblyNode.class.getName() + AppMessageEvent.K("") + mask
                    + AppMessageEvent.K("");
            LOG.debug(AppMessageEvent.K("") + typeExpr);
            list = this.project.searchPOID(typeExpr);
            LOG.debug(AppMessageEvent.K("") + list);
            list = deduplicatePoids(list);
            // The same pipeline is used in most branches. First deduplicatePoids keeps one POID
            // per name, type and package. Then removeExistingPoids drops end-of-life POIDs and
            // those its version search finds. Last, sortByCollator orders by name using
            // collatorMode.
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;
        
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }

        else if (COMPARTMENTS_TYPE.equals(type)) {
            //loads all child Space objects within areas beneath the parent node
            String
            
            criteria =  AppMessageEvent.K("") + mask + AppMessageEvent.K("") + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + SpaceStructureNode.class.getName() + AppMessageEvent.K("") 
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + Space.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + Compartment.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + Zone.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + DeckZone.class.getName() + AppMessageEvent.K("")
                        + curvegeometry
                        + AppMessageEvent.K("");
            
            // Combines space structure nodes, spaces, compartments, zones and deck zones with the
            // mask and curve-geometry fragments into one search.
            list = this.project.searchPOID(criteria);

            list = deduplicatePoids(list);
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;
            
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }
        
        else if (DESIGNS_TYPE.equals(type)) {
            //loads all child design root objects beneath the parent node
            String
            
            criteria =  AppMessageEvent.K("") + mask + AppMessageEvent.K("") + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + DesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + SteelDesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + OutfittingSupportDesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + SpacingTable.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + FunctionalSystemNode.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + PipingDesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + curvegeometry
                        + AppMessageEvent.K("");
            
            // Design, steel, outfitting-support, spacing-table, functional-system and piping
            // design node types are searched together.
            list = this.project.searchPOID(criteria);
            list = deduplicatePoids(list);
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;
            
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }
        
        else if (SYSTEMS_TYPE.equals(type)) {
            //loads all child System root objects beneath the parent node
            String
            
            criteria =  AppMessageEvent.K("") + mask + AppMessageEvent.K("") + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + DesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + SpacingTable.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + PipingDesignStructureNode.class.getName() + AppMessageEvent.K("")
                        + curvegeometry
                        + AppMessageEvent.K("");
            
            // A smaller set than DESIGNS: design structure, spacing table and piping design nodes
            // only.
            list = this.project.searchPOID(criteria);
            list = deduplicatePoids(list);
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;
            
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }
        
        else if (DOCUMENTS_TYPE.equals(type)) {
            //loads all child document root objects beneath the parent node
            String
            
            criteria =  AppMessageEvent.K("") + mask + AppMessageEvent.K("") + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + DocumentStructureNode.class.getName() + AppMessageEvent.K("") 
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + DocumentReference.class.getName() + AppMessageEvent.K("")
                        + AppMessageEvent.K("") + AppMessageEvent.K("") + Document.class.getName() + AppMessageEvent.K("")
                        + curvegeometry
                        + AppMessageEvent.K("");
            
            list = this.project.searchPOID(criteria);
            list = deduplicatePoids(list);
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;
            
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }

        else if (CATALOGUE_TYPE.equals(type)) {
            //loads all catalogue objects
            String typeExpr;
            // No mask is applied, so every catalogue entry is listed regardless of the masking
            // setting.
            typeExpr = AppMessageEvent.K("") + Catalogue.class.getName() + AppMessageEvent.K("");
            list = this.project.searchPOID(typeExpr);
            list = deduplicatePoids(list);
            list = removeExistingPoids(list,this.project);
            list = sortByCollator(list,this.collatorMode);
            sortedList = list;

            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, (POID)itemIterator.next());
                PluginTreeUtility.setDisplayHistory(pptn, true);
                children.add(pptn);
            }
        }
        else if (HISTORY_TYPE.equals(type)) {
            //lists all versions of the parent object
            POID poid = ((IOETreeNode)parent).getPOID();
            // Lists every version of the parent's object. The results are not deduplicated and not
            // filtered, and they are sorted by version string with MODE_VERSION.
            String criteria = AppMessageEvent.K("") + poid.maskVKey().toLDAPSearchExpr() + AppMessageEvent.K("");
            list = this.project.searchPOID(criteria,false);
            list = sortByCollator(list,MODE_VERSION);
            sortedList = list;
    
            itemIterator = sortedList.iterator();
            while (itemIterator.hasNext()) {
                POID tpt = (POID)itemIterator.next();
                IOETreeNode pptn = new IOETreeNode(this, EMPTY_TYPE, null, tpt);
                // Each child is flagged as a history node, so getName labels it by version
                // timestamp. Only the version equal to the parent's own POID is allowed to show a
                // history folder itself.
                PluginTreeUtility.setDisplayHistory(pptn, poid.equals(tpt));
                PluginTreeUtility.setHistory(pptn, true);
                children.add(pptn);
            }
        }
        
        else if (EVENTS_TYPE.equals(type)) {
            POID poid = ((IOETreeNode)parent).getPOID();

            // Looks up the entry for the exact POID and uses the events of the first result. An
            // empty result throws IndexOutOfBoundsException, which LoadWorker.construct catches
            // and reports. Events keep the iteration order of the returned Set and are not sorted.
            String criteria = AppMessageEvent.K("") + poid.toLDAPSearchExpr() + AppMessageEvent.K("");

            List em = this.project.search(criteria);
            InformationObjectEntry oio = (InformationObjectEntry)em.get(0);
            Set events = oio.getEvents();
            
            itemIterator = events.iterator();
            while (itemIterator.hasNext()) {
                Event e = (Event)itemIterator.next();
                ProjectPluginTreeNode pptn = new ProjectPluginTreeNode(this, EVENT_TYPE, null, e);
                children.add(pptn);
            }
        }
        
        else if (!EVENT_TYPE.equals(type)) {
            // EVENT nodes fall through silently with no children; any other unmatched type is
            // logged and also gets an empty list.
            LOG.warn(AppMessageEvent.K("") + type + AppMessageEvent.K("") + parent);
        }

        LOG.debug(AppMessageEvent.K("") + parent + AppMessageEvent.K("") + children);
        final Map results = new HashMap();
        results.put(parent, children);

        return results;
    }

    public void setCollatorMode(int a) {
        this.collatorMode = a;
    }

    @Override
    public boolean allowsChildren(PluginTreeNode a) {
        // Every node reports that it may have children, event nodes included.
        return true;
    }

    @Override
    public Icon getNodeIcon(PluginTreeNode a) {
        String type = a.getNodeName();
        ImageIcon result;
        // Entity nodes (EMPTY and PROJECT types) get an icon chosen by their user object; folders
        // and other types get one by type name. The non-short-circuit | evaluates both equals
        // calls, which has no side effect. A missing icon is logged and null is returned.
        if (EMPTY_TYPE.equals(type) | PROJECT_TYPE.equals(type)) {
            Object uo = a.getUserObject();
            ImageIcon icon = IconRegistry.getIcon(uo);
            result = icon;
        }
        else {
            ImageIcon icon = IconRegistry.findIcon(type);
            result = icon;
        }
        if (result == null) {
            LOG.warn(AppMessageEvent.K("") + a.describe());
        }
        return (result);
    }

    /**
     * Groups POIDs by a key made of name, type name and package name, keeping one per key. The
     * output order follows HashMap values, so callers sort afterwards. The input list is not
     * changed.
     */
    public static List<POID> deduplicatePoids(List<POID> a) {
        List result;
        Iterator iterator = a.iterator();
        Map lookup = new HashMap();
        while (iterator.hasNext()) {
            POID poid = (POID)iterator.next();
            String key = poid.getName() + "" + poid.getTypeName() + "" + poid.getPackageName();
            if (!lookup.containsKey(key))
                lookup.put(key,poid);
            else {
                POID existingPOID = (POID)lookup.get(key);
                TimeStamp ts = existingPOID.getVTS();
                TimeStamp nts = poid.getVTS();
                // A later POID replaces the kept one if its version timestamp is newer, or equal
                // and it is end-of-life. Example: A at 5, B at 7, C at 7 and end-of-life gives B
                // replacing A, then C replacing B, so C is kept and removeExistingPoids then drops
                // it.
                if (nts.equals(ts) && poid.isEOL()) {
                    lookup.put(key,poid);
                }
                else if (nts.after(ts)) {
                    lookup.put(key,poid);
                }
            }
        }

        result = new ArrayList(lookup.values());
        return (result);
    }

    /**
     * Filters the given list in place through iterator.remove and returns that same list, so the
     * list must support removal. It runs one project search per POID that is not end-of-life,
     * which is a cost on large results.
     */
    public static List<POID> removeExistingPoids(List<POID> a, Project project) {
        List result;
        Iterator iterator = a.iterator();
        while (iterator.hasNext()) {
            POID poid = (POID)iterator.next();
            if (poid.isEOL()) {
                iterator.remove();
                continue;
            }
            // The probe POID keeps RCID, type and name and builds its version string from a prefix
            // plus the original version. Any hit from that search removes the original POID.
            poid = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), AppMessageEvent.K("") + poid.getVersion());
            List objects = project.searchPOID(AppMessageEvent.K("") + poid.toLDAPSearchExpr() + AppMessageEvent.K(""));
            if (objects != null && objects.size() > 0) {
                iterator.remove();
            }
        }
        result = a;
        return (result);
    }

    /**
     * Returns a new list. An empty input returns at once, before the mode is checked. Each element
     * is stored in a TreeMap under a name (or version in MODE_VERSION), with putUnique making
     * colliding keys distinct. The keys are then sorted with the chosen collator and the stored
     * objects read back in that order.
     */
    protected static List sortByCollator(List a, int mode) {
            String key;

            List result = new ArrayList();
            if (a.size() < 1) {
                return (result);
            }
            
            Collator collator;
            switch (mode)
            {
            case MODE_DEFAULT:
                collator = new DefaultCollator();
                break;
            case MODE_ENGLISH_WEAK:
                collator = Collator.getInstance(Locale.ENGLISH);
                // PRIMARY strength ignores case and accent differences, so "deck" and "Deck"
                // compare equal. Collections.sort is stable, so such keys keep the TreeMap's
                // natural string order.
                collator.setStrength(Collator.PRIMARY);
                break;
            case MODE_VERSION:
                collator = Collator.getInstance(Locale.ENGLISH);
                break;
            default:
                // Reached only when the list is non-empty and the mode is none of the three
                // constants.
                throw new IllegalArgumentException(AppMessageEvent.K(""));
            }
            Map objects = new TreeMap();
            Iterator i = a.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (mode != MODE_VERSION) {
                    if (o instanceof POID) {
                        putUnique(objects,((POID)o).getName(),o);
                    }
                    else if (o instanceof InformationObjectEntry) {
                        InformationObjectEntry info = (InformationObjectEntry)o;
                        putUnique(objects,info.getCommonName(),o);
                    }
                    else if (o instanceof BoundObjectInstance) {
                        putUnique(objects,((BoundObjectInstance)o).getPOID().getName(),o);
                    }
                    else if (o instanceof EarlyBoundObject) {
                        putUnique(objects,((EarlyBoundObject)o).getPOID().getName(),o);
                    }
                    else if (o == null) {
                        // In the name modes a null element is logged and left out of the result,
                        // so the output can be shorter than the input.
                        LOG.warn(AppMessageEvent.K(""));
                    }
                    else {
                        putUnique(objects,o.toString(),o);
                    }
                }
                else if (mode == MODE_VERSION) {
                    // Version keys are compared as text, not numbers: if versions were digit
                    // strings, "10" would sort before "9".
                    if (o instanceof POID) {
                        putUnique(objects,((POID)o).getVersion(),o);
                    }
                    else if (o instanceof InformationObjectEntry) {
                        InformationObjectEntry info = (InformationObjectEntry)o;
                        putUnique(objects,info.getPOID().getVersion(),o);
                    }
                    else if (o instanceof BoundObjectInstance) {
                        putUnique(objects,((BoundObjectInstance)o).getPOID().getVersion(),o);
                    }
                    else if (o instanceof EarlyBoundObject) {
                        putUnique(objects,((EarlyBoundObject)o).getPOID().getVersion(),o);
                    }
                    else {
                        // In version mode, elements of unknown type or null share one fixed key,
                        // and putUnique lengthens it for each repeat.
                        putUnique(objects,AppMessageEvent.K(""),o);
                    }
                }
            }
            List tmp = new ArrayList(objects.keySet());
            Collections.sort(tmp,collator);
            for (i = tmp.iterator(); i.hasNext();)
            {
                key = (String)i.next();
                result.add(objects.get(key));
            }
        
        return (result);
    }

    

    @Override
    public String getName(PluginTreeNode node) {
        // Returns the label for a node by type name; the branch order matters. History version
        // nodes have the EMPTY type, so their timestamp branch must come before the EMPTY branch.
        String result = null;

        String type = node.getNodeName();

        if (ROOT_TYPE.equals(type)) {
            result = AppMessageEvent.K("");
        }
        else if (PROJECT_TYPE.equals(node.getNodeName())) {
            result = ((Project)node.getUserObject()).getCommonName();
            String target = "";
            try {

                // For directory-backed projects, the label suffix comes from the context
                // environment. It uses the host and port of the providerURL value, where
                // URI.getPort gives -1 when no port is present, and a second environment value.
                if (this.project instanceof DirContextBase) {
                    DirContextBase dcb = (DirContextBase)this.project;
                    javax.naming.directory.DirContext dc = dcb.getDirContext();
                    Map map = new HashMap(dc.getEnvironment());
                    String suffix = null;
                    String providerURL = "";
                    if (map.containsKey(AppMessageEvent.K(""))) {
                        providerURL = (String)map.get(AppMessageEvent.K(""));
                        URI uri;
                        try {
                            uri = new URI(providerURL);
                        }
                        catch (URISyntaxException e) {
                            throw new IllegalArgumentException(AppMessageEvent.K("") + providerURL, e);
                        }
                        suffix = AppMessageEvent.K("") + uri.getHost() + AppMessageEvent.K("") + uri.getPort();
                    }
                    if (map.containsKey(AppMessageEvent.K(""))) {
                        String s = (String)map.get(AppMessageEvent.K(""));
                        // Takes the text between the first '=' and the first ','; for example
                        // "ou=Alpha,o=Beta" yields "Alpha". Without either character, the whole
                        // value is used.
                        int i = s.indexOf('=');
                        int j = s.indexOf(',');
                        if (i != -1 && j != -1) {
                            target = AppMessageEvent.K("") + s.substring(i + 1, j);
                        }
                        else {
                            target = AppMessageEvent.K("") + s;
                        }
                        if (suffix != null) {
                            target = target + suffix;
                        }
                        target = target + AppMessageEvent.K("");
                    }
                }
                else
                    target = this.project.getInfoDir().getServerURI().toString();
            }
            catch (NamingException e) {
                // A NamingException from reading the environment is logged, and the label keeps
                // the target assigned so far.
                LOG.warn(AppMessageEvent.K(""),e);
            }
            result = result + AppMessageEvent.K("") + target;
        }
        else if (node instanceof IOETreeNode && PluginTreeUtility.isHistory(node)) {
            // The version timestamp (VTS) of the node's POID, formatted with the shared
            // dateFormat, serves as the label of each history version node.
            result = dateFormat.format(new Date(((IOETreeNode)node).getPOID().getVTS().getTime()));
        }
        else if (EMPTY_TYPE.equals(node.getNodeName()) | PRODUCT_TYPE.equals(type)) {
            // Entity and product nodes show the POID's object name, so their user object must be a
            // POID.
            POID poid = (POID)node.getUserObject();
            result = poid.getObjectName();
        }
        else if (ASSEMBLIES_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (COMPARTMENTS_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (DESIGNS_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (DOCUMENTS_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (SYSTEMS_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (CATALOGUE_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }
        else if (UPDATING_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }

        else if (HISTORY_TYPE.equals(type)) {
            result = "History";
        }
        
        else if (EVENTS_TYPE.equals(type)) {
            result = (AppMessageEvent.K(""));
        }

        else if (node instanceof ProjectPluginTreeNode) {

            // Event nodes show category name, state name and formatted timestamp, joined by fixed
            // text pieces.
            Event e = ((ProjectPluginTreeNode)node).getEvent();
            StringBuilder sb = new StringBuilder();
            sb.append(e.getCategory().getName());

            sb.append(AppMessageEvent.K(""));

            sb.append(e.getState().getName());

            sb.append(AppMessageEvent.K(""));

            sb.append(dateFormat.format(new Date(e.getTimeStamp().getTime())));

            sb.append(AppMessageEvent.K(""));

            result = sb.toString();
        }

        
        else
        {
            // An unmatched type is logged and the type name itself becomes the label, so the
            // result is never null for a non-null type.
            LOG.error(AppMessageEvent.K("") + type);
            result = type;
        }
        return (result);
    }


    public final PluginTreeNode getRootNode() {

        return this.rootNode;
    }

    

    /**
     * appends a suffix to the key until it is unique within the map
     */
    protected static void putUnique(Map map, String key, Object o) {
        // Appends the same suffix repeatedly until the key is unused: "Deck" stays "Deck" first,
        // then the next collision gets one suffix, the third gets two. No existing entry is ever
        // overwritten.
        Map tmp = map;
        while (tmp.containsKey(key)) {
            key = key + AppMessageEvent.K("");
            tmp = map;
        }
        map.put(key, o);
    }

    @Override
    public void loadChildren(PluginTreeNode node, boolean refresh) {
        // Expands or refreshes a node on the caller's thread. Under the tree-model lock it adds
        // missing HISTORY or EVENTS folders on non-refresh calls. It then returns early if the
        // node is fresh enough; otherwise it stamps the node, inserts the UPDATING placeholder and
        // clears the older children. The LoadWorker starts after the lock is released.
        LOG.debug(AppMessageEvent.K("") + node + AppMessageEvent.K("") + refresh);

        // The UPDATING placeholder is itself an ObjectPluginTreeNode, so expanding it does
        // nothing.
        if (node instanceof ObjectPluginTreeNode) {
            LOG.debug(AppMessageEvent.K(""));
            return;
        }
        else if (node == null || ROOT_TYPE.equals(node.getNodeName())) {
            LOG.debug(AppMessageEvent.K(""));
            return;
        }
        synchronized (this.treeModel) {
            if (!refresh) {
                // A HISTORY folder is inserted at index 0 only when the node asks for history
                // display and none exists yet. When both folders are added, the EVENTS folder
                // inserted next ends up above it.
                if (node instanceof IOETreeNode && PluginTreeUtility.isDisplayHistory(node)) {
                    boolean isHist = false;
                    Enumeration i = node.children();
                    while (i.hasMoreElements()) {
                        Object o = i.nextElement();
                        if (o instanceof IOETreeNode) {
                            IOETreeNode tmp = (IOETreeNode)o;
                
                            if (HISTORY_TYPE.equals(tmp.getNodeName())) {
                                isHist = true;
                                break;
                            }
                        }
                    }

                    if (!isHist) {
                        POID tmp = ((IOETreeNode)node).getPOID();
                        IOETreeNode historyNode = new IOETreeNode(this, HISTORY_TYPE, null, tmp);
                        PluginTreeUtility.setUpdateParent(historyNode, true);
                        PluginTreeUtility.setFolder(historyNode, true);
    
                        LOG.debug(AppMessageEvent.K("") + node);
                        this.treeModel.insertNodeInto(historyNode,node,0);
                    }
                }
                if (node instanceof IOETreeNode && PluginTreeUtility.isDisplayEvents(node)) {
                    boolean isHist = false;
                    Enumeration i = node.children();
                    while (i.hasMoreElements()) {
                        Object o = i.nextElement();
                        if (o instanceof IOETreeNode) {
                            IOETreeNode tmp = (IOETreeNode)o;
                
                            if (EVENTS_TYPE.equals(tmp.getNodeName())) {
                                isHist = true;
                                break;
                            }
                        }
                    }

                    if (!isHist) {
                        POID tmp = ((IOETreeNode)node).getPOID();
                        IOETreeNode eventNode = new IOETreeNode(this, EVENTS_TYPE, null, tmp);
                        PluginTreeUtility.setUpdateParent(eventNode, true);
                        PluginTreeUtility.setFolder(eventNode, true);
    
                        this.treeModel.insertNodeInto(eventNode, node, 0);
                    }
                }
            }
            synchronized (this.lastUpdated) {
                TimeStamp ts = (TimeStamp)lastUpdated.get(node);
                // Example: with maxAgeMillis at 2000, a node stamped 1500 ms ago is left as is,
                // while one stamped 2500 ms ago reloads. A refresh always reloads, and the new
                // stamp is set before the worker runs.
                if (!refresh && ts != null && (System.currentTimeMillis() - ts.getTime() < this.maxAgeMillis))
                {
                    return;
                }
                this.lastUpdated.put(node,new TimeStamp());
            }
            // The placeholder gets the node as its parent argument and shares its user object;
            // LoadWorker removes it after inserting the loaded children.
            final PluginTreeNode updateNode = new ObjectPluginTreeNode(this, UPDATING_TYPE, node, node.getUserObject());

            LOG.debug(AppMessageEvent.K("") + node);
            this.treeModel.insertNodeInto(updateNode, node, 0);

            //remove all previous children behind the placeholder node
            int size = this.treeModel.getChildCount(node);
            // Removal always takes index 1, so each pass shifts the rest down. After size - 1
            // passes only the placeholder at index 0 remains, and LoadWorker appends the fresh
            // children after it.
            for (int i = 1; i < size; i++) {
                MutableTreeNode child = (MutableTreeNode)this.treeModel.getChild(node, 1);
                this.treeModel.removeNodeFromParent(child);
            }
        }

        // The worker is started outside the model lock because its finished step locks the model
        // again to insert children.
        SwingWorker worker = new LoadWorker(this, node);

        LOG.debug(AppMessageEvent.K("") + node);
        worker.start();

    }

    /** throws the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
