package org.bradetia.wrapper;

public class ObjectWrapperCache {
}
