/*
 * Information object exposing data bytes, a local file name and an untyped structure list.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface Document extends InformationObject {

	byte[] getData();

	String getLocalFileName();

	List getStructure();
}
