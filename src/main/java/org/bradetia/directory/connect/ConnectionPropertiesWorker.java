package org.bradetia.directory.connect;

public class ConnectionPropertiesWorker {
}
