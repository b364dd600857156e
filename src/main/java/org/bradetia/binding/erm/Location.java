/*
 * Information object whose ground plan is given as a geometry.
 */
package org.bradetia.binding.erm;

public interface Location extends InformationObject {

	Geometry getGroundPlan();
}
