package org.bradetia.directory.schema;

import org.bradetia.directory.InformationDirectory;

/**
 * A person of an organization (object class organizationalPerson); its postal attributes
 * are those every entry offers.
 */
public class OrganizationalPerson extends Person {

	public OrganizationalPerson(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}
}
