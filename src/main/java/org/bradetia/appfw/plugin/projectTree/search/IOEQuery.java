/*
 * Filters a project's information-object entries by one of four attributes, chosen by name, and
 * turns the same choice into an LDAP filter fragment. setFilterType pairs each filter type with
 * the comparator that fits it. passes and toLdapFilter then read the entry attribute or LDAP
 * attribute for the current type. The type must therefore be set before the comparator's reference
 * is given: setting a new type replaces the comparator and loses its reference.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import org.apache.log4j.Logger;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.FilterException;

public class IOEQuery extends QueryTerm {
    private static final Logger log = Logger.getLogger(IOEQuery.class);

    String[] filterTypes = {"Name", "Type", "Creator", "TimeStamp"};

    public IOEQuery(DirectoryEntry dirent) {
        // The cast requires a Project; any other directory entry gives a ClassCastException.
        this.dirent = (Project)dirent;

        // The default type is set through setFilterType, which creates the
        // comparator that fits the type.
        setFilterType(filterTypes[0]);
    }

    @Override
    public void setFilterType(String filterType) {
        // An unknown name throws before anything is assigned, so the previous type and comparator
        // stay in place. Name and Creator both get a string comparator, while Type builds an
        // IOETypeComparator, which searches the directory each time it is chosen.
        if (filterTypes[0].equals(filterType))
            comp = new LdapStringComparator(Comparator.Operator.AND);

        else if (filterTypes[1].equals(filterType))
            comp = new IOETypeComparator(dirent);

        else if (filterTypes[2].equals(filterType))
            comp = new LdapStringComparator(Comparator.Operator.AND);

        else if (filterTypes[3].equals(filterType))
            comp = new DateComparator();

        else
            throw new IllegalStateException("unsupported filtertype "+filterType);

        this.filterType = filterType;
    }

    @Override
    QueryTerm copy() {
        // The constructor first installs a Name comparator; both fields are then overwritten, so
        // the copy keeps this query's type and gets its own comparator.
        IOEQuery q = new IOEQuery(dirent);
        q.filterType = filterType;
        q.comp = comp == null ? null : comp.copy();
        return q;
    }

    @Override
    public String[] getFilterTypes() {
        return filterTypes;
    }

    @Override
    public boolean passes(Object obj) throws FilterException {
        InformationObjectEntry ioe = (InformationObjectEntry)obj;
        if (filterTypes[0].equals(filterType))
            return comp.matches(ioe.getCommonName());

        if (filterTypes[1].equals(filterType))
            return comp.matches(ioe.getErmType());

        if (filterTypes[2].equals(filterType))
            return comp.matches(ioe.getCreator());

        if (filterTypes[3].equals(filterType))
            return comp.matches(ioe.getPOID().getVTS());

        throw new IllegalStateException("unsupported filtertype "+filterType);
    }

    @Override
    public String toLdapFilter() {
        if (filterTypes[0].equals(filterType)) {
            return ldapTerm("cn");
        }

        if (filterTypes[1].equals(filterType))
            return ldapTerm("tgisErmType");

        if (filterTypes[2].equals(filterType))
            return ldapTerm("tgisCreator");

        if (filterTypes[3].equals(filterType))
            return "()";

        throw new IllegalStateException("unsupported filtertype "+filterType);
    }

    /** The attribute's test; a "not" test ("!=...") as the negation of the test, as LDAP has no "!=". */
    private String ldapTerm(String attribute) {
        String test = ((LdapComparator) comp).toLdapFilter();
        // Example: a Name test with NOT_STARTS_WITH and reference ab yields !=ab*, which becomes
        // (!(cn=ab*)); EQUALS with ab yields (cn=ab). comp must be an LdapComparator here, which
        // holds for the three attribute types that call this.
        return test.startsWith("!") ? "(!(" + attribute + test.substring(1) + "))" : "(" + attribute + test + ")";
    }

    @Override
    public String toSymbol() {
        return "(" + getFilterType()+" " + comp.toSymbol() + ")";
    }
}
