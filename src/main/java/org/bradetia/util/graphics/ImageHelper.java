package org.bradetia.util.graphics;

public final class ImageHelper {
}
