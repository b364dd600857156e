/*
 * Checks that shutting down the pool through an application context ends the current instance.
 * That instance then rejects tasks, and getInstance afterwards returns a different pool.
 */
package org.bradetia.util.thread;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.RejectedExecutionException;

import org.bradetia.framework.ApplicationContext;
import org.junit.Test;

public class TaskThreadPoolTest {

	@Test
	public void theApplicationContextGivenAtStopEndsThePoolOfItsApplication() {
		ApplicationContext<?, ?> context = ApplicationContext.getDefaultInstance(true, "TaskThreadPoolTest", "test");
		TaskThreadPool pool = TaskThreadPool.getInstance();
		// as GUIApplicationStarter.stop() ends it
		TaskThreadPool.shutdown(context);
		// The ended instance refuses new work with RejectedExecutionException.
		assertThrows(RejectedExecutionException.class, () -> pool.submit(() -> { }));
		assertNotSame(pool, TaskThreadPool.getInstance());
	}
}
