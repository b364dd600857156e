package org.bradetia.directory.schema;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;

/**
 * A domain component (object class dcObject), named by its dc attribute; base entries are such.
 */
public class DomainComponentObject extends DirectoryEntry {

	public DomainComponentObject(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public String getDomainComponent() {
		return text("dc");
	}

	@Override
	public String getCommonName() {
		return getDomainComponent();
	}
}
