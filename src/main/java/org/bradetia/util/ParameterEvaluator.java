package org.bradetia.util;

public class ParameterEvaluator {
}
