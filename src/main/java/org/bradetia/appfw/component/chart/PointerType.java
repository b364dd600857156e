package org.bradetia.appfw.component.chart;

/**
 * Pointer shapes; declaration order fixes each constant's ordinal value.
 */
public enum PointerType
{
	PIN,
	POINTER		//An (unradiused) arrow pointer.
}
