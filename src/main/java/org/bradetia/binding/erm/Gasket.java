/*
 * Piping part kind with no members of its own, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface Gasket extends PipingPart {
}
