package org.bradetia.directory;

public interface ImportListener {
}
