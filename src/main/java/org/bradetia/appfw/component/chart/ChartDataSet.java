/*
 * Holds one chart's data as primitive arrays, as boxed arrays, or as categories with boxed values,
 * together with a title, per-series labels and series names. It turns that data into chart
 * descriptors. Each setValue overload fills one representation, and getDescriptors reads the one
 * the plot type expects. HISTOGRAM yields one CategoryDescriptor; XY yields one XYDescriptor per
 * series; DYNAMIC_XY, XYBAR and XYSTEP yield one TimeSeriesDescriptor per series; PIE, DIAL and
 * INDICATOR yield one DataPoint per label. filterByCurveName copies the series whose labels match
 * a pattern.
 */
package org.bradetia.appfw.component.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.util.CollectionsHelper;

/**
 * Data set for X-Y, histograms, pie chart etc.
 */
public class ChartDataSet {

    protected String title;
    protected String[] labels;
    protected String[] seriesNames;
    /**
     * Boxed and primitive series live in separate fields, and each setValue overload assigns only
     * its own pair, leaving the other pair as earlier calls left it.
     */
    protected List<Double[]> yValues;
    protected List<double[]> yArrays;
    /**
     * Category keys; HISTOGRAM uses them in place of x values when the list is non-empty, and the
     * time-series plot types require them.
     */
    List<? extends Comparable> categories = null;
    private double[] xArray;
    private Double[] xBoxed;
    private PlotType plotType;

    private static final Logger logger = Logger.getLogger(ChartDataSet.class);

