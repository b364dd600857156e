/*
 * Callback that receives a DocumentWillRemoveEvent and returns a boolean to its caller.
 */
package org.bradetia.gui.component;

import org.bradetia.appfw.appbeans.DocumentWillRemoveEvent;

public interface DocumentWillRemoveListener
{
	boolean documentWillRemove(DocumentWillRemoveEvent evt) ;
}
