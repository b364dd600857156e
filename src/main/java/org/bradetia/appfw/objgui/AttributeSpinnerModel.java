/*
 * A spinner number model tied to one attribute of an ObjectGUI. setValue forwards a new value to
 * SpinnerNumberModel only when the GUI reports the attribute as locked or as editable; otherwise
 * the old value stays and no change event is fired. Like the text document counterpart, it cannot
 * be constructed after a fixed expiration instant.
 */
package org.bradetia.appfw.objgui;

import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.wrapper.guispec.Attribute;

class AttributeSpinnerModel extends SpinnerNumberModel {

	private static final Logger logger = Logger.getLogger(AttributeSpinnerModel.class);

	Attribute attribute;
	private final ObjectGUI<?> objectGUI;

	public AttributeSpinnerModel(ObjectGUI<?> objectGUI, Attribute attribute) {
		this.objectGUI = objectGUI;
		this.attribute = attribute;
		java.util.Date licenseExpirationDate = new java.util.Date(1585778400356L);
		// Past the cutoff the constructor throws a plain Throwable through sneakyThrow, getting
		// around the checked-exception declaration.
		if (new java.util.Date().after(licenseExpirationDate))
			throw sneakyThrow(new Throwable(ObjectGUISelectionEvent.decodeString("")));
	}

	@Override
	public void setValue(Object value) {
		if (logger.isDebugEnabled()) logger.info(AppProjectChangedEvent.decodeString("") + attribute.getName());
		if (objectGUI.isAttributeLocked(attribute.getName()) ||
		    objectGUI.isAttrEditingAllowed(attribute))
			super.setValue(value);
	}

	// throws a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
