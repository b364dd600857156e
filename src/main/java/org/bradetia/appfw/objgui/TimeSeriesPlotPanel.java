/*
 * A JFreeChart panel that plots one time-series record as a single line against a date axis.
 * setTimeSeries rebuilds the chart's title, domain axis, range axis, renderer and dataset from the
 * record, so one panel can be pointed at another record. The title text doubles as the record's
 * identity: showsRecord rebuilds the same title and compares the text.
 */
package org.bradetia.appfw.objgui;

import java.awt.Dimension;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.TimeSeriesRecord;
import org.bradetia.component.report.jfree.data.time.MeasureBasedTimeSeries;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.erm.toolbox.TimeSeriesRecordToolBox;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.Title;
import org.jfree.data.time.TimeSeriesCollection;

public class TimeSeriesPlotPanel extends ChartPanel {
    private static final Logger log = Logger.getLogger(TimeSeriesPlotPanel.class);
    private static final int DEFAULT_PLOT_SIZE = 150;
    
    public TimeSeriesPlotPanel() {
        // Starts from an empty XYPlot with no legend, so setTimeSeries has a plot to fill in.
        super(new JFreeChart("(no title)", null, new XYPlot(), false));
    }
    
    public TimeSeriesPlotPanel(TimeSeriesRecord timeSeriesRecord) {
        this();
        setDisplayToolTips(true);
        setMouseWheelEnabled(true);
        setTimeSeries(timeSeriesRecord);
    }
    
    public void setTimeSeries(TimeSeriesRecord timeSeriesRecord) {
        JFreeChart chart = getChart();
        
        chart.setTitle(setTitle(timeSeriesRecord));
        List<Title> subtitles = chart.getSubtitles();
        // Hides every subtitle the chart carries, leaving only the main title.
        for (Title subtitle : subtitles) {
            subtitle.setVisible(false);
        }
        chart.setAntiAlias(true);
        chart.setTextAntiAlias(true);

        XYPlot plot = chart.getXYPlot();
        plot.setDomainAxis(new DateAxis());
        plot.setOrientation(PlotOrientation.VERTICAL);
        
        // The range axis label comes from the series itself via formatAxisLabel; the label is
        // rotated a quarter turn.
        MeasureBasedTimeSeries ts = TimeSeriesRecordToolBox.getTimeSeries(timeSeriesRecord);
        NumberAxis rangeAxis = new NumberAxis(ts.formatAxisLabel());
        rangeAxis.setLabelAngle(Math.PI/2);
        // Lines on and shapes off: points are joined but not marked.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
        plot.setDataset(new TimeSeriesCollection(ts));
        plot.setRangeAxis(rangeAxis);
        plot.setRenderer(renderer);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        
        setMaximumDrawHeight(DEFAULT_PLOT_SIZE);
        // Keeps the current preferred width and fixes the height at 150, matching the draw-height
        // cap above.
        setPreferredSize(new Dimension(getPreferredSize().width, DEFAULT_PLOT_SIZE));
        
    }
    
    public boolean showsRecord(TimeSeriesRecord timeSeriesRecord) {
        // Equal title text counts as the same record, so two records with the same name, common
        // name and description are treated as one.
        return getChart().getTitle().getText().equals(setTitle(timeSeriesRecord));
    }

    private static String setTitle(TimeSeriesRecord timeSeriesRecord) {
        // Uses the path name of any one observed object. The record's own path name is used when
        // there is no collection or it is empty.
        String name = Optional.ofNullable(timeSeriesRecord.getObservedObjects())
                .flatMap((o) -> o.stream().findAny())
                .map((o) -> o.getPathName())
                .orElse(timeSeriesRecord.getPathName());
        
        String description = timeSeriesRecord.getDescription();
        // A blank description adds nothing, so "a/b Temp - x" becomes just "a/b Temp".
        if (StringHelper.isNullOrEmpty(description)) {
            description = "";
        } else {
            description = " - "+description;
        }
        return name+" "+timeSeriesRecord.getCommonName()+description;
    }
    
}
