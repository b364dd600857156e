package org.bradetia.framework.events;

public class ErrorEvent {
}
