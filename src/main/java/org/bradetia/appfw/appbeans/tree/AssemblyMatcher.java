/*
 * Holds one object to match, of whichever kind its constructor was given; the other two fields
 * stay null.
 */
package org.bradetia.appfw.appbeans.tree;

import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.directory.schema.InformationObjectEntry;

public class AssemblyMatcher {
    protected AssemblyNode assembly = null;
    protected AppTreeNode node = null;
    protected InformationObjectEntry ioe = null;

    public AssemblyMatcher(AssemblyNode assembly)
        { this.assembly = assembly; }
    public AssemblyMatcher(AppTreeNode node)
        { this.node = node; }
    public AssemblyMatcher(InformationObjectEntry ioe)
        { this.ioe = ioe; }
}
