package org.bradetia.util.conv;

public final class FileNameMapper {
}
