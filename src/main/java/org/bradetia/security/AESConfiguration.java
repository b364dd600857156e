package org.bradetia.security;

public class AESConfiguration {
}
