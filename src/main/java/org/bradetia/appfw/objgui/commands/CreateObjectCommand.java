/*
 * A tree popup and File-New command that creates an object of its target class and opens an editor
 * form for it. It picks a parent from the tree selection and generates a name that is unique among
 * cached and persisted objects. run finds the selected node and climbs to a parent POID, then
 * takes an ObjectManager from the field or from the selection's RCID. It then branches on the
 * wrapper class: organization wrappers open at the first information directory's base entry, ship
 * wrappers first bind an organization project, and all others open under the parent POID. Name
 * counters are static per class and shared by every command instance.
 */
package org.bradetia.appfw.objgui.commands;

import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.EditorFormPanel;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.POID;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.NoSuchConnectionException;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.objects.FilterExpression;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.Query;
import org.bradetia.wrapper.ObjectWrapperCache;
import org.bradetia.wrapper.erm.ShipWrapper;
import org.bradetia.wrapper.tgis.OrganizationWrapper;

public class CreateObjectCommand extends TreePopupCommand implements FileNewCommand {

	private static final Logger logger = Logger.getLogger(CreateObjectCommand.class);

	private ObjectWrapperCache wrapperCache;
	private Class targetClass;
	/**
	 * Holds one counter per target class, shared across all command instances. Access is
	 * synchronized on the map itself because HashMap does not guard concurrent puts.
	 */
	private static final Map<Class,AtomicInteger> nextIdCounters = new HashMap<Class,AtomicInteger>();
	private ObjectManager objectManager;

	public Class getTargetClass() {
		return targetClass;
	}

	/**
	 * Returns 1, 2, 3, ... for each class. For example, the first call for a class yields 1 and
	 * leaves its counter at 2. Numbers are never handed out twice, even when a candidate name
	 * built from one is rejected.
	 */
	public static int getNextObjectId(Class klass) {
		synchronized (nextIdCounters) {
			AtomicInteger nextIdCtr = nextIdCounters.get(klass);
			if (nextIdCtr == null) {
				nextIdCtr = new AtomicInteger(1);
				nextIdCounters.put(klass, nextIdCtr);
			}
			return nextIdCtr.getAndIncrement();
		}
	}

	/**
	 * This constructor leaves the target class, selection, cache, manager and descriptor null. run
	 * dereferences the target class and passes the wrapper cache to instanceExists, so both must
	 * be set through the setters before use.
	 */
	public CreateObjectCommand(ResourceBundle resourceBundle) throws Throwable
  {
     this(null, null, null, null, null, resourceBundle);
     // The same expiration cutoff is checked here after delegation, so this path checks it twice;
     // past the cutoff a checked Throwable is thrown.
     java.util.Date licenseExpirationDate = new java.util.Date(1585778400356L);
     if (new java.util.Date().after(licenseExpirationDate))
        throw new Throwable(AppWorkerThread.decodeString(""));
  }

	public CreateObjectCommand(Class targetClass,
	                           PluginTreeNode selectedNode,
	                           ObjectWrapperCache wrapperCache,
	                           ObjectManager objectManager,
	                           WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor,
	                           ResourceBundle resourceBundle) throws Throwable
  {
		super(selectedNode, wrapperGuiSpecDescriptor, resourceBundle);
		this.objectManager = objectManager;
		this.targetClass = targetClass;
		this.wrapperCache = wrapperCache;
     java.util.Date licenseExpirationDate = new java.util.Date(1585778400356L);
     if (new java.util.Date().after(licenseExpirationDate))
        throw new Throwable(ValueFormatter.decodeString(""));
	}

	/**
	 * Checks the in-memory cache first and queries the manager only on a cache miss. With a null
	 * manager, a cache miss counts as nonexistent.
	 */
	public static boolean instanceExists(ObjectWrapperCache wrapperCache,
	                                     ObjectManager objectManager,
	                                     Class targetClass,
	                                     String objName) {
		boolean result = wrapperCache.holdsInstance(new POID("", targetClass, objName, ""));
		if (!result) {
			if (objectManager != null) {
				Query query = objectManager.newQuery(targetClass,
				                                            new FilterExpression(AppWorkerThread.decodeString(""),
                                                             ValueFormatter.decodeString(""), objName));
				query.setMode(Query.Mode.PERSISTENT);
				List allResults = (List)query.execute();
				result = ! allResults.isEmpty();
			}
		}
		return result;
	}

	public ObjectWrapperCache getWrapperCache() {
		return wrapperCache;
	}

