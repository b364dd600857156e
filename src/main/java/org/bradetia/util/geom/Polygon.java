package org.bradetia.util.geom;

public class Polygon {
}
