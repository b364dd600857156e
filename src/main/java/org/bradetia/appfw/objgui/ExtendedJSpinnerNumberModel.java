/*
 * Spinner number model for one attribute that accepts a new value only while the owning ObjectGUI
 * reports that attribute as locked or editable.
 */
package org.bradetia.appfw.objgui;

import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Attribute;

class ExtendedJSpinnerNumberModel extends SpinnerNumberModel {

	private static final Logger log = Logger
			.getLogger(ExtendedJSpinnerNumberModel.class);

	Attribute attribute;

	private final ObjectGUI<?> objectGUI;

	public ExtendedJSpinnerNumberModel(final ObjectGUI<?> objectGUI,
			final Attribute attribute) {
		super();
		this.objectGUI = objectGUI;
		this.attribute = attribute;
	}

	@Override
	public void setValue(Object value) {
		if (log.isDebugEnabled()) {
			log.info("set spinner value for attribute: " + attribute.getName());
		}

		// With neither condition the value is left as it was and no change event fires.
		if (this.objectGUI.isAttributeLocked(attribute.getName())
				|| this.objectGUI.isAttrEditingAllowed(attribute)) {
			super.setValue(value);
		}
	}
}
