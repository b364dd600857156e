/*
 * Piping part kind with no members, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface PipePart extends PipingPart {
}
