package org.bradetia.directory.schema;

public class OrganizationalUnit extends org.bradetia.directory.DirectoryEntry {
}
