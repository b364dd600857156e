package org.bradetia.directory.schema;

/**
 * An entry a user can log in with.
 */
public interface Account {

	boolean isAccount();

	boolean isEnabled();
}
