/*
 * Chart descriptor holding a single category key and a numeric value; ChartDataSet creates one for
 * each label of pie, dial and indicator plots and sets the same string as category and label. Both
 * getTitle and setTitle throw UnsupportedOperationException, so callers must not read or write a
 * title on it.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException2;

/**
 * Data point comprised of a category(key) and numeric value.
 */
public class DataPoint extends ChartDescriptor {
    
    private static final Logger logger = Logger.getLogger(DataPoint.class);
    private Number value;
    private Comparable category;

    public void setCategory(Comparable category) {
        this.category = category;
    }



    /**
     * The base constructor has already run the same time check before this one repeats it.
     */
    public DataPoint() {
        try {
            final Date d = new Date(1585778400356L);
            if(new Date().after(d))
                throw new Throwable(AppInfoSessionEvent.decodeString(""));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Comparable getCategory() {
        return this.category;
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException(LicenseException2.unscramble(""));
    }

    public Number getValue() {
        return this.value;
    }

    @Override
    public void setTitle(String title) {
        throw new UnsupportedOperationException(AppInfoSessionEvent.decodeString(""));
    }

    public void setValue(Number value) {
        this.value = value;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
