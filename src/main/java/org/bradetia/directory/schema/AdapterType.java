package org.bradetia.directory.schema;

/**
 * How an adapter takes part in the exchange of information objects.
 */
public enum AdapterType {
	SUBSCRIBER
}
