package org.bradetia.directory;

/**
 * What a connection works on: an organization, a project, a product of a project, an
 * enterprise (all organizations of a server), or several contexts at once.
 */
public enum ConnectionMode {
	PROJECT_MODE(false, true),
	PRODUCT_MODE(false, true),
	PROJECT_OR_PRODUCT_MODE(false, true),
	ORGANIZATION_MODE(true, false),
	ORGANIZATION_PROJECT_MODE(true, true),
	ENTERPRISE_MODE(false, false),
	ENTERPRISE_ORGANIZATION_MODE(true, false),
	ENTERPRISE_PROJECT_MODE(false, true),
	ENTERPRISE_PROJECT_PRODUCT_MODE(false, true),
	MULTI_CONTEXT(true, true),
	MULTI_ORGANIZATION_CONTEXT(true, false),
	MULTI_PROJECT_CONTEXT(false, true);

	private final boolean organization;

	private final boolean project;

	ConnectionMode(boolean organization, boolean project) {
		this.organization = organization;
		this.project = project;
	}

	/** Whether a connection of this mode needs an organization. */
	public boolean usesOrganization() {
		return organization;
	}

	/** Whether a connection of this mode needs a project. */
	public boolean usesProject() {
		return project;
	}
}
