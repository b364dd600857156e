/*
 * Reads and writes the uniqueMember and owner attributes of a group entry through the superclass
 * accessors values, text and put.
 */
package org.bradetia.directory.schema;

import java.util.Collection;
import java.util.List;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A group (object class groupOfUniqueNames) holding the names of its members.
 */
public class GroupOfUniqueNames extends DirectoryEntry {

	public GroupOfUniqueNames(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public List<String> getUniqueMembers() {
		return values("uniqueMember");
	}

	/**
	 * The whole collection is handed to put as the value of uniqueMember.
	 */
	public void setUniqueMembers(Collection value) throws DirectoryException {
		put("uniqueMember", value);
	}

	public String getOwner() {
		return text("owner");
	}

	public void setOwner(String value) throws DirectoryException {
		put("owner", value);
	}
}
