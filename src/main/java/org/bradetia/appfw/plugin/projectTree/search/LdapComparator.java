package org.bradetia.appfw.plugin.projectTree.search;

/**
 * Interface for comparators used by QueryTerm
 */
public interface LdapComparator {
    /**
     * @return the String to append to the search filter
     */
    abstract String toLdapFilter();
}
