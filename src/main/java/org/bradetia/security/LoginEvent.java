package org.bradetia.security;

public class LoginEvent {
}
