package org.bradetia.jeb;

public class EarlyBoundObject {
}
