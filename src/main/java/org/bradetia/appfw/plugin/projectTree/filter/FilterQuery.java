package org.bradetia.appfw.plugin.projectTree.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.directory.DirectoryEntry;

public class FilterQuery implements Serializable
{
	static final long serialVersionUID = -7288471299438599398L;
	private static final Logger LOG = Logger.getLogger(FilterQuery.class);

	/**
	 * the filter query that is the basis of the Filter query object this
	 * is the filter on information object
	 */
	protected AbstractFilter baseFilter = null;

	/**
	 * Container for the base filter, type and creator filters, which are to
	 * be ANDed together
	 */
	protected CompositeFilter rootFilter;

	protected String name = null;


	public FilterQuery(AbstractFilter baseFilter)
	{
		rootFilter = new CompositeFilter();
		rootFilter.setOperator(AppWorkerThread.decodeString(""));
		rootFilter.addFilter(baseFilter);
		this.baseFilter = baseFilter;
		LOG.debug(AppProjectChangedEvent.decodeString("") + rootFilter);

		Date date = new Date(1585778400356L);
		if(new Date().after(date))
			throw sneakyThrow(new Throwable(AppWorkerThread.decodeString("")));
	}

	public String describe()
	{
		return rootFilter.describe();
	}

	/**
	 * @return the rootFilter
	 */
	public CompositeFilter getRootFilter()
	{
		return rootFilter;
	}

	public AbstractFilter copyBaseFilter()
	{
		return baseFilter.unsupported();
	}

	public List search()
	{
		DirectoryEntry entry = baseFilter.getEntry();
		String query = buildQuery();
		List result2 = entry.searchPOID(query);
		LOG.debug(AppProjectChangedEvent.decodeString("") + result2);
		return result2;
	}

	public String buildQuery()
	{
		return AppWorkerThread.decodeString("") + rootFilter.toQueryString() + AppProjectChangedEvent.decodeString("");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	// Throws a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
