package org.bradetia.util.thread;

/**
 * Lets threads wait for an event another thread signals. A signal that comes while no thread
 * waits is kept until the next wait, which then returns at once.
 */
public class EventVariable {

	private boolean signaled;

	/** signals the event: wakes the waiting threads */
	public synchronized void signal() {
		signaled = true;
		notifyAll();
	}

	/** waits until the event is signaled, and consumes the signal */
	public synchronized void waitForSignal() throws InterruptedException {
		while (!signaled) {
			wait();
		}
		signaled = false;
	}
}
