package org.bradetia.directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.naming.directory.DirContext;

import org.bradetia.binding.POID;
import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.schema.InformationObjectEntry;

/**
 * An entry of an information directory. The entry holds only its directory and its
 * distinguished name; every attribute is read from and written to the directory, so two
 * entries with the same name see the same values. The attributes carry their LDAP names.
 */
public class DirectoryEntry implements DirContextBase {

	protected final InformationDirectory infoDir;

	private final String dn;

	public DirectoryEntry(InformationDirectory infoDir, String dn) {
		this.infoDir = infoDir;
		this.dn = dn;
	}

	public InformationDirectory getInfoDir() {
		return infoDir;
	}

	public String getDN() {
		return dn;
	}

	/** The JNDI context of the directory the entry was read through. */
	public DirContext getDirContext() {
		return infoDir.getDirContext();
	}

	public DBID getDBID() {
		return new DBID(dn);
	}

	/** The DBID of the entry above this one; a base entry has none (null). */
	public DBID getParentDBID() {
		String parent = InformationDirectory.parentDN(dn);
		return parent == null ? null : new DBID(parent);
	}

	/** The most specific object class of the entry, e.g. "inetOrgPerson". */
	public String getObjectClass() {
		List<String> classes = values("objectClass");
		return classes.isEmpty() ? null : classes.get(classes.size() - 1);
	}

	public String getCommonName() {
		return text("cn");
	}

	public String getName() {
		return text("name");
	}

	public String getDescription() {
		return text("description");
	}

	public void setDescription(String value) throws DirectoryException {
		put("description", value);
	}

	public String getSeeAlso() {
		return text("seeAlso");
	}

	public void setSeeAlso(String value) throws DirectoryException {
		put("seeAlso", value);
	}

	public String getTelephoneNumber() {
		return text("telephoneNumber");
	}

	public void setTelephoneNumber(String value) throws DirectoryException {
		put("telephoneNumber", value);
	}

	public String getUserPassword() {
		return text("userPassword");
	}

	public void setUserPassword(String value) throws DirectoryException {
		put("userPassword", value);
	}

	public String getBusinessCategory() {
		return text("businessCategory");
	}

	public void setBusinessCategory(String value) throws DirectoryException {
		put("businessCategory", value);
	}

	public String getOrganizationName() {
		return text("o");
	}

	public String getOrganizationalUnitName() {
		return text("ou");
	}

	public void setOrganizationalUnitName(String value) throws DirectoryException {
		put("ou", value);
	}

	// postal attributes of organizations, units, roles and organizational persons

	public String getTitle() {
		return text("title");
	}

	public void setTitle(String value) throws DirectoryException {
		put("title", value);
	}

	public String getRegisteredAddress() {
		return text("registeredAddress");
	}

	public void setRegisteredAddress(String value) throws DirectoryException {
		put("registeredAddress", value);
	}

	public String getDestinationIndicator() {
		return text("destinationIndicator");
	}

	public void setDestinationIndicator(String value) throws DirectoryException {
		put("destinationIndicator", value);
	}

	public String getPreferredDeliveryMethod() {
		return text("preferredDeliveryMethod");
	}

	public void setPreferredDeliveryMethod(String value) throws DirectoryException {
		put("preferredDeliveryMethod", value);
	}

	/** The delivery methods as the attribute's one value, separated as LDAP writes them: "telephone $ mhs". */
	public void setPreferredDeliveryMethod(Collection<?> value) throws DirectoryException {
		put("preferredDeliveryMethod", value == null ? null
				: value.stream().map(String::valueOf).collect(Collectors.joining(" $ ")));
	}

	public String getTelexNumber() {
		return text("telexNumber");
	}

	public void setTelexNumber(String value) throws DirectoryException {
		put("telexNumber", value);
	}

	public String getInternationalIsdnNumber() {
		return text("internationaliSDNNumber");
	}

	public void setInternationalIsdnNumber(String value) throws DirectoryException {
		put("internationaliSDNNumber", value);
	}

