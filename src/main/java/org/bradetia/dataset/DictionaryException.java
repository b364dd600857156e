package org.bradetia.dataset;

public class DictionaryException extends Exception {
}
