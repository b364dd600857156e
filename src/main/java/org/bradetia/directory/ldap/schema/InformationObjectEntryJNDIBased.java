/*
 * Gives an information object entry from an LDAP directory access to the JNDI context. The
 * constructor accepts only an InformationDirectoryLDAP, which is what lets getDirContext cast the
 * result of getInfoDir back to that class.
 */
package org.bradetia.directory.ldap.schema;

import javax.naming.directory.DirContext;

import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.ldap.InformationDirectoryLDAP;
import org.bradetia.directory.schema.InformationObjectEntry;

/**
 * A version of an information object read from an LDAP server.
 */
public class InformationObjectEntryJNDIBased extends InformationObjectEntry implements DirContextBase {

	public InformationObjectEntryJNDIBased(InformationDirectoryLDAP infoDir, String dn) {
		super(infoDir, dn);
	}

	@Override
	public DirContext getDirContext() {
		return ((InformationDirectoryLDAP) getInfoDir()).getDirContext();
	}
}
