/*
 * Marker subtype of InformationObject; ProcessInstance and ProcessTemplate extend it.
 */
package org.bradetia.binding.erm;

public interface Process extends InformationObject {
}
