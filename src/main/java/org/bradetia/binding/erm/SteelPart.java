/*
 * Part carrying a set of steel features; Profile extends it.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface SteelPart extends Part {

	Set<SteelFeature> getFeatures();
}
