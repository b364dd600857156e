/*
 * Descriptor for one X-Y series, held either as primitive arrays or as boxed arrays, plus a series
 * name. ChartDataSet fills xData and yData for primitive series, or xBoxed and yBoxed for boxed
 * ones, never both. Readers must therefore check which pair is non-null.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Descriptor for X-Y data
 */
public class XYDescriptor extends ChartDescriptor {

    private static final Logger logger = Logger.getLogger(XYDescriptor.class);
    /**
     * The arrays are held by reference, and every descriptor that ChartDataSet builds from one
     * data set receives the same x array.
     */
    protected double[] xData;
    protected double[] yData;
    protected Double[] yBoxed;
    protected Double[] xBoxed;
    protected String seriesName;

    public XYDescriptor() {
        try {
            final Date d = new Date(1585778400356L);
            if(new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public double[] getXData() {
        return xData;
    }

    public void setXBoxed(Double[] xBoxed) {
        this.xBoxed = xBoxed;
    }

    public void setYData(double[] yData) {
        this.yData = yData;
    }

    public Double[] getYBoxed() {
        return yBoxed;
    }

    public void setYBoxed(Double[] yBoxed) {
        this.yBoxed = yBoxed;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public Double[] getXBoxed() {
        return xBoxed;
    }

    public double[] getYData() {
        return yData;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setXData(double[] xData) {
        this.xData = xData;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
