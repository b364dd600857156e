package org.bradetia.directory.connect;

public class EnterpriseHelper extends ConnectionHelper {
}
