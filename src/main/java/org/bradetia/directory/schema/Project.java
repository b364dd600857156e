package org.bradetia.directory.schema;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.event.EventCategory;

/**
 * A project (object class tgisProject): the context of the information objects of one job,
 * with its products, processes and event categories.
 */
public class Project extends Context {

	/** The product each project works in, per project entry, for this JVM. */
	private static final Map<DirectoryEntry, Product> PRODUCT_CONTEXT = new java.util.concurrent.ConcurrentHashMap<>();

	public Project(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/** The entry the project stands below. */
	public DirectoryEntry getBase() {
		return infoDir.getBaseEntry();
	}

	public List<Product> getProducts() {
		return infoDir.list(getDN(), Product.class, true);
	}

	/** The names of the entries this project derives from (tgisParent). */
	public List<String> getParents() {
		return values("tgisParent");
	}

	/** The names of the processes run in this project (tgisProcess). */
	public List<String> getProcesses() {
		return values("tgisProcess");
	}

	/** The event categories of the project, by name. */
	public Map<String, EventCategory> getEventCategories() {
		Map<String, EventCategory> result = new LinkedHashMap<>();
		for (EventCategory c : infoDir.list(getDN(), EventCategory.class, false)) {
			result.put(c.getName(), c);
		}
		return result;
	}

	/** Adds a category to the project, unless it has one of that name already. */
	public void addEventCategory(EventCategory category) throws DirectoryException {
		if (!getEventCategories().containsKey(category.getName())) {
			infoDir.create(this, EventCategory.class, "cn", category.getName(), "description",
					category.getDescription());
		}
	}

	/** The organization the project belongs to: the one named by tgisOrganization, else the one above it. */
	public Organization getParentOrganization() {
		String dn = text("tgisOrganization");
		for (Organization o : infoDir.getOrganizations()) {
			if (dn != null ? o.getDN().equalsIgnoreCase(dn) : getDN().toLowerCase().endsWith("," + o.getDN().toLowerCase())) {
				return o;
			}
		}
		return null;
	}

	public void setParentOrganization(Organization organization) throws DirectoryException {
		put("tgisOrganization", organization == null ? null : organization.getDN());
	}

	public Product getProductContext() {
		return PRODUCT_CONTEXT.get(this);
	}

	public void setProductContext(Product product) {
		if (product == null) {
			PRODUCT_CONTEXT.remove(this);
		} else {
			PRODUCT_CONTEXT.put(this, product);
		}
	}

	public IOTypeExtent getIOTypeExtent(String typeName) throws DirectoryException {
		return infoDir.getIOTypeExtent(this, typeName);
	}

	/** The information objects in the project that match the LDAP filter. */
	public List search(String filter) throws DirectoryException {
		return InformationDirectory.search(this, "tgisInformationObject", filter);
	}

	/**
	 * The product of the project that poid names, or null; a POID without RCID and version (see
	 * POID.maskVKey) names the last version of the product.
	 */
	public Product getProduct(POID poid) {
		Product found = null;
		for (Product p : getProducts()) {
			if (poid != null && p.getPOID() != null && (poid.equals(p.getPOID()) || poid.equals(p.getPOID().maskVKey()))
					&& (found == null || p.getPOID().getVTS().after(found.getPOID().getVTS()))) {
				found = p;
			}
		}
		return found;
	}
}
