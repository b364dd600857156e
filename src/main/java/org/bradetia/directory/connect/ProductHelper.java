package org.bradetia.directory.connect;

import java.util.Map;

/**
 * A product of a project on a known server; a row of it stands for its project as well.
 */
public class ProductHelper extends ProjectHelper {

	private final String productName;

	private final String description;

	public ProductHelper(ServerHelper server, String projectName, String productName, String description) {
		super(server, projectName, null);
		this.productName = productName;
		this.description = description;
	}

	public String getProductName() {
		return productName;
	}

	@Override
	public Map<String, String> getDetails() {
		Map<String, String> details = super.getDetails();
		details.put("project", getProjectName());
		details.put("description", description == null ? "" : description);
		return details;
	}

	@Override
	public String toString() {
		return getProjectName() + " / " + productName;
	}
}
