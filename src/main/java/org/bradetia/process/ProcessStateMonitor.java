package org.bradetia.process;

public class ProcessStateMonitor {
}
