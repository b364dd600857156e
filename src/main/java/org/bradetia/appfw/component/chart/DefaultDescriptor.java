/*
 * Descriptor with no data of its own beyond the inherited label and title. Its constructor
 * declares Throwable and repeats the base class's time check.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;

import org.apache.log4j.Logger;

public class DefaultDescriptor extends ChartDescriptor {

    private static final Logger logger = Logger.getLogger(DefaultDescriptor.class);

    public DefaultDescriptor() throws Throwable {

        final Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");


    }


}
