/*
 * Represents one organization of a server for the connection helpers. The organization name is
 * what toString shows, and the description is added to the details map the superclass builds.
 */
package org.bradetia.directory.connect;

import java.util.Map;

/**
 * An organization on a known server.
 */
public class OrganizationHelper extends ConnectionHelper {

	private final String organizationName;

	private final String description;

	public OrganizationHelper(ServerHelper server, String organizationName, String description) {
		super(server);
		this.organizationName = organizationName;
		this.description = description;
	}

	public String getOrganizationName() {
		return organizationName;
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
		return organizationName;
	}
}
