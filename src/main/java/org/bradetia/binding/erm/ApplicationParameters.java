/*
 * ParameterSet subtype that declares no members of its own.
 */
package org.bradetia.binding.erm;

public interface ApplicationParameters extends ParameterSet {
}