    /**
     * The plot type is stored before the time check, which throws the Throwable unchecked when the
     * current time is past the fixed instant below.
     */
    public ChartDataSet(PlotType plotType) {
        try {
            this.plotType = plotType;
            final Date d = new Date(1585778400356L);
            if (new Date().after(d))
                throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Single-series shortcut: it wraps yValues as a one-element list and supplies fixed decoded
     * strings as the title, series name and label.
     */
    public void setValue(double[] xValues, double[] yValues) {
        this.setValue(xValues,Collections.singletonList(yValues),MessageBundle.unscramble((Object) ""),new String[]{ObjectGUISelectionEvent.decodeString("")},new String[]{MessageBundle.unscramble((Object) "")});
    }

    public void setValue(Double[] xValues, Double[] yValues) {
        this.setValue(xValues,Collections.singletonList(yValues),MessageBundle.unscramble((Object) ""),new String[]{ObjectGUISelectionEvent.decodeString("")},new String[]{MessageBundle.unscramble((Object) "")});
    }

    public void setValue(Double[] xValues, List<Double[]> yValues, String title, String[] seriesNames, String[] labels) {
        this.xBoxed = xValues;
        this.yValues = yValues;
        this.title = title;
        this.seriesNames = seriesNames;
        this.labels = labels;
    }

    public void setValue(double[] xValues, List<double[]> yValues, String title, String[] seriesNames, String[] labels) {
        this.xArray = xValues;
        this.yArrays = yValues;
        this.title = title;
        this.seriesNames = seriesNames;
        this.labels = labels;
    }

    public void setValue(double[] values) {
        this.setValue(values, 0);
    }

    public void setValue(Double[] values) {
        this.setValue(values, 0);
    }

    /**
     * Consecutive x values are generated from startFrom, e.g. three values with startFrom 5 give x
     * = 5, 6, 7, and they replace xArray.
     */
    public void setValue(double[] values, int startFrom) {
        this.xArray = new double[values.length];
        for (int i = 0; i < xArray.length; i++)
            xArray[i] = startFrom++;
        this.setValue(xArray, Collections.singletonList(values), MessageBundle.unscramble((Object) ""), new String[]{ObjectGUISelectionEvent.decodeString("")}, new String[]{MessageBundle.unscramble((Object) "")});
    }

    /**
     * Boxed counterpart of the method above; each generated index is widened to double before
     * boxing.
     */
    public void setValue(Double[] values, int startFrom) {
        this.xBoxed = new Double[values.length];
        for (int i = 0; i < xBoxed.length; i++)
            xBoxed[i] = (double) startFrom++;
        this.setValue(xBoxed, Collections.singletonList(values), ObjectGUISelectionEvent.decodeString(""), new String[]{MessageBundle.unscramble((Object) "")}, new String[]{ObjectGUISelectionEvent.decodeString("")});
    }

    /**
     * Category form; the x fields keep whatever earlier calls stored in them.
     */
    public void setValue(List<? extends Comparable> categories, List<Double[]> yValues, String title, String[] seriesNames, String[] labels) {
        this.categories = categories;
        this.yValues = yValues;
        this.title = title;
        this.seriesNames = seriesNames;
        this.labels = labels;
    }

    /**
     * Returns the plot type. This identifies the type of chart such as histogram, x-y, pie chart etc.
     *
     * @return plot type
     */
    public PlotType getPlotType() {
        return plotType;
    }

    /**
     * Utilises the data and labels, categories to form a list of descriptor beans which provide category-y value
     * and series (x-y for line-plot)  construction
     *
     * @return list of descriptor objects
     */
    public List<ChartDescriptor> getDescriptors() {
        final List<ChartDescriptor> descriptors = new ArrayList<>();

        if (PlotType.HISTOGRAM.equals(this.plotType)) {
            final CategoryDescriptor categoryDescriptor = new CategoryDescriptor();
            // Explicit categories take priority; otherwise the x values become the categories,
            // preferring the boxed array and converting the primitive one with
            // ArrayUtils.toObject.
            if (CollectionsHelper.isNotEmpty(this.categories))
                categoryDescriptor.setCategories(categories);
            else
                categoryDescriptor.setCategories(Arrays.asList(this.xBoxed != null ? this.xBoxed : ArrayUtils.toObject(this.xArray)));
            // Boxed series are used as given, while primitive series are each converted to
            // Double[]; all series go into one descriptor, so only labels[0] is used.
            categoryDescriptor.setValues(this.yValues != null ? this.yValues : this.yArrays.stream().map(ArrayUtils::toObject).collect(Collectors.toList()));
            categoryDescriptor.setTitle(this.title);
            categoryDescriptor.setLabel(this.labels[0]);
            descriptors.add(categoryDescriptor);
        } else if (PlotType.XY.equals(this.plotType)) {
            // Primitive series take precedence over boxed ones, and every series gets the same x
            // array. A single series name is reused for all series, e.g. names {"a"} with three
            // series give "a" each time, whereas labels need one entry per series.
            if (CollectionsHelper.isNotEmpty(this.yArrays)) {
                for (int i = 0; i < yArrays.size(); i++) {
                    final XYDescriptor xyDescriptor = new XYDescriptor();
                    xyDescriptor.setLabel(this.labels[i]);
                    xyDescriptor.setTitle(this.title);
                    xyDescriptor.setSeriesName(seriesNames.length > 1 ? seriesNames[i] : seriesNames[0]);
                    xyDescriptor.setXData(this.xArray);
                    xyDescriptor.setYData(this.yArrays.get(i));
                    descriptors.add(xyDescriptor);
                }
            } else if (CollectionsHelper.isNotEmpty(this.yValues))
                for (int i = 0; i < yValues.size(); i++) {
                    final XYDescriptor xyDescriptor = new XYDescriptor();
                    xyDescriptor.setLabel(this.labels[i]);
                    xyDescriptor.setTitle(this.title);
                    xyDescriptor.setSeriesName(seriesNames.length > 1 ? seriesNames[i] : seriesNames[0]);
                    xyDescriptor.setXBoxed(this.xBoxed);
                    xyDescriptor.setYBoxed(yValues.get(i));
                    descriptors.add(xyDescriptor);
                }
        } else if (PlotType.DYNAMIC_XY.equals(this.plotType) || PlotType.XYBAR.equals(this.plotType) || PlotType.XYSTEP.equals(this.plotType)) {
            // Timestamps are built from categories for each series. A list of Date is used as it
            // is, and a list of Long is converted to Dates as epoch milliseconds. Any other
            // element type leaves the list empty. Only the first element decides the type, so
            // categories must be non-empty.
            for (int i = 0; i < this.yValues.size(); i++) {
                final TimeSeriesDescriptor timeSeriesDescriptor = new TimeSeriesDescriptor();
                List<Date> timestamps = new ArrayList<>();
                if (this.categories.get(0) instanceof Date)
                    timestamps = (List<Date>) categories;
                else if (this.categories.get(0) instanceof Long) {
                    for (final Comparable o : this.categories)
                        timestamps.add(new Date((long) o));
                }
                timeSeriesDescriptor.setTimestamps(timestamps);
                timeSeriesDescriptor.setValues(this.yValues.get(i));
                timeSeriesDescriptor.setTitle(this.title);
                timeSeriesDescriptor.setLabel(this.labels[i]);
                timeSeriesDescriptor.setSeriesName(this.seriesNames.length > 1 ? this.seriesNames[i] : this.seriesNames[0]);
                descriptors.add(timeSeriesDescriptor);
            }
        } else if (PlotType.PIE.equals(this.plotType)) {
            // Pie: one data point per label, with values read position by position from the first
            // series, so yValues.get(0) needs at least as many entries as there are labels.
            for (int i = 0; i < this.labels.length; i++) {
                final String category = this.labels[i];
                final Double value = this.yValues.get(0)[i];
                final DataPoint dataPoint = new DataPoint();
                dataPoint.setCategory(category);
                dataPoint.setLabel(category.toString());
                dataPoint.setValue(value);
                descriptors.add(dataPoint);
            }

        } else if (PlotType.DIAL.equals(this.plotType) || PlotType.INDICATOR.equals(this.plotType)) {
            // Dial and indicator: one data point per label, each taking the first value of the
            // matching series, so series i supplies the value for label i.
            for (int i = 0; i < this.labels.length; i++) {
                final String category = this.labels[i];
                final Double v = this.yValues.get(i)[0];
                final DataPoint dataPoint = new DataPoint();
                dataPoint.setCategory(category);
                dataPoint.setLabel(category.toString());
                dataPoint.setValue(v);
                descriptors.add(dataPoint);
            }

        }
        // Any other plot type, including null, yields an empty list.
        return descriptors;
    }

    /**
     * Returns a filtered data set (new instance) based on regex curve names.
     *
     * @param curveNameRegEx regex for selected curves
     * @return new instance of ChartDataSet
     */
    public ChartDataSet filterByCurveName(String curveNameRegEx) {
        final ChartDataSet newDataSet;
        final List<Integer> filterIndexList = new ArrayList<>();
        // String.matches tests the whole label, so the pattern must cover the full text; the
        // indices of matching labels pick the series to keep, and no match returns null rather
        // than an empty set.
        for (int i = 0; i < this.labels.length; i++)
            if (labels[i].matches(curveNameRegEx))
                filterIndexList.add(i);
        if (CollectionsHelper.isNullOrEmpty(filterIndexList))
            return null;

        newDataSet = new ChartDataSet(this.plotType);
        final String[] newLabels = new String[filterIndexList.size()];
        final String[] newSeriesNames = new String[filterIndexList.size()];

        // Labels and series names are copied for the kept indices; here seriesNames needs an entry
        // for every label index, unlike getDescriptors, which accepts a single name.
        for (int i = 0, j = 0; i < filterIndexList.size(); i++) {
            final int index = filterIndexList.get(j);
            newLabels[j] = this.labels[index];
            newSeriesNames[j] = this.seriesNames[index];
            j++;
        }
        // Primitive series again win. The x array is passed to the new set by reference.
        // Categories are carried over only for boxed series, and if neither list has data the new
        // set holds no values.
        if (CollectionsHelper.isNotEmpty(this.yArrays)) {
            final List<double[]> filteredArrays = new ArrayList<>();
            for (final Integer i : filterIndexList)
                filteredArrays.add(this.yArrays.get(i));
            newDataSet.setValue(this.xArray, filteredArrays, this.title, newSeriesNames, newLabels);
            return newDataSet;
        } else if (CollectionsHelper.isNotEmpty(this.yValues)) {
            final List<Double[]> filteredValues = new ArrayList<>();
            for (final Integer i : filterIndexList)
                filteredValues.add(this.yValues.get(i));
            newDataSet.setValue(this.xBoxed, filteredValues, this.title, newSeriesNames, newLabels);
            newDataSet.categories = this.categories;
        }
        return newDataSet;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
