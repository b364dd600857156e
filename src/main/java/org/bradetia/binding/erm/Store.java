/*
 * Facility subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface Store extends Facility {
}
