package org.bradetia.util.thread;

public class EventVariable {
}
