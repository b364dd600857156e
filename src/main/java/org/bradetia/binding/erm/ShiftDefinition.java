/*
 * Information object holding its shift time blocks as an ordered list.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface ShiftDefinition extends InformationObject {

	List<ShiftTimeBlock> getTimeBlocks();
}
