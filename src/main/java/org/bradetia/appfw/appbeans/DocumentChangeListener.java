package org.bradetia.appfw.appbeans;

/**
 * Callback notified with a DocumentChangeEvent whenever a document changes.
 */
public interface DocumentChangeListener {
	public void onDocumentChanged(DocumentChangeEvent event);
}
