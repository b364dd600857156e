/*
 * Retrieves information object entries from an information directory and reports each outcome to
 * the application's event controller as project-tree and directory-status events. notify takes
 * batches of newly announced entries and requests each one without waiting. When the directory
 * later hands an object to onReceive, any callbacks registered with addOnReceiveAction for that
 * POID are invoked once by reflection and then dropped. requestObject and the retrieveObject
 * methods either block with a timeout or send a non-waiting request, depending on syncFlag, and
 * turn the result into a numeric status on a placeholder node info. Static helpers resolve latest,
 * base and extension entries within a directory slot.
 */
package org.bradetia.appfw.infobus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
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
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.i18n.ResourceHandler;

public class InfoSubscribe extends AdapterAccessPointBase implements Subscriber, ImportListener {
    private static final Logger log = Logger.getLogger(InfoSubscribe.class);
    protected InformationDirectory infoDir = null;
    protected ResourceHandler resource = ResourceHandler
            .getMessageResHandler();
    /**
     * Used by every retrieve path when the system property org.bradetia.appfw.infobus.timeout is
     * unset.
     */
    protected long defaultTimeout = 20000;
    /**
     * Selects blocking retrieval with a timeout (true, the default) or a non-waiting request
     * followed by status reporting.
     */
    protected boolean syncFlag = true;

    /**
     * componentList, actionList and poidList are parallel: index i in each list holds part of one
     * registration from addOnReceiveAction, so every add and remove must touch all three at the
     * same index.
     */
    protected List componentList = new ArrayList();
    protected List actionList = new ArrayList();
    protected List poidList = new ArrayList();

    public String getRevision() {
        return extractRevision("$Revision: 3b83ea1cbbde $");
    }

    public String getApplicationRevision() {
        return getRevision();
    }

    public AdapterType getMode() {
        return AdapterType.SUBSCRIBER;
    }

    public String getApplication() {
        // Strips the package prefix and its dot, e.g. org.bradetia.appfw.infobus.InfoSubscribe
        // gives InfoSubscribe.
        return getClass().getName().substring(getClass().getPackage().getName().length() + 1);
    }

    public String getTarget() throws DirectoryException {
        return System.getProperty("user.dir", "/tmp");
    }

    long startTime = System.currentTimeMillis();

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returned unchanged by getFilter; nothing in this class reassigns it.
     */
    String condition = "*";

    public String getFilter() {
        return condition;
    }

    /**
     * tried counts entries requested by notify, succeeded counts objects delivered to onReceive,
     * and n totals the entries announced to notify.
     */
    int tried = 0, succeeded = 0;
    int n = 0;

    public void notify(InformationDirectory infodir, Context context, List<InformationObjectEntry> entries) {
        int nNew = entries.size();
        n += nNew;
        log.info("found " + nNew + " new entries");
        for (InformationObjectEntry ioe : entries) {
            log.info("request: " + ioe.getCommonName() + " vers: " + ioe.getVersion());
            // Non-waiting request. A negative result is logged as already received and a positive
            // one as the number of earlier requests; tried is incremented either way.
            int retries = informationDirectoryRetrieve(ioe);
            if (retries < 0)
                log.error(ioe.getCommonName() + " has already been received");
            if (retries > 0)
                log.error(ioe.getCommonName() + " has already been requested " + retries + " times");
            tried++;
        }
    }

    /**
     * Set while runOnRecieveAction runs; a call arriving during that time returns at once without
     * running any actions.
     */
    boolean working = false;

