/*
 * Location subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface Shipyard extends Location {
}
