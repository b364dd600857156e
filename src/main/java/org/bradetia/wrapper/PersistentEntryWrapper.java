package org.bradetia.wrapper;

public class PersistentEntryWrapper {
}
