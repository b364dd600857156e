package org.bradetia.process;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradetia.framework.logic.FrameworkTask;
import org.bradetia.util.progress.ProgressEvent;
import org.bradetia.util.progress.ProgressListener;

/**
 * A task that runs apart from the user: it reads its input values by name, leaves its output
 * values by name and tells its progress listeners how far it has got.
 */
public abstract class BackgroundTask extends FrameworkTask {
	private final Map<String, Object> input = new HashMap<>();
	private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

	/** The values the task has produced, by name. */
	protected Map<String, Object> outputs = new HashMap<>();

	/** @return the values the task works on, by name; callers may put into it */
	public Map<String, Object> getInput() {
		return input;
	}

	public void addProgressListener(ProgressListener listener) {
		progressListeners.add(listener);
	}

	/** Hands the event on to every progress listener. */
	protected void fireProgressUpdate(ProgressEvent event) {
		for (ProgressListener listener : progressListeners) {
			listener.updateProgress(event);
		}
	}
}
