package org.bradetia.util.thread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.bradetia.framework.ApplicationContext;
import org.bradetia.util.system.RuntimeContext;

/**
 * Runs tasks on pooled daemon threads. Each application running in the JVM (its current
 * {@link ApplicationContext}) has a pool of its own; a task runs in the runtime context of the
 * thread that submitted it.
 */
public class TaskThreadPool {

	private static final Map<Object, TaskThreadPool> POOLS = new HashMap<>();
	private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "TaskThreadPool-" + THREAD_COUNT.incrementAndGet());
		t.setDaemon(true);
		return t;
	});

	/** @return the pool of the current application context (one pool for tools without one) */
	public static TaskThreadPool getInstance() {
		Object key;
		try {
			key = ApplicationContext.getInstance();
		} catch (IllegalStateException noApplication) {
			key = null;
		}
		synchronized (POOLS) {
			TaskThreadPool pool = POOLS.get(key);
			if (pool == null) {
				pool = new TaskThreadPool();
				POOLS.put(key, pool);
			}
			return pool;
		}
	}

	public Future<?> submit(Runnable task) {
		final RuntimeContext context = RuntimeContext.getRuntimeContext();
		return executor.submit(() -> {
			RuntimeContext.setRuntimeContext(context);
			try {
				task.run();
			} finally {
				RuntimeContext.unsetRuntimeContext();
			}
		});
	}

	/** ends the pool: running tasks finish, no new ones are taken */
	public void shutdown() {
		executor.shutdown();
		synchronized (POOLS) {
			POOLS.values().remove(this);
		}
	}

	/**
	 * Ends the pool of the given owner (an application context), or all pools if the owner is null.
	 */
	public static void shutdown(Object owner) {
		synchronized (POOLS) {
			for (Iterator<Map.Entry<Object, TaskThreadPool>> it = POOLS.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, TaskThreadPool> e = it.next();
				if (owner == null || owner.equals(e.getKey())) {
					e.getValue().executor.shutdown();
					it.remove();
				}
			}
		}
	}
}
