/*
 * Abstract base for a single search condition. It holds the comparator, the chosen filter type and
 * the directory entry used as search base, and leaves setting the type, listing the types,
 * matching and rendering to subclasses.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;

public abstract class QueryTerm implements Query, Cloneable, Serializable {
    
    protected Comparator comp;
    /**
     * This field is transient and set only by its initializer, so it is null after
     * deserialization.
     */
    protected transient Map<Class,Comparator> comps = new HashMap();
    protected String filterType;
    protected DirectoryEntry dirent;
    
    public abstract void setFilterType( String type );
    public abstract String[] getFilterTypes();
    
	public Comparator getComparator(){ return comp;}
    
	public String getFilterType() { return filterType; }
    
	public DirectoryEntry getSearchBase(){ return dirent;}
    
	public abstract boolean passes(Object obj) throws FilterException ;
    
	public abstract String toSymbol();

	QueryTerm copy() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
