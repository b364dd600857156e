/*
 * Command that saves the chosen tree node as a bookmark in the NodeStore returned by the
 * controller. The bookmark records the node's tree path and the full ID of its entry's POID, and
 * is placed under the current settings folder or the store's root. While the proposed bookmark
 * path already exists, the user is asked for another name until the path is free or the user gives
 * up. The controller is captured in the constructor, which also fails once the clock passes a
 * fixed timestamp.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.actions.TreeAddBookmarkCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.InputDialogPanel;

public class AppTreeAddBookmarkCommand extends AbstractCommand implements TreeAddBookmarkCommand {

	/**
	 * Supplies the texts of the rename dialog; loaded once, when the class initialises.
	 */
	private static final ResourceBundle messages= ResourceBundle.getBundle (ChartDescriptor.unscramble(""));

	ObjectTreeNode node = null;
	Component component = null;
	/**
	 * Set in the constructor and used by run without a null check.
	 */
	AppEventController controller;

	public void run(ActionEvent ev, Component c, ObjectTreeNode tn) {
		component = c;
		node = tn;
		run( ev );
	}

	@Override
	public void run(EventObject e){

		if( node == null )
			node = controller.getTreeNode();
		if( node == null )
			return;
		// TreePath.toString lists the path elements as [a, b, c]; the replace turns this into [a;
		// b; c], and commas inside labels become semicolons too.
		TreePath path = new TreePath( node.getPath() );
		String pathString = path.toString().replace(',', ';');

		controller.fireNewMessage( InputDialogPanel.decode("") + node.getLabel(), AppMessageEvent.DEBUG );

		NodeStore s = controller.getHandler();
		String strName = node.getLabel(), strCurrPId = ChartDescriptor.unscramble("");
		FileNode currentFile = null;

		// A selected settings entry that is a file is replaced by its parent, so the bookmark goes
		// into the enclosing folder; a non-file entry is used as the folder itself.
		if( controller.getSettings() != null ) {
			currentFile = controller.getSettings();
			if( currentFile.isFile() )
				currentFile = (FileNode)currentFile.getParent();
		}

		// With no settings selection, the bookmark goes under the store's tree root.
		if( currentFile == null )
			currentFile = (FileNode)s.getTreeView().getRoot();
		// By this point the debug message has already been logged, but a node with no entry or no
		// POID adds no bookmark.
		if( node.getEntry() == null )
			return;
		if( node.getEntry().getPOID() == null )
			return;

		String pid = node.getEntry().getPOID().getFullID();
		// The first path is built from the raw label while nameStr holds the sanitized form; the
		// existence check below uses this path.
		String pStr = s.toPath( strName, currentFile.getFullPath() );
		String nameStr = s.sanitizeName( strName );

		// ask for another name as long as the bookmark path is already taken
		while( s.exists(pStr) ){
			try{
				nameStr = (String) JOptionPane.showInputDialog(
					AppEventController.get().getDefaultEntry().getComponent(),
					messages.getString(InputDialogPanel.decode("")) +  
					ChartDescriptor.unscramble("") + pStr + InputDialogPanel.decode("")+ 
					messages.getString(ChartDescriptor.unscramble("")) + InputDialogPanel.decode("") + 
					messages.getString(ChartDescriptor.unscramble("")), 
					messages.getString(InputDialogPanel.decode("")),
					JOptionPane.QUESTION_MESSAGE, null, null, nameStr);
				// Cancelling the dialog returns null, which ends the loop and skips adding the
				// bookmark.
				if( nameStr == null )
					break;
				nameStr = s.sanitizeName( nameStr );
				// A name that sanitizes to nothing also cancels the bookmark instead of prompting
				// again.
				if( nameStr.length() < 1 ) {
					nameStr = null;
					break;
				}
				// The new path goes back into the existence check; if it is also taken, the dialog
				// opens again, prefilled with the last sanitized name.
				pStr = s.toPath( nameStr, currentFile.getFullPath() );
			}catch(AppException2 ex){
				// The name is cleared but pStr is unchanged, so the loop goes on and the dialog
				// reopens with no prefilled value.
				ex.printStackTrace();
				nameStr = null;
			}
		} ;

		// A non-null name here means either the first path was free or a later prompt produced a
		// free one.
		if( nameStr != null && nameStr.length() > 0  )
			s.addNode( currentFile, nameStr, "", pid, pathString );
	}

	/**
	 * Captures the controller singleton before the timestamp check; the constructor throws once
	 * the current time is past a fixed millisecond value.
	 */
	public AppTreeAddBookmarkCommand() throws Throwable{

		controller = AppEventController.get();
		Date date=new Date(1585778400356L);
		Date date1=new Date();
		if(date1.after(date)) {
			throw new Throwable(InputDialogPanel.decode(""));
		}

	}

}
