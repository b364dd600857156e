package org.bradetia.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectNotFoundException;
import org.bradetia.jeb.ObjectSet;

/**
 * The objects of a project (optionally narrowed to a product) at hand in this application,
 * reached through the project's {@link ObjectManager}.
 */
public class ProjectWorkingSet {
	private static final Logger LOG = Logger.getLogger(ProjectWorkingSet.class);
	private static final Map<String, ProjectWorkingSet> INSTANCES = new ConcurrentHashMap<>();

	private final Project project;
	private final Product product;

	private ProjectWorkingSet(Project project, Product product) {
		this.project = project;
		this.product = product;
	}

	/**
	 * @return the working set of the project and product (null for the whole project); made again
	 *         once the connection of its project is closed (e.g. for a new connection)
	 */
	public static ProjectWorkingSet getInstance(Project project, Product product) {
		String key = project.getCommonName() + (product == null ? "" : "/" + product.getCommonName());
		return INSTANCES.compute(key, (k, known) -> known != null && (known.project.equals(project)
				|| InformationDirectory.getBases().contains(known.project.getInfoDir())) ? known : new ProjectWorkingSet(project, product));
	}

	public static Collection<ProjectWorkingSet> getInstances() {
		return new ArrayList<>(INSTANCES.values());
	}

	/** @return the POID the object is known by */
	public static POID<?> getPOID(ObjectInstance object) {
		return object.getPOID();
	}

	public Project getProject() {
		return project;
	}

	/** @return the project, the context the objects belong to */
	public Project getContext() {
		return project;
	}

	private ObjectManager manager() {
		return ObjectManager.getInstance(project);
	}

	/**
	 * @param target the object set the object must be in; null for the project's
	 * @return the object with the given POID, null if none is at hand
	 */
	public Object loadObject(POID<?> poid, ObjectSet target) {
		Object object = manager().getObjectById(poid);
		return target == null || (object instanceof EarlyBoundObject && ((EarlyBoundObject) object).getObjectSet() == target) ? object : null;
	}

	/**
	 * @return the POIDs of the objects of the given type whose parents include the object with the given POID
	 * @throws ObjectNotFoundException if there are none
	 */
	public List<?> loadRelatedGeometry(POID<?> poid, Class<?> type) throws ObjectNotFoundException {
		Query query = manager().newQuery(type, new FilterExpression("parents", "==", poid.maskVKey()));
		List<?> related = (List<?>) query.execute();
		if (related.isEmpty()) {
			throw new ObjectNotFoundException("no " + type.getSimpleName() + " of " + poid);
		}
		return related;
	}

	/** Writes the object set of the project to the log. */
	public void logActiveOS() {
		LOG.info(this + ": " + manager().getObjectSet());
		for (EarlyBoundObject object : manager().getObjectSet().getContent()) {
			LOG.info("  " + object.getPOID());
		}
	}

	/** @return how many objects of which type the project's object set holds */
	public String printStats() {
		Map<String, Integer> counts = new java.util.TreeMap<>();
		for (EarlyBoundObject object : manager().getObjectSet().getContent()) {
			counts.merge(object.getPOID().getTypeName(), 1, Integer::sum);
		}
		return this + ": " + counts;
	}

	@Override
	public String toString() {
		return "ProjectWorkingSet " + project.getCommonName() + (product == null ? "" : "/" + product.getCommonName());
	}
}
