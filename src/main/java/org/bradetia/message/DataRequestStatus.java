package org.bradetia.message;

import org.bradetia.binding.POID;

/**
 * The state of an open request for the data of an object version: which version, how often it
 * was asked for again and why the last try failed.
 */
public class DataRequestStatus {
	private final POID<?> poid;
	private String reason;
	private int retries;

	public DataRequestStatus(POID<?> poid) {
		this.poid = poid;
	}

	public POID<?> getPOID() {
		return poid;
	}

	/** @return why the last try failed, null if none failed */
	public synchronized String getReason() {
		return reason;
	}

	public synchronized int getRetries() {
		return retries;
	}

	/** Records another try of the request that failed for the given reason. */
	public synchronized void recordRetry(String reason) {
		this.reason = reason;
		retries++;
	}
}
