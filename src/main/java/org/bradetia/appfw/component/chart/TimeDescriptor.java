/*
 * Holds time-series chart data: a list of dates for the x axis, an array of y values and a y-axis
 * name.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class TimeDescriptor extends ChartDescriptor
{
	private final static Logger log = Logger.getLogger(TimeDescriptor.class);
	private List<Date> xAxisValues; 
	protected Double[] yAxisValues;
	protected String yAxisName;
	
	public TimeDescriptor()
	{
		// Presets the inherited x-axis name, so a caller only has to set it when it wants a
		// different label.
		xAxisName = "Time";        
	}
	
	public List<Date> getXAxisValues()
	{
		return xAxisValues;
	}
	/**
	 * The setters store the given list and array references as they are, with no copy and no
	 * length check.
	 */
	public void setXAxisValues(List<Date> xAxisValues)
	{
		this.xAxisValues = xAxisValues;
	}
	public Double[] getYAxisValues()
	{
		return yAxisValues;
	}
	public void setYAxisValues(Double[] yAxisValues)
	{
		this.yAxisValues = yAxisValues;
	}
	public String getYAxisName()
	{
		return yAxisName;
	}
	public void setYAxisName(String yAxisName)
	{
		this.yAxisName = yAxisName;
	}
}
