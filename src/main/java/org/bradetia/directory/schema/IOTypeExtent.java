package org.bradetia.directory.schema;

import org.bradetia.directory.InformationDirectory;

/**
 * The information objects of one type in a project (object class tgisIOTypeExtent).
 */
public class IOTypeExtent extends Context {

	public IOTypeExtent(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/** The name of the entity type the extent holds. */
	public String getErmType() {
		return text("tgisErmType");
	}
}
