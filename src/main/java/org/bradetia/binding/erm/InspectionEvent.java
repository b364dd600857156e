/*
 * Recorded event kind that adds nothing beyond what RecordedEvent declares.
 */
package org.bradetia.binding.erm;

public interface InspectionEvent extends RecordedEvent {
}
