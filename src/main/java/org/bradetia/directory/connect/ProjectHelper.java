/*
 * Represents one project of a server together with a list of its products. The project name is
 * what toString shows, and the description is added to the details map the superclass builds.
 */
package org.bradetia.directory.connect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A project on a known server, with its products.
 */
public class ProjectHelper extends ConnectionHelper {

	private final String projectName;

	private final String description;

	/**
	 * getProducts hands out this very list, so callers fill and change the project's products
	 * through it.
	 */
	private final List<ProductHelper> products = new ArrayList<>();

	public ProjectHelper(ServerHelper server, String projectName, String description) {
		super(server);
		this.projectName = projectName;
		this.description = description;
	}

	public String getProjectName() {
		return projectName;
	}

	public List<ProductHelper> getProducts() {
		return products;
	}

	@Override
	public Map<String, String> getDetails() {
		Map<String, String> details = super.getDetails();
		// A missing description is put as an empty text, so this key never carries null.
		details.put("description", description == null ? "" : description);
		return details;
	}

	@Override
	public String toString() {
		return projectName;
	}
}
