/*
 * Text document for one attribute's field that applies insertions and removals only while the
 * owning ObjectGUI reports that attribute as locked or editable. Any other edit that passes
 * through these two methods is dropped without an exception, and the text stays unchanged.
 */
package org.bradetia.appfw.objgui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Attribute;

class ExtendedPlainDocument extends PlainDocument {
	
	private static final Logger log = Logger.getLogger(ExtendedPlainDocument.class);	
	

	Attribute attribute;
	
	private final ObjectGUI<?> objectGUI;
	
	
	public ExtendedPlainDocument(final ObjectGUI<?> objectGUI, final Attribute attribute) {
		super();
		this.objectGUI = objectGUI;
		this.attribute = attribute;
	}

	@Override
	public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {
		if(log.isDebugEnabled()){
			log.info("insert string for attrName: " + attribute.getName());
		}
		// With neither condition, nothing is inserted and no document event is fired.
		if (this.objectGUI.isAttributeLocked(attribute.getName())
				|| this.objectGUI.isAttrEditingAllowed(attribute)) {
			super.insertString(offs, str, a);
		}
	}

	@Override
	public void remove(final int offs, final int len) throws BadLocationException {
		if(log.isDebugEnabled()){
			log.info("remove string for attrName: " + attribute.getName());
		}
		// Uses the same rule as insertString, so text that could not be typed cannot be deleted
		// either.
		if (this.objectGUI.isAttributeLocked(attribute.getName())
				|| this.objectGUI.isAttrEditingAllowed(attribute)) {
			super.remove(offs, len);
		}
	}

	
}
