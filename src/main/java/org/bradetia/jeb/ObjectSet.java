package org.bradetia.jeb;

public class ObjectSet {
}
