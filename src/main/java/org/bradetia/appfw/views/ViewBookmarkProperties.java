/*
 * Shows a bookmark's own data and the properties of the information object it links to, in two
 * tabs. The two-argument constructor builds a modal dialog whose content is a second instance made
 * with the one-argument constructor. The outer instance only owns the dialog and is kept in a
 * static map under the title plus bookmark name, so opening the same bookmark again raises the
 * existing dialog instead. The one-argument constructor fills a General tab from the bookmark and
 * a link tab from the object directory, and falls back to a broken-link label when no entry is
 * found.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppTabPane;
import org.bradetia.appfw.appbeans.AppTextForm;
import org.bradetia.appfw.appbeans.util.AppBookmark;
import org.bradetia.appfw.plugin.propertyViewer.ObjectPropertyTableModel;
import org.bradetia.binding.POID;
import org.bradetia.directory.NoEntryFoundException;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * ViewBookmarkProperties shows the properties of an AppBookmark
 * and of the object it links to, in tabs, optionally within
 * its own modal dialog.
 *
 * @see org.bradetia.appfw.views.models
 */

public class ViewBookmarkProperties extends JPanel {
	
	/**
	 * Open dialogs keyed by their title plus the bookmark name. The value is the instance that
	 * owns toplevel. Entries are removed by Cancel and by closing the dialog.
	 */
	protected static HashMap standalonePropertyViewers = new HashMap();
	/**
	 * Serves as both the map key and the dialog title suffix; for example, title "Bookmark
	 * Properties" and name "Reports" give "Bookmark Properties : Reports".
	 */
	private String titleName = null;
	
	protected AppBookmark bookmark = null;
	protected ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
	/**
	 * Width of all seven General fields; it is read while the constructor runs, so changing it
	 * afterwards does not affect a panel that is already built.
	 */
	public int fieldLength = 37;
	
	/**
	 * Stays null on the content instance and on an instance that only raised an existing dialog.
	 */
	public JDialog toplevel = null;

