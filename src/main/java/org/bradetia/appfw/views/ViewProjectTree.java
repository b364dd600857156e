/*
 * Shows a project tree in a viewport and reacts to project-tree events broadcast through
 * AppEventController, which all three constructors subscribe it to. newAction dispatches on each
 * event's numeric action code to expand, collapse, refresh or re-version nodes, or to open
 * version, request-status and property viewers. Reference navigation runs from newAction through
 * getReferencePath into getRecursiveTreePath and createTreePath, which turn a node's ERM parent
 * chain into a path string for the model's expandPath. The project field, which newAction sets for
 * those reference actions, is shared state that the path-building version lookups read, so it has
 * to be set before they run.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.ProjectTabPane;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEventListener;
import org.bradetia.appfw.appbeans.tree.AppDragTree;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.AppTreeModel;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeModel;
import org.bradetia.appfw.appbeans.util.AppBookmark;
import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.appfw.infobus.InfoSubscribe;
import org.bradetia.appfw.views.models.InformationObjectTableModel;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

public class ViewProjectTree extends ViewTree implements
		AppProjectTreeEventListener {

	private static final Logger log =
		Logger.getLogger(ViewProjectTree.class);

	private static final long serialVersionUID = 100120180730093801L;

	private static final ResourceBundle resource =
		ResourceBundle.getBundle("org.bradetia.appfw.resources.AppFrameworkRes");

	/**
	 * Set together with projectHandle by setTab; makeTreeVisible does nothing while either is
	 * null.
	 */
	protected ProjectTabPane tabFrame = null;

	protected InfoProjectHandle projectHandle = null;

	/**
	 * Fully qualified class name that showItemProperties passes to invokeObjectOn;
	 * setPropertyViewer replaces it.
	 */
	protected String propertyViewerClass =
		"org.bradetia.appfw.views.ViewProperties";

	/**
	 * Resolved from a node's RCID in newAction and read by every getInformationObjectEntryVersions
	 * call in the path builders; it is null until a reference action has run.
	 */
	protected Project project = null;

	@Override
	public void newAction(AppProjectTreeEvent ape) {
		// Events aimed at another component are ignored, while events that carry no component are
		// handled here.
		if (ape.getComponent() != tree && ape.getComponent() != null)
			return;
		// Code 7 refreshes the UI and then falls through, so the same event can still act on its
		// nodes below.
		if (ape.getAction() == 7)
			this.updateUI();
		AppTreeNode[] nodes = ape.getNodes();
		// More than one node selects the batch branch, where only codes 9, 10, 12 and 21 apply; a
		// one-element array goes to the else branch, which reads getNode() rather than nodes[0].
		if (nodes != null && nodes.length > 1) {
			AppTreeNode tmpNode;
			for (int i = 0, imax = nodes.length; i < imax; i++) {
				tmpNode = nodes[i];
				if (ape.getAction() == 10)
					tree.expandPath(tmpNode);
				if (ape.getAction() == 9)
					tree.collapsePath(tmpNode);
				if (ape.getAction() == 21)
					updateNodeVersion(tmpNode);
				// The version is updated first, so refreshNode expands the node with its new entry
				// and POID already set.
				if (ape.getAction() == 12) {
					updateNodeVersion(tmpNode);
					refreshNode(tmpNode);
				}
			}
		} else {
			AppTreeNode node = ape.getNode();
			if (node != null) {
				if (ape.getAction() == 11)
					showProperties(node);
				if (ape.getAction() == 10)
					tree.expandPath(node);
				if (ape.getAction() == 13) {
					// Code 13 treats the node as an AppBookmark and expands its stored tree path
					// directly.
					AppBookmark bookmark = (AppBookmark) node;
					AppTreeModel treeModel =
						(AppTreeModel) this.getTree().getTreeModel();
					String treePath = bookmark.getTreePath();
					if (treePath != null)
						treeModel.expandPath(tree, bookmark.getTreePath());
					else
						log.error("Sorry, could not expand reference for"
							+ " bookmark " + bookmark.getName());
				}
				// Codes 20 and 22 differ only in the flag given to getReferencePath. Both first
				// set project from the node's RCID, because the path lookups list entry versions
				// within that project.
				if (ape.getAction() == 20) {
					AppTreeModel treeModel =
						(AppTreeModel) this.getTree().getTreeModel();
					if (node.getPOID() == null) {
						log.error("Sorry, could not expand reference for"
							+ " node " + node.getName());
						return;
					}
					String rcid = node.getPOID().getRCID();
					project =
						AppEventController.get().getInfoSessionHandler()
							.getInformationDirectory(node.getPOID())
							.lookupProjectByRCID(rcid);
					String treePath = getReferencePath(node);
					if (treePath != null)
						treeModel.expandPath(tree, treePath);
					else
						log.error("Sorry, could not expand reference for"
							+ " node " + node.getName());
				}
				if (ape.getAction() == 22) {
					AppTreeModel model =
						(AppTreeModel) this.getTree().getTreeModel();
					if (node.getPOID() == null) {
						log.error("Sorry, could not expand reference for" +
							" node " + node.getName());
						return;
					}
					String rcid = node.getPOID().getRCID();
					project =
						AppEventController.get().getInfoSessionHandler()
							.getInformationDirectory(node.getPOID())
							.lookupProjectByRCID(rcid);
					String treePath = getReferencePath(node, true);
					if (treePath != null)
						model.expandPath(tree, treePath);
					else
						log.error("Sorry, could not expand reference for" +
							" node " + node.getName());
				}
				if (ape.getAction() == 9)
					tree.collapsePath(node);
				if (ape.getAction() == 8)
					showVersion(node);
				if (ape.getAction() == 21)
					updateNodeVersion(node);
				if (ape.getAction() == 15)
					showRequestStatus(node);
				if (ape.getAction() == 12) {
					updateNodeVersion(node);
					refreshNode(node);
				}
				if (ape.getAction() == 16)
					((AppTreeModel) this.getTreeModel()).updateChildren(node);
				if (ape.getAction() == 14)
					makeTreeVisible();
			} else {
				// With no node, the event has to carry a POID. Codes 16 and 17 then update the
				// model by POID and refresh the UI.
				POID poid = ape.getPOID();
				Object object = ape.getObjectInst();
				if (poid == null)
					return;
				if (ape.getAction() == 16) {
					((AppTreeModel) this.getTreeModel())
						.updateChildren(poid, object);
					this.updateUI();
				}
				if (ape.getAction() == 17) {
					AppNodeInfo nodeInfo = ape.getNodeInfo();
					// Code 17 changes nothing when the event has no node info.
					if (nodeInfo != null) {
						((AppTreeModel) this.getTreeModel())
							.updateNodeInfo(poid, nodeInfo);
						this.updateUI();
					}
				}
			}
		}
	}

	/**
	 * Raises the model's update flag before expanding the parent and again before expanding the
	 * node itself, so both expansions run with it set; a node without a parent skips the first
	 * step.
	 */
	protected void refreshNode(AppTreeNode node) {
		((AppTreeModel) this.getTreeModel()).setUpdateFlag(true);
		if (node.getParentNode() != null)
			tree.expandPath(node.getParentNode());
		((AppTreeModel) this.getTreeModel()).setUpdateFlag(true);
		tree.expandPath(node);
	}

	/**
	 * Replaces the node's entry and POID with the latest entry from InfoSubscribe, then loads the
	 * object unless that POID is end-of-life and sets the status from the result; nodes without a
	 * POID are left unchanged.
	 */
	protected void updateNodeVersion(AppTreeNode node) {
		POID tmpPoid = node.getPOID();
		if (tmpPoid == null)
			return;
		InformationObjectEntry tmpIoe = node.getIoe();
		InformationObjectEntry tmpIoeLatest =
			InfoSubscribe.getLatestEntry(getInformationDirectory(tmpPoid),tmpIoe);
		node.setIoe(tmpIoeLatest);
		node.setPOID(tmpIoeLatest.getPOID());
		Object obj = null;
		if (!tmpIoeLatest.getPOID().isEOL())
			obj = getInformationDirectory(tmpPoid).retrieve(tmpIoeLatest,
			1000L);
		node.setObjectInst(obj);
		// A version starting with '-' gives status 5 whatever the load did; otherwise the status
		// is 2 when an object was retrieved and 999 when not.
		if (tmpIoeLatest.getVersion().startsWith("-"))
			node.setStatus(5);
		else if (obj != null)
			node.setStatus(2);
		else
			node.setStatus(999);
		// Clears the cached browse result and re-expands the parent with the update flag raised,
		// so the changed node is shown again.
		node.setBrowseResult(null);
		((AppTreeModel) this.getTreeModel()).setUpdateFlag(true);
		if (node.getParentNode() != null)
			tree.expandPath(node.getParentNode());
	}

	/**
	 * Non-expanding form: createTreePath never inserts a Parts level for it.
	 */
	public String getReferencePath(AppTreeNode node) {
		return getReferencePath(node, false);
	}

	public String getReferencePath(AppTreeNode node, boolean exandPart) {
		// Only node types 9 and 15 whose entry has at least two parent POIDs can produce a path;
		// every other case returns null.
		if (node.getNodeType() == 9
			|| node.getNodeType() == 15) {
			TreePath path = new TreePath(node.getPath());
			// TreePath.toString gives "[Yard, Design, Assemblies, A1]"; after the replace and
			// bracket stripping this becomes "Yard; Design; Assemblies; A1", the ';'-separated
			// form createTreePath splits.
			String treePath = path.toString().replace(',', ';');
			if (treePath.startsWith("["))
				treePath = treePath.substring(1);
			if (treePath.endsWith("]"))
				treePath = treePath.substring(0,treePath.length() - 1);
			InformationObjectEntry ioe = node.getIoe();
			List poidList = ioe.getParents();
			if (poidList == null)
				return null;
			if (poidList.size() < 2)
				return null;
			Iterator tmpIter = poidList.iterator();
			String tmpPOIDStr;
			POID assemblyPOID = null;
			POID steelDesignPOID = null;
			POID pipeDesignPOID = null;
			// Parents are sorted by type name, ignoring case; when several share a type, the last
			// one wins.
			while (tmpIter.hasNext()) {
				tmpPOIDStr = (String) tmpIter.next();
				POID tmpPOID = new POID(tmpPOIDStr);
				if (tmpPOID.getTypeName().compareToIgnoreCase(
					"org.bradetia.binding.erm.AssemblyNode") == 0) {
					assemblyPOID = tmpPOID;
				} else {
					if (tmpPOID.getTypeName().compareToIgnoreCase(
						"org.bradetia.binding.erm.SteelDesignStructureNode") == 0)
						steelDesignPOID = tmpPOID;
					else if (tmpPOID.getTypeName().compareToIgnoreCase(
						"org.bradetia.binding.erm.PipingDesignStructureNode") == 0)
						pipeDesignPOID = tmpPOID;
				}
			}
			InformationObjectEntry childIOE = null;
			// For type 9 with exandPart set, the path starts from the node's own entry and gets a
			// Parts level. Otherwise it starts from the version of the assembly parent that
			// matches that parent's POID version.
			if (node.getNodeType() == 9) {
				if (exandPart == true) {
					String tmpPath = getRecursiveTreePath(ioe,
						"org.bradetia.binding.erm.AssemblyNode", null);
					return createTreePath(tmpPath, treePath, "Design",
						"Assemblies", exandPart);
				}
				if (assemblyPOID == null)
					return null;
				List ioeList = getInformationDirectory(assemblyPOID)
					.getInformationObjectEntryVersions(project, assemblyPOID);
				Iterator ioeListIter = ioeList.iterator();
				InformationObjectEntry tmpIOE;
				while (ioeListIter.hasNext()) {
					tmpIOE = (InformationObjectEntry) ioeListIter.next();
					if (ViewProjectTree.versionCheck(assemblyPOID, tmpIOE)) {
						childIOE = tmpIOE;
						break;
					}
				}
				if (childIOE == null)
					return null;
				String tmpPath = getRecursiveTreePath(childIOE,
					"org.bradetia.binding.erm.AssemblyNode", null);
				return createTreePath(tmpPath, treePath, "Design", "Assemblies");
			}
			// Type 15 maps Assemblies back to Design. The steel-design parent is tried before the
			// piping one, and exandPart only takes effect once a parent of that kind was found.
			if (steelDesignPOID != null
				&& node.getNodeType() == 15) {
				if (exandPart == true) {
					String tmpPath = getRecursiveTreePath(ioe,
						"org.bradetia.binding.erm.SteelDesignStructureNode", null);
					return createTreePath(tmpPath,
						treePath, "Assemblies", "Design");
				}
				List ioeList = getInformationDirectory(steelDesignPOID)
					.getInformationObjectEntryVersions(project, steelDesignPOID);
				Iterator ioeListIter = ioeList.iterator();
				InformationObjectEntry tmpIOE;
				while (ioeListIter.hasNext()) {
					tmpIOE = (InformationObjectEntry) ioeListIter.next();
					if (ViewProjectTree.versionCheck(steelDesignPOID, tmpIOE)) {
						childIOE = tmpIOE;
						break;
					}
				}
				if (childIOE == null)
					return null;
				String tmpPath = getRecursiveTreePath(childIOE,
					"org.bradetia.binding.erm.SteelDesignStructureNode", null);
				return createTreePath(tmpPath, treePath,	"Assemblies", "Design");
			}
			if (pipeDesignPOID != null
				&& node.getNodeType() == 15) {
				if (exandPart == true) {
					String tmpPath = getRecursiveTreePath(ioe,
						"org.bradetia.binding.erm.PipingDesignStructureNode", null);
					return createTreePath(tmpPath, treePath, "Assemblies", "Design");
				}
				List ioeList = getInformationDirectory(pipeDesignPOID)
					.getInformationObjectEntryVersions(project, pipeDesignPOID);
				Iterator ioeListIter = ioeList.iterator();
				InformationObjectEntry tmpIOE;
				while (ioeListIter.hasNext()) {
					tmpIOE = (InformationObjectEntry) ioeListIter.next();
					if (ViewProjectTree.versionCheck(pipeDesignPOID, tmpIOE)) {
						childIOE = tmpIOE;
						break;
					}
				}
				if (childIOE == null)
					return null;
				String tmpPath = getRecursiveTreePath(childIOE,
					"org.bradetia.binding.erm.PipingDesignStructureNode", null);
				return createTreePath(tmpPath, treePath, "Assemblies", "Design");
			}
		}
		return null;
	}

	protected String createTreePath(String ermPath, String currentTreePath,
		String oldGroup, String newGroup) {
		return createTreePath(ermPath, currentTreePath, oldGroup, newGroup,
			false);
	}

	/**
	 * Keeps the current path's tokens up to the first one equal to oldGroup, puts newGroup in its
	 * place, then appends the ERM names in reverse. Example: current "Yard; Design; X", Design to
	 * Assemblies, ermPath "P1;A2;A1" with expandPath set: the first list is [Yard, Assemblies] and
	 * the second is [P1, Parts, A2, A1], reversed to [A1, A2, Parts, P1].
	 */
	protected String createTreePath(String ermPath, String currentTreePath,
		String oldGroup, String newGroup,	boolean expandPath) {
		if (ermPath == null)
			return null;
		if (currentTreePath == null)
			return null;
		if (oldGroup == null)
			return null;
		if (newGroup == null)
			return null;
		List<String> pathList1 = new ArrayList<String>();
		String delim = ";";
		StringTokenizer tokenizer = new StringTokenizer(currentTreePath,delim);
		String token;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			// If oldGroup never appears, the whole current path is kept.
			if (token.compareTo(oldGroup) == 0) {
				pathList1.add(newGroup);
				break;
			}
			pathList1.add(token);
		}
		List<String> pathList2 = new ArrayList<String>();
		tokenizer = new StringTokenizer(ermPath, delim);
		int count = 0;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			// Parts is added just before the second ERM name, and only when the target group is
			// Assemblies.
			if ((expandPath == true)
				&& (count == 1)
				&& (newGroup.compareTo("Assemblies") == 0))
				pathList2.add("Parts");
			count++;
			pathList2.add(token);
		}
		Collections.reverse(pathList2);
		pathList1.addAll(pathList2);
		// List.toString formats the result, so it comes back bracketed and comma-separated rather
		// than ';'-separated.
		return "" + pathList1;
	}

	/**
	 * Builds "leaf ; parent ; ..." by appending the entry's common name, then following the first
	 * parent whose type matches treeType to that parent's version matching its POID, and recursing
	 * from there.
	 */
	protected String getRecursiveTreePath(InformationObjectEntry childIOE,
		String treeType, String treePath) {
		if (treePath == null)
			treePath = childIOE.getCommonName();
		else
			treePath = treePath + " ; " + childIOE.getCommonName();
		String tmpPOIDStr;
		List poidList = childIOE.getParents();
		if (poidList.size() < 1)
			return treePath;
		Iterator tmpIter = poidList.iterator();
		POID poid = null;
		while (tmpIter.hasNext()) {
			tmpPOIDStr = (String) tmpIter.next();
			POID tmpPOID = new POID(tmpPOIDStr);
			if (tmpPOID.getTypeName().compareToIgnoreCase(treeType) == 0) {
				poid = tmpPOID;
				List ioeList = getInformationDirectory(tmpPOID)
					.getInformationObjectEntryVersions(project, tmpPOID);
				InformationObjectEntry tmpIOE = null;
				Iterator ioeListIter = ioeList.iterator();
				while (ioeListIter.hasNext()) {
					InformationObjectEntry tmpNodeIOE =
						(InformationObjectEntry) ioeListIter.next();
					if (ViewProjectTree.versionCheck(tmpPOID, tmpNodeIOE)) {
						tmpIOE = tmpNodeIOE;
						break;
					}
				}
				// Only the outermost call can return null, when its matching parent has no
				// matching version; a null from deeper recursion is absorbed and the path built so
				// far is returned.
				if (tmpIOE == null)
					return null;
				String tmpTreePath = getRecursiveTreePath(tmpIOE, treeType,
					treePath);
				if (tmpTreePath != null)
					treePath = tmpTreePath;
				else
					return treePath;
				return treePath;
			}
		}
		return treePath;
	}

	/**
	 * Returns true only when the entry's version and the POID's version, minus its first
	 * character, parse to equal TimeStamps; later or earlier versions and null arguments all give
	 * false.
	 */
	public static boolean versionCheck(POID poid,
		InformationObjectEntry ioeVersions) {
		if (ioeVersions == null)
			return false;
		if (poid == null)
			return false;
		String poidVersion = poid.getVersion().substring(1);
		String ioeVersion = ioeVersions.getVersion();
		TimeStamp poidVersionTS = new TimeStamp(poidVersion);
		TimeStamp ioeVersionTS = new TimeStamp(ioeVersion);
		if (ioeVersionTS.equals(poidVersionTS))
			return true;
		if (ioeVersionTS.after(poidVersionTS))
			return false;
		if (ioeVersionTS.before(poidVersionTS))
			return false;
		return false;
	}

	/**
	 * Only this constructor calls defaultSetup; the other two use the tree or model they are
	 * given.
	 */
	public ViewProjectTree() {
		super();
		initialize();
		defaultSetup();
	}

	public ViewProjectTree(AppTree tree) {
		super();
		this.tree = tree;
		viewport.add(tree);
		initialize();
	}

	public ViewProjectTree(AppTreeModel model) {
		super();
		// The new tree and the model are linked both ways before the view subscribes to events.
		tree = new AppDragTree(model);
		viewport.add(tree);
		model.setTree(tree);
		initialize();
	}

	@Override
	protected void defaultSetup() {
		// The tree has to exist before setTreeModel, which delegates to it. The default model is
		// rooted at a "Yard" node of type 0.
		tree = new AppDragTree();
		AppNodeInfo pi = new AppNodeInfo("Yard", false);
		pi.setNodeType(0);
		AppTreeNode treeRoot = new AppTreeNode(pi, true);
		this.setTreeModel(new ProjectTreeModel(treeRoot, true));
		viewport.add(tree);
	}

	/**
	 * Being final, this subscription cannot be overridden by a subclass; each constructor calls it
	 * once.
	 */
	protected final void initialize() {
		AppEventController.get().addAppProjectTreeEventListener(this);
	}

	@Override
	public void setTreeModel(DefaultTreeModel model) {
		tree.setTreeModel(model);
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		return tree.getTreeModel();
	}

	@Override
	public void setTree(AppTree tree) {
		this.tree = tree;
		viewport.add(tree);
	}

	@Override
	public AppTree getTree() {
		return tree;
	}

	@Override
	public Dimension getMinimumSitze() {
		return new Dimension(10, 10);
	}

	public void showVersion(AppTreeNode node) {
		if (node == null)
			return;
		if (node.getIoe() == null)
			return;
		POID orgPoid = node.getPOID();
		InformationObjectEntry ioe = node.getIoe();
		if (orgPoid == null)
			return;
		Collection versions = null;
		IOSlot ioSlot = null;
		try {
			// The directory is chosen by the node's POID, but the slot by the entry's POID. On a
			// RuntimeException the error is logged and the viewer still opens with a null version
			// collection.
			ioSlot = getInformationDirectory(orgPoid).getIOSlot(ioe.getPOID());
			versions = ioSlot.getVersions();
		} catch (RuntimeException exp) {
			log.error ("while extracting version information", exp);
		}
		InformationObjectTableModel pptm =
			new InformationObjectTableModel(orgPoid, versions);
		new ViewProperties(pptm,ResourceHandler.getFrameworkResHandler()
			.getString("Version Viewer"));
	}

	public void showRequestStatus(AppTreeNode node) {
		if (node == null)
			return;
		new ViewRequestStatus(node,
			ResourceHandler.getFrameworkResHandler()
				.getString("Request Status"));
	}

	/**
	 * Prefers the loaded object and falls back to the directory entry; it shows nothing when both
	 * are null.
	 */
	public void showProperties(AppTreeNode node) {
		if (node == null)
			return;
		Object object = node.getObjectInst();
		if (object == null)
			object = node.getIoe();
		if (object == null)
			return;
		showItemProperties(object);
	}

	public void setPropertyViewer(String propertyViewerClass) {
		this.propertyViewerClass = propertyViewerClass;
	}

	public String getPropertyViewer() {
		return this.propertyViewerClass;
	}

	/**
	 * Wraps the object in a property table model and hands it, with a localized title, to the
	 * class named by propertyViewerClass.
	 */
	public void showItemProperties(Object object) {
		if (object != null) {
			ObjectPropertyTableModel pptm =
				new ObjectPropertyTableModel(object);
			Object args[] = {pptm,
				resource.getString("Property Viewer") };
			invokeObjectOn(propertyViewerClass,args,null);
		}
	}

	/**
	 * Needs a prior setTab call to know which tab to activate.
	 */
	public void makeTreeVisible() {
		if (tabFrame != null && projectHandle != null)
			tabFrame.setActiveTab(projectHandle);
	}

	public void setTab(ProjectTabPane tabFrame,
		InfoProjectHandle projectHandle) {
		this.tabFrame = tabFrame;
		this.projectHandle = projectHandle;
	}

	/**
	 * Each call looks up the directory for the given POID through the session handler.
	 */
	public InformationDirectory getInformationDirectory(POID poid) {
		return AppEventController.get().getInfoSessionHandler()
			.getInformationDirectory(poid);
	}
	
	/**
	 * Both setSize overrides call validate afterwards, so the layout is worked out again at the
	 * new size.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		validate();
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		validate();
	}

}
