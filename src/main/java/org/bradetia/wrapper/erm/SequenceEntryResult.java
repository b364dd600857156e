package org.bradetia.wrapper.erm;

public class SequenceEntryResult {
}
