/*
 * Part subtype that is the common parent of the piping part kinds.
 */
package org.bradetia.binding.erm;

public interface PipingPart extends Part {
}