    protected void runOnRecieveAction(InformationObject io) {
        if (working)
            return;
        working = true;
        try {
        String poidStr = io.getPOID().getFullID();
        // Iterates over copies so the originals can shrink inside the loop; registrations added by
        // a callback land only in the originals and wait for the next matching object.
        List tmpPoidList = new ArrayList(poidList);
        List tmpComponentList = new ArrayList(componentList);
        List tmpActionList = new ArrayList(actionList);
        Iterator tmpIter = tmpPoidList.iterator();
        int i = 0;
        int removed = 0;
        while (tmpIter.hasNext()) {
            String tmpPoidStr = (String) tmpIter.next();
            if (tmpPoidStr.compareTo(poidStr) == 0) {
                invokeCommandOn(tmpComponentList.get(i), (String) tmpActionList.get(i), io);
                // Each earlier removal shifts later elements left by one, so original index i now
                // sits at i - removed. E.g. poids [X, Y, X] with X received: i=0 removes index 0,
                // giving [Y, X]; then i=2 removes index 1, giving [Y]. If invokeCommandOn throws,
                // the exception leaves before this removal and the registration stays.
                componentList.remove(i - removed);
                actionList.remove(i - removed);
                poidList.remove(i - removed);
                removed++;
            }
            i++;
        }
        } finally {
            working = false;
        }
    }

    /**
     * Registers a one-shot callback: when an object with this POID's full ID reaches onReceive,
     * the named public method is invoked on component and the registration is removed.
     */
    public void addOnReceiveAction(Object component, String action, POID poid) {
        componentList.add(component);
        actionList.add(action);
        poidList.add(poid.getFullID());
    }

    /**
     * Calls the public method named command on target via reflection. With a null arg it looks for
     * a no-argument method; otherwise it first wants a parameter of exactly arg's runtime class
     * and falls back to one taking Object. Any lookup or invocation failure, including an
     * exception thrown by the method itself, is rethrown as IllegalStateException.
     */
    protected void invokeCommandOn(Object target, String command, InformationObject arg) {
        if (command == null)
            return;
        try {
            if (arg == null) {
                Method m = target.getClass().getMethod(command);
                m.invoke(target);
            } else {
                Method m;
                try {
                    Class attrClass = arg.getClass();
                    m = target.getClass().getMethod(command, attrClass);
                } catch (NoSuchMethodException | RuntimeException ite) {
                    // fall back to a method taking Object
                    Class attrClass = Object.class;
                    m = target.getClass().getMethod(command, attrClass);
                }
                if (m != null) {
                    m.invoke(target, arg);
                }
            }
        } catch (IllegalAccessException | RuntimeException | InvocationTargetException | NoSuchMethodException ex) {
            throw new IllegalStateException("invoke command " + command + "failed", ex);
        }
    }

