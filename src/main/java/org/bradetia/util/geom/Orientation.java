package org.bradetia.util.geom;

/**
 * The orientation of an object in space; the GUI offers it as the type of a choice attribute and
 * calls nothing on it.
 */
public class Orientation {
}
