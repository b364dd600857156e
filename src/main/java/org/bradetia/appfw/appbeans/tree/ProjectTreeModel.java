/*
 * Builds a Swing tree of project data on demand. It shows the open projects and their products.
 * Under each product it shows fixed groups for design, systems, assemblies, activities and
 * documents, plus production domains and locations. Each expansion goes through updateChildren,
 * which first asks getChildrenCount for the node's type. That call runs a directory search or
 * mapper lookup and leaves the found objects on the node as its browse result; getChildren then
 * turns that cached result into child node infos keyed and sorted by name. The has* checks cache
 * their answer on the node with the markers 997 (yes) and 998 (no), and updateFlag, set by
 * refreshChildren, forces those answers and the browse results to be recomputed. Tree nodes are
 * also indexed by POID full ID in poid2nodeMap so later updates can reach every node showing the
 * same object.
 */
package org.bradetia.appfw.appbeans.tree;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.directory.schema.Project;

public class ProjectTreeModel extends org.bradetia.appfw.appbeans.tree.AppTreeModel {
    /**
     * Maps a POID full ID string to the list of tree nodes currently showing that object, a list
     * because several nodes may share one POID; only nodes with a POID are entered, through
     * addNode2Map.
     */
    protected java.util.HashMap poid2nodeMap = new java.util.HashMap();
    /**
     * One-shot handoff of parts lists keyed by the assembly POID object, not its full ID string:
     * hasParts stores the parts it found here, and the first getPartsChildrenCount for that POID
     * takes the list and removes the entry, so the Parts group does not search a second time.
     */
    protected java.util.HashMap partsMap = new java.util.HashMap();
    /**
     * Set by expandPath to the tree that is being expanded.
     */
    protected org.bradetia.appfw.appbeans.tree.AppTree tree = null;
    /**
     * When true an assembly node shows a single Assemblies group whose sub-assemblies are searched
     * under the group's parent; when false the sub-assemblies are listed directly under the
     * assembly.
     */
    protected boolean subAssemblyNode = false;
    /**
     * Set by refreshChildren; while true, getChildrenCount marks the has* answers as unknown, and
     * the next browseFilter call drops the node's cached result and children before searching and
     * then clears the flag.
     */
    protected boolean updateFlag = false;
    protected org.bradetia.util.i18n.ResourceHandler resource = null;
    protected org.bradetia.util.i18n.ResourceHandler projectResource = null;
    /**
     * Enables printing of every search filter, its duration and its hit count to standard output.
     */
    protected boolean debug = true;
    /**
     * Shared event controller fetched once per model; it supplies the information session and
     * receives tree actions and messages.
     */
    protected org.bradetia.appfw.appbeans.AppEventController apec = org.bradetia.appfw.appbeans.AppEventController.get();
    /**
     * Root node and subAssemblyNode are fixed at construction; initialize then loads the text
     * resources.
     */
    public ProjectTreeModel(org.bradetia.appfw.appbeans.tree.AppTreeNode root, boolean subAssyNode) {
        super(root);
        this.subAssemblyNode = subAssyNode;
        initialize();
    }
    /**
     * Same as the boolean constructor; a null Boolean throws NullPointerException when unboxed.
     */
    public ProjectTreeModel(org.bradetia.appfw.appbeans.tree.AppTreeNode root, java.lang.Boolean subAssyNode) {
        super(root);
        this.subAssemblyNode = subAssyNode.booleanValue();
        initialize();
    }
    /**
     * Called from both constructors to fetch the localized text handlers used for console and
     * bookmark messages.
     */
    protected void initialize() {
        resource = org.bradetia.util.i18n.ResourceHandler.getFrameworkResHandler();
        projectResource = org.bradetia.util.i18n.ResourceHandler.getProjectResHandler();
    }
    public boolean isLeaf_OLD(java.lang.Object node) {
        if (this.getChildCount(node) <= 0)
            return true;
        return false;
    }
    /**
     * Both lookups delegate to the information session handler of the event controller; this one
     * resolves by POID, the next one by project.
     */
    public org.bradetia.directory.InformationDirectory getInformationDirectory(org.bradetia.binding.POID poid) {
        return apec.getInfoSessionHandler().getInformationDirectory(poid);
    }
    public org.bradetia.directory.InformationDirectory getInformationDirectory(org.bradetia.directory.schema.Project project) {
        return apec.getInfoSessionHandler().getInformationDirectory(project);
    }
    /**
     * Dispatches on node type to the count method for that type. Each count method also fills the
     * node's browse result that getChildren reads afterwards, so the count has to run before the
     * children are built for the same node. Unknown types count 0.
     */
    public int getChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node == null) {
            return 0;
        }
        // Sets the markers to 999, which is neither the cached yes (997) nor the cached no (998),
        // so the following hasActivities, hasDocuments and hasParts calls run their lookup again.
        if (updateFlag) {
            node.setHasActivities(999);
            node.setHasDocuments(999);
            node.setHasParts(999);
        }
        int count = 0;
        int nodeType = node.getNodeType();
        if (nodeType == 0) { // yard
            return this.getYardChildrenCount(node);
        } else if (nodeType == 5) { // project
            return this.getProjectChildrenCount(node);
        } else if (nodeType == 1) { // production domain
            return this.getWorkcenterChildrenCount(node);
        } else if (nodeType == 2) { // production location
            return this.getWorkcenterChildrenCount(node);
        } else if (nodeType == 7) { // ship: fixed set of five group nodes
                return 5;
        } else if (nodeType == 9) {
            
            // A design entry has its design children plus one Documents group and one Activities
            // group when present, matching what getDesignChildren builds. hasDocuments goes
            // through browseFilter, which clears updateFlag, so the flag is restored after each
            // check to let the later lookups on this node refresh too.
            int i=0;
            boolean tmpUpdateFlag = this.updateFlag;
            if (this.hasDocuments(node))
                i++;
            this.updateFlag = tmpUpdateFlag;
            if (this.hasActivities(node))
                i++;
            this.updateFlag = tmpUpdateFlag;
            return this.getDesignChildrenCount(node)+i;
        } else if (nodeType == 8) { // design
            return this.getDesignChildrenCount(node);
        } else if (nodeType == 10) { // systems
            return this.getSystemsChildrenCount(node);
        } else if (nodeType == 12) { // assemblies
            return this.getAssembliesChildrenCount(node);
        } else if (nodeType == 21) { // activities
            return this.getActivitiesChildrenCount(node);
        } else if (nodeType == 22) { // activity
            return this.getActivitiesChildrenCount(node);
        } else if (nodeType == 19) { // documents
            return this.getDocumentsChildrenCount(node);
        } else if (nodeType == 20) { // document
            return this.getDocumentChildrenCount(node);
        } else if (nodeType == 13) { // assembly
            // With subAssemblyNode false, an assembly counts its sub-assemblies plus one for each
            // Parts, Documents, Activities and Weld Table group that getAssemblyChildren adds;
            // example: 2 sub-assemblies with parts and documents but no activities give 2 + 2 = 4.
            // The flag is restored after each check because hasParts and hasDocuments reach
            // browseFilter, which clears it.
            int i=0;
            boolean tmpUpdateFlag = this.updateFlag;
            if (this.hasDocuments(node))
                i++;
            this.updateFlag = tmpUpdateFlag;
            if (this.hasActivities(node))
                i++;
            this.updateFlag = tmpUpdateFlag;
            if (this.hasParts(node))
                i++;
            this.updateFlag = tmpUpdateFlag;
            if (hasWeldTables(node))
                i++;
            return this.getAssemblyChildrenCount(node)+i;
        } else if (nodeType == 14) { // parts
            return this.getPartsChildrenCount(node);
        } else if (nodeType == 15) { // part
            return this.getPartChildrenCount(node);
        } else if (nodeType == 16) { // weld table
            return this.getWeldTableChildrenCount(node);
        }
        return count;
    }
    /**
     * Builds the child node infos from the browse result that the count call left on the node; the
     * TreeMap key is a sort key, so its iteration order is the display order. The parts group (14)
     * and part nodes (15) share getPartsChildren, and design entries (9) share getDesignChildren
     * with the design group (8). Unknown types get an empty map.
     */
    public java.util.TreeMap getChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();
        int nodeType = node.getNodeType();

        if (nodeType == 0) {
            return this.getYardChildren(node);
        } else if (nodeType == 5) {
            return this.getProjectChildren(node);
        } else if (nodeType == 1) {
            return this.getWorkcenterChildren(node);
        } else if (nodeType == 2) {
            return this.getWorkcenterChildren(node);
        } else if (nodeType == 7) {
            return this.getProductChildren(node);
        } else if (nodeType == 9) {
            return this.getDesignChildren(node);
        } else if (nodeType == 8) {
            return this.getDesignChildren(node);
        } else if (nodeType == 10) {
            return this.getSystemsChildren(node);
        } else if (nodeType == 12) {
            return this.getAssembliesChildren(node);
        } else if (nodeType == 21) {
            return this.getActivitiesChildren(node);
        } else if (nodeType == 22) {
            return this.getActivitiesChildren(node);
        } else if (nodeType == 19) {
            return this.getDocumentsChildren(node);
        } else if (nodeType == 20) {
            return this.getDocumentChildren(node);
        } else if (nodeType == 13) {
            return this.getAssemblyChildren(node);
        } else if (nodeType == 14) {
            return this.getPartsChildren(node);
        } else if (nodeType == 15) {
            return this.getPartsChildren(node);
        } else if (nodeType == 16) {
            return this.getWeldTableChildren(node);
        }
        return children;
    }
    /**
     * Lists the valid open project handles of the session as the yard's children. Any non-null
     * cached result, even an empty one, is returned without asking the session again; invalid
     * handles are only reported on the console.
     */
    public int getYardChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        try {
            java.util.Collection cn = node.getBrowseResult();
            if (cn != null) {
                return cn.size();
            }

            java.util.Iterator tmpIter;
            java.util.List projectHandleList = new java.util.ArrayList();

            tmpIter = org.bradetia.appfw.infobus.InfoSessionHandler.get().getOpenProjectHandles().iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.appfw.infobus.InfoProjectHandle projectH = (org.bradetia.appfw.infobus.InfoProjectHandle) tmpIter.next();
                if (projectH.isValid()) {
                    projectHandleList.add(projectH);
                    System.out.println(resource.getString("Loading project") + " : " + projectH.getUserProjectName() + " " + resource.getString("OK"));
                } else {
                    System.out.println(resource.getString("Sorry, could not load project") + " : " + projectH.getUserProjectName());
                }
            }

            // Cached so that getYardChildren builds the project nodes from the same handles.
            node.setBrowseResult(projectHandleList);

            return node.getBrowseResult().size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
    /**
     * Counts the project's products with a floor of 1, because getProjectChildren adds a
     * placeholder Ship node when there are none; a failing lookup also counts 1. One more is added
     * for the production domain node. Example: no products and a production domain give 1 + 1 = 2.
     */
    public int getProjectChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.List ioeList = new java.util.ArrayList();
        int count = 1;
        try {
            org.bradetia.directory.schema.Project tmpPro = getProject(node);
            count = getInformationDirectory(tmpPro).getProducts(tmpPro).size();
            if (count == 0)
                count = 1;

        } catch (Exception e) {
            count = 1;
        }

        if (hasProductionDomain())
            count++;

        return count;
    }
    /**
     * Under a ship node the design group searches entries whose parent attribute matches the ship
     * pattern and that are not assembly nodes; anywhere else the children are the entries whose
     * parent is this node's own POID. Both paths leave the hits on the node as its browse result.
     */
    public int getDesignChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        int count = 0;
        java.lang.String filter = null;
                
        if ((node.getParent()!=null) &&
        		(((AppTreeNode)node.getParent()).getNodeType() == 7)) {

            filter = "(&(tgisParent=*?org.atlantec.binding.erm.Ship?*)(!(tgisErmType=" +
             org.bradetia.binding.erm.AssemblyNode.class.getName() + ")))";
             count = this.browseFilter(filter, node);
           
            return count;
        }
        
        org.bradetia.binding.POID poidOrg = node.getPOID();
        if (poidOrg == null)
            return 0;
        // Builds a POID from only the type name and name, with the other two constructor arguments
        // empty, and uses its LDAP search expression as the parent match.
        org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");
                
        filter = "(tgisParent=" + poid.toLDAPSearchExpr() + ")";
        
        return this.browseFilter(filter, node);
    }
    /**
     * Answers whether an assembly has parts, caching yes as 997 and no as 998 on the node so later
     * calls skip the search until the marker is reset to 999. The node's current browse result
     * holds its sub-assemblies, so it is saved, cleared to force a fresh parts search, and put
     * back afterwards.
     */
    public boolean hasParts(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
       if (node.getHasParts() == 997)
            return true;
        else if (node.getHasParts() == 998)
            return false;

        java.util.List tmpBrowseResult = (java.util.List)node.getBrowseResult();
        node.setBrowseResult(null);
        // Drops any stale handoff first so getPartsChildrenCount searches instead of consuming an
        // old list.
        if (this.partsMap.containsKey(node.getPOID()))
            this.partsMap.remove(node.getPOID());

        int count = getPartsChildrenCount(node);
        // Parks the found parts in partsMap, so the Parts group's own count, which looks up the
        // same POID through its parent, reuses them.
        if (count > 0)
            this.partsMap.put(node.getPOID(), node.getBrowseResult());

        node.setBrowseResult(tmpBrowseResult);
        if (count > 0) {
            node.setHasParts(997);
            return true;
        }

        node.setHasParts(998);
        return false;
    }
    /**
     * Returning false here means the Weld Table group is not counted or added, and any existing
     * one is removed by getAssemblyChildren.
     */
    public boolean hasWeldTables(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        return false;
    }
    /**
     * Checks for document assignments targeting this node's POID, with the same 997/998 caching as
     * hasParts; the browse result is saved and restored around the search so the entries the node
     * already holds are kept.
     */
    public boolean hasDocuments(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node.getPOID() == null)
            return false;
        if (node.getHasDocuments() == 997)
            return true;
        else if (node.getHasDocuments() == 998)
            return false;

        java.lang.String filter = null;
        org.bradetia.binding.POID poidOrg = node.getPOID();
        if (poidOrg == null)
            return false;
        org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");
        // The filter has the shape (&(tgisTarget=<expr>)(tgisErmType=<DocumentAssignment class
        // name>)); browseFilter later adds the exclusion of base entries.
        filter = "(&(tgisTarget=" + poid.toLDAPSearchExpr() + ")" +
                                "(" + "tgisErmType" + "=" +
                                org.bradetia.binding.erm.DocumentAssignment.class.getName() + "))";

        java.util.List tmpBrowseResult = (java.util.List)node.getBrowseResult();
        node.setBrowseResult(null);

        int count = this.browseFilter(filter, node);
        node.setBrowseResult(tmpBrowseResult);
        if (count > 0) {
            node.setHasDocuments(997);
            return true;
        }

        node.setHasDocuments(998);
        return false;
    }
    /**
     * Activities are the process instances that the assembly mapper links to the node's
     * information object entry, cached with the same 997/998 markers. No directory search happens
     * here, so updateFlag is not consumed.
     */
    public boolean hasActivities(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node.getPOID() == null)
            return false;
        if (node.getHasActivities() == 997)
            return true;
        else if (node.getHasActivities() == 998)
            return false;


        java.lang.String filter = null;
        java.util.List piList = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances(node.getIoe());

        int count = piList.size();
        if (count > 0) {
            node.setHasActivities(997);
            return true;
        }

        node.setHasActivities(998);
        return false;
    }
    /**
     * Directly under a ship, the Documents group lists document assignments that have no parent
     * attribute. Elsewhere it lists assignments targeting the parent node's POID, because the
     * group node carries no POID of its own. A group without a parent counts 0.
     */
    public int getDocumentsChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        int count = 0;
        java.lang.String filter = null;

        if (node.getParent() == null)
            return 0;
        if (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() == 7) {
              filter = "(&(" + "!(" + "tgisParent" + "=*))" +
                                            "(" + "tgisErmType" + "=" +
                                            org.bradetia.binding.erm.DocumentAssignment.class.getName() + "))";
            count = this.browseFilter(filter, node);
            return count;
        } else {
            org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent();
            org.bradetia.binding.POID poidOrg = tmpNode.getPOID();
            if (poidOrg == null)
                return 0;
            org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");
            filter = "(&(tgisTarget=" + poid.toLDAPSearchExpr() + ")" +
                                "(" + "tgisErmType" + "=" +
                                org.bradetia.binding.erm.DocumentAssignment.class.getName() + "))";

            return this.browseFilter(filter, node);
        }
    }
    /**
     * Counts the sub-documents of a document node from its attached object. For a Document holding
     * data the count is 0; otherwise it is the size of its structure list. Example: no data and a
     * structure of 3 entries give 3. Objects of other types are reported on the console and count
     * 0.
     */
    public int getDocumentChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        int res = 0;
        if (node == null)
            return res;

        java.lang.Object object = node.getObjectInst();
        if (object == null)
            return res;

        if (org.bradetia.binding.erm.DocumentAssignment.class.isInstance(object)) {
            org.bradetia.binding.erm.DocumentAssignment docAssi =
                (org.bradetia.binding.erm.DocumentAssignment)node.getObjectInst();
            if (docAssi == null)
                return res;

            org.bradetia.binding.erm.Document doc =
                    null;
            if (doc == null)
                return res;

            java.util.List dataList = doc.getStructure();
            if ( (doc.getData() == null) &&
                 (dataList != null)
               ) {
                 return dataList.size();
            }

        } else if (org.bradetia.binding.erm.Document.class.isInstance(object)) {
            org.bradetia.binding.erm.Document doc =
                (org.bradetia.binding.erm.Document)node.getObjectInst();
            if (doc == null)
                return res;

            java.util.List dataList = doc.getStructure();
            if ( doc.getData() != null) {
                return res;
            } else if (dataList != null) {
                return dataList.size();
            } else {
                return 0;
            }
        } else {
            System.out.println("Error in ProjectTreeModel: Should not happen, illegale Node Type: " + object.getClass());
            return res;
        }

        return 0;
    }
    /**
     * Activity lists come from the assembly mapper, not from a directory search. Under a ship
     * every process instance is listed. Under an assembly, that assembly's instances are used,
     * looked up by its entry or else by its POID; for any other parent the node's own entry or
     * POID is used. The new list replaces the browse result, so it is rebuilt on every count.
     */
    public int getActivitiesChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.List browseResult = new java.util.ArrayList();
        java.lang.String filter = null;

        if (node.getParent() == null)
            return 0;

        if (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() == 7) {
            java.util.Iterator tmpIter = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances().iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.binding.erm.ProcessInstance tmpPInst =
                    (org.bradetia.binding.erm.ProcessInstance)tmpIter.next();

                browseResult.add(tmpPInst);
            }

            node.setBrowseResult(browseResult);
            return browseResult.size();
        } else {
            org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent();

            java.util.List tmpList = null;
            if (tmpNode.getNodeType() == 13) {
                if (tmpNode.getIoe() != null)
                    tmpList = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances(tmpNode.getIoe());
                else if (tmpNode.getPOID() != null)
                    tmpList = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances(tmpNode.getPOID());
            } else {
                if (node.getIoe() != null)
                    tmpList = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances(node.getIoe());
                else if (node.getPOID() != null)
                    tmpList = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances(node.getPOID());
            }

            if (tmpList != null) {
                java.util.Iterator tmpIter = tmpList.iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.binding.erm.ProcessInstance tmpPInst =
                        (org.bradetia.binding.erm.ProcessInstance)tmpIter.next();
                    browseResult.add(tmpPInst);
                }
            }

            node.setBrowseResult(browseResult);

            // An activity node holding a process instance also lists the assemblies that the
            // process targets, appended to the same browse result.
            java.lang.Object tmpOBJ = node.getObjectInst();
            if (org.bradetia.binding.erm.ProcessInstance.class.isInstance(tmpOBJ)) {
                findAssembliesOfActivity(node,(org.bradetia.binding.erm.ProcessInstance)tmpOBJ);
            }

            return node.getBrowseResult().size();
        }
    }
    /**
     * Appends the directory entries of every assembly that the process targets to the node's
     * browse result. A target string is used only if it contains "AssemblyNode", and it becomes a
     * substring match on the POID attribute; for example target T gives (tgisPOID=*T*). A missing
     * node, process or project leaves the browse result unchanged.
     */
    protected void findAssembliesOfActivity(org.bradetia.appfw.appbeans.tree.AppTreeNode node,
                                            org.bradetia.binding.erm.ProcessInstance process) {
        if (node == null)
            return;
        if (process == null)
            return;

        org.bradetia.directory.schema.Project tmpPro = this.getProject(node);
             if (tmpPro == null)
                return;

        // Extends in place the browse result that getActivitiesChildrenCount set just before, then
        // sets it again.
        java.util.Collection browseResult = node.getBrowseResult();
        java.util.Set parts = process.getTargets();
        java.util.Iterator partsIter = parts.iterator();
        while (partsIter.hasNext()) {
            java.lang.String filter = (java.lang.String)partsIter.next();
            if (filter.indexOf("AssemblyNode") < 0)
                continue;
            filter = "(" + "tgisPOID" + "=*" + filter + "*)";
        java.util.List results = org.bradetia.directory.InformationDirectory.search(tmpPro,
            "tgisInformationObject", filter);

        if (results != null) {
            java.util.Iterator resultsIter = results.iterator();
            while (resultsIter.hasNext()) {
                org.bradetia.directory.schema.InformationObjectEntry ioe =
                    (org.bradetia.directory.schema.InformationObjectEntry)resultsIter.next();
                browseResult.add(ioe);
            }
        }
        }

        node.setBrowseResult((java.util.List)browseResult);
    }
    public int getSystemsChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        return 0;
    }
    /**
     * Under a ship, the Assemblies group first searches the assemblies whose parent matches the
     * ship pattern and, if none are found, the assemblies with no parent at all; elsewhere it
     * searches assemblies whose parent is a chosen POID.
     */
    public int getAssembliesChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.lang.String filter = null;
        boolean firstTime = true;
        if (node.getBrowseResult() != null)
            firstTime = false;

        if ((node.getParent()!=null) &&
        		(((AppTreeNode)node.getParent()).getNodeType() == 7)) {

            filter = "(&" + "(tgisParent=*?org.bradetia.binding.erm.Ship?*)" +
                                            "(" + "tgisErmType" + "=" +
                                            org.bradetia.binding.erm.AssemblyNode.class.getName() + "))";
            int res = this.browseFilter(filter, node);
            // The second search still runs after an empty first one, because browseFilter treats
            // an empty cached result like a missing one; a failed first search returns 0 and takes
            // this path too.
            if (res <= 0) {
                filter = "(&" + "(!(tgisParent=*))" +
                                            "(" + "tgisErmType" + "=" +
                                            org.bradetia.binding.erm.AssemblyNode.class.getName() + "))";
                 res = this.browseFilter(filter, node);
            }

            return res;
        }
        



       // With subAssemblyNode the parent's POID is used, which for the Assemblies group built by
       // getAssemblyChildren is the owning assembly; otherwise the node's own POID is used.
       org.bradetia.binding.POID poidOrg = null;
        if (subAssemblyNode) {
            if (node.getParent() != null) {
                poidOrg = ((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getPOID();
            }
        } else
            poidOrg = node.getPOID();

        if (poidOrg == null)
            return 0;
        org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");

        filter = "(&" + "(" + "tgisErmType" + "=" +
                                            org.bradetia.binding.erm.AssemblyNode.class.getName() + " )" +
                                            "(" + "tgisParent" + "=" +
                                            poid.toLDAPSearchExpr() + "))";
        return this.browseFilter(filter, node);
    }
    /**
     * Counts the sub-assemblies of an assembly, using the logic and POID choice of
     * getAssembliesChildrenCount.
     */
    public int getAssemblyChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        return getAssembliesChildrenCount(node);
    }
    /**
     * Parts are the non-assembly children of an assembly POID. An assembly node, as passed from
     * hasParts, uses its own POID; any other node, such as the Parts group, uses its parent's. A
     * list parked by hasParts is taken first and removed, so only the first count after hasParts
     * skips the search.
     */
    public int getPartsChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.lang.String filter = null;
        org.bradetia.binding.POID poidOrg = null;
        if (node.getNodeType() == 13) {
            poidOrg = node.getPOID();
        } else {
            if (node.getParent() != null) {
                poidOrg = ((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getPOID();
            }
        }

        if (poidOrg == null)
            return 0;
        if (this.partsMap.containsKey(poidOrg)) {
            java.util.List tmpList =
                (java.util.List)this.partsMap.get(poidOrg);
            node.setBrowseResult(tmpList);

            this.partsMap.remove(poidOrg);

            return tmpList.size();
        }

        org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");
        filter = "(&(!(" + "tgisErmType" + "=" +
                                            org.bradetia.binding.erm.AssemblyNode.class.getName() + " ))" +
                                            "(" + "tgisParent" + "=" +
                                            poid.toLDAPSearchExpr() + "))";

        return this.browseFilter(filter, node);
    }
    public int getWeldTableChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        return 0;
    }
    /**
     * A part's children are all entries whose parent is the part's POID, assemblies included.
     */
    public int getPartChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.lang.String filter = null;
        org.bradetia.binding.POID poidOrg = node.getPOID();
        if (poidOrg == null)
            return 0;
        org.bradetia.binding.POID poid = new org.bradetia.binding.POID("", poidOrg.getTypeName(), poidOrg.getName(), "");

        filter = "(" + "tgisParent" + "=" +
                                            poid.toLDAPSearchExpr() + ")";

        return this.browseFilter(filter, node);
    }
    /**
     * True when the assembly mapper's production object set holds at least one production domain;
     * a missing object set gives false.
     */
    protected boolean hasProductionDomain() {
        org.bradetia.jeb.ObjectSet ermOS = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProductionOS();
        if (ermOS == null)
            return false;

        java.util.List tmpList =
            ermOS.getExtent(org.bradetia.binding.erm.ProductionDomain.class);

        if ( (tmpList != null) &&
             (tmpList.size() > 0)
           )
                return true;

        return false;
    }
    /**
     * Returns the first production domain of the production object set, or null;
     * getProjectChildren shows only this one domain.
     */
    protected org.bradetia.binding.erm.ProductionDomain getProductionDomain() {
        org.bradetia.jeb.ObjectSet ermOS = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProductionOS();
        if (ermOS == null)
            return null;

        java.util.List tmpList =
            ermOS.getExtent(org.bradetia.binding.erm.ProductionDomain.class);

        if ( (tmpList != null) &&
             (tmpList.size() > 0)
           )
                return (org.bradetia.binding.erm.ProductionDomain)tmpList.get(0);

        return null;
    }
    /**
     * Returns the production locations of the production object set, or an empty list when there
     * is no object set.
     */
    protected java.util.List getProductionLocations() {
        java.util.List tmpList = new java.util.ArrayList();
        org.bradetia.jeb.ObjectSet ermOS = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProductionOS();
        if (ermOS == null)
            return tmpList;

        tmpList =
            ermOS.getExtent(org.bradetia.binding.erm.ProductionLocation.class);

        if ( (tmpList != null) &&
             (tmpList.size() > 0)
           )
                return tmpList;

        return tmpList;
    }
    /**
     * A production domain (type 1) lists the locations that name this domain among their parents.
     * A production location (type 2) lists the locations that name this location among their
     * parents. The result replaces the browse result that getWorkcenterChildren reads.
     */
    public int getWorkcenterChildrenCount(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.List browseResult = new java.util.ArrayList();
        int count = 0;

        if (node.getNodeType() == 1) {
            org.bradetia.binding.erm.ProductionDomain parentDom =
                (org.bradetia.binding.erm.ProductionDomain)node.getObjectInst();

            java.util.List tmpList = getProductionLocations();
            java.util.Iterator tmpIter = tmpList.iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.binding.erm.ProductionLocation tmpProd =
                    (org.bradetia.binding.erm.ProductionLocation)tmpIter.next();

                if (isChildOf(tmpProd, parentDom)) {
                    browseResult.add(tmpProd);
                    count++;
                }
            }

            node.setBrowseResult(browseResult);

        } else if (node.getNodeType() == 2) {
            org.bradetia.binding.erm.ProductionLocation parent =
                (org.bradetia.binding.erm.ProductionLocation)node.getObjectInst();

            java.util.List tmpList = getProductionLocations();
            java.util.Iterator tmpIter = tmpList.iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.binding.erm.ProductionLocation tmpProd =
                    (org.bradetia.binding.erm.ProductionLocation)tmpIter.next();

                if (isChildOf(tmpProd, parent)) {
                    browseResult.add(tmpProd);
                    count++;
                }
            }

            node.setBrowseResult(browseResult);

            // the location chosen for the production kiosk also lists all activities
            java.lang.String choice = System.getProperty("org.bradetia.apps.productionKiosk.ProductionLocation");
            if (choice == null)
                return count;

            java.lang.Object tmpObj = node.getObjectInst();
            if (tmpObj == null)
                return count;
            if (org.bradetia.binding.erm.ProductionLocation.class.isInstance(tmpObj)) {
                org.bradetia.binding.erm.ProductionLocation tmpLoc = (org.bradetia.binding.erm.ProductionLocation)tmpObj;
                if (tmpLoc.getCommonName().compareToIgnoreCase(choice) == 0) {
                    java.util.Iterator tmpIter2 = org.bradetia.appfw.appbeans.tree.AssemblyMapper.get().getProcessInstances().iterator();
                    while (tmpIter2.hasNext()) {
                        org.bradetia.binding.erm.ProcessInstance tmpPart =
                            (org.bradetia.binding.erm.ProcessInstance)tmpIter2.next();

                        browseResult.add(tmpPart);
                        count++;
                    }

                    node.setBrowseResult(browseResult);
                }
            }
        }

        return count;
    }
    /**
     * Parent matching goes by common name ignoring case, not by object identity, so domains named
     * "North" and "north" count as the same parent. Only domain entries in the child's parent list
     * are considered.
     */
    protected boolean isChildOf(org.bradetia.binding.erm.ProductionLocation prodLocChild,
                            org.bradetia.binding.erm.ProductionDomain prodLocParent) {
        java.util.List tmpList = prodLocChild.getParents();
        java.util.Iterator tmpIter = tmpList.iterator();
        while (tmpIter.hasNext()) {
            java.lang.Object tmpObj = tmpIter.next();
            if (org.bradetia.binding.erm.ProductionDomain.class.isInstance(tmpObj)) {
                org.bradetia.binding.erm.ProductionDomain tmpProd = (org.bradetia.binding.erm.ProductionDomain)tmpObj;
                if (tmpProd.getCommonName().compareToIgnoreCase(prodLocParent.getCommonName()) == 0)
                    return true;
            }
        }
        return false;
    }
    /**
     * Location-to-location variant of the same name match; only location entries in the child's
     * parent list are considered.
     */
    protected boolean isChildOf(org.bradetia.binding.erm.ProductionLocation prodLocChild,
                            org.bradetia.binding.erm.ProductionLocation prodLocParent) {
        java.util.List tmpList = prodLocChild.getParents();
        java.util.Iterator tmpIter = tmpList.iterator();
        while (tmpIter.hasNext()) {
            java.lang.Object tmpObj = tmpIter.next();
            if (org.bradetia.binding.erm.ProductionLocation.class.isInstance(tmpObj)) {
                org.bradetia.binding.erm.ProductionLocation tmpProd = (org.bradetia.binding.erm.ProductionLocation)tmpObj;
                if (tmpProd.getCommonName().compareToIgnoreCase(prodLocParent.getCommonName()) == 0)
                    return true;
            }
        }
        return false;
    }
    /**
     * Locations become production location nodes (type 2) and process instances become activity
     * nodes (type 22), each keyed by common name. Two entries with the same name collapse into one
     * key, the later replacing the earlier. equalizeNode copies state from an existing node with
     * the same POID.
     */
    public java.util.TreeMap getWorkcenterChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        java.util.Collection browseResult = node.getBrowseResult();
        java.util.Iterator tmpIter = browseResult.iterator();
        while (tmpIter.hasNext()) {
            java.lang.Object tmpObj = tmpIter.next();
            if (org.bradetia.binding.erm.ProductionLocation.class.isInstance(tmpObj)) {
                org.bradetia.binding.erm.ProductionLocation tmpProd =
                    (org.bradetia.binding.erm.ProductionLocation)tmpObj;
                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpProd.getCommonName(), node, false);
                tmpInfo.setNodeType(2);
                tmpInfo.setObjectInst(tmpProd);
                tmpInfo.setPOID(tmpProd.getPOID());
                equalizeNode(tmpInfo);
                children.put(tmpProd.getCommonName(), tmpInfo);
            }
            if (org.bradetia.binding.erm.ProcessInstance.class.isInstance(tmpObj)) {
                org.bradetia.binding.erm.ProcessInstance tmpPart =
                    (org.bradetia.binding.erm.ProcessInstance)tmpObj;
                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                tmpInfo.setPOID(tmpPart.getPOID());
                tmpInfo.setObjectInst(tmpPart);
                tmpInfo.setNodeType(22);
                equalizeNode(tmpInfo);
                children.put(tmpPart.getCommonName(), tmpInfo);
            }
        }

        return children;
    }
    /**
     * Turns the project handles cached by getYardChildrenCount into project nodes (type 5) with
     * status 2, keyed by user project name. The handle is kept as the node object, which
     * getProject reads for nodes without a POID.
     */
    public java.util.TreeMap getYardChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {

        java.util.TreeMap children = new java.util.TreeMap();

        java.util.Iterator tmpIter;
        try {
            tmpIter = node.getBrowseResult().iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.appfw.infobus.InfoProjectHandle tmpNodeH =
                        (org.bradetia.appfw.infobus.InfoProjectHandle) tmpIter.next();

                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpNodeH.getUserProjectName(), node, false);
                tmpInfo.setNodeType(5);
                tmpInfo.setObjectInst(tmpNodeH);
                tmpInfo.setStatus(2);
                children.put(tmpNodeH.getUserProjectName(), tmpInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return children;
    }
    /**
     * Lists the project's products as ship nodes (type 7) carrying entry and POID; updateNodeState
     * tries to attach the loaded object.
     */
    public java.util.TreeMap getProjectChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();


        try {
            org.bradetia.directory.schema.Project tmpPro = getProject(node);
                if (tmpPro == null)
                    return children;
            org.bradetia.directory.InformationDirectory infoDir =
             getInformationDirectory(tmpPro);
            if (infoDir == null)
                return children;

            java.util.List products = infoDir.getProducts(tmpPro);
            java.util.Iterator tmpIter = products.iterator();
            while (tmpIter.hasNext()) {
               org.bradetia.directory.schema.InformationObjectEntry tmpProd =
                   (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();
               org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpProd.getCommonName(), node, false);
               tmpInfo.setNodeType(7);
               tmpInfo.setPOID(tmpProd.getPOID());
               tmpInfo.setIoe(tmpProd);
               updateNodeState(tmpInfo);

               children.put(tmpProd.getCommonName(), tmpInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // without any product a default ship node is shown
        if (children.size() < 1) {
               // The placeholder has no POID, so getProject resolves nodes below it through the
               // handle of the project node.
               org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Ship", node, false);
               tmpInfo.setNodeType(7);
               children.put("100_Ship251063", tmpInfo);
        }

        // The domain key begins with "ZZZZZ_", so it sorts after product names that begin with a
        // digit or an uppercase letter.
        if (hasProductionDomain()) {
            org.bradetia.binding.erm.ProductionDomain tmpDom = getProductionDomain();
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpDom.getCommonName(), node, false);
            tmpInfo.setNodeType(1);
            tmpInfo.setObjectInst(tmpDom);
            tmpInfo.setPOID(tmpDom.getPOID());
            children.put("ZZZZZ_ProductionDomain251063", tmpInfo);
        }

        return children;
    }
    /**
     * Builds the five fixed groups of a ship. The numeric key prefixes give the display order
     * Design, Systems, Assemblies, Activities, Documents. The groups carry no POID, so their
     * counts take the POID from the parent or use the ship-wide filters.
     */
    public java.util.TreeMap getProductChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo;

        tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Design", node, false);
        tmpInfo.setNodeType(8);
        children.put("100_Design251063", tmpInfo);

        tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Systems", node, false);
        tmpInfo.setNodeType(10);
        children.put("200_Systems251063", tmpInfo);

        tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Assemblies", node, false);
        tmpInfo.setNodeType(12);
        children.put("300_Assemblies251063", tmpInfo);

        tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Activities", node, false);
        tmpInfo.setNodeType(21);
        children.put("400_Activities251063", tmpInfo);

        tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Documents", node, false);
        tmpInfo.setNodeType(19);
        children.put("500_Documents251063", tmpInfo);

        return children;
    }
    /**
     * Builds the design children: optional Documents and Activities groups first (keys "100_" and
     * "200_"), then design entries (type 9) from the browse result, keyed by common name. A group
     * that no longer applies is removed from the live tree right away with removeNodeType.
     */
    public java.util.TreeMap getDesignChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();
        java.util.Iterator tmpIter;

        if ( (node.getParent()!=null) &&
                 (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() ==
                        7) ){
            // hasDocuments and hasActivities restore the browse result, so the loop below still
            // sees the design entries found by the count.
            if (this.hasDocuments(node)) {
                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Documents", node, false);
                tmpInfo.setNodeType(19);
                children.put("100_Documents251063", tmpInfo);
            } else
                this.removeNodeType(node, 19);

            if (this.hasActivities(node)) {
                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Activities", node, false);
                tmpInfo.setNodeType(21);
                children.put("200_Activities251063", tmpInfo);
            } else
                this.removeNodeType(node, 21);

            try {
                tmpIter = node.getBrowseResult().iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpNode =
                            (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();

                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpNode.getCommonName(), node, true);
                    tmpInfo.setIoe(tmpNode);
                        // Under a ship, entries without a POID get no POID and skip the object
                        // lookup.
                        org.bradetia.binding.POID tmpOID = tmpNode.getPOID();
                        if (tmpOID!=null) {
                            tmpInfo.setPOID(tmpOID);
                            updateNodeState(tmpInfo);
                       }

                    tmpInfo.setNodeType(9);
                    equalizeNode(tmpInfo);
                    children.put(tmpNode.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        } else {
            try {
                if (this.hasDocuments(node)) {
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Documents", node, false);
                    tmpInfo.setNodeType(19);
                    children.put("100_Documents251063", tmpInfo);
                } else
                    this.removeNodeType(node, 19);

                if (this.hasActivities(node)) {
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Activities", node, false);
                    tmpInfo.setNodeType(21);
                    children.put("200_Activities251063", tmpInfo);
                } else
                    this.removeNodeType(node, 21);

                tmpIter = node.getBrowseResult().iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpNode =
                            (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();

                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpNode.getCommonName(), node, true);
                    tmpInfo.setIoe(tmpNode);
                    tmpInfo.setPOID(tmpNode.getPOID());

                    tmpInfo.setNodeType(9);
                    // equalizeNode runs after updateNodeState, so the status and object of a node
                    // already showing the same POID take precedence over the fresh lookup, even
                    // when that node's object is null.
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpNode.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        }
    }
    public java.util.TreeMap getSystemsChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        return children;
    }
    /**
     * Builds assembly nodes (type 13) from the browse result, keyed by common name, with an object
     * lookup and with state copied from existing nodes of the same POID. Both branches build the
     * nodes the same way.
     */
    public java.util.TreeMap getAssembliesChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        java.util.Iterator tmpIter;
        if ( (node.getParent()!=null) &&
                 (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() ==
                        7) ){
            try {

                tmpIter = node.getBrowseResult().iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpAssy =
                        (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();

                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpAssy.getCommonName(), node, true);
                    tmpInfo.setIoe(tmpAssy);
                    tmpInfo.setPOID(tmpAssy.getPOID());

                    tmpInfo.setNodeType(13);
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpAssy.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        } else {
            try {

                tmpIter = node.getBrowseResult().iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpAssy =
                        (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();

                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpAssy.getCommonName(), node, true);
                    tmpInfo.setIoe(tmpAssy);
                    tmpInfo.setPOID(tmpAssy.getPOID());

                    tmpInfo.setNodeType(13);
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpAssy.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        }
   }
   /**
    * Process instances in the browse result become activity nodes (type 22). Under a non-ship
    * parent, the directory entries added by findAssembliesOfActivity also become assembly nodes
    * (type 13). Under a ship only process instances are used.
    */
   public java.util.TreeMap getActivitiesChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
     java.util.TreeMap children = new java.util.TreeMap();
     java.util.Iterator tmpIter;

      if ( (node.getParent()!=null) &&
                 (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() ==
                            7) ){
            tmpIter = node.getBrowseResult().iterator();
            while (tmpIter.hasNext()) {
                java.lang.Object tmpObj = tmpIter.next();
                if (org.bradetia.binding.erm.ProcessInstance.class.isInstance(tmpObj)) {
                    org.bradetia.binding.erm.ProcessInstance tmpPart =
                        (org.bradetia.binding.erm.ProcessInstance)tmpObj;
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                    tmpInfo.setPOID(tmpPart.getPOID());
                    tmpInfo.setObjectInst(tmpPart);
                    tmpInfo.setNodeType(22);
                    equalizeNode(tmpInfo);
                    children.put(tmpPart.getCommonName(), tmpInfo);
                }
          }
        return children;
    } else {
            tmpIter = node.getBrowseResult().iterator();
            while (tmpIter.hasNext()) {
                java.lang.Object tmpObj = tmpIter.next();
                if (org.bradetia.binding.erm.ProcessInstance.class.isInstance(tmpObj)) {
                    org.bradetia.binding.erm.ProcessInstance tmpPart =
                        (org.bradetia.binding.erm.ProcessInstance)tmpObj;
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                    tmpInfo.setPOID(tmpPart.getPOID());
                    tmpInfo.setObjectInst(tmpPart);
                    tmpInfo.setNodeType(22);
                    equalizeNode(tmpInfo);
                    children.put(tmpPart.getCommonName(), tmpInfo);
                }
                if (org.bradetia.directory.schema.InformationObjectEntry.class.isInstance(tmpObj)) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpIOE =
                        (org.bradetia.directory.schema.InformationObjectEntry)tmpObj;
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpIOE.getCommonName(), node, true);
                    tmpInfo.setIoe(tmpIOE);
                    tmpInfo.setNodeType(13);
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpIOE.getCommonName(), tmpInfo);
            }
        }
        return children;
   }
   }
   /**
    * Turns the document assignment entries of the browse result into document nodes (type 20)
    * keyed by common name. updateNodeState attaches the loaded object, whose type decides how
    * getDocumentChildrenCount reads the node.
    */
   public java.util.TreeMap getDocumentsChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();
        java.util.Iterator tmpIter;

        if ( (node.getParent()!=null) &&
                 (((org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getParent()).getNodeType() ==
                        7) ){
            tmpIter = node.getBrowseResult().iterator();
            try {
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpPart =
                        (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                    tmpInfo.setIoe(tmpPart);
                    tmpInfo.setPOID(tmpPart.getPOID());
                    tmpInfo.setNodeType(20);
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpPart.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        } else {
            tmpIter = node.getBrowseResult().iterator();
            try {
                while (tmpIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpPart =
                        (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                    tmpInfo.setIoe(tmpPart);
                    tmpInfo.setPOID(tmpPart.getPOID());
                    tmpInfo.setNodeType(20);
                    updateNodeState(tmpInfo);
                    equalizeNode(tmpInfo);
                    children.put(tmpPart.getCommonName(), tmpInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return children;
        }
   }
   /**
    * For a Document without data, each structure entry becomes a document node keyed by its local
    * file name, with status 2 and the sub-document itself as object, so the same method can expand
    * it further. A Document holding data has no children.
    */
   public java.util.TreeMap getDocumentChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
       java.util.TreeMap children = new java.util.TreeMap();
       java.util.Iterator tmpIter;
       java.util.List dataList = null;
       if (node == null)
           return children;

       java.lang.Object object = node.getObjectInst();
       if (object == null)
           return children;

       if (org.bradetia.binding.erm.DocumentAssignment.class.isInstance(object)) {
           org.bradetia.binding.erm.DocumentAssignment docAssi =
               (org.bradetia.binding.erm.DocumentAssignment)node.getObjectInst();
           if (docAssi == null)
               return children;

           org.bradetia.binding.erm.Document doc =
               null;
           if (doc == null)
               return children;

           dataList = doc.getStructure();
           if (dataList != null) {
                tmpIter = dataList.iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.binding.erm.Document tmpPart =
                        (org.bradetia.binding.erm.Document)tmpIter.next();
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getLocalFileName(), node, false);
                    tmpInfo.setIoe(null);
                    tmpInfo.setPOID(tmpPart.getPOID());
                    tmpInfo.setObjectInst(tmpPart);
                    tmpInfo.setNodeType(20);
                    tmpInfo.setStatus(2);
                    children.put(tmpPart.getLocalFileName(), tmpInfo);
                }
           }
       } else if (org.bradetia.binding.erm.Document.class.isInstance(object)) {
           org.bradetia.binding.erm.Document doc =
               (org.bradetia.binding.erm.Document)node.getObjectInst();
           if (doc == null)
               return children;

           dataList = doc.getStructure();
           if ( doc.getData() != null) {
               return children;
           } else if (dataList != null) {
               tmpIter = dataList.iterator();
               while (tmpIter.hasNext()) {
                   org.bradetia.binding.erm.Document tmpPart =
                       (org.bradetia.binding.erm.Document)tmpIter.next();
                   org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getLocalFileName(), node, false);
                   tmpInfo.setIoe(null);
                   tmpInfo.setPOID(tmpPart.getPOID());
                   tmpInfo.setObjectInst(tmpPart);
                   tmpInfo.setNodeType(20);
                   tmpInfo.setStatus(2);
                   children.put(tmpPart.getLocalFileName(), tmpInfo);
               }
           }
       } else {
           System.out.println("Error in ProjectTreeModel: Should not happen, illegale Node Type: " + object.getClass());
           return children;
       }

       return children;
   }
   /**
    * Lists either one Assemblies group (subAssemblyNode) or the sub-assemblies themselves, then
    * whichever of the Parts, Documents, Activities and Weld Table groups apply. Group keys start
    * with digits, so they sort before sub-assembly names that start with letters. Groups that no
    * longer apply are removed from the live tree.
    */
   public java.util.TreeMap getAssemblyChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        if (subAssemblyNode) {
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Assemblies", node, true);
            tmpInfo.setNodeType(12);
            children.put("100_Assemblis251063", tmpInfo);
        } else {
            // getAssembliesChildren reads the browse result, which at this point still holds the
            // sub-assemblies; hasParts and hasDocuments save and restore it, so the checks below
            // leave it intact.
            children.putAll(getAssembliesChildren(node));
        }

        if (hasParts(node)) {
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Parts", node, false);
            tmpInfo.setNodeType(14);
            children.put("200_Parts251063", tmpInfo);
        } else
            this.removeNodeType(node, 14);
        if (hasDocuments(node)) {
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Documents", node, false);
            tmpInfo.setNodeType(19);
            children.put("300_Documents251063", tmpInfo);
        } else
            this.removeNodeType(node, 19);
        if (hasActivities(node)) {
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Activities", node, false);
            tmpInfo.setNodeType(21);
            children.put("400_Activities251063", tmpInfo);
        } else
            this.removeNodeType(node, 21);
        if (hasWeldTables(node)) {
            org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo("Weld Table", node, false);
            tmpInfo.setNodeType(16);
            children.put("500_WeldTable251063", tmpInfo);
        } else
            this.removeNodeType(node, 16);

        return children;
    }
   /**
    * Removes the first direct child of the given type from the live tree through the model; only
    * the first match is removed.
    */
   protected void removeNodeType(org.bradetia.appfw.appbeans.tree.AppTreeNode node, int nodeType) {
       org.bradetia.appfw.appbeans.tree.AppTreeNode childNode = null;
       int imax = this.getChildCount(node);
       for (int i=0; i<imax; i++) {
           org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
               (org.bradetia.appfw.appbeans.tree.AppTreeNode)this.getChild(node, i);
           int tmpNodeType = tmpNode.getNodeType();
           if (tmpNodeType == nodeType) {
               childNode = tmpNode;
               break;
           }
       }

       if (childNode != null) {
           try {
               this.removeNodeFromParent(childNode);
           } catch (java.lang.IllegalArgumentException iae) {
               iae.printStackTrace();
           }
       }
   }
   /**
    * True when any direct child of the node has the given type.
    */
   protected boolean nodeTypeExists(org.bradetia.appfw.appbeans.tree.AppTreeNode node, int nodeType) {
       int imax = this.getChildCount(node);
       for (int i=0; i<imax; i++) {
           org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
               (org.bradetia.appfw.appbeans.tree.AppTreeNode)this.getChild(node, i);
           int tmpNodeType = tmpNode.getNodeType();
           if (tmpNodeType == nodeType) {
              return true;
           }
       }

       return false;
   }
   public java.util.TreeMap getPartsChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();

        java.util.Iterator tmpIter;
        try {
            tmpIter = node.getBrowseResult().iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.directory.schema.InformationObjectEntry tmpPart =
                    (org.bradetia.directory.schema.InformationObjectEntry)tmpIter.next();
                org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(tmpPart.getCommonName(), node, false);
                tmpInfo.setIoe(tmpPart);
                tmpInfo.setPOID(tmpPart.getPOID());
                tmpInfo.setNodeType(15);
                updateNodeState(tmpInfo);
                equalizeNode(tmpInfo);
                children.put(tmpPart.getCommonName(), tmpInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return children;
    }
    public java.util.TreeMap getWeldTableChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        java.util.TreeMap children = new java.util.TreeMap();
        return children;
    }
    /**
     * Forces a fresh lookup for the node. With updateFlag set, the count call marks the has*
     * answers unknown, and the first browseFilter drops the cached result and existing children
     * before searching. The flag stays set until some browseFilter call consumes it.
     */
    public void refreshChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode parent) {
        this.setUpdateFlag(true);
        this.updateChildren(parent);
    }

    /**
     * Method to update the nodeInfo
     */
    @Override
    public void updateNodeInfo(org.bradetia.binding.POID parentPoid, org.bradetia.appfw.appbeans.tree.AppNodeInfo nodeInfo) {
        // Copies onto every node with that POID only the fields that nodeInfo carries: status or
        // node type above -1, other fields non-null. An unknown POID does nothing.
        java.util.List nodeList = this.lookupNodeByPoid(parentPoid);
        if (nodeList != null) {
            java.util.Iterator tmpIter = nodeList.iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
                    (org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpIter.next();

                if (nodeInfo.getStatus() > -1)
                    tmpNode.setStatus(nodeInfo.getStatus());
                if (nodeInfo.getIoe() != null)
                    tmpNode.setIoe(nodeInfo.getIoe());
                if (nodeInfo.getName() != null)
                    tmpNode.setName(nodeInfo.getName());
                if (nodeInfo.getObjectInst() != null)
                    tmpNode.setObjectInst(nodeInfo.getObjectInst());
                if (nodeInfo.getPOID() != null) {
                    tmpNode.setPOID(nodeInfo.getPOID());
                    // Checked after the object copy, so an end-of-life POID clears the object even
                    // when nodeInfo supplied one.
                    if (nodeInfo.getPOID().isEOL())
                        tmpNode.setObjectInst(null);
                }
                if (nodeInfo.getParentNode() != null)
                    tmpNode.setParentNode(nodeInfo.getParentNode());
                if (nodeInfo.getNodeType() > -1)
                    tmpNode.setNodeType(nodeInfo.getNodeType());
            }
        }
    }

    /**
     * Sets the object of all nodes of the poid and updates their children
     */
    @Override
    public void updateChildren(org.bradetia.binding.POID parentPoid, java.lang.Object object) {
        // Each node showing the POID gets the object attached, status 2 and a rebuilt child list;
        // an unknown POID does nothing.
        java.util.List nodeList = this.lookupNodeByPoid(parentPoid);
        if (nodeList != null) {
            java.util.Iterator tmpIter = nodeList.iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
                    (org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpIter.next();

                tmpNode.setObjectInst(object);
                tmpNode.setStatus(2);
                updateChildren(tmpNode);
            }
        }
    }

    /**
     * Rebuilds the children of every node showing the POID; an unknown POID does nothing.
     */
    public void updateChildren(org.bradetia.binding.POID parentPoid) {
        java.util.List nodeList = this.lookupNodeByPoid(parentPoid);
        if (nodeList != null) {
            java.util.Iterator tmpIter = nodeList.iterator();
            while (tmpIter.hasNext()) {
                org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
                    (org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpIter.next();

                updateChildren(tmpNode);
            }
        }
    }

    /**
     * Brings a node's children in line with a fresh getChildren result, showing the wait cursor
     * meanwhile and resetting it in the finally block even on failure. A count of 0 clears the
     * subtree. When isLeaf reports the node as a leaf, every child is inserted in key order.
     * Otherwise children are matched by POID full ID, or by name without a POID: stale ones are
     * removed, new ones appended, and matching nodes kept as they are.
     */
    @Override
    public void updateChildren(org.bradetia.appfw.appbeans.tree.AppTreeNode parent) {
        if (parent == null)
            return;

        try {
            org.bradetia.appfw.appbeans.util.Utilities.setWaitCursor();

            org.bradetia.directory.schema.InformationObjectEntry ioe = parent.getIoe();
            // The count also loads the browse result that getChildren reads below, so it has to
            // come first.
            int childCount = this.getChildrenCount(parent);
            if (childCount == 0) {
                // Drops the POID index entries of the whole subtree before the children go, so
                // lookups no longer find detached nodes.
                this.removeNodeFromMapRecursive(parent);
                parent.removeAllChildren();
                return;
            }

            if (isLeaf(parent)) {
                java.util.TreeMap tmpMap = getChildren(parent);
                java.util.Iterator tmpIter = tmpMap.keySet().iterator();
                int i=0;
                while (tmpIter.hasNext()) {
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpChild =
                     (org.bradetia.appfw.appbeans.tree.AppNodeInfo)tmpMap.get(tmpIter.next());
                    org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = new org.bradetia.appfw.appbeans.tree.AppTreeNode(tmpChild);
                    this.insertNodeInto(tmpNode, parent, i);
                    // Each inserted node is indexed so later updates by POID reach it.
                    this.addNode2Map(tmpNode);
                    i++;
                }
            } else {
                // get the new informationObjectEntries to update the nodes
                java.util.TreeMap tmpMap = getChildren(parent);
                java.util.HashMap updatedNodeInfos = new java.util.HashMap();
                java.util.Iterator tmpIter = tmpMap.keySet().iterator();
                while (tmpIter.hasNext()) {
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpChild =
                        (org.bradetia.appfw.appbeans.tree.AppNodeInfo)tmpMap.get(tmpIter.next());
                    org.bradetia.binding.POID checkPOID = tmpChild.getPOID();
                    java.lang.String checkPOIDStr = null;
                    if (checkPOID == null)
                        checkPOIDStr = tmpChild.getName();
                    else
                        checkPOIDStr = checkPOID.getFullID();
                    // Keyed the same way as the existing nodes below: a child with POID full ID F
                    // is found under F, and a group without a POID under its display name, such as
                    // "Documents".
                    updatedNodeInfos.put(checkPOIDStr, tmpChild);
                }

                // remove the nodes that are no longer among the children
                java.util.HashMap existingNodes = new java.util.HashMap();
                int existingChildCount = this.getChildCount(parent);
                // Nodes to drop are collected first and removed after the loop, because removing
                // during the indexed loop would shift the child indices.
                java.util.List removeNodeFromParentList = new java.util.ArrayList();
                for (int count=0; count<existingChildCount; count++) {
                        org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode)parent.getChildAt(count);
                    org.bradetia.binding.POID tmpPOID = tmpNode.getPOID();
                    java.lang.String tmpPOIDStr = null;
                    if (tmpPOID==null)
                        tmpPOIDStr = tmpNode.getName();
                    else
                        tmpPOIDStr = tmpPOID.getFullID();
                    if (updatedNodeInfos.containsKey(tmpPOIDStr))
                        existingNodes.put(tmpPOIDStr, tmpNode);
                    else {
                            this.removeNodeFromMap(tmpNode);
                        removeNodeFromParentList.add(tmpNode);
                    }
                }
                java.util.Iterator tmpRemoveIter = removeNodeFromParentList.iterator();
                while (tmpRemoveIter.hasNext()) {
                    try {
                            this.removeNodeFromParent((org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpRemoveIter.next());
                        } catch (java.lang.IllegalArgumentException iae) {
                            iae.printStackTrace();
                        }
                }

                // check if we have to add a node from the Informationobjectlist
                tmpIter = tmpMap.keySet().iterator();
                // New children are appended after the remaining ones, not placed by sort key among
                // them.
                existingChildCount = getChildCount(parent);
                while (tmpIter.hasNext()) {
                    org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpChild =
                        (org.bradetia.appfw.appbeans.tree.AppNodeInfo)tmpMap.get(tmpIter.next());
                    org.bradetia.binding.POID checkPOID = tmpChild.getPOID();
                    java.lang.String checkPOIDStr = null;
                    if (checkPOID == null)
                        checkPOIDStr = tmpChild.getName();
                    else
                        checkPOIDStr = checkPOID.getFullID();
                    if (existingNodes.containsKey(checkPOIDStr))
                        continue;

                    org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = new org.bradetia.appfw.appbeans.tree.AppTreeNode(tmpChild);
                    this.insertNodeInto(tmpNode, parent, existingChildCount);
                    this.addNode2Map(tmpNode);
                    existingChildCount++;
                }
            }
        } finally {
            org.bradetia.appfw.appbeans.util.Utilities.unsetWaitCursor();
        }
    }
    @Override
    public void setUpdateFlag(boolean value) {
        this.updateFlag = value;
    }
    public void refreshNode(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        this.resetBrowseResult(node);
    }
    /**
     * Detaches every child of the node from the tree and clears the browse result, so the next
     * count searches again. Children are copied to a list first because each removal shifts the
     * indices.
     */
    protected void resetBrowseResult(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        org.bradetia.appfw.appbeans.tree.AppTreeNode childNode = null;
        int imax = this.getChildCount(node);
        java.util.Iterator tmpIter;
        java.util.List tmpList = new java.util.ArrayList();

        for (int i=0; i<imax; i++) {
            org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
                (org.bradetia.appfw.appbeans.tree.AppTreeNode)this.getChild(node, i);
            tmpList.add(tmpNode);
        }

        tmpIter = tmpList.iterator();
        while (tmpIter.hasNext()) {
            org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode =
                (org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpIter.next();
            try {
                this.removeNodeFromParent(tmpNode);
            } catch (java.lang.IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        tmpList.clear();
        node.setBrowseResult(null);
    }
    /**
     * Runs a directory search in the node's project, caches the hits as the node's browse result
     * and returns their count. A non-empty cached result is returned as is; an empty or missing
     * one leads to a new search, so a node with no hits searches again on every count. With
     * updateFlag set, the node's result and children are dropped first and the flag is cleared, so
     * only the first search after refreshChildren is forced.
     */
    public int browseFilter(java.lang.String filter, org.bradetia.appfw.appbeans.tree.AppTreeNode node) {

        if (updateFlag) {
            this.resetBrowseResult(node);
            node.setHasActivities(999);
            node.setHasDocuments(999);
            node.setHasParts(999);
            this.setUpdateFlag(false);
        }

        java.util.Collection cn = node.getBrowseResult();
        if ((cn != null) && (cn.size() > 0)) {
            return cn.size();
        }

        try {
            org.bradetia.directory.schema.Project tmpPro = getProject(node);
            if (tmpPro != null) {
                java.util.List ioeList = new java.util.ArrayList();

                org.bradetia.directory.InformationDirectory infoDir =
                    getInformationDirectory(tmpPro);
                // Example: "(tgisParent=X)" becomes "(&(tgisParent=X)(!(tgisBase=*)))", which
                // leaves out entries that carry a base attribute.
                filter = "(&" + filter + "(!(" +
                                 "tgisBase" +
                                 "=*)))";
                java.util.List foundObjs = new java.util.ArrayList();
                if (debug)
                    System.out.println("Start search : " + filter);

                long startT = System.currentTimeMillis();
                java.util.List tmpList =
                    org.bradetia.directory.InformationDirectory.search(tmpPro,
                        "tgisInformationObject", filter);
                java.util.Iterator tmpListIter = tmpList.iterator();
                long endT = System.currentTimeMillis();

                if (this.debug)
                    System.out.println("End search after " + (endT - startT) + " Millis , Found " + tmpList.size() + " objects");

                // Defaults to "1"; only the exact value "0" hides versions whose version string
                // starts with "-".
                java.lang.String displayEndOfLiveVersionStr = System.getProperty("org.bradetia.appfw.appbeans.tree.displayEndOfLiveVersions","1");
                boolean displayEndOfLiveVersion = true;
                while (tmpListIter.hasNext()) {
                    org.bradetia.directory.schema.InformationObjectEntry tmpIoe;
                    org.bradetia.directory.schema.InformationObjectEntry tmpIoeLatest;
                    org.bradetia.directory.schema.InformationObjectEntry tmpIoeLatestBase;
                    tmpIoe = (org.bradetia.directory.schema.InformationObjectEntry) tmpListIter.next();
                    // Each hit is replaced by its latest entry, and a latest entry already in the
                    // list is not added again.
                    tmpIoeLatest = org.bradetia.appfw.infobus.InfoSubscribe.getLatestEntry(infoDir, tmpIoe);
                    // versions starting with "-" are end of life; hidden if the property is "0"
                    if (tmpIoeLatest.getVersion().startsWith("-") && (displayEndOfLiveVersionStr.compareTo("0") == 0))
                        displayEndOfLiveVersion = false;
                    else
                        displayEndOfLiveVersion = true;
                    if ( (!foundObjs.contains(tmpIoeLatest)) && (displayEndOfLiveVersion) ) {
                        tmpIoeLatestBase = org.bradetia.appfw.infobus.InfoSubscribe.getBaseFor(tmpIoeLatest);
                        // The latest entry is kept only when its base has the same VTS as the POID
                        // of the hit; other hits are dropped.
                        if ( tmpIoeLatestBase.getPOID().getVTS().
                            equals(tmpIoe.getPOID().getVTS())) {
                                foundObjs.add(tmpIoeLatest);
                            }
                        }
                }

                node.setBrowseResult(foundObjs);
                return node.getBrowseResult().size();
            } else {
                System.out.println("Warning !!  No project node found for : " + node.getName());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // Returns 0 when no project is found or the search throws.
        return 0;
    }
    /**
     * Walks up the parent nodes to the first project node (type 5), starting with the node itself;
     * returns null when none is found before the root.
     */
    public org.bradetia.appfw.appbeans.tree.AppTreeNode getProjectNode(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        org.bradetia.appfw.appbeans.tree.AppTreeNode project = node;
        while (project.getNodeType() != 5) {
            project = project.getParentNode();
            if (project == null) return null;
        }
        return project;
    }


    /**
     * Resolves the directory project of a node. A node without a POID, such as a group or
     * placeholder node, uses the project handle of its project node. Otherwise the POID's RCID is
     * looked up in the directory, and a POID without an RCID gives null. A failing lookup falls
     * back to the project node's object, which may be a Project or a handle.
     */
    public org.bradetia.directory.schema.Project getProject(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node == null)
            return null;

        // without a POID the project comes from the handle of the project node
        if (node.getPOID() == null) {
            org.bradetia.appfw.appbeans.tree.AppTreeNode treeNode = getProjectNode(node);
        if (treeNode == null) return null;
            org.bradetia.appfw.infobus.InfoProjectHandle tmpHandle =
            (org.bradetia.appfw.infobus.InfoProjectHandle) treeNode.getObjectInst();
            if (tmpHandle == null)
            return null;
        return (org.bradetia.directory.schema.Project)tmpHandle.getContext();
        }

        org.bradetia.binding.POID tmpPoid = node.getPOID();
        java.lang.String rcid = tmpPoid.getRCID();
        if (rcid == null)
            return null;
        try {
        return getInformationDirectory(node.getPOID()).lookupProjectByRCID(rcid);
        } catch (Exception e) {
        e.printStackTrace();
        org.bradetia.appfw.appbeans.tree.AppTreeNode projectNode = getProjectNode(node);
        if (projectNode != null) {
            java.lang.Object obj = projectNode.getObjectInst();
            if (obj instanceof org.bradetia.directory.schema.Project)
            return (Project) obj;
            else if (obj instanceof InfoProjectHandle)
            return (Project)((InfoProjectHandle) obj).getContext();
        }
        return null;
        }

    }
    /**
     * Expands by the string form of the path, such as "[Yard, P1, Ship]".
     */
    public void expandPath(org.bradetia.appfw.appbeans.tree.AppTree tree, javax.swing.tree.TreePath path) {
        expandPath(tree, path.toString());
    }
    /**
     * Expands the tree along a bookmark path of node names separated by commas or semicolons,
     * optionally in brackets. Example: "[Yard; P1; Ship]" gives the tokens "Yard", "P1" and
     * "Ship", and the first must equal the root name or nothing happens. Each further token must
     * exactly match a child of the current node, loaded first with updateChildren. The first miss
     * fires an error message and ends the expansion.
     */
    @Override
    public void expandPath(org.bradetia.appfw.appbeans.tree.AppTree tree, java.lang.String treePath) {
        if (treePath ==null)
            return;

        this.tree = tree;
        rootNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode) getRoot();
        java.lang.String rootName = rootNode.getName().trim();

        // A node name containing a comma or semicolon is split there, so such a node cannot be
        // reached by a path.
        treePath = treePath.replace(';', ',');
        if (treePath.startsWith("["))
            treePath = treePath.substring(1);
        if (treePath.endsWith("]"))
            treePath = treePath.substring(0, treePath.length() - 1);

        java.lang.String delim = ",";
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(treePath, delim);
        int count = 0;
        java.lang.String[] objects = new java.lang.String[tokenizer.countTokens()];
        while (tokenizer.hasMoreTokens()) {
            objects[count] = tokenizer.nextToken().trim();
            count++;
        }
        javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(objects);
        // Index of the last token; the loop visits positions 1 through this one, because position
        // 0 is the root.
        int pathLength = count-1;
        int pathPos = 0;

        if ( (rootName.compareTo(objects[pathPos])) != 0)
            return;
        apec.fireProjectTreeAction(rootNode,
                            14,tree);
        System.out.println("Try to expand : " + path.toString());

        org.bradetia.appfw.appbeans.tree.AppTreeNode node = rootNode;

        org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode = null, foundNode = null;
        java.lang.String pathName = null;
        int countMax = 0;

        for (pathPos=1; pathPos<=pathLength; pathPos++) {
            // Loads the children before each expand so that nodes not yet opened can be matched by
            // name.
            updateChildren(node);
            tree.expandPath(node);
                foundNode = null;
                countMax = node.getChildCount();
            if (countMax <= 0 ) {
                System.out.println("Expand failed ! Could not get children for node : " + node.getName());
                apec.fireNewMessage(resource.getString("Bookmark search failed !!")
                                    + "\n" +
                                    resource.getString("Could not get children for node")
                                    + " <" + node.getName() + ">",
                                    AppMessageEvent.ERROR);
                break;
            }
                for (count = 0; count<countMax; count++) {
                    tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode) node.getChildAt(count);
                    pathName = tmpNode.getName();
                        if (pathName.compareTo(objects[pathPos]) == 0) {
                            foundNode = tmpNode;
                            break;
                        }
                    }
            // Only reached when no child matched, so the node reached so far stays the target.
            if (count >= countMax) {
                System.out.println("Expand failed ! Could not get children for node : " + node.getName());
                apec.fireNewMessage(resource.getString("Bookmark search failed !!")
                                    + "\n" +
                                    resource.getString("Could not get children for node")
                                    + " <" + node.getName() + ">",
                                    AppMessageEvent.ERROR);
                break;
            }
                if (foundNode != null) {
                    node = foundNode;
                } else {
                    break;
                }
         }
        // Selection, current node and scrolling all use the deepest node reached, even after a
        // failed step.
        tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
           apec.setCurrentNode(node);
           int row = tree.getSelectionRows()[0];
           tree.setVisibleRowCount(row);
           tree.scrollRowToVisible(row);
    }
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    /**
     * Returns the live list stored for the POID's full ID, or null when that ID was never added;
     * the list may be empty after its last node was removed.
     */
    public java.util.List lookupNodeByPoid(org.bradetia.binding.POID poid) {
        if (poid2nodeMap.containsKey(poid.getFullID())) {
            return (java.util.List)poid2nodeMap.get(poid.getFullID());
        }
        return null;
    }
    /**
     * Appends the node to the list of its POID full ID, creating the list on first use; nodes
     * without a POID are not indexed.
     */
    protected void addNode2Map(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node == null)
            return;

        org.bradetia.binding.POID poid = node.getPOID();
        if (poid == null)
            return;

        if ( !poid2nodeMap.containsKey(poid.getFullID())) {
            java.util.List nodeList = new java.util.ArrayList();
            nodeList.add(node);
            poid2nodeMap.put(poid.getFullID(), nodeList);
        } else {
            java.util.List nodeList = lookupNodeByPoid(poid);
            nodeList.add(node);
            poid2nodeMap.remove(poid.getFullID());
            poid2nodeMap.put(poid.getFullID(), nodeList);
        }
    }
    /**
     * Removes the index entries of all descendants, deepest first, but not of the node itself, and
     * leaves the tree structure unchanged. Children are copied to a list before recursing.
     */
    protected void removeNodeFromMapRecursive(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node == null)
            return;

        int count = node.getChildCount();
        if (count < 1)
            return;

        org.bradetia.appfw.appbeans.tree.AppTreeNode tmpNode;
        java.util.List tmpList = new java.util.ArrayList();

        for (int i=0; i<count; i++) {
            tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode)node.getChildAt(i);
            tmpList.add(tmpNode);

        }
        java.util.Iterator tmpIter = tmpList.iterator();
        while (tmpIter.hasNext()) {
            tmpNode = (org.bradetia.appfw.appbeans.tree.AppTreeNode)tmpIter.next();
            removeNodeFromMapRecursive(tmpNode);
            try {
                this.removeNodeFromMap(tmpNode);
            } catch (java.lang.IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        tmpList.clear();
    }
    /**
     * Removes this one node from its POID's list; a missing key or a node not in the list is only
     * reported on the console. The emptied list stays in the map.
     */
    protected void removeNodeFromMap(org.bradetia.appfw.appbeans.tree.AppTreeNode node) {
        if (node == null)
            return;

        org.bradetia.binding.POID poid = node.getPOID();
        if (poid == null)
            return;

        if ( !poid2nodeMap.containsKey(poid.getFullID())) {
            System.out.println("Warning in ProjectTreeModel.removeNodeFromMap: Should not happen\n" + "no TreeNode found for poid " + poid);
        } else {
            java.util.List nodeList = lookupNodeByPoid(poid);
            if (nodeList.contains(node)) {
                 nodeList.remove(node);
                 poid2nodeMap.remove(poid.getFullID());
                 poid2nodeMap.put(poid.getFullID(), nodeList);
            } else
                System.out.println("Warning in ProjectTreeModel.removeNodeFromMap: Should not happen\n" + "no TreeNode in List of poid " + poid);
        }
    }
    /**
     * Copies status and object from the first indexed tree node with the same POID onto a new node
     * info, so a node rebuilt for the same object shows the same loaded state. A missing POID or
     * an empty index entry leaves the info unchanged.
     */
    protected void equalizeNode(org.bradetia.appfw.appbeans.tree.AppNodeInfo nodeInfo) {
        if (nodeInfo == null)
            return;
        if (nodeInfo.getPOID() == null)
            return;

        org.bradetia.binding.POID poid = nodeInfo.getPOID();
        java.util.List nodes = this.lookupNodeByPoid(poid);
        if ( (nodes == null) ||
             (nodes.size() < 1) ) {
            return;
        }

        org.bradetia.appfw.appbeans.tree.AppTreeNode node =
            (org.bradetia.appfw.appbeans.tree.AppTreeNode)nodes.get(0);
        if (node == null)
            return;

        nodeInfo.setStatus(node.getStatus());
        nodeInfo.setObjectInst(node.getObjectInst());
    }
    /**
     * Builds a standalone project root node (type 5) whose object is the handle, so getProject
     * works for the nodes below it; an invalid handle yields null.
     */
    public static org.bradetia.appfw.appbeans.tree.AppTreeNode createProjectRootNode(org.bradetia.appfw.infobus.InfoProjectHandle projectH){
        if (!projectH.isValid())
            return null;

        org.bradetia.appfw.appbeans.tree.AppNodeInfo tmpInfo = new org.bradetia.appfw.appbeans.tree.AppNodeInfo(projectH.getUserProjectName(), 5, false);
        tmpInfo.setNodeType(5);
        tmpInfo.setObjectInst(projectH);
        return new org.bradetia.appfw.appbeans.tree.AppTreeNode(tmpInfo);
    }
    /**
     * Builds the yard root node with the localized name for "Yard"; its count lists the open
     * projects.
     */
    public static org.bradetia.appfw.appbeans.tree.AppTreeNode createYardRootNode(){
        org.bradetia.util.i18n.ResourceHandler resource = org.bradetia.util.i18n.ResourceHandler.getFrameworkResHandler();
        return new org.bradetia.appfw.appbeans.tree.AppTreeNode(new org.bradetia.appfw.appbeans.tree.AppNodeInfo(resource.getString("Yard"),
                               0, false));
    }
    /**
     * Attaches the object found for the node's entry and sets status 2 when it is found or 999
     * when not; a node without an entry keeps its state.
     */
    public void updateNodeState(org.bradetia.appfw.appbeans.tree.AppNodeInfo node) {
        org.bradetia.directory.schema.InformationObjectEntry ioe = node.getIoe();
        if (ioe == null)
            return;

        node.setObjectInst(findObjectForIOE(ioe));
            if (node.getObjectInst() != null)
                node.setStatus(2);
            else
                node.setStatus(999);
        }
    /**
     * Looks up the entry's POID in the object store of its directory, but only when the entry's
     * data has been retrieved. Missing input, data not yet retrieved or a lookup that throws all
     * give null.
     */
    public java.lang.Object findObjectForIOE(org.bradetia.directory.schema.InformationObjectEntry ioe) {
        if ( (ioe == null) ||
             (ioe.getPOID() == null) ) {
            return null;
        }

        try {
            if (!ioe.isDataRetrieved())
                return null;

            return (java.lang.Object)ioe.getInfoDir().getOSR().lookup(ioe.getPOID());
        } catch (Exception e) {

        }

        return null;
   }

}
