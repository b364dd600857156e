package org.bradetia.dataset;

public class InstanceLoadingException extends Exception {
}
