package org.bradetia.util.filter;

public class FilterException extends Exception {
}
