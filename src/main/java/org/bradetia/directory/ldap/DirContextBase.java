package org.bradetia.directory.ldap;

public class DirContextBase {
}
