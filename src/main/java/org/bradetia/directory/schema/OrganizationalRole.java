package org.bradetia.directory.schema;

import java.util.List;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A role of an organization (object class organizationalRole) with the names of its occupants.
 */
public class OrganizationalRole extends DirectoryEntry {

	public OrganizationalRole(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public List<String> getRoleOccupants() {
		return values("roleOccupant");
	}

	public void setRoleOccupants(List value) throws DirectoryException {
		put("roleOccupant", value);
	}
}
