// Stand-in for the Gantt chart component's DjtCategory (not served by any registry): only the members this project calls.
package com.dlsc.djt.table;

/** A column of the chart's table, headed by its name. */
public class DjtCategory {

	private final String name;

	public DjtCategory(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
