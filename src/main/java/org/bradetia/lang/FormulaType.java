package org.bradetia.lang;

public enum FormulaType {
}
