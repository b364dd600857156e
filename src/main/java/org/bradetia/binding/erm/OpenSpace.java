/*
 * Facility kind with no members of its own, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface OpenSpace extends Facility {
}
