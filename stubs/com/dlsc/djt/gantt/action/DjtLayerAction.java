// Part of the stand-in for the Gantt chart component's actions (not served by any registry): the shared base of the
// actions that show or hide a layer of the sheet.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

import com.dlsc.djt.gantt.DjtSheet;

/** Shows a hidden layer of the sheet, or hides a shown one. */
public class DjtLayerAction extends DjtAbstractAction {

	private final DjtSheet.Layer layer;

	public DjtLayerAction(String name, DjtSheet.Layer layer) {
		super(name, null);
		this.layer = layer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getSheet().toggle(layer);
	}
}
