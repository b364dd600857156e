/*
 * Marker interface over InformationObject with no members; ActivityInstance and ActivityTemplate
 * extend it.
 */
package org.bradetia.binding.erm;

public interface Activity extends InformationObject {
}
