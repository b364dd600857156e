package org.bradetia.directory;

public class ConnectionDescriptor {
}
