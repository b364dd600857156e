/*
 * Shows a project tree in a scrolling viewport and reacts to the tree events that
 * AppEventController broadcasts, which every constructor subscribes to through registerListener.
 * newAction dispatches on the event's integer action code. Multi-node events expand, collapse or
 * reload each node. Single-node events open, reload, select or describe a node, or attach a
 * controller to the model under a computed key. Events without a node update the model by POID.
 * Keys come from getNodeKey, which walks an entry's parent POIDs through the directory, builds
 * name chains with buildEntryPath and merges them into the tree path in rebuildPath. The project
 * field is shared state: action codes 20 and 22 set it before a key is computed, and the directory
 * lookups made while computing that key read it.
 */
package org.bradetia.appfw.views;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ActionMenu;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.ProjectTabbedPane;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeListener;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.DragTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeFactory;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.connection.DirectoryManager;
import org.bradetia.appfw.connection.DirectorySubscriber;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.connection.ProjectBinding;
import org.bradetia.appfw.connection.SelectionListener;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;
import org.bradetia.appfw.views.propertytable.VersionTableModel;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Provides a tree view of projects
 */
public class ProjectTreeView extends TreePane implements AppProjectTreeListener {

	private static final long serialVersionUID = 100120180730093801L;

	/**
	 * Caption passed to instantiateNode by displayObject; constructors start it as an empty string
	 * and setLabel replaces it.
	 */
	protected String label;
	/**
	 * Stays null until an action 20 or 22 event resolves a project from a node's RCID; getNodeKey
	 * and buildEntryPath pass it to every version lookup.
	 */
	protected Project project;
	/**
	 * Set only through init; refreshParent does nothing while it or parent is null.
	 */
	protected ProjectBinding handler;

	private static final Logger log = Logger.getLogger(ProjectTreeView.class);

	protected ProjectTabbedPane parent = null;

	/**
	 * Loaded once when the class initialises; if ResourceBundle.getBundle cannot find the bundle
	 * it throws MissingResourceException and the class fails to load.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle(LicenseThread
			.unscrambleText(""));

	public void init(ProjectTabbedPane parent, ProjectBinding handler) {
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	public Dimension getDefaultSize() {
		return new Dimension(10, 10);
	}

	@Override
	public void setTreeModel(DefaultTreeModel model) {
		treeHost.setTreeModel(model);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Each call asks the controller's factory afresh for the directory that serves this POID;
	 * nothing is cached in the view.
	 */
	public InformationDirectory getDirectory(POID poid) {
		return AppEventController.get().getFactory().getDirectory(poid);
	}

	/**
	 * Wraps the object in a property table model, pairs it with a localised title and hands both
	 * to instantiateNode under the view's current label; null is ignored.
	 */
	public void displayObject(Object obj) {
		if (obj == null) {
			return;
		}
		ObjectPropertyTableModel model = new ObjectPropertyTableModel(obj);
		Object[] data = { model, messages.getString(ObjectGUISelectionEvent.decodeString("")) };
		String label = this.label;
		instantiateNode(label, data, null);
	}

	/**
	 * Needs a node with an entry and a POID. The directory is chosen by the node's POID, but the
	 * slot is looked up by the entry's own POID. A RuntimeException from the lookup is logged and
	 * the list stays null when the model is built.
	 */
	public void showVersions(ObjectTreeNode node) {
		if (node == null) {
			return;
		}
		if (node.getEntry() == null) {
			return;
		}
		POID poid = node.getPoid();
		InformationObjectEntry entry = node.getEntry();
		if (poid == null) {
			return;
		}
		IOSlot slot = null;
		List list = null;
		try {
			slot = getDirectory(poid).getIOSlot(entry.getPOID());
			list = slot.getVersions();
		} catch (RuntimeException rte) {
			log.error(LicenseThread.unscrambleText(""), rte);
		}
		VersionTableModel model = new VersionTableModel(poid, list);
		ViewProperties panel = new ViewProperties(model,
				ResourceHandler.getFrameworkResHandler().getString(ObjectGUISelectionEvent.decodeString("")));
	}

