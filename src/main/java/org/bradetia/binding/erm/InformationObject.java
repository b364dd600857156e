package org.bradetia.binding.erm;

import java.util.List;

import org.bradetia.jeb.ObjectSet;

public interface InformationObject extends ErmObject {

	String getCommonName();

	void setCommonName(String commonName);

	String getCreator();

	List<InformationObject> getParents();

	List<KeyValue> getAliases();

	void setAliases(List<KeyValue> aliases);

	ObjectSet getObjectSet();

	/** @return the path name of the object's POID */
	default String getPathName() {
		return getPOID().getName();
	}

	/** @return the version key of the object's POID */
	default String getVersion() {
		return getPOID().getVersion();
	}
}
