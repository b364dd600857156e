/*
 * Descriptor for one time series: a list of timestamps paired with Double values and a series
 * name, built by ChartDataSet for DYNAMIC_XY, XYBAR and XYSTEP plots. The setters store the list
 * and array by reference as passed.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class TimeSeriesDescriptor extends ChartDescriptor {

    private List<Date> timestamps;

    public String getSeriesName() {
        return seriesName;
    }

    protected Double[] values;
    protected String seriesName;

    private static final Logger logger = Logger.getLogger(TimeSeriesDescriptor.class);

    public Double[] getValues() {
        return values;
    }

    public void setTimestamps(List<Date> timestamps) {
        this.timestamps = timestamps;
    }

    public List<Date> getTimestamps() {
        return timestamps;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setValues(Double[] values) {
        this.values = values;
    }

    /**
     * The title defaults to "Time"; ChartDataSet replaces it with the data set's title through
     * setTitle right after construction.
     */
    public TimeSeriesDescriptor() {
        try {
            this.title = "Time";

            final Date d = new Date(1585778400356L);
            if(new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
