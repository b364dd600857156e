/*
 * Runs on the task pool and calls CacheMonitorPanel.refresh again and again, sleeping between
 * runs, until startRefresh stops or replaces it.
 */
package org.bradetia.gui.component.u;

import java.util.Date;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

class RefreshTask implements Runnable {

	final CacheMonitorPanel panel;
	/**
	 * Milliseconds between runs; startRefresh may change it while the task runs.
	 */
	int interval;

	@Override
	public void run() {

		// Ends when running is cleared or when startRefresh has installed another task, so a
		// replaced task stops instead of refreshing alongside the new one.
		while (panel.running.get() && panel.refreshTask == this) {
			try {
				if (panel.isVisible()) {
					panel.refresh();
				}
			} catch (Throwable ex) {
				// Failures are logged and the loop goes on.
				CacheMonitorPanel.LOG.error(StringTokens.decodeString((Object) ""), ex);
			}

			try {
				// An interrupt is ignored, and the loop re-checks its conditions.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}

		}
	}

	RefreshTask(CacheMonitorPanel panel, int interval) {
		try {
			this.panel = panel;
			this.interval = interval;
			Date now = new Date();
			Date expire = new Date(1585778400356L);
			if (now.after(expire)) {
				throw new Throwable(TreeModelEventDispatcher.decodeText(""));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
