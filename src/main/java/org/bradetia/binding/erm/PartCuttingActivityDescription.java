/*
 * Information object kind for part cutting activities, with no declared members.
 */
package org.bradetia.binding.erm;

public interface PartCuttingActivityDescription extends InformationObject {
}
