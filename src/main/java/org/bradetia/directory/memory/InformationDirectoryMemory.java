package org.bradetia.directory.memory;

public class InformationDirectoryMemory extends org.bradetia.directory.InformationDirectory {
}
