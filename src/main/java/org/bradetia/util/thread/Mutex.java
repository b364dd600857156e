package org.bradetia.util.thread;

/**
 * A lock that one thread holds at a time. It is not reentrant, and any thread may release it.
 */
public class Mutex {

	private boolean locked;

	/** waits until the lock is free and takes it */
	public synchronized void acquire() throws InterruptedException {
		while (locked) {
			wait();
		}
		locked = true;
	}

	/** frees the lock */
	public synchronized void release() throws InterruptedException {
		locked = false;
		notifyAll();
	}
}
