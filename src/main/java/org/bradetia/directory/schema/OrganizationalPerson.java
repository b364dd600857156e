package org.bradetia.directory.schema;

public class OrganizationalPerson extends Person {
}
