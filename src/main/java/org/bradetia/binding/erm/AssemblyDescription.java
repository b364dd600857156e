/*
 * Information object type with no members beyond InformationObject; ErmFactory builds it as a
 * proxy.
 */
package org.bradetia.binding.erm;

public interface AssemblyDescription extends InformationObject {
}
