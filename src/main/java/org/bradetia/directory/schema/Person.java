package org.bradetia.directory.schema;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A person (object class person): common name, surname and, where it is an account, the
 * password state kept in the tgisEnabled and tgisPwdMax attributes.
 */
public class Person extends DirectoryEntry implements Account {

	public Person(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public String getSurname() {
		return text("sn");
	}

	public void setSurname(String value) throws DirectoryException {
		put("sn", value);
	}

	/** An entry is an account when it was made as one or carries a password. */
	@Override
	public boolean isAccount() {
		return "TRUE".equalsIgnoreCase(text("tgisAccount")) || text("userPassword") != null;
	}

	/** Accounts are enabled unless tgisEnabled says FALSE. */
	@Override
	public boolean isEnabled() {
		return !"FALSE".equalsIgnoreCase(text("tgisEnabled"));
	}

	public void setIsEnabled(Boolean enabled) throws DirectoryException {
		put("tgisEnabled", Boolean.TRUE.equals(enabled) ? "TRUE" : "FALSE");
	}

	/** The time (ms since the epoch) the password expires; Long.MAX_VALUE for never. */
	public long getPwdMax() {
		String v = text("tgisPwdMax");
		return v == null ? Long.MAX_VALUE : Long.parseLong(v);
	}

	public boolean isPwdExpired() {
		return getPwdMax() < System.currentTimeMillis();
	}
}
