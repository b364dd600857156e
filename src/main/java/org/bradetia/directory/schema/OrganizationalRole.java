package org.bradetia.directory.schema;

public class OrganizationalRole extends org.bradetia.directory.DirectoryEntry {
}
