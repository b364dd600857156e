package org.bradetia.directory.schema;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A unit of an organization (object class organizationalUnit), named by its ou attribute.
 */
public class OrganizationalUnit extends DirectoryEntry {

	public OrganizationalUnit(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	@Override
	public String getCommonName() {
		return getOrganizationalUnitName();
	}

	public String getSearchGuide() {
		return text("searchGuide");
	}

	public void setSearchGuide(String value) throws DirectoryException {
		put("searchGuide", value);
	}
}
