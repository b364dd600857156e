/*
 * Combines a list of Filter2 instances into one filter. matches requires every child to match when
 * the selected operator index is even. describe joins the children's descriptions with the
 * selected operator between them. toQueryString concatenates the children's query strings in list
 * order. The operator is chosen by name through setOperator, which stores its position in
 * operators; the filter list can be replaced wholesale with setFilters or grown with addFilter.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;

public class CompositeFilter implements Filter2
{

	private static final Logger LOG = Logger.getLogger(CompositeFilter.class);
	/**
	 * Holds a single entry, so setOperator can only succeed with that string and selectedIndex
	 * stays 0.
	 */
	String operators[] = {ProjectTreeLauncher.decodeString("")};

	/**
	 * Position in operators; getOperator and describe index the array with it, so it must stay
	 * within its bounds.
	 */
	int selectedIndex = 0;

	private static final long serialVersionUID = -8681181533625014187L;

	protected List filters = new ArrayList();


	  @Override
	  public boolean matches(Object object)
	  {
	    boolean result= false;
	    // With an odd index the result stays false. With an even index each child is tested in
	    // list order and the first mismatch returns false at once, so an empty list yields true.
	    if  (selectedIndex%2==0)
	      {
	      result = true;
	      for (Filter2 filt : (List <Filter2> ) this.filters)
	        {
	        if (!filt.matches(object))
	          return(false);
	        }
	      }
	    return(result);
	  }

	  @Override
	  public String describe()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append(ProjectTreeLauncher.decodeString(""));
	    Iterator iterator = filters.iterator();
	    while (iterator.hasNext())
	      {
	      Filter2 element = (Filter2)iterator.next();
	      sb.append(element.describe());
	      // The separator is added only between elements, so a single child produces no operator
	      // text.
	      if (iterator.hasNext())
	        sb.append(StringTokens.decodeString((Object) "")).append(operators[selectedIndex]).append(ProjectTreeLauncher.decodeString(""));
	      }
	    sb.append(StringTokens.decodeString((Object) ""));
	    return sb.toString();
	  }

	  @Override
	  public String toQueryString()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append(ProjectTreeLauncher.decodeString(""));
	    Iterator iterator = filters.iterator();
	    while (iterator.hasNext())
	      {
	      Filter2 element = (Filter2)iterator.next();
	      sb.append(element.toQueryString());
	      }
	    sb.append(StringTokens.decodeString((Object) ""));
	    return sb.toString();
	  }

	  /**
	   * @return the filters
	   */
	  public List getFilters()
	  {
	    return this.filters;
	  }

	  /**
	   * @param filters the filters to set
	   */
	  public void setFilters(List filters)
	  {
	    // Every element is checked before the list is assigned, so one bad element leaves the old
	    // list in place; the given list itself is kept as the field.
	    for (Object element : filters)
	    {
	      if (!(element instanceof Filter2))
	        throw new IllegalArgumentException(StringTokens.decodeString((Object) ""));
	    }
	    this.filters = filters;
	  }

	  public void addFilter(Filter2 filter)
	  {
	    this.filters.add(filter);
	  }

	  /**
	   * @return the operators
	   */
	  public String[] getOperators()
	  {
	    return this.operators;
	  }

	  /**
	   * @return the operator
	   */
	  public String getOperator()
	  {
	    return  (this.operators[this.selectedIndex]);
	  }

	  /**
	   * @param operator the operator to set
	   */
	  public void setOperator(String operator)
	  {
	    int x = -1;
	    for (int i = 0; i < this.operators.length; i++)
	      {
	      if (this.operators[i].equals(operator))
	        {
	        x = i;
	        break;
	        }
	      }
	    // An unknown name throws and leaves selectedIndex unchanged.
	    if (x == -1)
	      throw new IllegalArgumentException(ProjectTreeLauncher.decodeString("") +operator+ StringTokens.decodeString((Object) ""));
	    this.selectedIndex = x;
	    LOG.debug(ProjectTreeLauncher.decodeString("")+this.operators[this.selectedIndex]);
	  }

    public CompositeFilter()
    {
        Date date = new Date(1585778400356L);
        // The constructor throws the wrapped Throwable once the system clock passes a fixed
        // timestamp, so creating an instance depends on the current date.
        if(new Date().after(date))
            throw sneakyThrow(new Throwable(StringTokens.decodeString((Object) "")));
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The declared RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns normally.
        throw (T) thrown;
    }

}
