/*
 * PipingPart subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface Valve extends PipingPart {
}
