package org.bradetia.directory.connect;

import java.util.Map;

/**
 * A product of a project on a known server.
 */
public class ProductHelper extends ConnectionHelper {

	private final String projectName;

	private final String productName;

	private final String description;

	public ProductHelper(ServerHelper server, String projectName, String productName, String description) {
		super(server);
		this.projectName = projectName;
		this.productName = productName;
		this.description = description;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProductName() {
		return productName;
	}

	@Override
	public Map<String, String> getDetails() {
		Map<String, String> details = super.getDetails();
		details.put("project", projectName);
		details.put("description", description == null ? "" : description);
		return details;
	}

	@Override
	public String toString() {
		return projectName + " / " + productName;
	}
}
