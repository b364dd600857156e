package org.bradetia.framework;

public interface ApplicationStarter<C, O> {
}
