package org.bradetia.util.converter;

import java.util.ResourceBundle;

import org.bradetia.binding.POID;

/**
 * Turns a POID into the text a GUI shows for it. The conv string of an attribute names one of the
 * {@link PoidMask} constants; an empty or unknown conv shows the whole POID.
 */
public class POIDFormatter {

	/** separates the segments of a POID's path name */
	public static final String NAME_SEPARATOR = "/";

	/** how much of a POID is shown */
	public enum PoidMask {
		/** the whole POID */
		POID_MASK_NONE,
		/** the POID without its RCID */
		POID_MASK_RCID,
		/** the POID without its version */
		POID_MASK_VERSION,
		/** the POID without its version key (RCID and version) */
		POID_MASK_VKEY,
		/** type and path name without the root segment */
		POID_MASK_VKEY_AND_ROOT_NAME,
		/** type and object name, without the parent path */
		POID_MASK_VKEY_AND_PARENT_PATH,
		/** the path name alone */
		POID_ONLY_NAME,
		/** the path name and the version time stamp */
		POID_ONLY_NAME_AND_TIME,
		/** the path name without the root segment */
		POID_ONLY_NAME_MASK_ROOT_NAME,
		/** the object name alone */
		POID_ONLY_OBJECTNAME
	}

	protected POIDFormatter() {
	}

	/**
	 * @param bundle translates the type name, where the text shows it (may be null)
	 * @param conv   name of a {@link PoidMask}; empty or unknown shows the whole POID
	 */
	public static String format(POID poid, ResourceBundle bundle, String conv) {
		if (poid == null) {
			return "";
		}
		PoidMask mask = PoidMask.POID_MASK_NONE;
		if (conv != null && !conv.isEmpty()) {
			try {
				mask = PoidMask.valueOf(conv);
			} catch (IllegalArgumentException e) {
				mask = PoidMask.POID_MASK_NONE;
			}
		}
		switch (mask) {
		case POID_MASK_RCID:
			return String.valueOf(poid.maskRCID());
		case POID_MASK_VERSION:
			return String.valueOf(poid.maskVersion());
		case POID_MASK_VKEY:
			return String.valueOf(poid.maskVKey());
		case POID_MASK_VKEY_AND_ROOT_NAME:
			return typeLabel(poid, bundle) + " " + stripRootName(poid.getName());
		case POID_MASK_VKEY_AND_PARENT_PATH:
			return typeLabel(poid, bundle) + " " + poid.getObjectName();
		case POID_ONLY_NAME:
			return poid.getName();
		case POID_ONLY_NAME_AND_TIME:
			return poid.getName() + " (" + poid.getVTS() + ")";
		case POID_ONLY_NAME_MASK_ROOT_NAME:
			return stripRootName(poid.getName());
		case POID_ONLY_OBJECTNAME:
			return poid.getObjectName();
		default:
			return poid.toString();
		}
	}

	private static String typeLabel(POID poid, ResourceBundle bundle) {
		String typeName = poid.getTypeName();
		if (bundle != null && typeName != null && bundle.containsKey(typeName)) {
			return bundle.getString(typeName);
		}
		return typeName == null ? null : typeName.substring(typeName.lastIndexOf('.') + 1);
	}

	/** @return the path name without its first (root) segment */
	private static String stripRootName(String name) {
		if (name == null) {
			return null;
		}
		int start = name.startsWith(NAME_SEPARATOR) ? NAME_SEPARATOR.length() : 0;
		int cut = name.indexOf(NAME_SEPARATOR, start);
		return cut < 0 ? name : name.substring(cut + NAME_SEPARATOR.length());
	}
}
