package org.bradetia.wrapper.erm;

/**
 * A sub-state of a facility and the top-level state it belongs to.
 */
public class SubStateResult {

	public static final String SUB_STATE = "subState";
	public static final String TOP_LEVEL_STATE = "topLevelState";
}
