/*
 * Implemented by objects that accept a DocumentChangeEvent through hasChanged.
 */
package org.bradetia.appfw.appbeans;

public interface DocumentChangeEventListener
	{

	public void hasChanged(DocumentChangeEvent event);

	}
