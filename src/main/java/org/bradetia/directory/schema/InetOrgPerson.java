/*
 * Gives typed access to the attributes of an inetOrgPerson entry, on top of the name, account and
 * postal behaviour of its superclasses. Each getter reads one LDAP attribute through the inherited
 * text method, and each setter writes that attribute through put. Every pair passes the attribute
 * name as a literal string, so a getter and its setter reach the same attribute only while both
 * strings match exactly, case included.
 */
package org.bradetia.directory.schema;

import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * A person of an organization with internet attributes (object class inetOrgPerson).
 */
public class InetOrgPerson extends OrganizationalPerson {

	/**
	 * Hands the directory and the entry's distinguished name to the superclass; no attribute is
	 * read here, so a missing or wrong dn shows only when a getter or setter is used.
	 */
	public InetOrgPerson(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/**
	 * Each getter returns whatever text yields for its attribute name; no default value or
	 * conversion is applied in this class.
	 */
	public String getGivenName() {
		return text("givenName");
	}

	/**
	 * Each setter hands its value to put unchanged and lets a DirectoryException from it reach the
	 * caller; the attribute name must match the getter's, here givenName, or a write would go to
	 * one attribute and a read come from another.
	 */
	public void setGivenName(String value) throws DirectoryException {
		put("givenName", value);
	}

	public String getDisplayName() {
		return text("displayName");
	}

	public void setDisplayName(String value) throws DirectoryException {
		put("displayName", value);
	}

	public String getAudio() {
		return text("audio");
	}

	public void setAudio(String value) throws DirectoryException {
		put("audio", value);
	}

	public String getCarLicense() {
		return text("carLicense");
	}

	public void setCarLicense(String value) throws DirectoryException {
		put("carLicense", value);
	}

	public String getDepartmentNumber() {
		return text("departmentNumber");
	}

	public void setDepartmentNumber(String value) throws DirectoryException {
		put("departmentNumber", value);
	}

	public String getEmployeeNumber() {
		return text("employeeNumber");
	}

	public void setEmployeeNumber(String value) throws DirectoryException {
		put("employeeNumber", value);
	}

	public String getEmployeeType() {
		return text("employeeType");
	}

	public void setEmployeeType(String value) throws DirectoryException {
		put("employeeType", value);
	}

	public String getHomePhone() {
		return text("homePhone");
	}

	public void setHomePhone(String value) throws DirectoryException {
		put("homePhone", value);
	}

	public String getHomePostalAddress() {
		return text("homePostalAddress");
	}

	public void setHomePostalAddress(String value) throws DirectoryException {
		put("homePostalAddress", value);
	}

	public String getHouseIdentifier() {
		return text("houseIdentifier");
	}

	public void setHouseIdentifier(String value) throws DirectoryException {
		put("houseIdentifier", value);
	}

	public String getInitials() {
		return text("initials");
	}

	public void setInitials(String value) throws DirectoryException {
		put("initials", value);
	}

	/**
	 * jpegPhoto, like photo, userCertificate, userSMIMECertificate and userPKCS12 further down, is
	 * read and written as a String by the same text and put calls as the plain text attributes;
	 * this class does no encoding of its own.
	 */
	public String getJpegPhoto() {
		return text("jpegPhoto");
	}

	public void setJpegPhoto(String value) throws DirectoryException {
		put("jpegPhoto", value);
	}

	public String getLabeledURI() {
		return text("labeledURI");
	}

	public void setLabeledURI(String value) throws DirectoryException {
		put("labeledURI", value);
	}

	public String getMail() {
		return text("mail");
	}

	public void setMail(String value) throws DirectoryException {
		put("mail", value);
	}

	/**
	 * The manager value is handled as a plain string; this class does not look up or check the
	 * entry it may name, and secretary is treated the same way.
	 */
	public String getManager() {
		return text("manager");
	}

	public void setManager(String value) throws DirectoryException {
		put("manager", value);
	}

	public String getMobile() {
		return text("mobile");
	}

	public void setMobile(String value) throws DirectoryException {
		put("mobile", value);
	}

	public String getPager() {
		return text("pager");
	}

	public void setPager(String value) throws DirectoryException {
		put("pager", value);
	}

	public String getPhoto() {
		return text("photo");
	}

	public void setPhoto(String value) throws DirectoryException {
		put("photo", value);
	}

	public String getPreferredLanguage() {
		return text("preferredLanguage");
	}

	public void setPreferredLanguage(String value) throws DirectoryException {
		put("preferredLanguage", value);
	}

	public String getRoomNumber() {
		return text("roomNumber");
	}

	public void setRoomNumber(String value) throws DirectoryException {
		put("roomNumber", value);
	}

	public String getSecretary() {
		return text("secretary");
	}

	public void setSecretary(String value) throws DirectoryException {
		put("secretary", value);
	}

	/**
	 * uid goes through put like every other attribute, so this class does not check whether the
	 * value is used by another entry.
	 */
	public String getUid() {
		return text("uid");
	}

	public void setUid(String value) throws DirectoryException {
		put("uid", value);
	}

	public String getUserCertificate() {
		return text("userCertificate");
	}

	public void setUserCertificate(String value) throws DirectoryException {
		put("userCertificate", value);
	}

	public String getUserClass() {
		return text("userClass");
	}

	public void setUserClass(String value) throws DirectoryException {
		put("userClass", value);
	}

	public String getUserSMIMECertificate() {
		return text("userSMIMECertificate");
	}

	public void setUserSMIMECertificate(String value) throws DirectoryException {
		put("userSMIMECertificate", value);
	}

	public String getUserPKCS12() {
		return text("userPKCS12");
	}

	public void setUserPKCS12(String value) throws DirectoryException {
		put("userPKCS12", value);
	}

	/**
	 * The name keeps its mixed case, x500UniqueIdentifier, in both getter and setter, so the two
	 * stay in step.
	 */
	public String getX500UniqueIdentifier() {
		return text("x500UniqueIdentifier");
	}

	public void setX500UniqueIdentifier(String value) throws DirectoryException {
		put("x500UniqueIdentifier", value);
	}
}
