/*
 * Information object kind for part type definitions, declaring no members.
 */
package org.bradetia.binding.erm;

public interface PartTypeDefinition extends InformationObject {
}
