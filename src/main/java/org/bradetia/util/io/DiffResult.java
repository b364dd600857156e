package org.bradetia.util.io;

public class DiffResult {
}
