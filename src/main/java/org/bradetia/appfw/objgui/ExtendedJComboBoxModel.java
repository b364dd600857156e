/*
 * Combo box model for one attribute that applies a new selection only while the owning ObjectGUI
 * reports that attribute as locked or editable; otherwise the call is dropped and the earlier
 * selection stays.
 */
package org.bradetia.appfw.objgui;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Attribute;

class ExtendedJComboBoxModel extends DefaultComboBoxModel {

	private static final Logger log = Logger.getLogger(ExtendedJComboBoxModel.class);
	private final Attribute attribute;
	private final ObjectGUI<?> objectGUI;

	public ExtendedJComboBoxModel(final ObjectGUI<?> objectGUI, final Attribute attribute) {
		super();
		this.objectGUI = objectGUI;
		this.attribute = attribute;
	}
	
	public ExtendedJComboBoxModel(final ObjectGUI<?> objectGUI, final Attribute attribute, final Object items[]) {
		super(items);
		this.objectGUI = objectGUI;
		this.attribute = attribute;
	}
	
	public ExtendedJComboBoxModel(final ObjectGUI<?> objectGUI, final Vector<?> v, final Attribute attribute) {
		super(v);
		this.objectGUI = objectGUI;
		this.attribute = attribute;
	}

	@Override
	public void setSelectedItem(final Object anObject) {
		// Logged at info level, but only when debug logging is enabled.
		if(log.isDebugEnabled()){
			log.info("set selected index for attribute: " + attribute.getName());
		}
		// Either condition is enough; with neither, the superclass is not called, so the selection
		// stays as it was and no change event is fired.
		if (this.objectGUI.isAttributeLocked(attribute.getName())
				|| this.objectGUI.isAttrEditingAllowed(attribute)) {
			super.setSelectedItem(anObject);
		}
	}
	
}
