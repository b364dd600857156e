package org.bradetia.lang;

public class KeyValue {
}
