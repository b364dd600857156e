package org.bradetia.util.progress;

import java.util.EventListener;

/**
 * Is told of the progress of a piece of work.
 */
public interface ProgressListener extends EventListener {

	void updateProgress(ProgressEvent event);
}
