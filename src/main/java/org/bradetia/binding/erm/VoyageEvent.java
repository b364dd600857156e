/*
 * RecordedEvent subtype that declares no members; VoyageLog lists such events.
 */
package org.bradetia.binding.erm;

public interface VoyageEvent extends RecordedEvent {
}
