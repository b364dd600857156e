/*
 * Facility subtype declaring no members; ErmFactory builds it as a proxy.
 */
package org.bradetia.binding.erm;

public interface Building extends Facility {
}