	public String getFacsimileTelephoneNumber() {
		return text("facsimileTelephoneNumber");
	}

	public void setFacsimileTelephoneNumber(String value) throws DirectoryException {
		put("facsimileTelephoneNumber", value);
	}

	public String getStreetAddress() {
		return text("street");
	}

	public void setStreetAddress(String value) throws DirectoryException {
		put("street", value);
	}

	public String getPostOfficeBox() {
		return text("postOfficeBox");
	}

	public void setPostOfficeBox(String value) throws DirectoryException {
		put("postOfficeBox", value);
	}

	public String getPostalCode() {
		return text("postalCode");
	}

	public void setPostalCode(String value) throws DirectoryException {
		put("postalCode", value);
	}

	public String getPostalAddress() {
		return text("postalAddress");
	}

	public void setPostalAddress(String value) throws DirectoryException {
		put("postalAddress", value);
	}

	public String getPhysicalDeliveryOfficeName() {
		return text("physicalDeliveryOfficeName");
	}

	public void setPhysicalDeliveryOfficeName(String value) throws DirectoryException {
		put("physicalDeliveryOfficeName", value);
	}

	public String getStateOrProvinceName() {
		return text("st");
	}

	public void setStateOrProvinceName(String value) throws DirectoryException {
		put("st", value);
	}

	public String getLocalityName() {
		return text("l");
	}

	public void setLocalityName(String value) throws DirectoryException {
		put("l", value);
	}

	/** The entries one level below this one that match the LDAP filter. */
	public List searchOneLevel(String filter) throws DirectoryException {
		return infoDir.searchEntries(dn, filter, false);
	}

	/** The POIDs of every information object entry below this entry that matches the filter. */
	public List<POID> searchPOID(String filter) {
		return searchPOID(filter, false);
	}

	/**
	 * The POIDs of the information objects below this entry that match the filter: with latest,
	 * only the last version of each and no end-of-life ones; else every version.
	 */
	@SuppressWarnings("unchecked")
	public <P extends POID> List<P> searchPOID(String filter, boolean latest) {
		if (latest) {
			return (List<P>) (List<?>) DirectoryUtilities.findLastVersions(this, filter, true);
		}
		List<P> result = new ArrayList<>();
		try {
			for (Object o : InformationDirectory.search(this, "tgisInformationObject", filter)) {
				POID poid = ((InformationObjectEntry) o).getPOID();
				if (poid != null) {
					result.add((P) poid);
				}
			}
		} catch (DirectoryException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return result;
	}

	// ---------------------------------------------------------------- attribute access

	/** The first value of an attribute as text, or null. */
	protected String text(String name) {
		List<String> v = values(name);
		return v.isEmpty() ? null : v.get(0);
	}

	/** All values of an attribute as text; empty when it is not set. */
	protected List<String> values(String name) {
		Object v = infoDir.readAttribute(dn, name);
		if (v == null) {
			return Collections.emptyList();
		}
		List<String> list = new ArrayList<>();
		if (v instanceof Collection) {
			for (Object o : (Collection<?>) v) {
				list.add(String.valueOf(o));
			}
		} else {
			list.add(String.valueOf(v));
		}
		return list;
	}

	/** Writes an attribute; null or an empty text or collection removes it. */
	protected void put(String name, Object value) throws DirectoryException {
		if (value instanceof String && ((String) value).isEmpty()
				|| value instanceof Collection && ((Collection<?>) value).isEmpty()) {
			value = null;
		}
		if (value instanceof Collection) {
			List<String> list = new ArrayList<>();
			for (Object o : (Collection<?>) value) {
				list.add(String.valueOf(o));
			}
			value = list;
		}
		infoDir.writeAttribute(dn, name, value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DirectoryEntry && ((DirectoryEntry) o).infoDir == infoDir
				&& ((DirectoryEntry) o).getDBID().equals(getDBID());
	}

	@Override
	public int hashCode() {
		return getDBID().hashCode();
	}

	@Override
	public String toString() {
		String cn = getCommonName();
		return cn != null ? cn : dn;
	}
}
