package org.bradetia.binding;

import java.io.Serializable;
import java.util.Objects;

import org.bradetia.util.TimeStamp;

/**
 * Persistent object id: replica (RCID), type name (the full class name of the object's type),
 * path name (segments separated by "/") and version key. Its text form is
 * <code>poid:RCID:TYPE:NAME:VERSION</code>. An empty part is a wildcard. The version key is the
 * version string of a time stamp, optionally led by a marker: "=" a version-controlled reference
 * (resolves to the latest version), "-" an end-of-life entry, "@" a point in time.
 *
 * @param <T> the type of the object this id stands for
 */
public class POID<T> implements Serializable, Comparable<POID<?>> {

	private static final long serialVersionUID = 1L;

	/** text form prefix */
	private static final String PREFIX = "poid:";

	/** separates the four parts in the text form */
	private static final char SEPARATOR = ':';

	/** the parent of a top-level object */
	public static final POID<?> TOP_LEVEL_MARKER = new POID<>("", "", "", "");

	private static final String MARKERS = "=-@";

	private final String rcid;
	private final String typeName;
	private final String name;
	private final String version;

	public POID(String rcid, String typeName, String name, String version) {
		this.rcid = rcid == null ? "" : rcid;
		this.typeName = typeName == null ? "" : typeName;
		this.name = name == null ? "" : name;
		this.version = version == null ? "" : version;
	}

	public POID(String rcid, Class<T> type, String name, String version) {
		this(rcid, type == null ? null : type.getName(), name, version);
	}

	public POID(String rcid, String typeName, String name, TimeStamp vts) {
		this(rcid, typeName, name, vts == null ? "" : vts.getVersionString());
	}

	/**
	 * Parses the text form, with or without the "poid:" prefix.
	 * 
	 * @throws InvalidOIDException when the text does not hold four parts
	 */
	public POID(String fullID) throws InvalidOIDException {
		if (fullID == null) {
			throw new InvalidOIDException("null");
		}
		String s = fullID.startsWith(PREFIX) ? fullID.substring(PREFIX.length()) : fullID;
		int first = s.indexOf(SEPARATOR);
		int second = first < 0 ? -1 : s.indexOf(SEPARATOR, first + 1);
		int last = s.lastIndexOf(SEPARATOR);
		if (second < 0 || last <= second) {
			throw new InvalidOIDException(fullID);
		}
		this.rcid = s.substring(0, first);
		this.typeName = s.substring(first + 1, second);
		this.name = s.substring(second + 1, last);
		this.version = s.substring(last + 1);
	}

	public String getRCID() {
		return rcid;
	}

	public String getTypeName() {
		return typeName;
	}

	/** @return the package of the type, "" for none */
	public String getPackageName() {
		int dot = typeName.lastIndexOf('.');
		return dot < 0 ? "" : typeName.substring(0, dot);
	}

	/** @return the class named by the type name, or null when it is not loadable */
	@SuppressWarnings("unchecked")
	public Class<T> getType() {
		try {
			return (Class<T>) Class.forName(typeName);
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

	/** @return whether the object's type is the given class or one of its subtypes */
	public boolean isA(Class<?> type) {
		Class<T> own = getType();
		return type != null && own != null && type.isAssignableFrom(own);
	}

	/** @return the path name */
	public String getName() {
		return name;
	}

	/** @return the last segment of the path name */
	public String getObjectName() {
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** @return the version key, marker included */
	public String getVersion() {
		return version;
	}

	/** @return the time stamp of the version key, null for a wildcard version */
	public TimeStamp getVTS() {
		int i = 0;
		while (i < version.length() && MARKERS.indexOf(version.charAt(i)) >= 0) {
			i++;
		}
		return i == version.length() ? null : new TimeStamp(version.substring(i));
	}

	/** @return whether this marks the end of life of the object */
	public boolean isEOL() {
		return version.startsWith("-");
	}

	/** @return whether this refers to the version-controlled object rather than one version */
	public boolean isVC() {
		return version.startsWith("=");
	}

	/** @return whether the version key names a point in time */
	public boolean isTOE() {
		return version.startsWith("@");
	}

	/** @return whether any part is empty */
	public boolean isWildcard() {
		return rcid.isEmpty() || typeName.isEmpty() || name.isEmpty() || version.isEmpty();
	}

	public POID<T> maskRCID() {
		return new POID<>("", typeName, name, version);
	}

	public POID<T> maskVersion() {
		return new POID<>(rcid, typeName, name, "");
	}

	/** @return this POID without its version key (RCID and version) */
	public POID<T> maskVKey() {
		return new POID<>("", typeName, name, "");
	}

	/**
	 * @return the path name of a child of the given parent: the parent's path name, "/" and the
	 *         child's name; the child's name alone without a parent
	 */
	public static String buildStructuredName(POID<?> parent, String name) {
		return parent == null || parent.getName().isEmpty() ? name : parent.getName() + "/" + name;
	}

	/** @return a short text for people: type without package, path name and version */
	public String print() {
		return print(true);
	}

	/** @return a short text for people: type without package, path name and, if asked for, version */
	public String print(boolean withVersion) {
		String type = typeName.substring(typeName.lastIndexOf('.') + 1);
		return version.isEmpty() || !withVersion ? type + " " + name : type + " " + name + " (" + version + ")";
	}

	public String getFullID() {
		return PREFIX + rcid + SEPARATOR + typeName + SEPARATOR + name + SEPARATOR + version;
	}

	/** @return the text form for an LDAP filter: special characters escaped, empty parts as "*" */
	public String toLDAPSearchExpr() {
		return PREFIX + ldap(rcid) + SEPARATOR + ldap(typeName) + SEPARATOR + ldap(name) + SEPARATOR + ldap(version);
	}

	private static String ldap(String part) {
		if (part.isEmpty()) {
			return "*";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : part.toCharArray()) {
			if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
				sb.append('\\').append(String.format("%02x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public int compareTo(POID<?> o) {
		return getFullID().compareTo(o.getFullID());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof POID)) {
			return false;
		}
		POID<?> p = (POID<?>) o;
		return rcid.equals(p.rcid) && typeName.equals(p.typeName) && name.equals(p.name) && version.equals(p.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(rcid, typeName, name, version);
	}

	@Override
	public String toString() {
		return getFullID();
	}
}
