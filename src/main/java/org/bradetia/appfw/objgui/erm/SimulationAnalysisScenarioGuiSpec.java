/*
 * Extends the group returned by the superclass with one read-write Set of ObjectInstance items,
 * shown as a sorted list through the version POID mask. It then adds the button group. Here the
 * attribute is added straight to the inherited group rather than to a new group. Both constructors
 * throw a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class SimulationAnalysisScenarioGuiSpec extends AbstractInformationObjectGuiSpec {
	final static private Logger logger = Logger.getLogger(SimulationAnalysisScenarioGuiSpec.class);

	@Override
	protected Group initAttributes() {

		Group scenarios = super.initAttributes();
		
		Attribute objects = scenarios.addAttribute(
				new Attribute( InputDialogPanel.decode(""), 
						DateDialog.decodeText(""),
						Set.class,
						Attribute.Access.RW ));

		objects.setItemClass(ObjectInstance.class.getName());
		objects.setGuitype( Attribute.GuiType.sortedlist );
		// The version mask is used here, while the case spec formats its scenario lists with the
		// key mask.
		objects.setConv(POIDFormatter.PoidMask.POID_MASK_VERSION.name());
		
		
		addButtonGroup();

		return scenarios;
	}

	public SimulationAnalysisScenarioGuiSpec(boolean theInit) throws Throwable {
		super(theInit);

		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(InputDialogPanel.decode(""));
		}
	}

	/**
	 * The implicit superclass no-argument constructor runs before the clock check.
	 */
	public SimulationAnalysisScenarioGuiSpec() throws Throwable {
		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(DateDialog.decodeText(""));
		}
	}

}
