package org.bradetia.security;

public interface LoginListener {
}
