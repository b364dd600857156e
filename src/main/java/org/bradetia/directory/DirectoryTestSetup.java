package org.bradetia.directory;

public class DirectoryTestSetup {
}
