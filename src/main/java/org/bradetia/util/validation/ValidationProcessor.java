package org.bradetia.util.validation;

public final class ValidationProcessor {
}
