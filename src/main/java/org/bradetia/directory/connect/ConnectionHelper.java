package org.bradetia.directory.connect;

public abstract class ConnectionHelper {
}
