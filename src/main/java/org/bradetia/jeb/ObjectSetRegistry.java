package org.bradetia.jeb;

public class ObjectSetRegistry {
}
