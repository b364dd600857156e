package org.bradetia.security;

public class LDAPSession {
}
