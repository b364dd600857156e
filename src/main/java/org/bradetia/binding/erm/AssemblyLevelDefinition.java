/*
 * Information object type with no members beyond InformationObject; ErmFactory builds it too.
 */
package org.bradetia.binding.erm;

public interface AssemblyLevelDefinition extends InformationObject {
}
