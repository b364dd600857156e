package org.bradetia.wrapper.guispec;

public class Option {
}
