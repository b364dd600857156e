package org.bradetia.util.logging;

public final class LoggingSystem {
}