	/**
	 * Recursive. Adds the entry's common name to path, then takes the first parent whose type name
	 * equals suffix, ignoring case, resolves the version of it that matches the parent POID, and
	 * recurses on that entry. Example: entry B whose parent resolves to entry A, which has no such
	 * parent, gives path "B", then B plus separator plus A. The name nearest the entry comes
	 * first, which is why rebuildPath reverses it.
	 */
	protected String buildEntryPath(InformationObjectEntry entry, String suffix, String path) {
		String entryPath = null;
		InformationObjectEntry parentEntry = entry;
		if (path == null) {
			path = entry.getCommonName();
		} else
			path = path + LicenseThread.unscrambleText("") + entry.getCommonName();
		List list = parentEntry.getParents();
		if (list.size() < 1) {
			entryPath = path;
			return entryPath;
		}
		POID parentPoid = null;
		for (Iterator i = list.iterator(); i.hasNext();) {
			String entryPoid = (String) i.next();

			POID poid = null;
			poid = new POID(entryPoid);
			if (poid.getTypeName().compareToIgnoreCase(suffix) == 0) {
				parentPoid = poid;
				break;
			}
		}
		// No parent of the requested type: the chain ends at this entry.
		if (parentPoid == null) {
			entryPath = path;
			return entryPath;
		}

		List parentEntries = null;
		parentEntries = getDirectory(parentPoid).getInformationObjectEntryVersions(project,
				parentPoid);
		InformationObjectEntry match = null;
		for (Iterator i = parentEntries.iterator(); i.hasNext();) {
			InformationObjectEntry leaf = (InformationObjectEntry) i.next();

			if (matchesVersion(parentPoid, leaf)) {
				match = leaf;

				break;
			}
		}
		// Null only when the parent's versions hold no match; the caller one level up then falls
		// back to its own path.
		if (match == null) {
			return null;
		}

		String matchPath = null;
		matchPath = buildEntryPath(match, suffix, path);
		if (matchPath != null) {
			entryPath = matchPath;
		} else {
			entryPath = path;
		}
		return entryPath;
	}

	public void refreshParent() {
		if (parent == null) {
			return;
		}
		if (handler == null) {
			return;
		}
		parent.selectPage(handler);
	}

	/**
	 * Handles events aimed at this tree host or at no component at all. Code 7 refreshes the UI
	 * before any other handling. With more than one node, only codes 10, 9, 21 and 12 act, each on
	 * every node, and the method returns before the single-node branch.
	 */
	@Override
	public void newAction(AppProjectTreeEvent event) {
		if (event.getComponent() != treeHost) {
			if (event.getComponent() != null) {
				return;
			}
		}
		if (event.getAction() == 7) {
			updateUI();
		}
		ObjectTreeNode[] nodes = event.getNodes();
		if (nodes != null) {
			if (nodes.length > 1) {
				int i = 0;
				for (int m = nodes.length; i < m; i++) {
					ObjectTreeNode node = nodes[i];
					if (event.getAction() == 10) {
						treeHost.expandNode(node);
					}
					if (event.getAction() == 9) {
						treeHost.collapseNode(node);
					}
					if (event.getAction() == 21) {
						loadEntry(node);
					}
					if (event.getAction() == 12) {
						loadEntry(node);
						refreshNode(node);
					}
				}
				return;
			}
		}
		// The checks below are independent ifs. Each compares the one action code, so for a given
		// event at most one of them runs.
		ObjectTreeNode node = event.getNode();
		if (node != null) {
			if (event.getAction() == 11) {
				openNode(node);
			}
			if (event.getAction() == 10) {
				treeHost.expandNode(node); 
			}
			if (event.getAction() == 13) {
				// Code 13 assumes the node is a FileNode; any other node type throws
				// ClassCastException. Its permissions string becomes the key for attachController.
				FileNode fnode = (FileNode) node;
				ObjectTreeModel model = (ObjectTreeModel) getTreeHost().getTreeModel();
        String path;
				if ((path = fnode.getPermissions()) != null) {
					model.attachController(treeHost,
							((FileNode) node).getPermissions());
				} else {
					log.error(ObjectGUISelectionEvent.decodeString("") + fnode.getNodeName());
				}
			}
			if (event.getAction() == 20) {
				ObjectTreeModel model = (ObjectTreeModel) getTreeHost().getTreeModel();
				if (node.getPoid() == null) {
					log.error(LicenseThread.unscrambleText("") + node.getNodeName());
					return;
				}
				String rcid = node.getPoid().getRCID();
				// Sets the project before getNodePath runs, since the version lookups inside
				// getNodeKey read it.
				project = AppEventController.get().getFactory().getDirectory(node.getPoid())
						.lookupProjectByRCID(rcid);
        String path;
				if ((path = getNodePath(node)) != null) {
					model.attachController(treeHost, path);
				} else {
					log.error(ObjectGUISelectionEvent.decodeString("") + node.getNodeName());
				}
			}
			if (event.getAction() == 22) {
				ObjectTreeModel model = (ObjectTreeModel) getTreeHost().getTreeModel();
				if (node.getPoid() == null) {
					log.error(LicenseThread.unscrambleText("") + node.getNodeName());
					return;
				}
				String rcid = node.getPoid().getRCID();
				project = AppEventController.get().getFactory().getDirectory(node.getPoid())
						.lookupProjectByRCID(rcid);
        String path;
				// Same as code 20, but the key is built with the suffix appended.
				if ((path = getNodeKey(node, true)) != null) {
					model.attachController(treeHost, path);
				} else {
					log.error(ObjectGUISelectionEvent.decodeString("") + node.getNodeName());
				}
			}
			if (event.getAction() == 9) {
				treeHost.collapseNode(node); 
			}
			if (event.getAction() == 8) { 
				showVersions(node);
			}
			if (event.getAction() == 21) { 
				loadEntry(node);
			}
			if (event.getAction() == 15) { 
				showProperties(node);
			}
			if (event.getAction() == 12) {
				loadEntry(node);
				refreshNode(node);
			}
			if (event.getAction() == 16) {
				((ObjectTreeModel) getTreeModel()).selectNode(node);
			}

			if (event.getAction() == 14) {
				refreshParent();
			}
		} else {
			// Without a node, the event is addressed by POID; a null POID ends handling. Here code
			// 16 updates a value, whereas with a node it selects the node.
			POID poid = event.getPOID();
			Object inst = event.getObjectInst();
      TransferableItem item;
			if (poid == null) {
				return;
			}
			if (event.getAction() == 16) { 
				((ObjectTreeModel) getTreeModel()).updateValue(poid, inst);
				updateUI();
			}
			if (event.getAction() == 17) { 
				if ((item = event.getNodeInfo()) != null) {
					((ObjectTreeModel) getTreeModel())
							.updateNode(poid, item);
					updateUI();
				}
			}
		}

	}

