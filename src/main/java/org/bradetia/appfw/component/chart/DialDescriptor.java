/*
 * Chart descriptor type for dial charts; it declares only its own logger.
 */
package org.bradetia.appfw.component.chart;

import org.apache.log4j.Logger;

public class DialDescriptor extends ChartDescriptor
{
	private final static Logger log = Logger.getLogger(DialDescriptor.class);
}
