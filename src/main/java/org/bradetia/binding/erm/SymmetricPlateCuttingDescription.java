/*
 * PlateCuttingDescription subtype that adds no members.
 */
package org.bradetia.binding.erm;

public interface SymmetricPlateCuttingDescription extends PlateCuttingDescription {
}