    /**
     * Handles an object delivered by the directory: runs and removes matching one-shot callbacks,
     * fires a project-tree event carrying the object and an OK directory event, and counts the
     * success. A null object is only logged.
     */
    public void onReceive(InformationDirectory infoDir, Context context, InformationObject io) {
        if (io == null) {
            log.error("onReceive got null InformationObject");
            return;
        }
        log.info(
                "received: " + io.getCommonName() + "\tversion: " + io.getVersion() + "\tcreator: " + io.getCreator());
        POID poid = io.getPOID();
        runOnRecieveAction(io);

        AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this, poid, io));
        AppEventController.get().fireInformationDirectoryEvent("OK", 3);

        succeeded++;
    }

    /**
     * syncFlag picks the retrieval mode; the one-argument constructor keeps the default of true.
     */
    public InfoSubscribe(InformationDirectory infoDir, boolean syncFlag) {
        this.infoDir = infoDir;
        this.syncFlag = syncFlag;
    }

    public InfoSubscribe(InformationDirectory infoDir) {
        this.infoDir = infoDir;
    }

    /**
     * Retrieves the node's entry through retrieveObject(AppTreeNode), except for null nodes and
     * nodes of type 5, which are ignored.
     */
    public void getObject(AppTreeNode node) {
        if (node == null)
            return;

        if (node.getNodeType() == 5)
            return;

        retrieveObject(node);

    }

    /**
     * Fetches an entry and reports the result as a project-tree event with a status node. Unlike
     * retrieveObject, it catches general exceptions from retrieval and maps them to status 5, and
     * it shows no user message.
     */
    public void requestObject(InformationObjectEntry ioe) {
        if (ioe == null)
            return;
        BoundObjectInstance object = null;
        int status;

        // A non-numeric property value makes parseLong throw NumberFormatException out of this
        // method; the same holds in both retrieveObject methods.
        String timeoutStr = System.getProperty("org.bradetia.appfw.infobus.timeout");

        long timeout;
        if (timeoutStr != null) {
            timeout = Long.parseLong(timeoutStr);
        } else {
            timeout = defaultTimeout;
        }
        try {
            if (syncFlag) {
                try {
                    // Retired entries are not fetched and get status 5; otherwise status 2 is set
                    // even if the blocking retrieval returned null.
                    if (isRetired(ioe)) {
                        object = null;
                        status = 5;
                    } else {
                        object = informationDirectoryRetrieve(ioe, timeout);
                        status = 2;
                    }
                } catch (Exception e) {
                    log.warn("request: retrieval failed", e);
                    status = 5; // failure
                }
            } else {
                int res = 0;
                boolean failed = false;
                try {
                    // For a retired entry no request is sent, so res stays 0 and the status ends
                    // as 1 below.
                    if (!isRetired(ioe)) {
                        res = informationDirectoryRetrieve(ioe);
                    }
                } catch (Exception e) {
                    log.warn("request: retrieval failed", e);
                    failed = true;
                }

                // A negative result from the directory, which notify logs as already received,
                // triggers a blocking retrieval with a timeout of 1 to obtain the object. A
                // positive result gives status 3.
                if (res < 0) {
                    try {
                        if (isRetired(ioe)) {
                            status = 5;
                        } else {
                            object = informationDirectoryRetrieve(ioe, 1);
                            status = 2;
                        }
                    } catch (Exception e) {
                        log.warn("request: retrieval failed", e);
                        status = 5; // failure
                    }
                } else if (failed) {
                    status = 5; // failure
                } else if (res == 0) {
                    status = 1;
                } else {
                    status = 3;
                }
            }

        } catch (DirectoryException dire) {
            // Nothing is reported to listeners when the directory throws.
            log.warn("request: retrieval failed", dire);
            return;
        }

        // A placeholder node info carries only the status, plus the object when one was obtained.
        // It is sent with the entry's POID so tree listeners can update the matching node.
        AppNodeInfo tmpNodeInfo = new AppNodeInfo("Template", 998, false);
        tmpNodeInfo.setStatus(status);

        if (object != null) {
            tmpNodeInfo.setObjectInst(object);
            AppEventController.get().fireInformationDirectoryEvent("OK", 3);
        } else {
            AppEventController.get().fireInformationDirectoryEvent("NO", 1);
        }

        AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this, ioe.getPOID(), tmpNodeInfo));
    }

    public BoundObjectInstance retrieveObject(InformationObjectEntry ioe) {
        return retrieveObject(ioe, true);
    }

    /**
     * Uses the same status mapping as requestObject, but returns the object and leaves
     * non-directory exceptions to the caller. With msg true, it announces a successful import to
     * the user.
     */
    public BoundObjectInstance retrieveObject(InformationObjectEntry ioe, boolean msg) {
        if (ioe == null) {
            return null;
        }
        BoundObjectInstance object = null;
        int status;

        String timeoutStr = System.getProperty("org.bradetia.appfw.infobus.timeout");

        long timeout;
        if (timeoutStr != null) {
            timeout = Long.parseLong(timeoutStr);
        } else {
            timeout = defaultTimeout;
        }
        try {
            if (syncFlag) {
                object = informationDirectoryRetrieve(ioe, timeout);
                status = 2;
            } else {
                int res = informationDirectoryRetrieve(ioe);
                if (res < 0) {
                    object = informationDirectoryRetrieve(ioe, 1);
                    status = 2;
                } else if (res == 0) {
                    status = 1;
                } else {
                    status = 3;
                }
            }
        } catch (DirectoryException dire) {
            log.warn("request: retrieval failed", dire);
            return null;
        }

        // Checked after retrieval, so a retired entry ends with status 5 whatever the branch above
        // set; the retrieve helpers return null or -1 for such entries without throwing.
        if (isRetired(ioe)) {
            status = 5;
        }

        AppNodeInfo tmpNodeInfo = new AppNodeInfo("Template", 998, false);
        tmpNodeInfo.setStatus(status);

        if (object != null) {
            tmpNodeInfo.setObjectInst(object);
            AppEventController.get().fireInformationDirectoryEvent("OK", 3);
        } else {
            AppEventController.get().fireInformationDirectoryEvent("NO", 1);
        }

        AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this, ioe.getPOID(), tmpNodeInfo));

        if (object != null) {
            if (msg) {
                AppEventController.get()
                        .fireNewMessage(resource.getString("Object :") + " " + ioe.getCommonName() + " "
                                + resource.getString("is imported OK"), AppMessageEvent.USERINFO);
            }
        } else if (syncFlag)
            log.info("Sorry, couldn`t retrieve object " + ioe.getCommonName() + " !");

        return object;
    }

    /**
     * Retrieves the node's entry and, on success, stores the object on the node itself. status
     * starts at 1 and becomes 2 on success or 5 on a null result.
     */
    public void retrieveObject(AppTreeNode node) {
        if (node == null) {
            return;
        }
        InformationObjectEntry ioe = node.getIoe();
        if (ioe == null) {
            return;
        }

        BoundObjectInstance object;
        int status = 1;

        String timeoutStr = System.getProperty("org.bradetia.appfw.infobus.timeout");
        long timeout;
        if (timeoutStr != null) {
            timeout = Long.parseLong(timeoutStr);
        } else {
            timeout = defaultTimeout;
        }
        try {
            if (syncFlag) {
                object = informationDirectoryRetrieve(ioe, timeout);
            } else {
                int requests = informationDirectoryRetrieve(ioe);
                // A non-waiting request that returns zero or a positive count reports status 1 or
                // 3 and stops; only a negative result falls through to the blocking retrieval with
                // timeout 1.
                if (requests > 0) {
                    status = 3;
                }
                if (requests >= 0) {
                    AppEventController.get().fireInformationDirectoryEvent("NO", 1);
                    AppNodeInfo tmpNodeInfo = new AppNodeInfo("Template", 998, false);
                    tmpNodeInfo.setStatus(status);
                    AppEventController.get()
                            .fireProjectTreeAction(new AppProjectTreeEvent(this, ioe.getPOID(), tmpNodeInfo));
                    return;
                }
                object = informationDirectoryRetrieve(ioe, 1);
            }
        } catch (DirectoryException dire) {
            log.warn("request: retrieval failed", dire);
            return;
        }

        if (object != null) {
            AppEventController.get().fireInformationDirectoryEvent("OK", 3);
            AppEventController.get()
                    .fireNewMessage(resource.getString("Object :") + " " + ioe.getCommonName() + " "
                            + resource.getString("is imported OK"), AppMessageEvent.USERINFO);
            status = 2;
            node.setObjectInst(object);
        } else {
            AppEventController.get().fireInformationDirectoryEvent("NO", 1);
            log.info("Sorry, couldn`t retrieve object " + ioe.getCommonName() + " !");
            status = 5;
        }

        AppNodeInfo tmpNodeInfo = new AppNodeInfo("Template", 998, false);
        tmpNodeInfo.setStatus(status);

        AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this, ioe.getPOID(), tmpNodeInfo));
    }

    public void setInformationDirectory(InformationDirectory infoDir) {
        this.infoDir = infoDir;
    }

    public InformationDirectory getInformationDirectory() {
        return infoDir;
    }

    /**
     * Retrieves the node's own object, then requests its whole descendant tree in the same
     * context. The list from getIoeTree starts with the node's own entry, so requestObject
     * requests that entry again.
     */
    public void getObjects(AppTreeNode node) {
        if (node == null) {
            return;
        }

        getObject(node);

        InformationObjectEntry ioe = node.getIoe();
        if (ioe == null) {
            return;
        }

        // Children are searched in the context that the directory maps this entry's POID to.
        Context tmpContext = infoDir.mapPoid2Context(ioe.getPOID());

        List ioeList = getIoeTree(ioe, tmpContext);

        if (ioeList == null) {
            return;
        }

        AppEventController.get()
                .fireNewMessage(
                        resource.getString("Requesting") + " " + ioeList.size() + " "
                                + resource.getString("Objects ......"),
                        AppMessageEvent.USERINFO);

        for (Iterator ioeListIter = ioeList.iterator(); ioeListIter.hasNext();) {
            InformationObjectEntry tmpIoe = (InformationObjectEntry) ioeListIter.next();
            // The catch covers only getCommonName; requestObject still runs for the entry when
            // that call fails.
            try {
                AppEventController.get().fireNewMessage(
                        resource.getString("Request for :") + " " + tmpIoe.getCommonName(), AppMessageEvent.USERINFO);
            } catch (DirectoryException dire) {
                log.error("getObjects failed", dire);
            }

            requestObject(tmpIoe);
        }

        AppEventController.get().fireNewMessage(resource.getString("Request finished OK"), AppMessageEvent.USERINFO);
        AppEventController.get().fireNewMessage(resource.getString("Continuing with Import ......"), AppMessageEvent.USERINFO);
    }

    /**
     * Works depth-first: retrieves each child with a user message, then recurses into that child's
     * children. The starting entry itself is not retrieved.
     */
    public void getObjects(InformationObjectEntry ioe, Project tmpContext) {
        List ioeList = getIoeChildren(ioe, tmpContext);

        Iterator tmpIter = ioeList.iterator();
        while (tmpIter.hasNext()) {
            InformationObjectEntry tmpIoe = (InformationObjectEntry) tmpIter.next();
            retrieveObject(tmpIoe);
            getObjects(tmpIoe, tmpContext);
        }
    }

    /**
     * Returns the entry followed by all its descendants in pre-order. E.g. root R with children A
     * (which has child A1) and B gives [R, A, A1, B]. The recursion has no depth limit or visited
     * set.
     */
    public List getIoeTree(InformationObjectEntry ioe, Context tmpContext) {

        List result = new ArrayList();

        result.add(ioe);

        List ioeList = getIoeChildren(ioe, tmpContext);

        Iterator tmpIter = ioeList.iterator();
        while (tmpIter.hasNext()) {
            InformationObjectEntry tmpIoe = (InformationObjectEntry) tmpIter.next();
            result.addAll(getIoeTree(tmpIoe, tmpContext));
        }

        return result;

    }

    /**
     * Searches for entries whose tgisParent matches a POID built from only this entry's type name
     * and name, with the other two parts empty.
     */
    public List getIoeChildren(InformationObjectEntry ioe, Context tmpContext) {
        POID poidOrg = ioe.getPOID();
        POID poid = new POID("", poidOrg.getTypeName(), poidOrg.getName(), "");
        String filter = "(tgisParent=" + poid.toLDAPSearchExpr() + ")";

        return searchIoeChildren(ioe, filter, tmpContext);
    }

    /**
     * Each search hit is replaced by the latest entry of its slot. That entry is kept only if it
     * is not already collected, is not end-of-life, and has the same VTS as the hit. So a child
     * appears once, and only when the hit itself is its latest version.
     */
    protected List searchIoeChildren(InformationObjectEntry ioe, String filter, Context tmpContext) {

        List foundObjs = new ArrayList();
        List tmpList = InformationDirectory.search(tmpContext, "tgisInformationObject", filter);

        Iterator tmpListIter = tmpList.iterator();
        while (tmpListIter.hasNext()) {
            InformationObjectEntry tmpIoe = (InformationObjectEntry) tmpListIter.next();

            InformationObjectEntry tmpIoeLatest = getLatestEntry(infoDir, tmpIoe);
            if (foundObjs.contains(tmpIoeLatest)) {
                continue;
            }

            if (tmpIoeLatest.getPOID().isEOL()) {
                continue;
            }

            if (tmpIoeLatest.getPOID().getVTS().equals(tmpIoe.getPOID().getVTS())) {
                foundObjs.add(tmpIoeLatest);
            }
        }

        return foundObjs;
    }

    /**
     * Null-safe: a null entry, or an entry without a POID, counts as not retired.
     */
    protected boolean isRetired(InformationObjectEntry ioe) {
        if (ioe == null) {
            return false;
        }

        if (ioe.getPOID() == null) {
            return false;
        }

        POID tmpPoid = ioe.getPOID();

        return tmpPoid.isEOL();
    }

    /**
     * Blocking retrieval. Retired entries yield null. Entries whose data were already retrieved
     * are looked up in the directory's OSR by POID, and a RuntimeException there turns into null.
     * Otherwise the directory retrieves with the given timeout.
     */
    protected BoundObjectInstance informationDirectoryRetrieve(InformationObjectEntry ioe, long timeout) {
        if (isRetired(ioe)) {
            log.info("Error: Can not retrieve an end-of-life version");
            return null;
        }

        try {
            if (ioe.isDataRetrieved())
                return ioe.getInfoDir().getOSR().lookup(ioe.getPOID());
        } catch (java.lang.RuntimeException e) {
            return null;
        }

        return infoDir.retrieve(ioe, timeout);
    }

    /**
     * Requests the data of the entry from the directory without waiting.
     *
     * @param ioe
     * @return -1 for an end-of-life entry, otherwise the directory's result
     */
    protected int informationDirectoryRetrieve(InformationObjectEntry ioe) {
        if (isRetired(ioe)) {
            log.info("Error: Can not retrieve an end-of-life version");
            return -1;
        }

        return infoDir.retrieve(ioe);
    }

    /**
     * Searches the entry's slot for entries without a tgisBase attribute. No hit returns the given
     * entry, and a single hit is returned as is. With several hits, the non-extended hit with the
     * largest VTS time wins, and on equal time an end-of-life hit replaces the current choice;
     * e.g. times 100, 200, 200 (EOL) give the EOL 200. If all hits are extended, the given entry
     * is returned.
     */
    public static InformationObjectEntry getLatestBaseEntry(InformationDirectory infoDir, InformationObjectEntry ioe) {
        POID poid = new POID("", ioe.getPOID().getTypeName(), ioe.getPOID().getName(), "");
        IOSlot ioSlot = infoDir.getIOSlot(ioe.getPOID());

        String filter = "(!(tgisBase=*))";

        List ioeList = InformationDirectory.search(ioSlot, "tgisInformationObject", filter);

        if (ioeList == null || ioeList.isEmpty()) {
            return ioe;
        } else {
            if (ioeList.size() == 1) {
                return (InformationObjectEntry) ioeList.get(0);
            } else {
                Iterator ioes = ioeList.iterator();
                InformationObjectEntry tmpIOE;
                InformationObjectEntry latestBaseObject = ioe;
                long testVersion = -1;

                while (ioes.hasNext()) {
                    tmpIOE = (InformationObjectEntry) ioes.next();
                    if (!tmpIOE.isExtended()) {
                        long tmpVersion = tmpIOE.getPOID().getVTS().getTime();
                        if (testVersion < 0 || tmpVersion > testVersion) {
                            latestBaseObject = tmpIOE;
                            testVersion = tmpVersion;
                        }
                        if (tmpVersion == testVersion) {
                            if (tmpIOE.getPOID().isEOL()) {
                                latestBaseObject = tmpIOE;
                                testVersion = tmpVersion;
                            }
                        }

                    }
                }

                return latestBaseObject;
            }
        }
    }

    /**
     * Asks the slot of the entry's POID for its latest entry, using a POID that keeps only type
     * name and name.
     */
    public static InformationObjectEntry getLatestEntry(InformationDirectory infoDir, InformationObjectEntry ioe) {
        POID poid = new POID("", ioe.getPOID().getTypeName(), ioe.getPOID().getName(), "");
        IOSlot ioSlot = infoDir.getIOSlot(ioe.getPOID());
        InformationObjectEntry tmpIOE = ioSlot.getLatestEntry(poid);

        return tmpIOE;
    }

    /**
     * Among the chain ends from getLastExtensionsFor, picks the one with the largest VTS time,
     * keeping the first on equal times, and returns baseIoe when there are none. Each element is
     * cast to InformationObjectEntryJNDIBased, so other implementations raise ClassCastException.
     */
    public static InformationObjectEntry getLastExtensionFor(InformationObjectEntry baseIoe, List ioes) {
        List latestExtList = getLastExtensionsFor(baseIoe, ioes);

        Iterator tmpIter = latestExtList.iterator();
        InformationObjectEntry latestObject = baseIoe;
        InformationObjectEntry tmpIOE;
        long testVersion = -1;
        while (tmpIter.hasNext()) {
            tmpIOE = (InformationObjectEntryJNDIBased) tmpIter.next();
            long tmpVersion = tmpIOE.getPOID().getVTS().getTime();

            if (testVersion < 0 || tmpVersion > testVersion) {
                latestObject = tmpIOE;
                testVersion = tmpVersion;
            }
        }

        return latestObject;
    }

    /**
     * Keeps the chain ends from getLastExtensions whose root base, as found by getBaseFor, equals
     * baseIoe.
     */
    public static List getLastExtensionsFor(InformationObjectEntry baseIoe, List ioes) {
        List allLatestExt = getLastExtensions(ioes);

        List result = new ArrayList();
        Iterator tmpIter = allLatestExt.iterator();
        while (tmpIter.hasNext()) {
            InformationObjectEntry tmpIOE = (InformationObjectEntry) tmpIter.next();
            InformationObjectEntry tmpBase = getBaseFor(tmpIOE);

            if (tmpBase.equals(baseIoe)) {
                result.add(tmpIOE);
            }
        }

        return result;
    }

    /**
     * Returns, in list order, the entries of ioes that are not the base of any other entry in
     * ioes. E.g. with A, B extending A and C extending B, A and B are map keys, so only C is
     * returned.
     */
    public static List getLastExtensions(List ioes) {

        List result = new ArrayList();

        Map baseMap = new HashMap();
        InformationObjectEntry tmpIOE;

        Iterator ioeIter = ioes.iterator();
        while (ioeIter.hasNext()) {
            tmpIOE = (InformationObjectEntry) ioeIter.next();
            // Only the keys matter; a later entry with the same base simply overwrites the value.
            baseMap.put(tmpIOE.getBaseObjectEntry(), tmpIOE);
        }

        ioeIter = ioes.iterator();
        while (ioeIter.hasNext()) {
            tmpIOE = (InformationObjectEntry) ioeIter.next();
            if (!baseMap.containsKey(tmpIOE)) {
                result.add(tmpIOE);
            }
        }

        return result;
    }

    /**
     * Follows getBaseObjectEntry until it reaches an entry that is not extended. E.g. C extends B
     * extends A: B is extended, and getBaseFor(B) returns A, which differs from B, so tmpIOE
     * becomes A. getBaseFor(A) is A, so A is returned.
     */
    public static InformationObjectEntry getBaseFor(InformationObjectEntry ioe) {
        if (!ioe.isExtended()) {
            return ioe;
        }
        InformationObjectEntry tmpIOE = ioe.getBaseObjectEntry();

        if (!tmpIOE.isExtended()) {
            return tmpIOE;
        }

        while (!getBaseFor(tmpIOE).equals(tmpIOE)) {
            tmpIOE = getBaseFor(tmpIOE);
        }

        return tmpIOE;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public String getContextName() {
        throw new UnsupportedOperationException("context not accessible from here");
    }

}
