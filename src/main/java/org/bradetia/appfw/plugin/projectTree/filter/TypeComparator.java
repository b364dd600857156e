package org.bradetia.appfw.plugin.projectTree.filter;

import org.bradetia.appfw.plugin.projectTree.search.IOETypeComparator;
import org.bradetia.directory.DirectoryEntry;

/**
 * Matches the ERM type of an entry against the chosen type, listing the types of the directory entry.
 */
public class TypeComparator extends IOETypeComparator implements Describable
{
	public TypeComparator(DirectoryEntry entry)
	{
		super(entry);
	}

	/**
	 * @return the chosen type
	 */
	@Override
	public String describe()
	{
		return toSymbol().substring(1);
	}
}
