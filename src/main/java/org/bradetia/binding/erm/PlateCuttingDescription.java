/*
 * Information object kind for plate cutting descriptions, with no members.
 */
package org.bradetia.binding.erm;

public interface PlateCuttingDescription extends InformationObject {
}
