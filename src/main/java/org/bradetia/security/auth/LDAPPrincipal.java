package org.bradetia.security.auth;

public class LDAPPrincipal {
}
