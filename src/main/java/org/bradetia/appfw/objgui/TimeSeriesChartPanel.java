/*
 * Chart panel that plots one TimeSeriesRecord as a date-by-value line chart without point markers.
 * The no-argument constructor creates an empty XY chart without a legend; displayRecord then
 * replaces the title, axes, renderer and dataset from a record, so calling it again swaps the
 * shown record in place. isChartFor identifies the displayed record by comparing chart titles.
 * Each constructor throws unchecked once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.binding.erm.TimeSeriesRecord;
import org.bradetia.component.report.jfree.data.time.MeasureBasedTimeSeries;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.erm.toolbox.TimeSeriesRecordToolBox;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.Title;
import org.jfree.data.time.TimeSeriesCollection;

public class TimeSeriesChartPanel extends ChartPanel {

    private static final Logger LOG = Logger.getLogger(TimeSeriesChartPanel.class);

    private static final int MAX_DRAW_HEIGHT = 150;

    /**
     * Matching is by title text only, so two records that build the same title are treated as the
     * same chart.
     */
    public boolean isChartFor(TimeSeriesRecord tsr) {

        return this.getChart().getTitle().getText().equals(buildTitle(tsr));
    }

    private static String buildTitle(TimeSeriesRecord tsr) {
        // Uses the path of one observed object (an arbitrary one if the set holds several),
        // falling back to the record's own path when the set is null, empty, or that path is null.
        String path = Optional.ofNullable(tsr.getObservedObjects())
            .flatMap(set -> set.stream().findAny())
            .map(obj -> obj.getPathName())
            .orElse(tsr.getPathName());
        String desc = tsr.getDescription();
        // The description and its separator are appended only when the description is non-empty.
        final String str = StringHelper.isNullOrEmpty(desc) ? "" : TreeNodeWrapper.decode("") + desc;

        return path + TabPaneEvent.decode("") + tsr.getCommonName() + str;
    }

    public void displayRecord(TimeSeriesRecord tsr) {
        JFreeChart chart = getChart();

        chart.setTitle(buildTitle(tsr));

        // Hides every subtitle, leaving only the main title visible.
        for (Object o : chart.getSubtitles()) {
            ((Title) o).setVisible(false);
        }

        chart.setAntiAlias(true);
        chart.setTextAntiAlias(true);

        XYPlot plot = chart.getXYPlot();

        // A fresh DateAxis, range axis, renderer and dataset are installed on every call, so
        // nothing from a previously displayed record remains.
        plot.setDomainAxis(new DateAxis());
        plot.setOrientation(PlotOrientation.VERTICAL);

        final MeasureBasedTimeSeries serie = TimeSeriesRecordToolBox.getTimeSeries(tsr);
        NumberAxis vertAxis = new NumberAxis(serie.formatAxisLabel());
        // Rotates the value-axis label by a quarter turn.
        vertAxis.setLabelAngle(Math.PI / 2);

        // Draws lines without shapes, and shows a tooltip for each data item.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());

        plot.setDataset(new TimeSeriesCollection(serie));
        plot.setRangeAxis(vertAxis);
        plot.setRenderer(renderer);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

        // Caps the drawing height and the preferred height at 150 pixels while keeping the current
        // preferred width.
        setMaximumDrawHeight(MAX_DRAW_HEIGHT);
        setPreferredSize(new Dimension(getPreferredSize().width, MAX_DRAW_HEIGHT));
    }

    public TimeSeriesChartPanel() {
        super(new JFreeChart(
            TreeNodeWrapper.decode(""),
            (Font) null,
            (Plot) (new XYPlot()),
            false)
        );
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(TabPaneEvent.decode(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public TimeSeriesChartPanel(TimeSeriesRecord tsr) {
        this();
        // Tooltips and mouse-wheel zoom are enabled before the record is displayed.
        setDisplayToolTips(true);
        setMouseWheelEnabled(true);
        displayRecord(tsr);
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(TreeNodeWrapper.decode(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
