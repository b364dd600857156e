/*
 * Location that returns another Location through getLocatedAt; WorkCenter, WorkCenterGroup and
 * Workplace extend it.
 */
package org.bradetia.binding.erm;

public interface ProductionLocation extends Location {

	Location getLocatedAt();
}
