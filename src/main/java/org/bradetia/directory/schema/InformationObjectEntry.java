package org.bradetia.directory.schema;

public class InformationObjectEntry extends org.bradetia.directory.DirectoryEntry {
}
