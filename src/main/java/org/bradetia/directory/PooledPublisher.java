package org.bradetia.directory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.TimeStamp;

/**
 * Publishes information objects to a project: each version gets an entry below the slot of its
 * object (project / type extent / slot), its data is kept by the directory, and the import
 * listeners of the directory are told. There is one publisher per project.
 */
public class PooledPublisher extends AdapterAccessPointBase {

	private static final Map<Project, PooledPublisher> POOL = new HashMap<>();

	private static String applicationName;

	private static Class<?> applicationClass;

	private static String applicationRevision;

	private static Class<?> pluginClass;

	private static String pluginRevision;

	private final Project project;

	private PooledPublisher(Project project) {
		this.project = project;
	}

	/** Names the application that publishes, for the creator of what it publishes. */
	public static void setApplicationDetails(String name, Class<?> appClass, String appRevision, Class<?> plugin,
			String plugRevision) {
		applicationName = name;
		applicationClass = appClass;
		applicationRevision = appRevision;
		pluginClass = plugin;
		pluginRevision = plugRevision;
	}

	public static synchronized PooledPublisher getInstance(Project project) {
		return POOL.computeIfAbsent(project, PooledPublisher::new);
	}

	/** The replication context id of the project: its tgisRCID, else its name. */
	public String getRCID() {
		String rcid = project.text("tgisRCID");
		return rcid == null ? project.getCommonName() : rcid;
	}

	/**
	 * Publishes one version of an object, with its data, to the project: its entry is named by its
	 * POID and carries the object's name (cn) and the publishing user (tgisCreator).
	 */
	public void advertiseWithInlineOS(InformationObject object) throws DirectoryException {
		InformationDirectory dir = project.getInfoDir();
		POID poid = object.getPOID();
		if (poid.getVersion().isEmpty()) {
			poid = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), new TimeStamp());
		}
		IOTypeExtent extent = dir.getIOTypeExtent(project, poid.getTypeName());
		IOSlot slot = dir.getIOSlot(extent, poid.getName());
		List<String> parents = new ArrayList<>();
		if (object.getParents() != null) {
			for (InformationObject parent : object.getParents()) {
				parents.add(parent.getPOID().getFullID());
			}
		}
		// a product (e.g. a ship) gets a product entry, which the project lists among its products
		Class<? extends InformationObjectEntry> entryType = object instanceof org.bradetia.binding.erm.Product ? Product.class
				: InformationObjectEntry.class;
		InformationObjectEntry entry = dir.create(slot, entryType, "tgisPOID", poid.getFullID(),
				"cn", poid.getObjectName(), "tgisCreator", dir.getUserId(), "tgisErmType", poid.getTypeName(),
				"tgisParent", parents.isEmpty() ? null : parents,
				"tgisApplication", applicationName == null ? null : applicationName + " " + applicationRevision);
		dir.keep(poid, object);
		for (ImportListener l : dir.getImportListeners()) {
			l.notify(dir, project, Collections.singletonList(entry));
		}
	}
}
