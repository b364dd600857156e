package org.bradetia.directory.schema;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * An organization (object class organization), named by its o attribute.
 */
public class Organization extends Context {

	public Organization(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	@Override
	public String getCommonName() {
		return getOrganizationName();
	}

	/** The entry the organization stands below. */
	public DirectoryEntry getBase() {
		return infoDir.getBaseEntry();
	}

	public String getSearchGuide() {
		return text("searchGuide");
	}

	public void setSearchGuide(String value) throws DirectoryException {
		put("searchGuide", value);
	}
}
