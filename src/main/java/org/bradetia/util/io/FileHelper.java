package org.bradetia.util.io;

public final class FileHelper {
}
