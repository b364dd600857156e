package org.bradetia.directory.schema;

import org.bradetia.directory.InformationDirectory;

/**
 * A product of a project (object class tgisProduct); it is itself an information object.
 */
public class Product extends InformationObjectEntry {

	public Product(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}
}
