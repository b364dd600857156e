package org.bradetia.directory.connect;

public class OrganizationHelper extends ConnectionHelper {
}
