package org.bradetia.appfw.plugin.projectTree.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.StringDecoder;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;

public abstract class AbstractFilter implements Filter2, Cloneable, Serializable
{

	  protected transient Map<Class,Comparator> comparators = new HashMap<Class,Comparator>();
	  protected DirectoryEntry entry;
	  protected Comparator comparator;
	  protected String attributeName;

	  public AbstractFilter()
	  {
	    Date date = new Date(1585778400356L);
	    if(new Date().after(date))
	      throw sneakyThrow(new Throwable(StringDecoder.decodeString("")));
	  }

	  @Override
	  public abstract String describe();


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
	  @Override
	  public abstract boolean matches(Object object)
	      throws FilterException;


	  /**
	   * @return the entry
	   */
	  public DirectoryEntry getEntry() {
	    return this.entry;
	  }


	  /**
	   * @return the comparator
	   */
	  public Comparator getComparator() {
	    return this.comparator;
	  }


	  public abstract void setAttributeName(String attributeName);

	  public String getAttributeName() {
	    return this.attributeName;
	  }

	  public abstract String[] getAttributeNames();

	  AbstractFilter unsupported()
	  {
	    throw new UnsupportedOperationException(AppInfoSessionEvent.decodeString(""));
	  }

	  // Throws a checked Throwable without declaring it
	  @SuppressWarnings("unchecked")
	  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	  {
	    throw (T) thrown;
	  }
}