	/**
	 * Final, so subclasses cannot stop the subscription that every constructor makes.
	 */
	protected final void registerListener() {
		AppEventController.get().addTreeListener(this);
	}

	/**
	 * Only nodes of depth 9 or 15 get a key; every other depth, and any entry with fewer than two
	 * parents, returns null. The tree path's string form has its commas replaced by semicolons,
	 * and a leading and a trailing marker are stripped when present.
	 */
	public String getNodeKey(ObjectTreeNode node, boolean appendSuffix) {

		if ((node.getDepth() == 15) || (node.getDepth() == 9)) {
      String path;
      InformationObjectEntry entry;
      List parents;
      POID ddPoid;
      POID ifId;
      POID rtddId;
      InformationObjectEntry match;
			if ((path = new TreePath(node.getPath()).toString().replace(',', ';')) != null) {
				if (path.startsWith(LicenseThread.unscrambleText(""))) {
					path = path.substring(1);
				}
				if (path.endsWith(ObjectGUISelectionEvent.decodeString(""))) {
					path = path.substring(0, path.length() - 1);
				}
			}

			entry = node.getEntry();

			if ((parents = entry.getParents()) == null) {
				return null ;
			}
			if (parents.size() < 2) {
				return null;
			}
			ddPoid = null;
			ifId = null;
			rtddId = null;

			// Sorts the parent POIDs into three slots by type name. When several parents share a
			// type, the last one wins.
			for (Iterator i = parents.iterator(); i.hasNext();) {
				String entryPoid = (String) i.next();
        POID poid;
				if ((poid = new POID(entryPoid)).getTypeName().compareToIgnoreCase(
						LicenseThread.unscrambleText("")) == 0) {
					ddPoid = poid;
					continue;
				}
				if (poid.getTypeName().compareToIgnoreCase(
						ObjectGUISelectionEvent.decodeString("")) == 0) {
					ifId = poid;
					continue;
				}
				if (poid.getTypeName().compareToIgnoreCase(
						LicenseThread.unscrambleText("")) != 0)
					continue;
				rtddId = poid;
			}

			match = null;
			List entries = null;
			// Depth 9 with the suffix builds the key from the entry's own chain, inserting the
			// marker. Without the suffix it first resolves the ddPoid version of the entry and
			// builds the key from that entry's chain.
			if (node.getDepth() == 9) {

				if (appendSuffix) {
					String matchPath = null;
					matchPath = buildEntryPath(entry,
							ObjectGUISelectionEvent.decodeString(""), null);
					String key = null;

					key = rebuildPath(matchPath, path,
							LicenseThread.unscrambleText(""),
							ObjectGUISelectionEvent.decodeString(""), appendSuffix);

					return key;
				}
				if (ddPoid == null) {
					return null;
				}
				entries = getDirectory(ddPoid).getInformationObjectEntryVersions(
						project, ddPoid);

				for (Iterator i = entries.iterator(); i.hasNext();) {
					InformationObjectEntry leaf = (InformationObjectEntry) i.next();

					if (matchesVersion(ddPoid, leaf)) {
						match = leaf;

						break;
					}
				}
				if (match == null) {
					return null;
				}
				String matchPath = null;
				matchPath = buildEntryPath(match, LicenseThread.unscrambleText(""),
						null);
				String key = null;

				key = buildPath(matchPath, path,
						ObjectGUISelectionEvent.decodeString(""),
						LicenseThread.unscrambleText(""));
				return key;
			}
			// At depth 15, ifId takes precedence over rtddId; if both are null the method falls
			// through to null.
			if ((ifId != null) && (node.getDepth() == 15)) {
				if (appendSuffix) {
					String ipath = null;
					ipath = buildEntryPath(entry,
							ObjectGUISelectionEvent.decodeString(""), null);
					String key = null;

					key = buildPath(ipath, path,
							LicenseThread.unscrambleText(""),
							ObjectGUISelectionEvent.decodeString(""));
					return key;
				} else {

					entries = getDirectory(ifId)
							.getInformationObjectEntryVersions(project, ifId);

					for (Iterator i = entries.iterator(); i.hasNext();) {
						InformationObjectEntry leaf = (InformationObjectEntry) i.next();

						if (matchesVersion(ifId, leaf)) {
							match = leaf;

							break;
						}
					}
					if (match == null) {
						return null;
					}
					String ipath = null;
					ipath = buildEntryPath(match, LicenseThread.unscrambleText(""),
							null);
					String key = null;

					key = buildPath(ipath, path,
							ObjectGUISelectionEvent.decodeString(""),
							LicenseThread.unscrambleText(""));
					return key;
				}

			}
			else if ((rtddId != null) && (node.getDepth() == 15)) {
				if (appendSuffix) {
					String imatch = null;
					imatch = buildEntryPath(entry,
							ObjectGUISelectionEvent.decodeString(""), null);
					String key = null;

					key = buildPath(imatch, path,
							LicenseThread.unscrambleText(""),
							ObjectGUISelectionEvent.decodeString(""));
					return key;
				} else {
					entries = getDirectory(rtddId)
							.getInformationObjectEntryVersions(project, rtddId);
					for (Iterator i = entries.iterator(); i.hasNext();) {
						InformationObjectEntry leaf = (InformationObjectEntry) i.next();

						if (matchesVersion(rtddId, leaf)) {
							match = leaf;

							break;
						}
					}
					if (match == null) {
						return null;
					}
					String imatch = null;
					imatch = buildEntryPath(match, LicenseThread.unscrambleText(""),
							null);
					String key = null;

					key = buildPath(imatch, path,
							ObjectGUISelectionEvent.decodeString(""),
							LicenseThread.unscrambleText(""));
					return key;
				}
			}
		}
		return null;
	}

