/*
 * Declares a serializable search criterion that tests an entity, possibly throwing
 * FilterException, and renders itself as a short symbol or as an LDAP filter string; the constants
 * name the Name, Type, Creator and TimeStamp kinds.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.io.Serializable;

import org.bradetia.util.filter.FilterException;

public interface Query extends Serializable {

    /**
     * Available Query types.
     */
    public final static String NAME_FILTER = "Name";
    public final static String TYPE_FILTER = "Type";
    public final static String CREATOR_FILTER = "Creator";
    public final static String TIMESTAMP_FILTER = "TimeStamp";

    public boolean passes(Object entity) throws FilterException;

    public String toSymbol();

    public String toLdapFilter();

}
