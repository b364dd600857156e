/*
 * Information object for an event, returning another information object as its state.
 */
package org.bradetia.binding.erm;

public interface RecordedEvent extends InformationObject {

	InformationObject getState();
}
