/*
 * Reuses the production type definition layout, hides one inherited attribute and adds the button
 * group. Both constructors throw a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class StockTypeDefinitionGuiSpec extends ProductionTypeDefinitionGuiSpec {
	final static private Logger logger = Logger.getLogger(StockTypeDefinitionGuiSpec.class);

	@Override
	protected Group initAttributes() {
		Group stockTypeDefinition = super.initAttributes();
		// The lookup relies on the superclass having added an attribute under this name. A null
		// result would make the setVisible call below throw.
		Attribute includeSubTypes = stockTypeDefinition.getAttribute(
				SettingsWorker.unscramble(""));
		// The attribute stays in the group but is hidden instead of removed.
		includeSubTypes.setVisible(false);
		addButtonGroup();
		return stockTypeDefinition;
	}

	public StockTypeDefinitionGuiSpec() throws Throwable {
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(ValueFormatter.decodeString(""));
		}
	}

	public StockTypeDefinitionGuiSpec(boolean theInit) throws Throwable {
		super(theInit);
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(SettingsWorker.unscramble(""));
		}
	}

}
