package org.bradetia.directory.schema;

public class EventLog extends org.bradetia.directory.DirectoryEntry {
}
