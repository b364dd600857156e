package org.bradetia.directory.ldap;

import javax.naming.directory.DirContext;

/**
 * An entry read through JNDI from an LDAP server: its context gives the connection settings.
 */
public interface DirContextBase {

	/** The JNDI context of the connection the entry was read through. */
	DirContext getDirContext();

	String getDN();
}
