/*
 * Tests an entry's type name against a chosen type by suffix and gives the matching LDAP filter
 * part. The public constructor reads the type extents one level below the given directory entry to
 * build the list of choices, and setReference picks one of them. A reference of * matches every
 * type.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.util.filter.BooleanComparator;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;

    public class IOETypeComparator extends BooleanComparator implements LdapComparator {

        private final List<String> ermTypes;

        private String refType;

        public IOETypeComparator(DirectoryEntry dirent) {

            ermTypes = new ArrayList<>();
            // The list starts with the wildcard choice. Each type then follows in sorted order,
            // full name first and the part after the last dot second, e.g. a.b.Plan and Plan; a
            // name without a dot therefore appears twice.
            ermTypes.add("*");

            final List<IOTypeExtent> ioTypeExtents = dirent.searchOneLevel("(objectclass=tgisIOTypeExtent)");
            final List<String> typeNames = new ArrayList<>();
            // A null search result leaves only the wildcard choice.
            if (ioTypeExtents != null) {
                for (final IOTypeExtent extent: ioTypeExtents) {
                    typeNames.add(extent.getErmType());
                }

                Collections.sort(typeNames);

                for (final String typeName: typeNames) {
                    ermTypes.add(typeName);

                    int index = typeName.lastIndexOf('.');
                    String shortName = typeName;
                    if (index >= 0) {
                        shortName = typeName.substring(index + 1);
                    }
                    ermTypes.add(shortName);
                }
            }

            refType = "*";
        }

        private IOETypeComparator(List<String> types, String ref){
            ermTypes= new ArrayList<String>(types);
            this.refType= ref;

        }

        @Override
        public IOETypeComparator copy() {
            // The copy gets its own list of choices and the same reference, without a new
            // directory search.
            return new IOETypeComparator(ermTypes, refType);
        }

        /** The types to choose from: "*", then each type name of the project followed by its short form. */
        public List<String> getErmTypes() {
            return ermTypes;
        }

        @Override
        public void selectOperator(final Comparator.Operator operator) {
            super.selectOperator(operator);
        }

        @Override
        public void setReference(Object obj) {
            refType = (String)obj;
        }

        @Override
        public Object getReference() {
            return null;
        }

        @Override
        public boolean matches(Object obj) throws FilterException {
            // A null value never matches. Otherwise * matches anything, and any other reference
            // matches by suffix, so Plan matches a.b.Plan and also a.b.SitePlan.
            return Optional.ofNullable(obj)
                    .map(Object::toString)
                    .map(s->"*".equals(refType) || s.endsWith(String.valueOf(refType)))
                    .orElse(false);
        }

        @Override
        public String toLdapFilter() {
            // A suffix test, as matches is, so that the short forms offered find their types.
            return "=*" + ("*".equals(refType) ? "" : refType);
        }

        @Override
        public String toSymbol() {
            return "="+refType;
        }

    }
