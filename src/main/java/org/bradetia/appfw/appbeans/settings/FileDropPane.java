package org.bradetia.appfw.appbeans.settings;

import javax.swing.JFrame;

import org.bradetia.appfw.appbeans.util.DropJEditorPane;

/**
 * The editor pane of the document views: a DropJEditorPane that files are dropped on, shown in
 * the view's frame.
 */
public class FileDropPane extends DropJEditorPane {

	public void setFrame(JFrame frame) {
		setToplevel(frame);
	}
}
