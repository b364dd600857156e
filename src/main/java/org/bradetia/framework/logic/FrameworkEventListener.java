package org.bradetia.framework.logic;

public interface FrameworkEventListener {
}