	@Override
	public void setTreeHost(AppTree tree) {
		treeHost = tree;
		viewport.add(tree);
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		return treeHost.getTreeModel();
	}

	/**
	 * Replaces the node's entry and POID with the latest version found by
	 * DirectorySubscriber.findLatestEntry. The object is retrieved with the argument 1000L unless
	 * that POID is EOL. The directory is chosen by the node's POID as it was before the
	 * replacement.
	 */
	protected void loadEntry(ObjectTreeNode node) {
		POID poid = null;
		if ((poid = node.getPoid()) == null) {
			return;
		}
		InformationObjectEntry entry = node.getEntry();

		InformationObjectEntry iobject = DirectorySubscriber
				.findLatestEntry(getDirectory(poid), entry);
		node.setEntry(iobject);
		node.setPoid(iobject.getPOID());
		EarlyBoundObject object = null;
		if (!iobject.getPOID().isEOL()) {
			object = getDirectory(poid).retrieve(iobject, 1000L);
		}
		node.setUserObjectValue(object);

		// Index 5 when the version starts with the marker, else 2 when an object was retrieved,
		// else 999.
		if (iobject.getVersion().startsWith(ObjectGUISelectionEvent.decodeString(""))) {
			node.setIndex(5);
		} else if (object != null) {
			node.setIndex(2);
		} else {
			node.setIndex(999);
		}
		// Clears the node's child list, then enables the model and expands the parent so the
		// reloaded node is shown.
		node.setChildList(null);

		((ObjectTreeModel) getTreeModel()).setEnabled(true);
		if (node.getParentNode() != null) {
			treeHost.expandNode(node.getParentNode());
		}
	}

