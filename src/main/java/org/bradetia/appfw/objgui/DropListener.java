/*
 * Callback contract for dragging onto a component bound to a named attribute of a wrapped object:
 * one method decides acceptance during the drag, the other performs the drop.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import org.bradetia.wrapper.ObjectWrapper;

public interface DropListener {

  boolean isDropAcceptable(ObjectWrapper wrapper, String attributeName,
          Component comp, DropTargetDragEvent dtde);

  void drop(ObjectWrapper wrapper, String attributeName, Component comp,
          DropTargetDropEvent dtde);
}
