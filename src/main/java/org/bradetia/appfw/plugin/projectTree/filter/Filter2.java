package org.bradetia.appfw.plugin.projectTree.filter;

import java.io.Serializable;

import org.bradetia.util.filter.FilterException;

public interface Filter2 extends Serializable
{

	public String NAME = "Name";

	public String TYPE = "Type";

	public String TIMESTAMP = "TimeStamp";

	public String CREATOR = "Creator";

	/**
	 * Checks the given object to see if it matches the parameters
	 * of the filter 
	 *
	 * @param object the object to be checked for a match
	 *
	 * @return true iff the given object matches the filter
	 *
	 * @exception FilterException throw if the filter and Object
	 *      are somehow incompatible
	 */
	public boolean matches(java.lang.Object object)
	throws FilterException;

	/**
	 * Returns a query string that can be passed to the searchPOID method
	 * of a directory entry
	 * 
	 * @return
	 */
	public String toQueryString();

	/**
	 * Returns a string describing the  filter in a human readable form
	 * 
	 * @return
	 */
	public String describe();

}
