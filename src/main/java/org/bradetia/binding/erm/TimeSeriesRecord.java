package org.bradetia.binding.erm;

import java.util.Set;

public interface TimeSeriesRecord extends InformationObject {

	String getDescription();

	Set<InformationObject> getObservedObjects();
}
