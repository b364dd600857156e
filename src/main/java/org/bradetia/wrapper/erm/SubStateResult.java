package org.bradetia.wrapper.erm;

public class SubStateResult {
}
