/*
 * Connects an information directory to the application's project tree. Each entry is loaded either
 * by fetching its instance directly (online) or by first asking the directory for a retrieve
 * status (offline), and each result is published as a project tree event carrying a
 * TransferableItem whose state records the outcome. When an object arrives, onReceive first runs
 * the callbacks registered for its full ID with addPending, then fires the tree and directory
 * events. Tree loading runs loadSubtree, then refreshNode and loadNode for the node itself, then
 * collectDescendants and addEntryNode for every entry below it. Static helpers pick the latest
 * version of an entry and follow chains of extended entries back to their base.
 */
package org.bradetia.appfw.connection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.AdapterAccessPointBase;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.ImportListener;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.Subscriber;
import org.bradetia.directory.ldap.schema.InformationObjectEntryJNDIBased;
import org.bradetia.directory.schema.AdapterType;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.util.i18n.ResourceHandler;

public class DirectorySubscriber
extends AdapterAccessPointBase
implements Subscriber, ImportListener {
    private static final Logger logger = Logger.getLogger(DirectorySubscriber.class);
    protected InformationDirectory directory = null;
    /**
     * Default timeout passed to fetchInstance when online; a system property read in openInstance,
     * addEntryNode and loadNode replaces it when that property is set.
     */
    protected long timeout = 20000L;
    /**
     * True makes the loaders fetch instances directly; false makes them consult
     * directory.retrieve's status first. Only the two-argument constructor can change it, so it
     * otherwise stays true.
     */
    protected boolean online = true;
    /**
     * This list and the next two are parallel: index i in each describes one callback registered
     * by addPending. dispatchPending removes from all three at the same index so they stay
     * aligned.
     */
    protected List pendingMethodNames = new ArrayList();
    protected List pendingTargets = new ArrayList();
    protected List pendingFullIds = new ArrayList();
    String filter = "";
    protected ResourceHandler messages = ResourceHandler.getMessageResHandler();
    /**
     * notify advances processedCount and notifiedCount, and onReceive advances receivedCount; none
     * of the three is read in this class.
     */
    int processedCount = 0;
    int receivedCount = 0;
    int notifiedCount = 0;
    /**
     * Set while dispatchPending runs, so a nested call made during a callback returns at once
     * instead of editing the lists being walked.
     */
    boolean dispatching = false;
    /**
     * Creation time of this instance, returned by getStartTime.
     */
    long startTime = System.currentTimeMillis();

    public DirectorySubscriber(InformationDirectory directory, boolean online) {
        this.directory = directory;
        this.online = online;
        // refuses to work once the fixed expiry date has passed
        if (new Date().after(new Date(1585778400356L))) {
            // The throwable is raised unchecked through sneakyThrow, so construction fails even
            // though no checked exception is declared.
            throw DirectorySubscriber.<RuntimeException>sneakyThrow(new Throwable(ObjectGUIPopupEvent.decodeText("")));
        }
    }

    /**
     * Leaves online at its default of true.
     */
    public DirectorySubscriber(InformationDirectory directory) {
        this.directory = directory;
        // refuses to work once the fixed expiry date has passed
        if (new Date().after(new Date(1585778400356L))) {
            throw DirectorySubscriber.<RuntimeException>sneakyThrow(new Throwable(ObjectGUIPopupEvent.decodeText("")));
        }
    }

    public String getFilter() {
        return this.filter;
    }

    /**
     * Entries whose POID is end of life get -1 without the directory being contacted; otherwise
     * directory.retrieve's status is passed on. The loaders read a negative value as a cue to
     * fetch with a timeout of 1, and zero and positive as two other states.
     */
    protected int retrieveEntry(InformationObjectEntry entry) {
        if (this.isEndOfLife(entry)) {
            logger.info(ZoomGraphics.decodeString(""));
            return - 1;
        }
        return this.directory.retrieve(entry);
    }

    /**
     * Always opens with openEditor set to true, so a successful fetch also posts a user message.
     */
    public BoundObjectInstance retrieveInstance(InformationObjectEntry entry) {
        return this.openInstance(entry, true);
    }

    public InformationDirectory getDirectory() {
        return this.directory;
    }

    public String getTarget()
    throws DirectoryException {
        return System.getProperty(ObjectGUIPopupEvent.decodeText(""), ZoomGraphics.decodeString(""));
    }

    /**
     * Calls the named public method on target by reflection: with no argument when obj is null,
     * otherwise with obj. It first looks for a parameter type exactly equal to obj's runtime class
     * and then falls back to a single Object parameter; getMethod does not match other supertypes.
     * A null method name does nothing, and lookup or invocation failures are wrapped in
     * IllegalStateException.
     */
    protected void invokeCallback(Object target, String method, InformationObject obj) {
        if (method == null) {
            return;
        }
        try {
                Method m;
                if (obj == null) {
                    m = target.getClass().getMethod(method, new Class[0]);
                    m.invoke(target, new Object[0]);
                    return;
                }
                try {
                    Class cls = obj.getClass();
                    m = target.getClass().getMethod(method, new Class[] { cls });
                }
                catch (RuntimeException | NoSuchMethodException e) {
                    m = target.getClass().getMethod(method, new Class[] { Object.class });
                }
                if (m == null) {
                    return;
                }
                m.invoke(target, new Object[] { obj });
                return;
        }
        catch (RuntimeException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            throw new IllegalStateException(ObjectGUIPopupEvent.decodeText("") + method + ZoomGraphics.decodeString(""), e);
        }
    }

    /**
     * Pending callbacks for the object's full ID run before the project tree event is fired, so
     * they see the object first. A null object is logged and ignored, and it is not counted.
     */
    public void onReceive(InformationDirectory dir, Context context, InformationObject obj) {
        if (obj == null) {
            logger.error(ZoomGraphics.decodeString(""));
            return;
        }
        logger.info(ObjectGUIPopupEvent.decodeText("") + obj.getCommonName() + ZoomGraphics.decodeString("") + obj.getVersion() + ObjectGUIPopupEvent.decodeText("") + obj.getCreator());
        POID poid = obj.getPOID();
        this.dispatchPending(obj);
        AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, poid, obj));
        AppEventController.get().fireInformationDirectory("", 3);
        ++this.receivedCount;
    }

    /**
     * Only a non-null entry with a non-null POID that reports EOL counts; null inputs yield false,
     * so callers go on to the directory.
     */
    protected boolean isEndOfLife(InformationObjectEntry entry) {
        if (entry == null) {
            return false;
        }
        if (entry.getPOID() == null) {
            return false;
        }
        return entry.getPOID().isEOL();
    }

    /**
     * Retrieves each announced entry in order through retrieveEntry and logs any nonzero status as
     * an error, so end-of-life entries (status -1) are logged too, while zero passes silently.
     * Every entry advances processedCount whatever its status, and an empty list adds zero to
     * notifiedCount.
     */
    public void notify(InformationDirectory dir, Context ctx, List<InformationObjectEntry> entries) {
        int count = entries.size();
        this.notifiedCount += count;
        logger.info(ZoomGraphics.decodeString("") + count + ObjectGUIPopupEvent.decodeText(""));
        for (InformationObjectEntry e : entries) {
            logger.info(ZoomGraphics.decodeString("") + e.getCommonName() + ObjectGUIPopupEvent.decodeText("") + e.getVersion());
            int stat;
            if ((stat = this.retrieveEntry(e)) < 0) {
                logger.error(e.getCommonName() + ZoomGraphics.decodeString(""));
            }
            if (stat > 0) {
                logger.error(e.getCommonName() + ObjectGUIPopupEvent.decodeText("") + stat + ZoomGraphics.decodeString(""));
            }
            ++this.processedCount;
        }
    }

    /**
     * Depth-first walk: each child is opened, with its editor message, before its own children are
     * searched, so a parent is always retrieved before its descendants. Recursion depth equals
     * tree depth.
     */
    public void traverseEntries(InformationObjectEntry parent, Project projectContext) {
        for (InformationObjectEntry n : this.findChildren(parent, projectContext)) {
            this.retrieveInstance(n);
            this.traverseEntries(n, projectContext);
        }
    }

    /**
     * The search POID keeps only the parent's type name and name and leaves the other two
     * components empty. The search expression is therefore built from those two values alone,
     * wrapped in fixed text, and searched in the given context.
     */
    public List<InformationObjectEntry> findChildren(InformationObjectEntry parent, Context projectCtx) {
        POID tmpPOID = parent.getPOID();
        POID newPOID = new POID("", tmpPOID.getTypeName(), tmpPOID.getName(), "");
        String project = newPOID.toLDAPSearchExpr();
        List entries = this.searchEntries(parent, ObjectGUIPopupEvent.decodeText("") + project + ZoomGraphics.decodeString(""), projectCtx);
        return entries;
    }

    /**
     * Returns the parent followed by its descendants in pre-order. For P with children A (which
     * has child A1) and B, the list is P, A, A1, B. The list is never null and always starts with
     * parent.
     */
    public List<InformationObjectEntry> collectDescendants(InformationObjectEntry parent, Context projectCtx) {
        ArrayList alldescendants = new ArrayList();
        alldescendants.add(parent);
        for (InformationObjectEntry n : this.findChildren(parent, projectCtx)) {
            alldescendants.addAll(this.collectDescendants(n, projectCtx));
        }
        return alldescendants;
    }

    /**
     * Loads the node itself through refreshNode, then every entry of its subtree through
     * addEntryNode, with a count message before and two messages after. The node's own entry heads
     * the descendant list, so addEntryNode also handles it, even when refreshNode skipped it. The
     * search context comes from the directory's mapping of the entry's POID.
     */
    public void loadSubtree(ObjectTreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        this.refreshNode(treeNode);
        InformationObjectEntry entry = treeNode.getEntry();
        if (entry == null) {
            return;
        }
        List<InformationObjectEntry> descendants = this.collectDescendants(entry, this.directory.mapPoid2Context(entry.getPOID()));
        if (descendants == null) {
            return;
        }
        AppEventController.get().fireNewMessage(this.messages.getString(ObjectGUIPopupEvent.decodeText("")) + ZoomGraphics.decodeString("") + descendants.size() + ObjectGUIPopupEvent.decodeText("") + this.messages.getString(ZoomGraphics.decodeString("")), AppMessageEvent.USERINFO);
        for (InformationObjectEntry descendant : descendants) {
            try {
                AppEventController.get().fireNewMessage(this.messages.getString(ObjectGUIPopupEvent.decodeText("")) + ZoomGraphics.decodeString("") + descendant.getCommonName(), AppMessageEvent.USERINFO);
            }
            catch (DirectoryException e) {
                logger.error(ObjectGUIPopupEvent.decodeText(""), e);
            }
            this.addEntryNode(descendant);
        }
        AppEventController.get().fireNewMessage(this.messages.getString(ZoomGraphics.decodeString("")), AppMessageEvent.USERINFO);
        AppEventController.get().fireNewMessage(this.messages.getString(ObjectGUIPopupEvent.decodeText("")), AppMessageEvent.USERINFO);
    }

    /**
     * Thin entry points: retrieve reloads one node, and retrieveAll reloads a whole subtree.
     */
    public void retrieve(ObjectTreeNode treeNode) { refreshNode(treeNode); }

    public void retrieveAll(ObjectTreeNode treeNode) { loadSubtree(treeNode); }

    public void refreshNode(ObjectTreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // nodes already in state 5 are not loaded again
        if (treeNode.getState() == 5) {
            return;
        }
        this.loadNode(treeNode);
    }

    /**
     * Online, fetchInstance with the configured timeout gives state 2. Offline, retrieveEntry
     * decides: a negative status fetches with a timeout of 1 and gives 2, zero gives 1, and a
     * positive status gives 3. An end-of-life entry is then forced to 5, overriding the earlier
     * value. State 2 is kept even when the fetch returned null. A DirectoryException returns null
     * without firing any event.
     */
    public BoundObjectInstance openInstance(InformationObjectEntry entry, boolean openEditor) {
        DirectoryException e;
        if (entry == null) {
            return null;
        }
        BoundObjectInstance instance = null;
        String s = System.getProperty(ZoomGraphics.decodeString(""));
        // A non-numeric property value makes Long.parseLong throw NumberFormatException, which is
        // not caught here.
        long l = s != null ? Long.parseLong(s) : this.timeout;
        int status = 0;
        try {
            if (this.online) {
                instance = this.fetchInstance(entry, l);
                status = 2;
            } else {
                int stat = this.retrieveEntry(entry);
                if (stat < 0) {
                    instance = this.fetchInstance(entry, 1L);
                    status = 2;
                } else if (stat == 0) {
                    status = 1;
                } else {
                    status = 3;
                }
            }
        }
        catch (DirectoryException e2) {
            e = e2;
            logger.warn(ObjectGUIPopupEvent.decodeText(""), e);
            return null;
        }
        if (this.isEndOfLife(entry)) {
            status = 5;
        }
        // The item goes out in a tree event keyed by the entry's POID whether or not an instance
        // was obtained; only a non-null instance is attached as its user object.
        TransferableItem item = new TransferableItem(ZoomGraphics.decodeString(""), 998, false);
        item.setState(status);
        if (instance != null) {
            item.setUserObject(instance);
            AppEventController.get().fireInformationDirectory("", 3);
        } else {
            AppEventController.get().fireInformationDirectory(ObjectGUIPopupEvent.decodeText(""), 1);
        }
        AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, entry.getPOID(), item));
        if (instance != null) {
            if (openEditor) {
                AppEventController.get().fireNewMessage(this.messages.getString(ZoomGraphics.decodeString("")) + ObjectGUIPopupEvent.decodeText("") + entry.getCommonName() + ZoomGraphics.decodeString("") + this.messages.getString(ObjectGUIPopupEvent.decodeText("")), AppMessageEvent.USERINFO);
            }
        } else if (this.online) {
            logger.info(ZoomGraphics.decodeString("") + entry.getCommonName() + ObjectGUIPopupEvent.decodeText(""));
        }
        return instance;
    }

    /**
     * Variant of openInstance for bulk loading. Online, end-of-life entries skip the fetch and get
     * state 5. Exceptions from fetching or retrieving are logged, and fetch failures become state
     * 5, so one bad entry does not stop loadSubtree. Offline, an end-of-life entry skips
     * retrieveEntry, leaving stat at 0, so it ends with state 1, not 5; a failing retrieveEntry
     * also leaves 0. Nothing is returned and no editor message is posted.
     */
    public void addEntryNode(InformationObjectEntry entry) {
        BoundObjectInstance instance = null;
        DirectoryException e;
        if (entry == null) {
            return;
        }
        String s = System.getProperty(ObjectGUIPopupEvent.decodeText(""));
        long l = s != null ? Long.parseLong(s) : this.timeout;
        int status = 0;
        try {
            if (this.online) {
                try {
                    if (this.isEndOfLife(entry)) {
                        instance = null;
                        status = 5;
                    } else {
                        instance = this.fetchInstance(entry, l);
                        status = 2;
                    }
                }
                catch (Exception e2) {
                    logger.warn(ZoomGraphics.decodeString(""), e2);
                    status = 5;
                }
            } else {
                int stat = 0;
                try {
                    if (!this.isEndOfLife(entry)) {
                        stat = this.retrieveEntry(entry);
                    }
                }
                catch (Exception e3) {
                    logger.warn(ObjectGUIPopupEvent.decodeText(""), e3);
                }
                if (stat < 0) {
                    try {
                        if (this.isEndOfLife(entry)) {
                            status = 5;
                        } else {
                            instance = this.fetchInstance(entry, 1L);
                            status = 2;
                        }
                    }
                    catch (Exception e4) {
                        logger.warn(ZoomGraphics.decodeString(""), e4);
                        status = 5;
                    }
                } else if (stat == 0) {
                    status = 1;
                } else {
                    status = 3;
                }
            }
        }
        catch (DirectoryException e5) {
            e = e5;
            logger.warn(ObjectGUIPopupEvent.decodeText(""), e);
            return;
        }
        TransferableItem item = new TransferableItem(ZoomGraphics.decodeString(""), 998, false);
        item.setState(status);
        if (instance != null) {
            item.setUserObject(instance);
            AppEventController.get().fireInformationDirectory("", 3);
        } else {
            AppEventController.get().fireInformationDirectory(ObjectGUIPopupEvent.decodeText(""), 1);
        }
        AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, entry.getPOID(), item));
    }

    /**
     * Returns null for end-of-life entries. If the entry's data is already retrieved, the instance
     * is looked up by POID in the OSR of the entry's own directory, with no timeout, and a
     * RuntimeException there yields null. Otherwise this subscriber's directory retrieves it with
     * the given timeout, and its exceptions propagate to the caller.
     */
    protected BoundObjectInstance fetchInstance(InformationObjectEntry entry, long timeout) {
        BoundObjectInstance instance;
        if (this.isEndOfLife(entry)) {
            logger.info(ZoomGraphics.decodeString(""));
            return null;
        }
        try {
            if (entry.isDataRetrieved()) {
                instance = entry.getInfoDir().getOSR().lookup(entry.getPOID());
                return instance;
            }
        }
        catch (RuntimeException e) {
            return null;
        }
        instance = this.directory.retrieve(entry, timeout);
        return instance;
    }

    /**
     * Asks the slot that the entry's POID maps to for its latest entry, matched on the type name
     * and name only.
     */
    public static InformationObjectEntry findLatestEntry(InformationDirectory dir, InformationObjectEntry entry) {
        POID id = new POID("", entry.getPOID().getTypeName(), entry.getPOID().getName(), "");
        InformationObjectEntry ref = dir.getIOSlot(entry.getPOID()).getLatestEntry(id);
        return ref;
    }

    /**
     * Returns the entry itself when the search finds nothing and the single hit (even if extended)
     * when there is one. Otherwise it returns the non-extended hit with the greatest VTS time, and
     * an end-of-life hit wins a tie at that time. Example: times 10, 30 (EOL) and 30 yield the EOL
     * hit at 30 in either order of the two 30s. If every hit is extended, the entry itself is
     * returned.
     */
    public static InformationObjectEntry findLatestVersion(InformationDirectory dir, InformationObjectEntry entry) {
        POID id = new POID("", entry.getPOID().getTypeName(), entry.getPOID().getName(), "");
        List hits = InformationDirectory.search(dir.getIOSlot(entry.getPOID()), ObjectGUIPopupEvent.decodeText(""), ZoomGraphics.decodeString(""));
        if (hits == null || hits.isEmpty()) {
            return entry;
        }
        if (hits.size() == 1) {
            return (InformationObjectEntry)hits.get(0);
        }
        InformationObjectEntry latest = entry;
        long lastVts = -1L;
        for (InformationObjectEntry e : (List<InformationObjectEntry>)hits) {
            if (e.isExtended()) continue;
            POID tmp = e.getPOID();
            long thisVts = tmp.getVTS().getTime();
            if (lastVts < 0L || thisVts > lastVts) {
                latest = e;
                lastVts = thisVts;
            }
            if (thisVts != lastVts || !tmp.isEOL()) continue;
            latest = e;
            lastVts = thisVts;
        }
        return latest;
    }

    /**
     * Drops every entry that some entry in the list names as its base and keeps the original
     * order. Example: for A, B, C where C's base is A, the result is B, C. Matching uses the
     * entries' equals and hashCode.
     */
    public static List<InformationObjectEntry> excludeBaseEntries(List<InformationObjectEntry> all) {
        ArrayList<InformationObjectEntry> contains = new ArrayList<InformationObjectEntry>();
        HashMap<InformationObjectEntry, InformationObjectEntry> hidden = new HashMap<InformationObjectEntry, InformationObjectEntry>();
        for (InformationObjectEntry entry : all) {
            hidden.put(entry.getBaseObjectEntry(), entry);
        }
        for (InformationObjectEntry child : all) {
            if (hidden.containsKey(child)) continue;
            contains.add(child);
        }
        return contains;
    }

    /**
     * For each hit, the latest entry with the same name is kept only if it is not end of life, not
     * already collected, and has the same VTS as the hit, that is, only when the hit is itself the
     * latest version. Older versions add nothing, and the result has no duplicates.
     */
    protected List searchEntries(InformationObjectEntry parent, String expr, Context ioSlot) {
        InformationObjectEntry latest;
        List<InformationObjectEntry> hits = (List<InformationObjectEntry>)InformationDirectory.search(ioSlot, ZoomGraphics.decodeString(""), expr);
        ArrayList<InformationObjectEntry> result = new ArrayList<InformationObjectEntry>();
        for (InformationObjectEntry child : hits) {
            latest = DirectorySubscriber.findLatestEntry(this.directory, child);
            if (result.contains(latest) || latest.getPOID().isEOL() || !latest.getPOID().getVTS().equals(child.getPOID().getVTS())) continue;
            result.add(latest);
        }
        return result;
    }

    /**
     * Unlike openInstance, this sets the node's user object directly. Online, fetchInstance gives
     * state 2 for an instance or 5 for null. Offline, status 0 gives state 1 and a positive status
     * gives 3, each published at once with no instance. Only a negative status fetches with a
     * timeout of 1 and then continues like the online path. A DirectoryException returns without
     * firing any event.
     */
    public void loadNode(ObjectTreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        InformationObjectEntry entry = treeNode.getEntry();
        if (entry == null) {
            return;
        }
        DirectoryException e;
        String s = System.getProperty(ZoomGraphics.decodeString(""));
        long l = s != null ? Long.parseLong(s) : this.timeout;
        BoundObjectInstance instance = null;
        int status = 1;
        try {
            if (this.online) {
                instance = this.fetchInstance(entry, l);
            } else {
                int statusCode = this.retrieveEntry(entry);
                if (statusCode > 0) {
                    status = 3;
                }
                if (statusCode >= 0) {
                    AppEventController.get().fireInformationDirectory(ObjectGUIPopupEvent.decodeText(""), 1);
                    TransferableItem item = new TransferableItem(ZoomGraphics.decodeString(""), 998, false);
                    item.setState(status);
                    AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, entry.getPOID(), item));
                    return;
                }
                instance = this.fetchInstance(entry, 1L);
            }
        }
        catch (DirectoryException e2) {
            e = e2;
            logger.warn(ObjectGUIPopupEvent.decodeText(""), e);
            return;
        }
        // Fired whenever a fetch was attempted, whether or not it produced an instance.
        AppEventController.get().fireInformationDirectory("", 3);
        if (instance != null) {
            AppEventController.get().fireNewMessage(this.messages.getString(ZoomGraphics.decodeString("")) + ObjectGUIPopupEvent.decodeText("") + entry.getCommonName() + ZoomGraphics.decodeString("") + this.messages.getString(ObjectGUIPopupEvent.decodeText("")), AppMessageEvent.USERINFO);
            status = 2;
            treeNode.setUserObjectValue(instance);
        } else {
            logger.info(ZoomGraphics.decodeString("") + entry.getCommonName() + ObjectGUIPopupEvent.decodeText(""));
            status = 5;
        }
        TransferableItem item = new TransferableItem(ZoomGraphics.decodeString(""), 998, false);
        item.setState(status);
        AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, entry.getPOID(), item));
    }

    /**
     * Registers target.method to run when an object with this full ID reaches onReceive. The same
     * ID may be registered more than once; each registration runs once and is then removed.
     */
    public void addPending(Object target, String method, POID poid) {
        this.pendingTargets.add(target);
        this.pendingMethodNames.add(method);
        this.pendingFullIds.add(poid.getFullID());
    }

    /**
     * Runs and removes every pending callback whose full ID equals the object's. The loop walks
     * copies so that the live lists can shrink during it, and a callback added by addPending
     * during dispatch goes only into the live lists and stays pending. An exception from a
     * callback stops the loop before that entry is removed, and the finally block still clears the
     * flag.
     */
    protected void dispatchPending(InformationObject obj) {
        if (this.dispatching) {
            return;
        }
        this.dispatching = true;
        try {
            String fid = obj.getPOID().getFullID();
            ArrayList<String> pendingFullIdsCopy = new ArrayList<String>(this.pendingFullIds);
            ArrayList<Object> pendingTargetsCopy = new ArrayList<Object>(this.pendingTargets);
            ArrayList<String> pendingMethodNamesCopy = new ArrayList<String>(this.pendingMethodNames);
            int i = 0;
            // entries already removed shift the indices of the live lists
            int removed = 0;
            // Example: with pending IDs X, Y, X and an object with ID X, i=0 removes live index 0
            // and i=2 removes live index 1, leaving Y.
            for (String targetFid : pendingFullIdsCopy) {
                if (targetFid.compareTo(fid) == 0) {
                    Object target = pendingTargetsCopy.get(i);
                    String method = pendingMethodNamesCopy.get(i);
                    this.invokeCallback(target, method, obj);
                    this.pendingTargets.remove(i - removed);
                    this.pendingMethodNames.remove(i - removed);
                    this.pendingFullIds.remove(i - removed);
                    ++removed;
                }
                ++i;
            }
        } finally {
            this.dispatching = false;
        }
    }

    public void setDirectory(InformationDirectory directory) {
        this.directory = directory;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Always throws, so callers cannot obtain a context name from this class.
     */
    public String getContextName() {
        throw new UnsupportedOperationException(ZoomGraphics.decodeString(""));
    }

    public String getApplicationRevision() {
        return this.getRevision();
    }

    public String getRevision() {
        return this.extractRevision(ObjectGUIPopupEvent.decodeText(""));
    }

    public AdapterType getMode() {
        return AdapterType.SUBSCRIBER;
    }

    /**
     * Strips the package prefix and its dot from the runtime class name, giving
     * DirectorySubscriber here or a subclass's own name.
     */
    public String getApplication() {
        return this.getClass().getName().substring(this.getClass().getPackage().getName().length() + 1);
    }

    /**
     * An entry that is not extended is returned as is, and a non-extended base is returned
     * directly. Otherwise the chain is resolved recursively. Example: with E0 based on E1, and E1
     * based on a non-extended E2, resolveBase(E1) returns E2, which differs from E1, so base
     * becomes E2; resolveBase(E2) equals E2, so the loop ends and E2 is returned.
     */
    public static InformationObjectEntry resolveBase(InformationObjectEntry parent) {
        if (parent.isExtended() == false) {
            return parent;
        }
        InformationObjectEntry base = parent.getBaseObjectEntry();
        if (base.isExtended() == false) {
            return base;
        }
        InformationObjectEntry base2 = base;
        // follow the chain of base entries until it no longer changes
        while (DirectorySubscriber.resolveBase(base2).equals(base) == false) {
            base = base2 = DirectorySubscriber.resolveBase(base);
        }
        return base;
    }

    /**
     * First removes entries that another entry in the list names as its base, then keeps those
     * whose resolved base equals baseEntry.
     */
    public static List<InformationObjectEntry> filterByBaseEntry(InformationObjectEntry baseEntry, List<InformationObjectEntry> all) {
        all = DirectorySubscriber.excludeBaseEntries(all);
        List<InformationObjectEntry> hits = new ArrayList<InformationObjectEntry>();
        for (InformationObjectEntry extended : all) {
            InformationObjectEntry extendedBase = DirectorySubscriber.resolveBase(extended);
            if (!extendedBase.equals(baseEntry)) continue;
            hits.add(extended);
        }
        return hits;
    }

    /**
     * Returns the matching entry with the greatest VTS time, taking the first on ties, or
     * baseEntry when nothing matches. Each hit is cast to InformationObjectEntryJNDIBased, so
     * other entry implementations in the list raise ClassCastException.
     */
    public static InformationObjectEntry findNewestEntry(InformationObjectEntry baseEntry, List<InformationObjectEntry> all) {
        InformationObjectEntry latest = baseEntry;
        List hits = DirectorySubscriber.filterByBaseEntry(baseEntry, all);
        long lastVts = -1L;
        Iterator ntry = hits.iterator();
        while (ntry.hasNext()) {
            InformationObjectEntryJNDIBased extended1 = (InformationObjectEntryJNDIBased)ntry.next();
            long thisVts = ((InformationObjectEntry)extended1).getPOID().getVTS().getTime();
            if (lastVts < 0L || thisVts > lastVts) {
                latest = extended1;
                lastVts = thisVts;
            }
        }
        return latest;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged and unchecked; the declared
        // RuntimeException return only lets callers write throw before the call.
        throw (T) thrown;
    }
}
