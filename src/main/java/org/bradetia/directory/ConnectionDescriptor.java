package org.bradetia.directory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;

/**
 * One connection of the application: a directory and the organization, project and product
 * it works in, in a connection mode.
 */
public class ConnectionDescriptor {

	private ConnectionMode connectionMode;

	private InformationDirectory infoDir;

	private Organization currentOrganization;

	private Project currentProject;

	private String currentProduct;

	public ConnectionDescriptor(ConnectionMode connectionMode) {
		this.connectionMode = connectionMode;
	}

	public ConnectionMode getConnectionMode() {
		return connectionMode;
	}

	/** Widens the mode, e.g. from ORGANIZATION_MODE to ORGANIZATION_PROJECT_MODE once a project is chosen. */
	public void upgradeConnectionMode(ConnectionMode mode) {
		this.connectionMode = mode;
	}

	public InformationDirectory getInfoDir() {
		return infoDir;
	}

	public void setInfoDir(InformationDirectory infoDir) {
		this.infoDir = infoDir;
	}

	public URI getServerURI() {
		return infoDir == null ? null : infoDir.getServerURI();
	}

	public void setCurrentOrganization(Organization organization) {
		this.currentOrganization = organization;
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(Project project) {
		this.currentProject = project;
	}

	/**
	 * The product of the current project named by setCurrentProduct, or null: the last version of
	 * the product object of that name, else the
	 * product entry of that name.
	 */
	public Product getCurrentProduct() {
		if (currentProject == null || currentProduct == null) {
			return null;
		}
		Product found = null;
		for (Product p : currentProject.getProducts()) {
			String name = p.getPOID() == null ? p.getCommonName() : p.getPOID().getName();
			if (currentProduct.equals(name) && (found == null
					|| Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(p.getVersion(), found.getVersion()) > 0)) {
				found = p;
			}
		}
		return found;
	}

	public void setCurrentProduct(String productName) {
		this.currentProduct = productName;
		if (currentProject != null) {
			currentProject.setProductContext(getCurrentProduct());
		}
	}

	/** The context worked in: the current project, if any. */
	public Context getCurrentContext() {
		return currentProject;
	}

	/** The name of the project worked in, else of the organization, else null. */
	public String getCurrentContextName() {
		if (currentProject != null && (connectionMode.usesProject() || currentOrganization == null)) {
			return currentProject.getCommonName();
		}
		return currentOrganization == null ? null : currentOrganization.getOrganizationName();
	}

	/** The projects of the directory. */
	public List<Project> getProjects() {
		return infoDir == null ? new ArrayList<>() : infoDir.getProjects();
	}

	@Override
	public String toString() {
		return connectionMode + " " + getServerURI() + " " + getCurrentContextName();
	}
}