	public ViewBookmarkProperties(AppBookmark bookmark, String title) {
		this.bookmark = bookmark;
		titleName = title + " : " + bookmark.getCommonName();
		
		// On a duplicate key this instance stays empty and gets no dialog; the viewer already
		// registered is brought forward instead.
		if (ViewBookmarkProperties.standalonePropertyViewers.containsKey(titleName)) {
			raiseViewer(titleName);
			return;
		}
		else {
			ViewBookmarkProperties.standalonePropertyViewers.put(titleName, this);			
		}
		
		AppFrame appFrame = getAppFrame();
		// Modal dialog; the product name prefix is added only when an application frame was found,
		// and otherwise the owner is null.
		toplevel = new JDialog(appFrame, (appFrame != null ? appFrame.getProductName()+" " : "")+titleName, true);
		toplevel.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Removing the entry on close lets the same bookmark be opened again later.
				ViewBookmarkProperties.standalonePropertyViewers.remove(titleName);
				toplevel.dispose();
			}
		});
		
		final ViewBookmarkProperties propertyView = new ViewBookmarkProperties(bookmark);
		toplevel.getContentPane().add(propertyView);
		
        toplevel.setSize(600,350);
        toplevel.setLocation(100,100);
        
        Container c = toplevel.getContentPane();
		JPanel fontPanel = new JPanel();
		
		JButton  cancelBTN = new JButton(resource.getString("Cancel"));
		cancelBTN.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {				
				if (ViewBookmarkProperties.standalonePropertyViewers.containsKey(titleName)) {
					ViewBookmarkProperties.standalonePropertyViewers.remove(titleName);
				}
				toplevel.dispose();
			}
		});
		
		fontPanel.add(cancelBTN);
		c.add(fontPanel, BorderLayout.SOUTH);
		c.add(propertyView);
		
		// setVisible on a modal dialog blocks until the dialog is closed, so the constructor
		// returns only after Cancel or a window close.
		toplevel.setVisible(true);
	}
	
	public ViewBookmarkProperties(AppBookmark bookmark) {
		this.bookmark = bookmark;		
		
		// The node name is the last element of the stored tree path string; it also names the link
		// tab, and the same text is used to find, remove and re-add that tab.
		TreePath treePath = extractTreePath(bookmark.getTreePath());		
		String nodeName = (String)treePath.getLastPathComponent();
		List tabList = new ArrayList();
		tabList.add(resource.getString("General"));
		tabList.add(resource.getString("Link to")+" " + nodeName);
		
		final AppTabPane tabs = new AppTabPane(tabList);
		tabs.setMinimumSize(new Dimension(150,150));
		this.setLayout(new BorderLayout());		
		this.add(tabs, BorderLayout.CENTER);
		
		// fill the tabs
		generalTab((JPanel) tabs.getTab(resource.getString("General")));
		
		try {
			linkTab((JPanel) tabs.getTab(resource.getString("Link to")+" " + nodeName));
		}
		catch (NoEntryFoundException nefe) {			
			// On a missing entry, the tab with this title is removed and a tab with the same title
			// is added, holding a message label and a broken link tool tip.
			tabs.remove(resource.getString("Link to")+" " + nodeName);
			JLabel label = new JLabel("  "+resource.getString("No Information Entry found !"));
			tabs.addTab(resource.getString("Link to")+" " + nodeName, null, label, resource.getString("broken link"));			
		}
	}

	
	protected void generalTab(JPanel comp) {
		comp.setLayout(new BorderLayout());
		// labels, tips and widths are parallel arrays; index i of each describes field i, which is
		// filled below with setEnteredText(i, ...).
		String[] labels = {
			resource.getString("Name")+" ", 
			resource.getString("Folder")+" ", 
			resource.getString("Type")+" ", 
			resource.getString("Creation Date")+" ", 
			resource.getString("Last Visit Date")+" ", 
			resource.getString("Link to")+" ", 
			resource.getString("Tree Path")+" "
			};

		String[] tips = { 
			resource.getString("Bookmark Name") , 
			resource.getString("Bookmark Folder Name") , 
			resource.getString("Type of Bookmark Node"), 
			resource.getString("Creation Date of Bookmark"), 
			resource.getString("Last Visit Date for Linked ERM Object"), 
			resource.getString("Link to ERM Object"), 
			resource.getString("TreePath to the ERM Object")
			};

		int[] widths = {fieldLength, fieldLength, fieldLength, fieldLength, fieldLength, fieldLength, fieldLength};
		AppTextForm form = new AppTextForm(labels, tips, widths);
		
		form.setEnteredText(0, bookmark.getCommonName());
		form.setEnteredText(1, bookmark.getBookmarkPath());
		form.setEnteredText(2, bookmark.getType());	
		form.setEnteredText(3, bookmark.getCreationDate());
		form.setEnteredText(4, bookmark.getLastVisitDate());
		TreePath treePath = extractTreePath(bookmark.getTreePath());		
		String nodeName = (String)treePath.getLastPathComponent();		
		form.setEnteredText(5, nodeName);
		form.setEnteredText(6, bookmark.getTreePath());
		
		comp.add(form, BorderLayout.NORTH);
	}
	
	
	protected void linkTab(JPanel comp) throws NoEntryFoundException {		
		InformationObjectEntry ioe = null;
		try {
			// A missing entry is rethrown with the same message, so the constructor can show the
			// broken link tab.
			ioe = getIOE(bookmark.getPoidStr());
		}
		catch (NoEntryFoundException nefe) {
			throw new NoEntryFoundException(nefe.getMessage());
		}
		// A null entry leaves the tab empty rather than marking it as broken.
		if (ioe == null) {			
			return;
		}				
		ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(ioe);
		ViewProperties prop = new ViewProperties(pptm);
		comp.add(prop);
	}
	
	
	protected InformationObjectEntry getIOE(String poidStr) {		
		InformationObjectEntry ioe = null;
		POID poid = new POID(poidStr);

		// Looks up the directory for the POID; when none is found, a message is printed and null
		// is returned.
		if (poid != null && AppEventController.get().getInfoSessionHandler().getInformationDirectory(poid) != null) {
			ioe = AppEventController.get().getInfoSessionHandler().getInformationDirectory(poid).getInformationObjectEntry(poid);				
		}
		else {
			System.out.println("ViewBookmarkProperties: Sorry, couldn`t get information object for : " + bookmark.getPoidStr());
		}		
		
		return ioe;
	}
	
	
	/**
	 * Fetches the instance registered under key, then brings its dialog to the front, requests
	 * focus and makes it visible.
	 */
	synchronized void raiseViewer(String key) {
		((ViewBookmarkProperties)ViewBookmarkProperties.standalonePropertyViewers.get(key)).toplevel.toFront();
		((ViewBookmarkProperties)ViewBookmarkProperties.standalonePropertyViewers.get(key)).toplevel.requestFocus();
		((ViewBookmarkProperties)ViewBookmarkProperties.standalonePropertyViewers.get(key)).toplevel.setVisible(true);
	}
	
	/**
	 * Returns null when no application frame exists, after printing the exception; callers must
	 * allow for a null result.
	 */
	public AppFrame getAppFrame() {
		try {			
			return AppEventController.get().getAppFrame();
		}
		catch(AppFrameNotFoundException afnf) {
			System.err.println(afnf);
			afnf.printStackTrace();
		}
		return null;
	}
	
	/* Einen TreePath-String in einen TreePath konvertieren
	 * 
	 * @param 	treePath	Den in einem String gefassten TreePath
	 * @return	TreePath 	Den kontvertierten TreePath
	 */
	public TreePath extractTreePath(String treePath) {

		// Semicolons become commas, one leading "[" and one trailing "]" are stripped, and the
		// text is split on commas with each part trimmed. For example, "[Root, Projects; Alpha]"
		// gives Root, Projects, Alpha. StringTokenizer skips empty parts; a string with no parts
		// yields an empty array, which TreePath rejects with IllegalArgumentException.
		treePath = treePath.replace(';',',');
		if (treePath.startsWith("[")) {
			treePath = treePath.substring(1);
		}
		if (treePath.endsWith("]")) {
			treePath = treePath.substring(0, treePath.length()-1);
		}
		String delim = ",";
		StringTokenizer tokenizer = new StringTokenizer(treePath, delim);
		
		int count = 0;
		String objects[] = new String[tokenizer.countTokens()];
		while (tokenizer.hasMoreTokens()) {
			objects[count] = tokenizer.nextToken().trim();
			count++;
		}

		TreePath path = new TreePath(objects);
		return path;
	}
	
	
	public Dimension getMinimumSitze() {
		return new Dimension(150,150);
	}	
	/**
	 * Keeps the panel at least 150 by 150, the same minimum set on its tab pane.
	 */
	public Dimension getMinimumSize() {
		return getMinimumSitze();
	}
}
