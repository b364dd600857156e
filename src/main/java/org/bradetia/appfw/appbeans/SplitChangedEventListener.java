/*
 * Implemented by objects that accept a SplitChangedEvent through splitChanged.
 */
package org.bradetia.appfw.appbeans;

public interface SplitChangedEventListener 
	{
	
	public void splitChanged(SplitChangedEvent event);
	
	}
