package org.bradetia.directory.ldap.schema;

public class InformationObjectEntryJNDIBased extends org.bradetia.directory.schema.InformationObjectEntry {
}
