package org.bradetia.appfw.component.chart;

/**
 * Plot kinds; declaration order fixes each constant's ordinal value.
 */
public enum PlotType
{
	//simple x-y plot
	XY,
	//x-y plot with bars
	HISTOGRAM,
	//dynamic x-y plot
	DYNAMIC_XY,
	//pie plot
	PIE,
	//dail plot
	DIAL,
	//speedometer
	INDICATOR,
	//bars plot
	XYBAR,
	//step plot
	XYSTEP
}
