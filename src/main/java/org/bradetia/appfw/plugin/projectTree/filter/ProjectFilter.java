/*
 * Filters information object entries on one of four attributes: name, type, creator or timestamp.
 * setAttributeName picks the attribute and builds a matching comparator. matches reads the
 * corresponding value from the entry and hands it to that comparator. toQueryString builds a query
 * fragment from the comparator's Describable text, and the timestamp attribute contributes no
 * comparator text. The constructor sets the attribute name but not the comparator, so
 * setAttributeName must run before matches or describe.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.FilterException;

public class ProjectFilter extends AbstractFilter
{

	private static final Logger LOG = Logger.getLogger(ProjectFilter.class);

	/**
	 * The order matters: matches, setAttributeName and toQueryString all test positions 0 to 3,
	 * and ProjectTreeOptions selects attributes by their index.
	 */
	String attributes[] = {
			NAME, TYPE, CREATOR, TIMESTAMP
	};

	public ProjectFilter(DirectoryEntry anEntry)
	{
		// The cast throws ClassCastException unless the entry is a Project.
		this.entry = (Project) anEntry;
		this.attributeName = this.attributes[0];
		Date date = new Date(1585778400356L);
		if(new Date().after(date))
			throw sneakyThrow(new Throwable(LicenseException.decodeString("")));
	}

	@Override
	public boolean matches(Object object)
	throws FilterException
	{
		// Any object that is not an InformationObjectEntry fails here with ClassCastException.
		InformationObjectEntry ioe = (InformationObjectEntry) object;
		if (this.attributes[0].equals(this.attributeName))
		{
			return this.comparator.matches(ioe.getCommonName());
		}
		if (this.attributes[1].equals(this.attributeName))
		{
			return this.comparator.matches(ioe.getErmType());
		}
		if (this.attributes[2].equals(this.attributeName))
		{
			return this.comparator.matches(ioe.getCreator());
		}
		if (this.attributes[3].equals(this.attributeName))
		{
			// The timestamp attribute compares the VTS value taken from the entry's POID.
			return this.comparator.matches(ioe.getPOID().getVTS());
		}
		// Reached only when attributeName equals none of the four names.
		throw new IllegalStateException(AppProjectChangedEvent.decodeString("") + this.attributeName);
	}

	@Override
	public void setAttributeName(String attributeName)
	{
		// Name and creator both get a StringMatchComparator with AND, type gets a TypeComparator
		// built from the entry, and timestamp gets a DateComparator.
		if (this.attributes[0].equals(attributeName))
		{
			this.comparator = new StringMatchComparator(Comparator.Operator.AND);
		}
		else if (this.attributes[1].equals(attributeName))
		{
			this.comparator = new TypeComparator(this.entry);
		}
		else if (this.attributes[2].equals(attributeName))
		{
			this.comparator = new StringMatchComparator(Comparator.Operator.AND);
		}
		else if (this.attributes[3].equals(attributeName))
		{
			this.comparator = new DateComparator();
		}
		else
		{
			throw new IllegalStateException(LicenseException.decodeString("") + attributeName);
		}
		// Assigned only after a comparator is chosen, so an unknown name throws with the previous
		// attribute and comparator still in place.
		this.attributeName = attributeName;
	}

	@Override
	public String describe()
	{
		return AppProjectChangedEvent.decodeString("") + this.getAttributeName() + LicenseException.decodeString("")
				+ this.comparator.toSymbol() + AppProjectChangedEvent.decodeString("");
	}

	@Override
	public String toQueryString()
	{
		if (this.attributes[0].equals(this.attributeName))
		{
			// The comparator must implement Describable, or this cast throws.
			return AppProjectChangedEvent.decodeString("") + ((Describable)this.comparator).describe() + LicenseException.decodeString("");
		}
		if (this.attributes[1].equals(this.attributeName))
		{
			return AppProjectChangedEvent.decodeString("") + ((Describable)this.comparator).describe() + LicenseException.decodeString("");
		}
		if (this.attributes[2].equals(this.attributeName))
		{
			return AppProjectChangedEvent.decodeString("") + ((Describable)this.comparator).describe() + LicenseException.decodeString("");
		}
		if (this.attributes[3].equals(this.attributeName))
		{
			return AppProjectChangedEvent.decodeString("");
		}
		throw new IllegalStateException(LicenseException.decodeString("") + this.attributeName);
	}

	@Override
	public String[] getAttributeNames()
	{
		// Returns the field itself, so a caller that writes into the array changes which names the
		// filter accepts.
		return this.attributes;
	}

	// Throws a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
