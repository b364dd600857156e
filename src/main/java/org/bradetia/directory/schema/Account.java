package org.bradetia.directory.schema;

public class Account extends org.bradetia.directory.DirectoryEntry {
}
