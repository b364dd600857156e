package org.bradetia.appfw.component.chart;

import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.ValueDataset;

/**
 * Plot of one value on a scale with coloured subranges (a thermometer).
 */
public class IndicatorPlot extends ThermometerPlot
{
	private static final long serialVersionUID = 1L;

	public void setValueDataset(ValueDataset dataset)
	{
		setDataset(dataset);
	}
}
