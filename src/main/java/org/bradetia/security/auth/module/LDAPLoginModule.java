package org.bradetia.security.auth.module;

public class LDAPLoginModule {
}
