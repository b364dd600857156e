package org.bradetia.util.geom;

public final class Contours {
}
