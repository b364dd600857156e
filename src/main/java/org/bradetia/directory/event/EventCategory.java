package org.bradetia.directory.event;

public class EventCategory extends org.bradetia.directory.DirectoryEntry {
}
