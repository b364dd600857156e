/*
 * ProductionLocation subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface WorkCenterGroup extends ProductionLocation {
}
