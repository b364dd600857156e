/*
 * Product subtype without further members.
 */
package org.bradetia.binding.erm;

public interface Ship extends Product {
}