	/**
	 * Prefers the node's loaded object and falls back to its directory entry; if neither exists,
	 * nothing is shown.
	 */
	public void openNode(ObjectTreeNode node) {
		if (node == null) {
			return;
		}
		Object obj = node.getUserObjectValue();
		if (obj == null) {
			obj = node.getEntry();
		}
		if (obj == null) {
			return;
		}
		displayObject(obj);
	}

	/**
	 * True only when both stamps are equal; a null POID or entry gives false. The POID version
	 * carries one leading character that is dropped before parsing, so POID version c followed by
	 * S matches an entry whose version is S.
	 */
	public static boolean matchesVersion(POID poid, InformationObjectEntry entry) {
		if (entry == null) {
			return false;
		}
		if (poid == null) {
			return false;
		}
		String targetVersion = poid.getVersion().substring(1);
		String leafVersion = entry.getVersion();
		TimeStamp targetStamp = new TimeStamp(targetVersion);
		TimeStamp entryStamp = new TimeStamp(leafVersion);
		if (entryStamp.equals(targetStamp)) {
			return true;
		}
		if (entryStamp.after(targetStamp)) {
			return false;
		}
		if (entryStamp.before(targetStamp)) {
			return false;
		}
		return false;
	}

	/**
	 * Any null argument gives null. Tokens of nodePath are copied until the first whose trimmed
	 * text equals src, which is replaced by dst, and the copy stops there. The matchPath tokens
	 * are then appended in reverse. Example: nodePath R,P,S,N with src S and dst D, plus matchPath
	 * B,A, gives the key [R, P, D, A, B].
	 */
	protected String rebuildPath(String matchPath, String nodePath, String src,
			String dst, boolean appendSuffix) {
    String key;
		if (matchPath == null) {
			return null;
		}
		if (nodePath == null) {
			return null;
		}
		if (src == null) {
			return null;
		}
		if (dst == null) {
			return null;
		}
		List list = new ArrayList();
		String seg = null;
		String sep = LicenseThread.unscrambleText("");
		StringTokenizer st = null;

		st = new StringTokenizer(nodePath, sep);
		while (st.hasMoreTokens()) {
			// If src never occurs, every nodePath token is kept.
			if ((seg = st.nextToken().trim()).compareTo(src) == 0) {
				list.add(dst);
				break;
			}
			list.add(seg);
		}
		List innerList = new ArrayList();
		StringTokenizer mtokens = null;
		int count = 0;
		mtokens = new StringTokenizer(matchPath, sep);
		while (mtokens.hasMoreTokens()) {
			String ment = mtokens.nextToken();

			// With the suffix and the matching dst, a marker goes in before the second matchPath
			// token; after the reversal it sits just before the first one.
			if ((appendSuffix) && (count == 1)) {
				if (dst.compareTo(ObjectGUISelectionEvent.decodeString("")) == 0) {
					innerList.add(LicenseThread.unscrambleText(""));
				}
			}

			count++;
			innerList.add(ment);
		}
		Collections.reverse(innerList);
		list.addAll(innerList);

		// The key is the List.toString form of the combined tokens, brackets and comma separators
		// included.
		key = "" + list;
		return key;
	}

	@Override
	public AppTree getTreeHost() {
		return treeHost;
	}

