/*
 * Location subtype with no added members, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface Locality extends Location {
}
