package org.bradetia.wrapper.erm;

import org.bradetia.lang.StringChoice;

/**
 * A sub-state of a facility and the top-level state it belongs to (a choice among the facility's
 * top-level states). A table row bean; ordered by sub-state name.
 */
public class SubStateResult implements Comparable<SubStateResult> {

	public static final String SUB_STATE = "subState";
	public static final String TOP_LEVEL_STATE = "topLevelState";

	private final String subState;
	private StringChoice topLevelState;

	public SubStateResult(String subState, StringChoice topLevelState) {
		this.subState = subState;
		this.topLevelState = topLevelState;
	}

	public String getSubState() {
		return subState;
	}

	public StringChoice getTopLevelState() {
		return topLevelState;
	}

	public void setTopLevelState(StringChoice topLevelState) {
		this.topLevelState = topLevelState;
	}

	@Override
	public int compareTo(SubStateResult other) {
		return subState.compareTo(other.subState);
	}
}
