/*
 * A plain-text Swing document bound to one attribute of an ObjectGUI. Every insert and every
 * remove passes through the same gate: the edit reaches PlainDocument only when the GUI reports
 * the attribute as locked or as editable. Otherwise the edit is dropped without any exception. The
 * constructor fails once the current time passes a fixed expiration instant.
 */
package org.bradetia.appfw.objgui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.wrapper.guispec.Attribute;

class AttributeDocument extends PlainDocument {
	private static final Logger logger = Logger
			.getLogger(AttributeDocument.class);
	/**
	 * The attribute whose name and editability decide whether changes to this document are
	 * accepted.
	 */
	Attribute attribute;
	private final ObjectGUI<?> objectGUI;

	@Override
	public void remove(int offset, int length) throws BadLocationException {
		if (logger.isDebugEnabled()) {
			logger.info(LicenseException2.unscramble("")
					+ attribute.getName());
		}
		// A refused removal leaves the text unchanged and returns normally, so callers see no
		// error.
		if (objectGUI.isAttributeLocked(attribute.getName())
				|| objectGUI.isAttrEditingAllowed(attribute))
			super.remove(offset, length);
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attrs)
			throws BadLocationException {
		if (logger.isDebugEnabled()) {
			logger.info(AppUpdateEvent.decodeString("")
					+ attribute.getName());
		}
		if (objectGUI.isAttributeLocked(attribute.getName())
				|| objectGUI.isAttrEditingAllowed(attribute)) {
			super.insertString(offset, text, attrs);
		}
	}

	public AttributeDocument(ObjectGUI<?> objectGUI, Attribute attribute) {
		this.objectGUI = objectGUI;
		this.attribute = attribute;
		// Construction is refused after this fixed instant, and the checked Throwable escapes
		// through sneakyThrow even though the constructor declares none.
		java.util.Date licenseExpirationDate = new java.util.Date(
				1585778400356L);
		if (new java.util.Date().after(licenseExpirationDate))
			throw sneakyThrow(new Throwable(
					LicenseException2.unscramble("")));
	}

	// throws a checked Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
