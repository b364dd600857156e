package org.bradetia.security.auth.callback;

public class CheckCallback {
}
