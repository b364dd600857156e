package org.bradetia.appfw.objgui;

import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelListener;

/**
 * Listener an object GUI hangs on the value component of an attribute: it hears the changes of
 * buttons, text fields and combo boxes, spinners and sliders, text documents, lists and tables.
 */
interface ComponentAdapter extends ActionListener, ChangeListener, DocumentListener, ListDataListener, TableModelListener {
}
