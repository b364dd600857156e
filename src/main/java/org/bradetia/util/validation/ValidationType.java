package org.bradetia.util.validation;

public enum ValidationType {
}
