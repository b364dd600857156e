/*
 * Piping part subtype that declares nothing beyond what PipingPart inherits.
 */
package org.bradetia.binding.erm;

public interface Fitting extends PipingPart {
}
