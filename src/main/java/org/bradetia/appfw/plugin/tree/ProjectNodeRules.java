/*
 * Builds and maintains a Swing tree model for one directory project, whose root holds a single
 * PROJECT node below which children are computed on demand. Each node carries a rule ID, and
 * getName, getIcon and createChildrenForNode switch on it to label a node, pick its icon and
 * search the project for its children. Each search keeps only the latest, non-EOL versions and
 * orders them in the chosen sort mode. updateChildren, reached through loadChildren, inserts a
 * placeholder child and clears the old children under the tree model's lock, then starts a
 * PNRUpdateChildrenWorker. That worker's finished() appends the computed children and removes the
 * placeholder. Per-node timestamps in node2lastUpdate throttle non-forced refreshes.
 */
package org.bradetia.appfw.plugin.tree;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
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

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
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
import org.bradetia.directory.event.EventCategory;
import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.DefaultCollator;
import org.bradetia.util.TimeStamp;

/**
  * implements PNR rules for a full project tree
  */
public class ProjectNodeRules implements PluginNodeRules {

	private static final Logger log = Logger.getLogger(ProjectNodeRules.class);

    /**
     * the minimum value for <code>updateLockout</code>
     */
    public final static long MIN_UPDATE_LOCKOUT      = 2000L;  /* lockout for 2 seconds */
    /**
     * Default lockout. The time elapsed since a stamp is always below Long.MAX_VALUE, so with this
     * value a node that has been stamped once is rebuilt again only by a forced update.
     */
    public final static long DEF_UPDATE_LOCKCOUT = Long.MAX_VALUE;

    /** the DateFormat for the local timezone */
    protected final static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Rule IDs stored on tree nodes. getName, getIcon, updateChildren and createChildrenForNode
     * choose their behaviour by comparing a node's rule ID with these strings. A rule ID with no
     * branch is logged as unsupported by getName and gets an empty child list.
     */
    public final static String ASSEMBLIES     = "ASSEMBLIES";
    public final static String COMPARTMENTS   = "COMPARTMENTS";
    public final static String DESIGNS        = "DESIGNS";
    public final static String DOCUMENTS      = "DOCUMENTS";
    public final static String IOE            = "IOE";
    public final static String PROJECT        = "PROJECT";
    public final static String PRODUCT        = "PRODUCT";
    public final static String PRODUCTS       = "PRODUCTS";
    public final static String SYSTEMS        = "SYSTEMS";
    public final static String NESTINGS       = "NESTINGS";
    public final static String ROOT           = "ROOT";
    public final static String CATALOGUE      = "CATALOGUE";
    public final static String UPDATING       = "UPDATING";
    public final static String PARTS          = "PARTS";
	 public final static String MATERIALS    = "MATERIALS";
    public final static String BURNERS        = "BURNERS";
    public final static String TRANSPORTATATIONS= "TRANSPORTATATIONS";
    public final static String HISTORY        = "HISTORY";
    public final static String EVENTS         = "EVENTS";
    public final static String EVENT          = "EVENT";

    /**
     * Sort mode identifiers accepted by sort(); any other value makes sort throw
     * IllegalArgumentException, and sortMode starts as GERMAN.
     */
    public final static int GERMAN  = 1074073397;
    public final static int ENGLISH = 1074073465;
    public final static int DATE    = 1074073500;

    /**
     * When set, PRODUCT nodes get a Documents folder as their fifth child.
     */
    protected boolean showDocuments = false;
    /**
     * When set, top-level searches under a node holding a Ship POID also take entries whose
     * tgisParent is that ship; see toplevelFilter in createChildrenForNode.
     */
    protected boolean supportProductReferences = false;
    protected int     sortMode      = GERMAN;
    /**
     * Milliseconds within which a non-forced updateChildren call on a node already stamped in
     * node2lastUpdate returns without rebuilding.
     */
    protected long    updateLockout = DEF_UPDATE_LOCKCOUT;

    /**
     * for nodes, this map holds the TimeStamp of the last update<br>
     * this is used to prevent too frequent updates when
     * updates are triggered by GUI operations
     */
    protected final Map node2lastUpdate = new WeakHashMap ();

    /**
     * The project every search runs against; it is also the user object of the ROOT and PROJECT
     * nodes.
     */
    protected final Project project;
    private final DefaultTreeModel treeModel;
    /**
     * Replaced by setRootNode, which also makes it the tree model's root so both stay in step.
     */
    private PluginTreeNode rootNode ;
    
    protected final TreeIconLoader treeIconLoader = TreeIconLoader.get();

    /**
     * Maps each EventCategory to its PNREventStatusConfiguration.
     */
    private final Map eventConfigs = new HashMap();

