package org.bradetia.framework.logic;

public class FrameworkAdapter implements FrameworkEventListener {
}
