package org.bradetia.dataset;

public class Repository {
}
