/*
 * Describes a single-value chart as one comparable key paired with one number.
 */
package org.bradetia.appfw.component.chart;

import org.apache.log4j.Logger;

public class PieOrDialDescriptor extends ChartDescriptor
{
	private final static Logger log = Logger.getLogger(PieOrDialDescriptor.class);
	private Comparable key;
	private Number value;
		
	public Number getValue()
	{
		return value;
	}

	public void setValue(Number value)
	{
		this.value = value;
	}
	
	/**
	 * Both x-axis name accessors always throw UnsupportedOperationException, so generic code that
	 * sets an axis name on any descriptor must skip this type.
	 */
	public String getXAxisName()
	{
		throw new UnsupportedOperationException("Unsupported attribute for Pie and Dail plots");
	}
	
	public void setXAxisName(String xAxisName)
	{
		throw new UnsupportedOperationException("Unsupported attribute for Pie and Dail plots");
	}
	
	public Comparable getKey()
	{
		return key;
	}

	public void setKey(Comparable key)
	{
		this.key = key;
	}
}