	/**
	 * The parent is expanded before the node so that the node is visible when it is expanded
	 * itself.
	 */
	protected void refreshNode(ObjectTreeNode node) {
		((ObjectTreeModel) getTreeModel()).setEnabled(true);
		if (node.getParentNode() != null) {
			treeHost.expandNode(node.getParentNode());
		}
		((ObjectTreeModel) getTreeModel()).setEnabled(true);
		treeHost.expandNode(node); 
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		validate();
	}

	@Override
	protected void initTree() {
		treeHost = new DragTree();
		TransferableItem item = null;
		String initStr = ObjectGUISelectionEvent.decodeString("");
		boolean status = false;
		item = new TransferableItem(initStr, status);
		item.setKind(0);
		ObjectTreeNode root = new ObjectTreeNode(item, true);
		setTreeModel(new ProjectTreeFactory(root, true));
		viewport.add(treeHost);
	}

	public ProjectTreeView(AppTree tree) throws Throwable {
		handler = null;
		label = "";
		project = null;
		treeHost = tree;
		viewport.add(tree);
		// Subscription happens before the expiry check, so the listener is already registered when
		// the constructor throws.
		registerListener();
		// the view refuses to start after a fixed expiry date
		Date date = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(date)) {
			throw new Throwable(LicenseThread.unscrambleText(""));
		}
	}

	/**
	 * Points the model's controller at the new host. The Throwable is rethrown through
	 * sneakyThrow, so this constructor declares no checked exception.
	 */
	public ProjectTreeView(ObjectTreeModel model) {
		try {
			handler = null;
			label = "";
			project = null;
			treeHost = new DragTree(model);
			viewport.add(treeHost);
			model.setController(treeHost); 
			registerListener();
			Date date = new Date(1585778400356L);
			Date now = new Date();
			if (now.after(date)) {
				throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public ProjectTreeView() throws Throwable {
		handler = null;
		label = "";
		project = null;
		// Subscribes first, then builds the default tree and model.
		registerListener();
		initTree();
		Date date = new Date(1585778400356L);
		Date now = new Date();
		if (now.after(date)) {
			throw new Throwable(LicenseThread.unscrambleText(""));
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Registers the popup menu of the tree. */
	public void addMenu(ActionMenu menu) {
		treeHost.addPopupTarget(menu);
	}

	/** The model, component, factory and listener bound here get the given method called with each newly selected node. */
	public void attachModel(ObjectTreeModel model, String method) {
		treeHost.addBinding(model, method);
	}

	public void bindComponent(Component component, String method) {
		treeHost.addBinding(component, method);
	}

	public void bindFactory(DirectoryManager factory, String method) {
		treeHost.addBinding(factory, method);
	}

	public void bindSelection(SelectionListener listener, String method) {
		treeHost.addBinding(listener, method);
	}

	/** On a single click: calls the method on the target, or builds the named class from the arguments and the node. */
	public void bindTarget(Object target, String method) {
		treeHost.addNodeAction(target, method);
	}

	public void invokeAction(String className, Object[] args) {
		treeHost.addNodeAction(className, args);
	}

	/** On a double click, as bindTarget/invokeAction on a single click. */
	public void bindTargetLater(Object target, String method) {
		treeHost.addSelectionAction(target, method);
	}

	public void scheduleAction(String className, Object[] args) {
		treeHost.addSelectionAction(className, args);
	}

	/** On a single click: calls the method on the target with all the selected nodes. */
	public void bindExtra(Object target, String method) {
		treeHost.addMultiNodeAction(target, method);
	}

	/**
	 * The key used by action 20: getNodeKey without the suffix.
	 */
	public String getNodePath(ObjectTreeNode node) {
		return getNodeKey(node, false);
	}

	/**
	 * rebuildPath with appendSuffix false, so no marker is inserted.
	 */
	protected String buildPath(String matchPath, String nodePath, String src,
			String dst) {
		return rebuildPath(matchPath, nodePath, src, dst, false);
	}

	/**
	 * Builds a RequestInfoPanel from the node with a localised title; a null node is ignored.
	 */
	public void showProperties(ObjectTreeNode node) {
		if (node == null) {
			return;
		}
		RequestInfoPanel panel = new RequestInfoPanel(node,
				ResourceHandler.getFrameworkResHandler().getString(ObjectGUISelectionEvent.decodeString("")));
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		validate();
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return
		// type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
