package org.bradetia.security.auth;

public class SimplePrincipal {
}
