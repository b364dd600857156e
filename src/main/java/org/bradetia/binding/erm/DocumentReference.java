/*
 * Information object type that adds no members to InformationObject.
 */
package org.bradetia.binding.erm;

public interface DocumentReference extends InformationObject {
}