	public void run(EventObject event) {
		PluginTreeNode selectedTreeNode = getSelectedNode();
		// Falls back to the current tree plugin's selection when the command was built without a
		// node.
		if (selectedTreeNode == null) {
			TreePath path = PluginManager.getInstance().getCurrentTreePlugin().getSelectionPath();
			if (path != null) {
				selectedTreeNode = (PluginTreeNode)path.getLastPathComponent();
			}
		}
		// walk up past nodes that stand for classes to the nearest directory entry or object node
		PluginTreeNode selNode = selectedTreeNode;
		// Stops at the first node whose key is not a Class or whose user object is a
		// DirectoryEntry. If the climb passes the root, selNode ends null and the object gets no
		// parent POID.
		while ((selNode != null) && (selNode.getUserObjectKey() instanceof Class) && !(selNode.getUserObject() instanceof DirectoryEntry)) {
			selNode = (PluginTreeNode)selNode.getParent();
		}

		POID parentPoid = (selNode == null) ? null : selNode.getPOID();
		String baseObjName = getTargetClass().getSimpleName();

		// possibly remap class name to an alternate name if class name is mapped to alt name via resource bundle:
		if (getResourceBundle() != null && getResourceBundle().containsKey(baseObjName)) {
			baseObjName = getResourceBundle().getString(baseObjName);
		}

		// When no manager was injected, the selected node's POID is preferred over the parent's
		// for the RCID lookup. If neither has a POID, the manager stays null.
		ObjectManager objectManager = getObjectManager();
		if (objectManager == null) {
			POID selectedPoid = (selectedTreeNode == null) ? null : selectedTreeNode.getPOID();
			if (selectedPoid == null) {
				if (parentPoid != null) {
					objectManager = ObjectManager.lookupManagerByRCID(parentPoid.getRCID());
				}
			}
			else {
				objectManager = ObjectManager.lookupManagerByRCID(selectedPoid.getRCID());
			}
		}

		// Candidate names join the base name, a separator string and the next counter value.
		// Example: with the counter at 3 and that name already taken, the loop tries 4, 5, ...
		// until instanceExists reports false for the name structured under the parent POID.
		String uniqueObjName = baseObjName + AppWorkerThread.decodeString("") + getNextObjectId(getTargetClass());
		while (instanceExists(this.wrapperCache, objectManager, targetClass, POID.buildStructuredName(parentPoid, uniqueObjName))) {
			uniqueObjName = baseObjName + ValueFormatter.decodeString("") + getNextObjectId(getTargetClass());
		}

		try {
			if (getWrapperGuiSpecDescriptor().getWrapperClass().getName().equals(OrganizationWrapper.class.getName())) {
				// organizations are created at the base entry of the first information directory
				List bases = InformationDirectory.getBases();
				// Takes the first base without a size check.
				InformationDirectory informationDirectory = (InformationDirectory)bases.get(0);
				EditorFormPanel.openDirectoryEntryNamed(getWrapperGuiSpecDescriptor(),
				                                  getResourceBundle(),
				                                  informationDirectory.getBaseEntry(),
				                                  uniqueObjName,
				                                  getTargetClass(),
				                                  getWrapperCache(),
				                                  informationDirectory);
				return;
			}
			else if (getWrapperGuiSpecDescriptor().getWrapperClass().getName().equals(ShipWrapper.class.getName())) {
				// For ship wrappers the manager's context must be an Organization.
				// selectOrganizationProject replaces the objectManager field, which is re-read so
				// the form opens in that project's manager.
				Organization org = (Organization)objectManager.getContext();
				selectOrganizationProject(org);
				objectManager = getObjectManager();
			}

			EditorFormPanel.openPoidNamed(getWrapperGuiSpecDescriptor(),
			                                  getResourceBundle(),
			                                  parentPoid,
			                                  uniqueObjName,
			                                  getTargetClass(),
			                                  getWrapperCache(),
			                                  objectManager);
		}
		catch (InvocationTargetException ite) {
			ErrorDialog.showException(AppGUI.getInstance(), ite, false);
		}
	}

	/**
	 * Finds or creates the project for an organization on the current connection and stores that
	 * project's ObjectManager in the field. Projects with no parent organization are assigned to
	 * org as the loop passes them but are not returned by it. The first project already owned by
	 * org wins.
	 */
	private void selectOrganizationProject(Organization org) {
		ConnectionManager conMgr = ConnectionManager.getInstance();
		ConnectionDescriptor connection = null;
		try {
			connection = conMgr.getCurrentConnection();
		} catch (NoSuchConnectionException e) {
			// Without a current connection no project can be chosen, so this is reported as an
			// IllegalStateException.
			throw new IllegalStateException(AppWorkerThread.decodeString(""), e);
		}
		List<Project> projects = connection.getProjects();
		int idx = 1;
		for (Project project : projects) {
			if (project.getParentOrganization() == null) {
				project.setParentOrganization(org);
			}
			else if (project.getParentOrganization().equals(org)) {
				objectManager = ObjectManager.getInstance(project);
				return;
			}
		}
		// create new project because no appropriate project exists
		String projectCommonName = org.getCommonName() + ValueFormatter.decodeString("");
		for (Project project : projects) {
			if (project.getCommonName().contains(projectCommonName))
				idx++;
		}
		InformationDirectory informationDirectory = org.getInfoDir();
		Project project = informationDirectory.createProject(org, projectCommonName + idx, null);
		project.setParentOrganization(org);
		objectManager = ObjectManager.getInstance(project);
	}

	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	public void setTargetClass(Class targetClass) {
		this.targetClass = targetClass;
	}

	public ObjectManager getObjectManager() {
		return objectManager;
	}

	public void setWrapperCache(ObjectWrapperCache wrapperCache) {
		this.wrapperCache = wrapperCache;
	}

}
