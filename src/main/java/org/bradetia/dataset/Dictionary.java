package org.bradetia.dataset;

public class Dictionary {
}
