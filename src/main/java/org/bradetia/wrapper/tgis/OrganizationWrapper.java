/*
 * Wraps an organization entry of an information directory, either from an existing Organization or
 * from a type, a parent DBID and a name. Both constructors only pass their arguments on to
 * PersistentEntryWrapper.
 */
package org.bradetia.wrapper.tgis;

import org.bradetia.directory.DBID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Organization;
import org.bradetia.wrapper.PersistentEntryWrapper;

/**
 * Wraps an organization entry of an information directory.
 */
public class OrganizationWrapper extends PersistentEntryWrapper<Organization> {

	public OrganizationWrapper(Organization organization, InformationDirectory directory) {
		super(organization, directory);
	}

	public OrganizationWrapper(Class type, DBID parent, InformationDirectory directory, String name) {
		super(type, parent, directory, name);
	}
}
