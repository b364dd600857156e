package org.bradetia.directory;

public class DirectoryException extends Exception {
}
