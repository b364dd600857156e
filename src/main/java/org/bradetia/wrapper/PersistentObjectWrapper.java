package org.bradetia.wrapper;

public class PersistentObjectWrapper {
}
