package org.bradetia.directory;

import java.util.List;

import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.InformationObjectEntry;

/**
 * Is told when new versions of information objects arrive in a directory.
 */
public interface ImportListener {

	void notify(InformationDirectory infoDir, Context context, List<InformationObjectEntry> entries);
}
