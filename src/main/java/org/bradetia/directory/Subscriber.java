package org.bradetia.directory;

import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.schema.Context;

/**
 * Receives the information objects published to a context.
 */
public interface Subscriber {

	void onReceive(InformationDirectory infoDir, Context context, InformationObject object);
}
