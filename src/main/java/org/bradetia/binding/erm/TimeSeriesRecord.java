package org.bradetia.binding.erm;

import java.util.List;
import java.util.Set;

public interface TimeSeriesRecord extends InformationObject {

	String getDescription();

	Set<InformationObject> getObservedObjects();

	/** @return the unit of the values, e.g. "m" or "°C"; null for plain numbers */
	String getUnit();

	/** @return the measured values: key the ISO time of the measurement, value the number */
	List<KeyValue> getValues();
}
