package org.bradetia.framework;

public class ApplicationContext<C, O> {
}
