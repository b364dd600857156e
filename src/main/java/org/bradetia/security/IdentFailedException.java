package org.bradetia.security;

public class IdentFailedException extends Exception {
}
