/*
 * Information object subtype for organizations, declaring no further members.
 */
package org.bradetia.binding.erm;

public interface Organization extends InformationObject {
}