    /**
     * Starts the model with a ROOT node and one PROJECT child at index 0, both holding the project
     * as user object. updateChildren refuses to rebuild the ROOT node, so this PROJECT child stays
     * in place.
     */
    public ProjectNodeRules(Project project ) {
        this.project = project;
		log.debug("ProjectNodeRules " + project.getCommonName());
        rootNode = new PluginEntryTreeNode(this, ROOT, null, project );
		log.debug( "rootNode " + rootNode.debug() );
        treeModel = new DefaultTreeModel( rootNode );
		 PluginTreeNode child = new PluginEntryTreeNode(this, PROJECT, null, project );
		 treeModel.insertNodeInto( child, rootNode, 0 );
    }

    public final PluginTreeNode getRootNode() {
      return rootNode;
    }
    
    /**
     * Swaps the model's root; the old root's children are not moved to the new one.
     */
    protected final void setRootNode(PluginTreeNode rootNode) {
      this.rootNode = rootNode;
      treeModel.setRoot(rootNode);
    }

    /**
     * Removes, in place, every POID flagged EOL and every POID for which the project holds an
     * entry with the same RCID, type and name but with the version prefixed by a minus sign. It
     * returns the same list object, so the list must support Iterator.remove. One directory search
     * runs for each POID that is not already EOL.
     */
    public static List<POID> eolFilter(List<POID> poids, Project project) {
        for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
            POID poid = it.next();
            if (poid.isEOL()) {
                it.remove();
                continue;
            }
            POID test = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), "-" + poid.getVersion());
            List retval = project.searchPOID("(tgisPOID=" + test.toLDAPSearchExpr() + ")");
            if (retval != null && retval.size() > 0)
                it.remove();
        }
        return poids;
    }
    /**
     * Keeps one POID per name, type and package, ignoring the version: the one with the latest
     * VTS, or on an equal VTS the EOL one, so that eolFilter can then drop the object. For
     * example, versions stamped 10 and 20 of one object leave only the one stamped 20. The result
     * is a new list in HashMap order, so callers sort it afterwards.
     */
    public static List<POID> latestPOIDFilter( List<POID> poids) {
        Iterator<POID> tmpIter = poids.iterator();
        // key is String representation of POID without the version
        Map<String,POID> poidMap = new HashMap();

        while ( tmpIter.hasNext()) {
            POID poid = tmpIter.next();
            String key = poid.getName()  + "," + poid.getTypeName() + "," +poid.getPackageName();

            if (!poidMap.containsKey(key)) {
                poidMap.put(key, poid);
            }
            else {
                POID existingPOID = poidMap.get(key);
                TimeStamp existingTime = existingPOID.getVTS();
                TimeStamp currentTime = poid.getVTS();
                // A later duplicate with the same VTS replaces the kept one only if it is EOL; a
                // non-EOL tie keeps the first one seen.
                if (currentTime.equals(existingTime) && poid.isEOL()) {
                    poidMap.put(key, poid);
                }
                else if (currentTime.after(existingTime)) {
                    poidMap.put(key, poid);
                }
            }
        }
        return new ArrayList(poidMap.values());
    }

    //------------------------------------------------------
    // ------------- methods for event handling -------------
    //------------------------------------------------------

    public void addEventConfiguration( PNREventStatusConfiguration conf ) {
        // Keyed by category, so a second configuration for the same category replaces the first.
        eventConfigs.put(conf.getEventCategory(), conf);
    }

    //------------------------------------------------------
    // ---------- methods from PluginNodeRules ------------
    //------------------------------------------------------

    public boolean getAllowsChildren( PluginTreeNode node ) { return true; }
    /**
     * These adapters route the PluginNodeRules callbacks to the methods below; loadChildren passes
     * force through to updateChildren unchanged.
     */
    public boolean allowsChildren( PluginTreeNode node ) { return getAllowsChildren( node ); }
    public Icon getNodeIcon( PluginTreeNode node ) { return getIcon( node ); }
    public String getDescription() { return getID(); }
    public void loadChildren( PluginTreeNode node, boolean force ) { updateChildren( node, force ); }

    /**
     * IOE and PROJECT nodes take their icon from the node's user object, so it can differ per
     * object; every other rule ID maps to one icon. A missing icon is logged and null is returned.
     */
    public Icon getIcon(PluginTreeNode node) {
        String ruleID = node.getRuleID();
        ImageIcon icon ;
        if(   IOE.equals( ruleID ) || PROJECT.equals( ruleID ) )
            icon = TreeIconLoader.getIcon( node.getUserObject() );
        else
            icon = TreeIconLoader.getIcon( ruleID );
        if( icon == null )
            log.warn( "failed to load icon for " + node.debug());
        return icon;
    }

    public String getID() { return PROJECT; }

    /**
     * Builds the display label by rule ID. The order of tests matters: a history entry is an IOE
     * node too, so it is checked first and labelled with its version timestamp instead of the
     * object name. Unknown rule IDs are logged, and the rule ID itself is shown.
     */
    public String getName( PluginTreeNode node ) {
        String ruleID = node.getRuleID();
        String retval; 
        if (    ROOT.equals(ruleID)){
            retval =  "root node " ;
        } else if( PROJECT.equals(node.getRuleID())) {
            retval = ((Project)node.getUserObject()).getCommonName() ;
				// Stays empty when a NamingException occurs, leaving the label as the common name
				// followed by a trailing space.
				String principal = "";
				try {
			    if (project instanceof DirContextBase) {
				    // Copies the directory context environment into a new HashMap, and the lookups
				    // below read that copy.
				    Map env = new HashMap( ((DirContextBase) project).getDirContext().getEnvironment());
					 String providerURL = null;
					 if( env.containsKey(javax.naming.Context.PROVIDER_URL)) {
						 providerURL = (String) env.get(Context.PROVIDER_URL);
						 URI ldapurl;
						 try {
						  ldapurl = new URI(providerURL);
						 }
						 catch (URISyntaxException ex) {
							 throw new IllegalArgumentException("invalid URL " + providerURL, ex);
						 }
						 providerURL = "@" + ldapurl.getHost() + ":" + ldapurl.getPort();
					 }
					 if( env.containsKey(javax.naming.Context.SECURITY_PRINCIPAL)) {
						 String principalDN = (String) env.get(Context.SECURITY_PRINCIPAL);
						 // Takes the text between the first '=' and the first ',' of the principal
						 // DN, so uid=admin,ou=people gives " [admin"; if either character is
						 // missing, the whole DN is used. The provider suffix and closing bracket
						 // follow, giving " [admin@dirhost:389]".
						 int eq = principalDN.indexOf('=');
						 int c = principalDN.indexOf(',');
						 if( eq != -1 && c != -1) {
							 principal = " [" + principalDN.substring(eq+1, c);
						 }
						 else
							 principal = " [" + principalDN;
						 if( providerURL != null)
							 principal +=  providerURL;
						 principal += "]";
					 }

				 }
				 else
 				    principal =  project.getInfoDir().getServerURI().toString();
				} catch( NamingException nexp ){
					log.warn("got NamingException when trying to create name", nexp );
				}
            retval = retval + " " + principal ;
        } else if( node instanceof IOETreeNode && PluginTreeUtility.isHistory(node)) {
            POID currentPOID = ((IOETreeNode) node).getPOID();
            // History entries are labelled by their version timestamp, formatted in the short
            // local date and time style.
            retval = dateTimeFormat.format(new Date(currentPOID.getVTS().getTime()));
        } else if( IOE.equals(node.getRuleID()) || PRODUCT.equals( ruleID))
            retval = ((POID)node.getUserObject()).getObjectName();
        else if( ASSEMBLIES.equals( ruleID ))
            retval = "Assemblies";
        else if( COMPARTMENTS.equals( ruleID ))
            retval = "Compartments";
        else if( DESIGNS.equals( ruleID ))
            retval = "Designs";
        else if( DOCUMENTS.equals( ruleID ))
            retval = "Documents";
        else if( SYSTEMS.equals( ruleID ))
            retval = "Systems";
        else if( CATALOGUE.equals( ruleID ))
            retval = "Catalogue";
        else if( UPDATING.equals( ruleID ))
            retval = "Updating children ...";
        else if( HISTORY.equals( ruleID ))
            retval = "History";
        else if( EVENTS.equals( ruleID ))
            retval = "Events";
        else if( node instanceof EventTreeNode ) {
            // Event nodes read as "category, state (date time)", using the names of the event's
            // category and state.
            Event event = ((EventTreeNode)node).getEvent();
            StringBuilder buff = new StringBuilder();
            buff.append(event.getCategory().getName());
            buff.append(", ");
            buff.append(event.getState().getName());
            buff.append(" (");
            buff.append(dateTimeFormat.format(new Date(event.getTimeStamp().getTime())));
            buff.append(")");
            retval = buff.toString();
        } else {
            log.error("getName: got node with unsupported ID "+ruleID);
            retval = ruleID;
        }
        return retval;
    }

    //------------------------------------------------------
    // -------- configuration methods -------
    //------------------------------------------------------

    public Project getProject() { return project; }

    public boolean isShowDocuments() { return showDocuments; }
    public void setShowDocuments(boolean showDocuments) { this.showDocuments=showDocuments; }

    public void setSortMode(int mode) { sortMode = mode; }

    public boolean isSupportProductReferences() { return supportProductReferences; }
    public void setSupportProductReferences(boolean supportProductReferences) { this.supportProductReferences=supportProductReferences; }

    //------------------------------------------------------
    // -------- update methods -------
    //------------------------------------------------------

    public final DefaultTreeModel getTreeModel() { return treeModel; }

    /**
     * rebuild the children of the given node in the background
     */
    public void updateChildren(PluginTreeNode node, boolean force) {
        // Returns early for a placeholder node, which never gets children, and for a null or ROOT
        // node. Otherwise, under the tree model's lock, it may add History and Events folders,
        // applies the lockout, stamps the node, inserts a fresh placeholder and removes the old
        // children. The search itself runs in a PNRUpdateChildrenWorker after the lock is
        // released.
        log.debug("updateChildren for node "+node + ", force " + force );
        if ( node instanceof UpdateChildrenNode  ) {
            log.debug("no children on UpdateChildrenNode");
            return;
        } if( node == null || ROOT.equals( node.getRuleID()) ) {
            log.debug("no update on root or <null> node");
            return;
        }

        // if force is set, a full update will occur and the updateLockout is ignored

        UpdateChildrenNode ucn;
        // The tree model is locked for every structural change here and in finished(), and
        // node2lastUpdate is locked inside it in both places, so both paths take the two locks in
        // the same order.
        synchronized (treeModel) {
            // The virtual folders are added only on non-forced calls, and before the lockout
            // check, so they appear even when the rebuild itself is skipped.
            if (!force) {
                // a virtual History node to be displayed as a folder within the tree
                if (node instanceof IOETreeNode && PluginTreeUtility.displayHistory(node)) {
                    // check if we have a History Node already
                    IOETreeNode history = null;

                    // Scans the existing children so that the folder is added only once, however
                    // often the node is expanded.
                    for (Enumeration it = node.children(); it.hasMoreElements();) {
                        Object obj = it.nextElement();
                        if (obj instanceof IOETreeNode && HISTORY.equals(((PluginTreeNode) obj).getRuleID())) {
                            history = (IOETreeNode) obj;
                            break;
                        }
                    }

                    // The folder carries the parent's POID, which createChildrenForNode reads for
                    // the HISTORY search.
                    if (history == null) {
                        POID currentPOID = ((IOETreeNode) node).getPOID();
                        history = new IOETreeNode(this, HISTORY, null, currentPOID);
                        PluginTreeUtility.markUpdateParent(history, true);
                        PluginTreeUtility.markAsFolder(history, true);

                        log.debug("insert virtual history node into node " + node);
                        treeModel.insertNodeInto(history, node, 0);
                    }
                }
                if (node instanceof IOETreeNode && PluginTreeUtility.displayEvents(node)) {
                    // check if we have an Events Node already
                    IOETreeNode events = null;
                    for (Enumeration it = node.children(); it.hasMoreElements();) {
                        Object obj = it.nextElement();
                        if (obj instanceof IOETreeNode && EVENTS.equals(((PluginTreeNode) obj).getRuleID())) {
                            events = (IOETreeNode) obj;
                            break;
                        }
                    }

                    // Inserted at index 0 after any History folder, so Events sits above History
                    // until the placeholder is put in front of both.
                    if (events == null) {
                        POID currentPOID = ((IOETreeNode) node).getPOID();
                        events = new IOETreeNode(this, EVENTS, null, currentPOID);
                        PluginTreeUtility.markUpdateParent(events, true);
                        PluginTreeUtility.markAsFolder(events, true);
                        treeModel.insertNodeInto(events, node, 0);
                    }
                }
            }
            // check if we already updated this node within the lockout time-frame
            // if so -> return
            synchronized (node2lastUpdate) {
                // Forced calls skip the check but still refresh the stamp.
                if (!force) {
                    TimeStamp oldTS = (TimeStamp) node2lastUpdate.get(node);
                    // Example: with a lockout of 2000 ms and a stamp 1500 ms old, the call returns
                    // here and no worker starts.
                    if (oldTS != null && (System.currentTimeMillis() - oldTS.getTime()) < updateLockout) {
                        return;
                    }
                }
                // Stamping before the worker starts makes a second call within the lockout return
                // early even while the first search is still running; finished() stamps again, so
                // the lockout counts from completion.
                node2lastUpdate.put(node, new TimeStamp());
            }

            // create fake child node for this node
            ucn = new UpdateChildrenNode(this, UPDATING, node, node.getUserObject());
            log.debug("insert UpdateChildrenNode into node " + node);
            // The placeholder goes in at index 0 first, so every older child sits at index 1 or
            // beyond. Removing index 1 oldcount-1 times clears them all as the indices shift; for
            // example, 3 old children give oldcount 4 and three removals. On non-forced calls the
            // History and Events folders are kept, and removal continues past them.
            treeModel.insertNodeInto(ucn, node, 0);
            int oldcount = treeModel.getChildCount(node);
            int pos = 1;
            for (int i = 1; i < oldcount; i++) {
                MutableTreeNode child = (MutableTreeNode) treeModel.getChild(node, pos);
                // Only IOE nodes with the HISTORY or EVENTS rule ID are kept, and only when the
                // call is not forced. A forced call removes them as well and does not re-add them
                // on that call.
                if (!force && child instanceof IOETreeNode
                        && (HISTORY.equals(((PluginTreeNode) child).getRuleID()) || EVENTS.equals(((PluginTreeNode) child).getRuleID()))) {
                    pos++;
                    continue;
                }
                treeModel.removeNodeFromParent(child);
            }
        }

        // and start the worker that builds the children and
        // removes the UpdateChildrenNode
        PNRUpdateChildrenWorker worker = new PNRUpdateChildrenWorker(node);
        // Set before start() so that finished() can tell whether a later update has already
        // removed this placeholder.
        worker.ucn = ucn;
        log.debug("start PNRUpdateChildrenWorker for node " + node);

        // The worker's construct() computes the children through createChildrenForNode, and
        // finished() reads that result back through getValue().
        worker.start();
    }

    //------------------------------------------------------
    // ---------- utility methods for tree handling ---------
    //------------------------------------------------------
    // sort support
    protected static void putInSortedList(Map sortedList, String key, Object object) {
        // Appends "a" until the key is free, so objects sharing a name all survive; for example,
        // three entries named Deck get the keys Deck, Decka and Deckaa. The suffix is part of the
        // key the collator later compares.
        while (sortedList.containsKey(key)) {
            key = key.concat("a");
        }
        sortedList.put(key, object);
    }

    /**
     * Returns a new list ordered by each object's name, or in DATE mode by its version string,
     * under the chosen collator; the input list is not changed. In the non-DATE modes null entries
     * are logged and dropped. In DATE mode, objects of other types, null included, share the base
     * key "1" plus suffixes.
     */
    protected static List sort(List list, int listSortMode) {
        List result = new ArrayList();
        if(list.size() < 1)
          return result;
        Collator collator;

        // GERMAN uses DefaultCollator, ENGLISH ignores case differences through SECONDARY
        // strength, and DATE compares version strings at the default English strength.
        switch (listSortMode) {
            case GERMAN:
                collator = new DefaultCollator();
                break;
            case ENGLISH:
                collator = Collator.getInstance(Locale.ENGLISH);
                // ignore case
                collator.setStrength(Collator.SECONDARY);
                break;
            case DATE:
                collator = Collator.getInstance(Locale.ENGLISH);
                break;
            default:
                throw new IllegalArgumentException("unsupported sort identifier");
        }

        // The TreeMap only detects duplicate keys; the final order comes from sorting its keys
        // with the collator below.
        Map sortedList = new TreeMap();

        for (Iterator tmpIter = list.iterator(); tmpIter.hasNext();) {
            Object obj = tmpIter.next();
            if (listSortMode != DATE) {
                 if (obj instanceof POID)
                    putInSortedList(sortedList, ((POID) obj).getName(), obj);
                else if (obj instanceof InformationObjectEntry)
                    putInSortedList(sortedList, ((InformationObjectEntry) obj).getCommonName(), obj);
                   else if( obj instanceof BoundObjectInstance )
                    putInSortedList( sortedList, ((BoundObjectInstance)obj).getPOID().getName(), obj );
                   else if( obj instanceof EarlyBoundObject )
                    putInSortedList( sortedList, ((EarlyBoundObject)obj).getPOID().getName(), obj );
                   else if( obj == null )
                     log.warn("got an NULL object when sorting tree" );
                   else
                    putInSortedList( sortedList, obj.toString(), obj );
            }
            else if (listSortMode == DATE) {
                if (obj instanceof POID)
                    putInSortedList(sortedList, ((POID) obj).getVersion(), obj);
                else if (obj instanceof InformationObjectEntry)
                    putInSortedList(sortedList, ((InformationObjectEntry) obj).getPOID().getVersion(), obj);
                else if( obj instanceof BoundObjectInstance )
                    putInSortedList( sortedList, ((BoundObjectInstance)obj).getPOID().getVersion(), obj );
                else if( obj instanceof EarlyBoundObject )
                    putInSortedList( sortedList, ((EarlyBoundObject)obj).getPOID().getVersion(), obj );
                else
                    putInSortedList( sortedList, "1", obj );
            }
        }

        List keys = new ArrayList(sortedList.keySet());
        Collections.sort(keys, collator);

        for (Iterator tmpIter2 = keys.iterator(); tmpIter2.hasNext();) {
            String key = (String) tmpIter2.next();
            result.add(sortedList.get(key));
        }

        return result;
    }

    //------------------------------------------------------
    // ----------- inner classes -------------
    //------------------------------------------------------
    public static class PNREventStatusConfiguration {
        /**
         * Pairs one event category with a map from flag name to icon; addEventConfiguration stores
         * it under that category.
         */
        private final EventCategory ec;
        private final Map flags = new HashMap();

        public PNREventStatusConfiguration( EventCategory ec ) {
            this.ec = ec;
        }

        /**
         * A second flag with the same name replaces the earlier icon.
         */
        public void addFlag( String name, String icon ) {
            flags.put( name, icon );
        }

        public EventCategory getEventCategory() { return ec; }

        /**
         * Returns the field itself, so changes the caller makes to the map show up here.
         */
        public Map getFlags() {
            return flags;
        }
    }
    
    
    // calculates the list of children for the given node
    // returns a Map which has the following format:
    // Map[ parent1=List(child1, child2, ..., childn), parent2=..., ..., parentm=...]
    // a Map is used so that the children of more than one parent
    // can be changed; it is the return type for PNRUpdateChildrenWorker::construct()
    // if one of the lists contains <code>null</code> values, these will
    // be skipped when inserting the children
    protected Map createChildrenForNode( PluginTreeNode node ) {
      // Called from the worker's construct(); it only searches and builds detached nodes and
      // leaves every tree model change to finished(). Exceptions thrown here reach finished() as
      // the worker's value.
      log.debug("start ProjNR createChildrenForNode " + node );
			
			String ruleID    = node.getRuleID();
			List children = new ArrayList();

			// Top-level means the entry has no tgisParent. When product references are on and this
			// node's POID is a Ship, entries whose tgisParent is the ship's POID with a masked
			// VKey also count.
			String toplevelFilter = "(!(tgisParent=*))" ;
			if( supportProductReferences && node.getUserObject() instanceof POID ) {
				POID poid = (POID) node.getUserObject();
				if( Ship.class.getName().equals( poid.getTypeName() ))
					toplevelFilter = "(|(tgisParent="+ poid.maskVKey().toLDAPSearchExpr() + ")(!(tgisParent=*)))" ;
			}
			// Used by the IOE, COMPARTMENTS, DESIGNS, SYSTEMS and DOCUMENTS searches to leave out
			// CurveGeometry entries.
			String noGeometry = "(!(tgisErmType=" + CurveGeometry.class.getName() + "))" ;

			// An IOE node lists the current versions of the entries whose parent is its object;
			// nodes flagged as history entries get no children.
			if( IOE.equals(ruleID)) {
				if( ! PluginTreeUtility.isHistory( node )) {
					POID poid = ( POID ) node.getUserObject();
					// The parent key is rebuilt from the type and name only, with RCID and version
					// left empty.
					poid = new POID( "", poid.getTypeName(), poid.getName(), "" );

					String filter =  "(&(tgisParent=" +  poid.toLDAPSearchExpr() + ")" + noGeometry + ")" ;
					List poids = project.searchPOID( filter );
                    // Every search branch except HISTORY runs the same pipeline: keep the latest
                    // version per object, drop EOL ones, then order by sortMode.
                    poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
				}
			}
			else if( PROJECT.equals( node.getRuleID())) {
				// display a list of products in the project
				// without a product context all ships of the project are listed,
				// otherwise only the product of the context
            List poids = new ArrayList();
            // Without a product context every Ship in the project is listed; otherwise only the
            // context's product is. Only Error is caught here, so an exception reaches construct()
            // and ends in the error dialog.
            try {
					if( project.getProductContext() == null ) {
						String filter =  "(tgisErmType=" +  Ship.class.getName() + ")";
						poids = project.searchPOID( filter );
                        poids = latestPOIDFilter(poids);
					}
					else
						poids.add( project.getProductContext().getPOID() );
					log.debug("found " + poids );
             } catch( Error exp ) {
						log.error("An error occured in ProjectTreeNode ",exp );
             }
                 // Runs even after a caught Error, on the list as it stood when the Error was
                 // raised.
                 poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, PRODUCT, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( PRODUCT.equals(ruleID)) {
				// A product gets fixed folder nodes in this order. Each folder carries the product
				// POID, which toplevelFilter reads when product references are enabled.
				PluginTreeNode cnode = new IOETreeNode(this, ASSEMBLIES, null, (POID)node.getUserObject() );
				PluginTreeUtility.markAsFolder( cnode, true );
				children.add( cnode );

				cnode = new IOETreeNode(this, COMPARTMENTS, null, (POID)node.getUserObject() );
				PluginTreeUtility.markAsFolder( cnode, true );
				children.add( cnode );

				cnode = new IOETreeNode(this, DESIGNS, null, (POID)node.getUserObject() );
				PluginTreeUtility.markAsFolder( cnode, true );
				children.add( cnode );

				cnode = new IOETreeNode(this, SYSTEMS, null, (POID)node.getUserObject() );
				PluginTreeUtility.markAsFolder( cnode, true );
				children.add( cnode );

				// if we display the doc structure, add a node for it
				if( showDocuments ) {
					// Added only when showDocuments is set, so changing the flag affects products
					// rebuilt afterwards.
					cnode = new IOETreeNode(this, DOCUMENTS, null, (POID)node.getUserObject() );
					PluginTreeUtility.markAsFolder( cnode, true );
				children.add( cnode );
				}
			}
			else if( ASSEMBLIES.equals(ruleID)) {
                // Top-level AssemblyNode entries only; the filter is logged before the search.
                String filter = "(&(tgisErmType=" +  AssemblyNode.class.getName() + ")" +toplevelFilter+")" ;
                log.debug("filter " + filter);
                List poids = project.searchPOID(filter);
                log.debug("poids " + poids);
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( COMPARTMENTS.equals(ruleID)) {
				// Top-level entries of any of the five space types, with geometry excluded.
				String filter = "(&"
						+ toplevelFilter
						+ "(|(tgisErmType=" + SpaceStructureNode.class.getName() + ")"
								+ "(tgisErmType=" + Space.class.getName() + ")"
								+ "(tgisErmType=" + Compartment.class.getName() + ")"
								+ "(tgisErmType=" + Zone.class.getName() + ")"
								+ "(tgisErmType=" + DeckZone.class.getName() + ")"+ ")" + noGeometry + ")";
				List poids = project.searchPOID( filter );
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( DESIGNS.equals(ruleID)) {
				// Top-level design, steel, outfitting support, spacing table, functional system
				// and piping structure entries.
				String filter = "(&"+toplevelFilter+"(|"
							+ "(tgisErmType=" + DesignStructureNode.class.getName() + ")"
							+ "(tgisErmType=" + SteelDesignStructureNode.class.getName() + ")"
							+ "(tgisErmType=" + OutfittingSupportDesignStructureNode.class.getName() + ")"
							+ "(tgisErmType=" + SpacingTable.class.getName() + ")"
							+ "(tgisErmType=" + FunctionalSystemNode.class.getName() + ")"
							+ "(tgisErmType=" + PipingDesignStructureNode.class.getName() + ")"
							+"))" + noGeometry + ")";
					List poids = project.searchPOID( filter );
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( SYSTEMS.equals(ruleID)) {
				// Overlaps DESIGNS, since all three types listed here also appear in the DESIGNS
				// filter.
				String filter = "(&"+toplevelFilter + "(|"
							+ "(tgisErmType=" + DesignStructureNode.class.getName() + ")"
							+ "(tgisErmType=" + SpacingTable.class.getName() + ")"
							+ "(tgisErmType=" + PipingDesignStructureNode.class.getName() + ")"
							+"))" + noGeometry + ")";
					List poids = project.searchPOID( filter );
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( DOCUMENTS.equals(ruleID)) {
				// DOCUMENTS folders come from the PRODUCT branch above when showDocuments is set.
				String filter = "(&"+toplevelFilter + "(|"
							+ "(tgisErmType=" + DocumentStructureNode.class.getName() + ")"
							+ "(tgisErmType=" + DocumentReference.class.getName() + ")"
							+ "(tgisErmType=" + Document.class.getName() + ")"
							+ "))" + noGeometry + ")";
					List poids = project.searchPOID( filter );
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( CATALOGUE.equals( ruleID )) {
				// Lists every Catalogue entry, not only top-level ones.
				String filter =  "(tgisErmType=" +   Catalogue.class.getName() + ")";
				List poids = project.searchPOID( filter );
					poids = latestPOIDFilter(poids);
                    poids = eolFilter(poids, project);
					poids = sort(poids, sortMode);
					for( Iterator it = poids.iterator(); it.hasNext(); ) {
						IOETreeNode cnode =  new IOETreeNode( this, IOE, null, (POID)it.next() );
						PluginTreeUtility.markAsCurrent( cnode, true );
						children.add( cnode );
					}
			}
			else if( HISTORY.equals( ruleID )) {
				// Lists all versions of the node's object, ordered by version string under the
				// DATE collator. No latestPOIDFilter or eolFilter runs here, so EOL versions stay
				// visible.
				POID currentPOID = ( ( IOETreeNode )node ).getPOID();
				// retrieving now all history entries for display
				String filter = "(tgisPOID=" + currentPOID.maskVKey().toLDAPSearchExpr() + ")";
				List poids = project.searchPOID( filter, false );
				poids = sort(poids, DATE);
				for( Iterator it = poids.iterator(); it.hasNext(); ) {
					POID cPOID = (POID)it.next();
					IOETreeNode cnode =  new IOETreeNode( this, IOE, null, cPOID );
					// Only the version equal to the folder's POID is marked current. Every child
					// is marked as a history entry, so getName labels it by date and it gets no
					// children of its own.
					PluginTreeUtility.markAsCurrent( cnode, currentPOID.equals( cPOID ) );
					PluginTreeUtility.markAsHistory( cnode, true );
					children.add( cnode );
				}
			}
			else if( EVENTS.equals( ruleID )) {
				// Looks up the entry with this exact POID and lists its events in the set's
				// iteration order. The first search result is used, and an empty result throws
				// IndexOutOfBoundsException, which reaches finished() as an error.
				POID currentPOID = ( ( IOETreeNode )node ).getPOID();
				// retrieving now all events of the entry for display
				String filter = "(tgisPOID=" + currentPOID.toLDAPSearchExpr() + ")";
				List ioes = project.search( filter );
				InformationObjectEntry ioe = (InformationObjectEntry) ioes.get(0);
				Set events = ioe.getEvents();
				for( Iterator it = events.iterator(); it.hasNext(); ) {
                    Event event = (Event)it.next();
					EventTreeNode cnode =  new EventTreeNode( this, EVENT, null, event );
					children.add( cnode );
				}
			}
        else if (!EVENT.equals(ruleID)) {
            // EVENT nodes are leaves and fall through without a warning; any other unhandled rule
            // ID is logged and gets an empty list.
            log.warn("createChildrenForNode: got node with unknown ruleID " + ruleID + ": " + node);
			}
      log.debug("finish ProjNR createChildrenForNode " + node + " -> " + children );
		// The single entry maps this node to its children; finished() inserts each list into its
		// key node.
		Map retval = new HashMap();
		retval.put( node, children );
		return retval;
    }
    


    /**
     * Carries one rebuild: construct() computes the children and finished() applies them to the
     * model. In the shown code it is created and started by updateChildren.
     */
    protected class PNRUpdateChildrenWorker extends SwingWorker {

        private final Logger log = Logger.getLogger(PNRUpdateChildrenWorker.class);

        private final PluginTreeNode node;

        /**
         * The placeholder inserted for this run. finished() uses it to detect that a newer run has
         * superseded this one, and to remove only its own placeholder.
         */
        private UpdateChildrenNode ucn;

        PNRUpdateChildrenWorker(PluginTreeNode node) {
            this.node = node;
        }

        public Object construct() {
            log.debug("start construct() for " + node);
            try {
                return createChildrenForNode(node);
            }
            catch (Exception exp) {
                // Any Exception is returned as the value instead of thrown, so finished() can
                // report it; Errors are not caught.
                return exp;
            }
        }

        /**
         * Restamps the node, then reports a failure, skips a superseded run, or appends the
         * children. In every case it then removes this run's placeholder if it is still the first
         * child.
         */
        public void finished() {
            log.debug("start finished() for " + node);
            synchronized (treeModel) {
                synchronized (node2lastUpdate) {
                    node2lastUpdate.put(node, new TimeStamp());
                }

                // we cant assume here that all children that we have got are
                // of the same type
                if (getValue() instanceof Exception) {
                    // On failure, no children are inserted. The message and the exception are
                    // passed to DetailedOptionPane, and the placeholder is still removed below.
                    log.error("an exception occured getting children for " + node, (Exception) getValue());
                    DetailedOptionPane.showMessageDialog(AppGUI.getInstance(), MessageFormat.format("Error while updating node {0}", new Object[] {node.toString()}), getValue(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                } else if (ucn != null && treeModel.getIndexOfChild(node, ucn) < 0) {
                    // A later updateChildren removed this run's placeholder along with the old
                    // children, so these results are dropped and the later run fills the node.
                    log.debug("a later update of " + node + " replaced this one");
                } else {
                    Map map = (Map) getValue();
                    for (Iterator nit = map.keySet().iterator(); nit.hasNext(); ) {
                        // parent is the parent to insert the children into
                        PluginTreeNode pnode = (PluginTreeNode) nit.next();
                        List children = (List) map.get(pnode);

                        log.debug("insert " + children.size() + " children  into " + pnode + ", children " + children);
                        // insert the children
                        for (Iterator it = children.iterator(); it.hasNext(); ) {
                            MutableTreeNode child = (MutableTreeNode) it.next();
                            // Children are appended after any kept History or Events folders,
                            // keeping the order produced by sort.
                            int pos = pnode.getChildCount();
                            // Null entries in a children list are skipped, as the contract of
                            // createChildrenForNode allows.
                            if (child != null) {
                                log.debug("insert " + child + " into " + pnode + " at pos " + pos);
                                treeModel.insertNodeInto(child, pnode, pos);
                            }
                        }
                    }
                }
                // Only index 0 is checked, since updateChildren inserts the placeholder there
                // after any folders; ucn == null accepts any placeholder found there.
                int i = 0;
                // look for the UpdateChildrenNode
                if (i < treeModel.getChildCount(node)) {
                    MutableTreeNode child = (MutableTreeNode) treeModel.getChild(node, i);
                    if (child instanceof UpdateChildrenNode && (ucn == null || child == ucn)) {
                        log.debug("remove UpdateChildrenNode");
                        treeModel.removeNodeFromParent(child);
                    }
                }
            }
        }

    }




}
