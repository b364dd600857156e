package org.bradetia.jeb;

public class ObjectSetVerifier {
}
