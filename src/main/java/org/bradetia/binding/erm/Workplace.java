/*
 * ProductionLocation subtype that adds no members.
 */
package org.bradetia.binding.erm;

public interface Workplace extends ProductionLocation {
}
