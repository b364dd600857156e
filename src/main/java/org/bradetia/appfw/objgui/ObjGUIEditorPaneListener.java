/*
 * Declares a mouse-listener type for editor panes that adds no methods beyond those of
 * MouseListener.
 */
package org.bradetia.appfw.objgui;

import java.awt.event.MouseListener;

public interface ObjGUIEditorPaneListener extends MouseListener {

}
