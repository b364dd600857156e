package org.bradetia.util.naming;

public class MemoryContextFactory {
}
