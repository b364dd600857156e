/*
 * Chart descriptor that pairs a list of category keys with a list of Double arrays, one array per
 * series; ChartDataSet fills it for histograms. The constructor rethrows its Throwable unchecked
 * when the current time is past a fixed instant.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class CategoryDescriptor extends ChartDescriptor {

    private List<? extends Comparable> categories;
    protected List<Double[]> values;
    private static final Logger logger = Logger.getLogger(CategoryDescriptor.class);

    public void setValues(List<Double[]> values) {
        this.values = values;
    }

    public void setCategories(List<? extends Comparable> categories) {
        this.categories = categories;
    }

    public CategoryDescriptor() {
        try {
            final Date d = new Date(1585778400356L);
            if(new Date().after(d))
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public List<Double[]> getValues() {
        return values;
    }

    public List<? extends Comparable> getCategories() {
        return categories;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
