/*
 * Manages named preference dialogs, one instance per title, kept in a static map and created on
 * first request. Each instance owns a modal dialog with a tab pane of preference components keyed
 * by name, plus Apply, OK and Cancel buttons. Opening the dialog calls update on every component.
 * Apply and OK call apply on each and then notify listeners through AppEventController, and Cancel
 * calls reset on each.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;

public class AppPreferenceTab extends JPanel {

	private final static ResourceBundle
        resource= ResourceBundle.getBundle( "org.bradetia.appfw.resources.AppFrameworkRes" );

 	/**
 	 * Maps a title to its instance; entries are never removed, so a title keeps the same dialog
 	 * for the life of the application.
 	 */
 	protected static Map singeltonPreferenceTab = new HashMap();
	/**
	 * Used as a key into the resource bundle; the localised value it looks up is the default
	 * title.
	 */
	protected static String defaultTitle = "Preferences";
	protected String title = null;
	protected AppTabPane panel;
	protected HashMap components;
	public JDialog toplevel;

	public AppPreferenceTab(String title) {
		panel = new AppTabPane( new ArrayList() );
		components = new HashMap();
		this.title = title;
		initializeFrame();
	}

	public static AppPreferenceTab get(String title) {
		//Returns singleton AppPreferenceTab
		if (!singeltonPreferenceTab.containsKey(title)) {
			singeltonPreferenceTab.put(title, new AppPreferenceTab(title));
			return (AppPreferenceTab)singeltonPreferenceTab.get( title);
		}
		return (AppPreferenceTab)singeltonPreferenceTab.get(title);
	}

	public static boolean exists() {
    String title = resource.getString(defaultTitle);
		return exists(title);
	}

	public static boolean exists( String title) {
		return singeltonPreferenceTab.containsKey(title);
	}

	public static AppPreferenceTab get() {
		String title = resource.getString(defaultTitle);
		return get(title);
	}

	protected final void initializeFrame() {
	  final JFrame frame = getAppFrame();
	  String productName="";
	  String applicationName="";
	  // Product and application name come from an AppFrame; for an AppGUI only its title is used,
	  // and any other frame leaves both blank.
	  if ( frame instanceof AppFrame ) {
      productName =	((AppFrame)getAppFrame()).getProductName();
      applicationName =	((AppFrame)getAppFrame()).getApplicationName();
    } else if ( frame instanceof AppGUI ) {
      productName =	((AppGUI)getAppFrame()).getTitle();
    }

		// The owner is the frame from getAppFrame; the title joins product, application and this
		// dialog's title with spaces.
		toplevel = new JDialog(frame, productName + " " + applicationName + " " + title);
		// Modal, so setVisible(true) in showDialog blocks the caller until a button disposes the
		// dialog.
		toplevel.setModal(true);
		toplevel.setSize(500, 500);
		toplevel.setLocation(100, 100);
		final Container c= toplevel.getContentPane();
		JButton applyBTN;
		JButton okBTN;
		JButton cancelBTN;
		JPanel fontPanel = new JPanel();
		applyBTN = new JButton( resource.getString("Apply") );
		applyBTN.addActionListener(
				new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	apply();
        }});

		okBTN = new JButton( resource.getString("OK") );
		okBTN.addActionListener(
			new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					apply();
					toplevel.dispose();
			}});
		cancelBTN = new JButton( resource.getString("Cancel") );
		cancelBTN.addActionListener(
				new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// Cancel resets every component before closing; disposing only hides the dialog, so
        	// showDialog can open it again.
        	reset();
        	toplevel.dispose();
        }});

		fontPanel.add(applyBTN);
		fontPanel.add(okBTN);
		fontPanel.add(cancelBTN);
		c.add(fontPanel, "South");
		// Buttons sit at the bottom of the content pane and the tabs at the top.
		c.add(panel, "North");
	}
	public void apply(){
		Iterator tmpIter;
		tmpIter = components.keySet().iterator();
		String key;
		AppPreferenceTabComponent tmpComp;
		// HashMap order is unspecified, so components are applied in no fixed order and must not
		// rely on one another.
		while(tmpIter.hasNext()){
			key = (String)tmpIter.next();
			tmpComp = (AppPreferenceTabComponent)components.get( key);
			tmpComp.apply();
		}
		AppTreeNode node = null;
		// Listeners are notified once, after every component has applied its values.
		AppProjectTreeEvent event = new AppProjectTreeEvent(this, node, 7);
		AppEventController.get().fireProjectTreeAction(event);
		AppUpdateEvent updateEvent = new AppUpdateEvent(this, null, 4);
		AppEventController.get().fireUpdateEvent(updateEvent);
	}

	public void reset(){
		Iterator tmpIter;
		tmpIter = components.keySet().iterator();
		String key;
		AppPreferenceTabComponent tmpComp;
		while(tmpIter.hasNext()){
			key = (String)tmpIter.next();
			tmpComp = (AppPreferenceTabComponent)components.get( key);
			tmpComp.reset();
		}
	}
	public void showDialog(){
		Iterator tmpIter;
		tmpIter = components.keySet().iterator();
		String key;
		AppPreferenceTabComponent tmpComp;
		while(tmpIter.hasNext()){
			key = (String)tmpIter.next();
			tmpComp = (AppPreferenceTabComponent)components.get( key);
			// Every component gets update() before the dialog appears.
			tmpComp.update();
		}
		toplevel.setVisible(true);
	}
	public void hideDialog(){
		// Closes the dialog without applying or resetting any component.
		toplevel.dispose();
	}

	// falls back to the root frame or a new AppFrame when no application frame exists
	public JFrame getAppFrame(){
		try {
			return AppEventController.get().getAppFrame();
		} catch (AppFrameNotFoundException afnf){
			if(AppEventController.get().getRootFrame() != null)
				return AppEventController.get().getRootFrame();
			else
				return new AppFrame();
		}
	}

	public void addPreferenceTab(String name, AppPreferenceTabComponent component){
		// A name already present is ignored, so the first component registered under it stays and
		// no duplicate tab appears.
		if(components.containsKey(name)) return;
		components.put(name, component);
		panel.addTab(name, component);
	}
}
