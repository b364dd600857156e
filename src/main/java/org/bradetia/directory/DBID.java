/*
 * Wraps a distinguished name, with null stored as the empty string. Equality, hashing and ordering
 * all ignore case, so "O=Yard,DC=test" equals and sorts with "o=yard,dc=test".
 */
package org.bradetia.directory;

import java.io.Serializable;

/**
 * Identifies a directory entry by its distinguished name.
 */
public class DBID implements Serializable, Comparable<DBID> {

	private static final long serialVersionUID = 1L;

	private final String dn;

	public DBID(String dn) {
		this.dn = dn == null ? "" : dn;
	}

	/** The distinguished name, e.g. "o=Yard,dc=test". */
	public String toDN() {
		return dn;
	}


	@Override
	public boolean equals(Object o) {
		return o instanceof DBID && ((DBID) o).dn.equalsIgnoreCase(dn);
	}

	@Override
	public int hashCode() {
		return dn.toLowerCase().hashCode();
	}

	@Override
	public int compareTo(DBID o) {
		return dn.compareToIgnoreCase(o.dn);
	}

	@Override
	public String toString() {
		return dn;
	}
}
