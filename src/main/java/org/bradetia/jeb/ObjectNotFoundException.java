package org.bradetia.jeb;

public class ObjectNotFoundException extends Exception {
}
