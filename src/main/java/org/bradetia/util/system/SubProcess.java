package org.bradetia.util.system;

public final class SubProcess {
}
