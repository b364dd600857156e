/*
 * Reads and writes the member and owner attributes of a group entry through the superclass
 * accessors values, text and put.
 */
package org.bradetia.directory.schema;

import java.util.Collection;
import java.util.List;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A group (object class groupOfNames) holding the names of its members.
 */
public class GroupOfNames extends DirectoryEntry {

	public GroupOfNames(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public List<String> getMembers() {
		return values("member");
	}

	/**
	 * The whole collection is handed to put as the value of member.
	 */
	public void setMembers(Collection value) throws DirectoryException {
		put("member", value);
	}

	public String getOwner() {
		return text("owner");
	}

	public void setOwner(String value) throws DirectoryException {
		put("owner", value);
	}
}
