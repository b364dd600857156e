package org.bradetia.directory.event;

public class Event extends org.bradetia.directory.DirectoryEntry {
}
