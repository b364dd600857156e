package org.bradetia.directory.schema;

public class InetOrgPerson extends OrganizationalPerson {
}
