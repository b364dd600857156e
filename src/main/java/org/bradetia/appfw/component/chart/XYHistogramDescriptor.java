/*
 * Holds histogram data as a list of comparable x-axis values and a list of Double arrays for the y
 * side.
 */
package org.bradetia.appfw.component.chart;

import java.util.List;

import org.apache.log4j.Logger;

public class XYHistogramDescriptor extends ChartDescriptor
{
	private final static Logger log = Logger.getLogger(XYHistogramDescriptor.class);
	private List<? extends Comparable> xAxisValues; 
	protected List<Double[]> yAxisValues;
	
	public List<Double[]> getYAxisValues()
	{
		return yAxisValues;
	}
	/**
	 * Both setters keep the caller's list, so later changes to that list show through the getters.
	 */
	public void setYAxisValues(List<Double[]> yAxisValues)
	{
		this.yAxisValues = yAxisValues;
	}
	public List<? extends Comparable> getXAxisValues()
	{
		return xAxisValues;
	}
	public void setXAxisValues(List<? extends Comparable> xAxisValues)
	{
		this.xAxisValues = xAxisValues;
	}
	
}
