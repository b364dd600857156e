/*
 * Shows a modal dialog that lists project handles as check boxes and hands back the ones the user
 * picked. The action code, fixed at construction, chooses the list: 0 lists open projects, 1 lists
 * closed ones, and 2 or 3 list all existing ones. Code 3 also hides the All and None buttons.
 * getProjects turns each handle into a "connection : user project name" string and rebuilds
 * projectNameMap from string to handle, and readSelection maps the checked strings back through
 * that map. Callers call raiseSelector and then read getValue and getSelection, or register one
 * update listener that fires after Update.
 */
package org.bradetia.appfw.infobus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.util.JCheckBoxPanelX;

public class ProjectSelector extends JDialog implements ProjectSelectionI{
	/**
	 * @uml.property  name="log"
	 * @uml.associationEnd  qualifier="getName:java.lang.Class java.lang.Class"
	 */
	protected static Logger log = Logger.getLogger(ProjectSelector.class);
	public static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");
	/**
	 * Lower bounds that sizeChecker applies to the dialog's width and height before it is shown.
	 */
	protected static double minWidth = 250;
	protected static double minHeight = 200;
	/**
	 * Result codes stored in value; value starts at -1 and only the Update and Cancel buttons
	 * change it.
	 */
	public static final int OK = 1;
	public static final int CANCEL = 0;
	/**
	 * @uml.property  name="title"
	 */
	protected String title = null;
	/**
	 * @uml.property  name="thisPointer"
	 * @uml.associationEnd  
	 */
	protected ProjectSelector thisPointer;
	
	/**
	 * @uml.property  name="projectSelectionPanel"
	 * @uml.associationEnd  
	 */
	protected JCheckBoxPanelX projectSelectionPanel = null;
	
	/**
	 * @uml.property  name="projectNameMap"
	 */
	protected HashMap projectNameMap = new HashMap();
	
	/**
	 * @uml.property  name="updateActionListener"
	 */
	protected ActionListener updateActionListener = null;
	
	/**
	 * @uml.property  name="action"
	 */
	protected int action;

	/**
	 * @uml.property  name="value"
	 */
	protected int value = -1;
	
	/**
	 * @uml.property  name="selectionList"
	 */
	protected List selectionList = new ArrayList();
	
	
	
	/**
	 * @uml.property  name="frame"
	 * @uml.associationEnd  
	 */
	protected Frame frame = null;
	
	public ProjectSelector(Frame owner, String title, int action)
	{
		// Modal, so the setVisible(true) in showView blocks the caller until a button disposes the
		// dialog.
		super(owner,true);
		
		this.frame = owner;
		
		// action must be set before initialize, which reads it to choose the buttons and the
		// project list.
		this.action = action;
		
		updateTitle(title);
		
		initialize();
	}
	
	/**
	 * Stores the raw title as a side effect and prefixes the owner frame's title with a space, so
	 * frame "App" and title "Open" give "App Open".
	 */
	protected String getTitle(String title)
	{
		this.title = title;
		
		if(frame != null)
			return (frame.getTitle() + " " + this.title);
		else
			return this.title;
	}
	
	protected void updateTitle(String title)
	{
		setTitle(getTitle(title));
	}
	
	/**
	 * Raises each dimension to its minimum and rounds up, so a 200 x 150 dialog becomes 250 x 200;
	 * larger sizes are kept.
	 */
	protected void sizeChecker()
	{
		Dimension dim = getSize();
		double width = dim.getWidth();
		double height = dim.getHeight();

		if (width < minWidth)
			width = minWidth;

		if (height < minHeight)
			height = minHeight;

		int widthI = (int) Math.ceil(width);
		int heightI = (int) Math.ceil(height);
		dim.setSize(widthI, heightI);
		setSize(dim);
		validate();
	}
	
	protected void showView()
	{
		sizeChecker();
		// The dialog is modal, so setVisible comes last; everything after it runs only once the
		// dialog is closed.
		toFront();
		requestFocus();
		setVisible(true);
	}
	
	public synchronized void raiseSelector()
	{
		// Centres on the owner frame and replaces the fixed location set in initialize.
		setLocationRelativeTo(frame);
		showView();
	}
	
	protected void initialize() {
		// Initial size and position only; sizeChecker and raiseSelector adjust them when the
		// dialog is shown.
		setSize(new Dimension(350, 200));
		setLocation(110, 110);

		final Container c = getContentPane();

		final JPanel buttonPanel = new JPanel();
	
		
		// The select-all and select-none buttons are left out only for action code 3.
		if (action != 3) {
			final JButton allBTN = new JButton(i18n.getString("All"));
			allBTN.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectAllProjects();
				}
			});
			buttonPanel.add(allBTN);

			final JButton noneBTN = new JButton(i18n.getString("None"));
			noneBTN.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deselectAllProjects();
				}
			});

			buttonPanel.add(noneBTN);
		} 

		final JButton okBTN = new JButton(i18n.getString("Update"));
		okBTN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				value = OK;
				// The selection is read before dispose, and the listener runs after it, so the
				// listener already sees value and selectionList set.
				selectionList = readSelection();
				dispose();
				if(updateActionListener != null)
					updateActionListener.actionPerformed(e);
			}
		});
		buttonPanel.add(okBTN);

		final JButton cancelBTN = new JButton(i18n.getString("Cancel"));
		cancelBTN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				value = CANCEL;
				// Cancel stores a fresh empty list and does not notify the update listener.
				selectionList = new ArrayList();
				dispose();
			}
		});
		buttonPanel.add(cancelBTN);

		c.add(buttonPanel, BorderLayout.SOUTH);
		
		JScrollPane scrollpane = createProjectSelectionPanel();
		c.add(scrollpane, BorderLayout.CENTER);
	}
	
	protected JScrollPane createProjectSelectionPanel()
	{
		// Calling getProjects here fills projectNameMap, which readSelection later needs in order
		// to resolve the checked strings.
		String[] projects = getProjects();
		projectSelectionPanel = new JCheckBoxPanelX(projects);
		JScrollPane scrollpane = new JScrollPane(projectSelectionPanel);
		scrollpane.revalidate();
		return scrollpane;
	}
	
	/**
	 * A checked string missing from projectNameMap is logged and skipped. When two handles share
	 * one display string, only the first handle is in the map, so checking that string returns
	 * that handle alone.
	 */
	protected List readSelection()
	{
		List result = projectSelectionPanel.getSelections();
		List selection = new ArrayList();
		 
		for (Iterator tmpIter = result.iterator(); tmpIter.hasNext();) 
		{
			String selectionKey = (String) tmpIter.next();
			if(projectNameMap.containsKey(selectionKey))
			{
				selection.add((InfoProjectHandle)projectNameMap.get(selectionKey));
			}
			else
			{
				log.error("ProjectSelector.getSelection() project name not found in reference map : " + selectionKey);
			}
		}
		
		return selection;
	}
	
	protected String[] getProjects(int action)
	{
		// The map is rebuilt on every call, so it always reflects the most recent query of the
		// session handler.
		projectNameMap.clear();

		Object[] objects = new Object[0];

		if (action == 1)
			objects = getClosedProjectHandles().toArray();

		if (action == 0)
			objects = getOpenProjectHandles().toArray();
		
		// Any action code other than 0 to 3 leaves objects empty and yields an empty list.
		if(action == 3 || action == 2)
			objects =  existingProjectHandles().toArray();

		String[] projects = new String[objects.length];

		for(int i = 0; i<projects.length; i++)
		{
			InfoProjectHandle projectH = (InfoProjectHandle)objects[i];
			
			projects[i] = projectH.getConnectionName() + " : " + projectH.getUserProjectName();
			
			// For a duplicated display string the first handle is kept and the later one is only
			// logged.
			if(!projectNameMap.containsKey(projects[i]))
				projectNameMap.put(projects[i], projectH);
			else
				log.error("ProjectSelector.getProjects(" + action + ") duplicated project name : " + projects[i]);
		}
		
		return projects;
	}
	
	protected String[] getProjects()
	{
		return getProjects(action);
	}
	
	public void updateSelector()
	{
		// Re-queries the handles and also rebuilds projectNameMap before the new strings are
		// passed to the panel.
		String[] projects = getProjects();
		projectSelectionPanel.setData(projects);
	}

	public void selectAllProjects()
	{
		// Re-queries the handles, which also rebuilds projectNameMap, and then checks each
		// resulting string in the panel.
		String[] projects = getProjects();
			
		for (int i = 0; i < projects.length; i++)
		{
			String project = projects[i];
			projectSelectionPanel.setSelection(project,true);
		}
	}
	
	public void deselectAllProjects()
	{
		String[] projects = getProjects();
			
		for (int i = 0; i < projects.length; i++)
		{
			String project = projects[i];
			projectSelectionPanel.setSelection(project,false);
		}
	}
	

	

	public static List getOpenProjectHandles() {
		return AppEventController.get().getInfoSessionHandler()
				.getOpenProjectHandles();
	}

	/**
	 * Returns the existing handles that have no equal among the open ones; for example, existing
	 * {A, B, C} with open {B} gives {A, C}. With no existing handles it returns an empty list.
	 * With a null or empty open list it returns the existing list object itself. When both lists
	 * have the same size it returns an empty list without comparing elements.
	 */
	public List getClosedProjectHandles() {
		List result = new ArrayList();
		List existingPr = existingProjectHandles();
		List openPr = getOpenProjectHandles();

		if (existingPr != null && existingPr.size() >= 1) {
			if (openPr != null && openPr.size() >= 1) {
				if (existingPr.size() == openPr.size()) {
					return result;
				} else {
					for (Iterator tmpIter = existingPr.iterator(); tmpIter
					.hasNext();) 
					{
						InfoProjectHandle tmpPr = (InfoProjectHandle) tmpIter
								.next();
						boolean projectIsOpen = false;
						for (Iterator tmpOpenIter = openPr.iterator(); tmpOpenIter.hasNext();) {
							InfoProjectHandle tmpOpenPr = (InfoProjectHandle) tmpOpenIter.next();
							
							
							if(tmpOpenPr.equals(tmpPr))
							{
								projectIsOpen = true;
							}
						}
						if(! projectIsOpen)
						{
							result.add(tmpPr);
						}
					}
					
					return result;
				}
			} else {
				return existingPr;
			}
		} else {
			return result;
		}

	}

	public List existingProjectHandles() {
		List handles = new ArrayList();
		
		// The ArrayList created above is replaced by the session handler's list, which is returned
		// as is.
		handles = AppEventController.get().getInfoSessionHandler().getProjectHandles();
		
		return handles;
	}


	/**
	 * gets #value
	 * @return
	 * @uml.property  name="value"
	 */
	public int getValue()
	{
		// OK or CANCEL after a button was pressed, otherwise -1.
		return value;
	}
	
	public void setSize(int width, int height)
	{		
		// Both setSize overloads validate right after resizing, so the layout follows every size
		// change, including the one made by sizeChecker.
		super.setSize(width, height);
		validate();
	}

	public void setSize(Dimension dim)
	{
		super.setSize(dim);
		validate();
	}

	/**
	 * @see org.bradetia.appfw.infobus.ProjectSelectionI#getSelection()
	 */
	public List getSelection() {		
		// Empty until Update is pressed, and reset to a new empty list by Cancel.
		return selectionList;
	}

	/**
	 * @see org.bradetia.appfw.infobus.ProjectSelectionI#addUpdateActionListener(java.awt.event.ActionListener)
	 */
	public void addUpdateActionListener(ActionListener listener) {
		// Only one listener is held, so adding a listener replaces the previous one.
		updateActionListener = listener;
	}

	/**
	 * @see org.bradetia.appfw.infobus.ProjectSelectionI#removeUpdateActionListener(java.awt.event.ActionListener)
	 */
	public void removeUpdateActionListener(ActionListener listener) {
		// Clears the held listener whatever listener is passed in.
		updateActionListener = null;
	}

	/**
	 * gets #action
	 * @return
	 * @uml.property  name="action"
	 */
	public int getAction() {
		// The code given at construction; see getProjects(int) for its meaning.
		return action;
	}

	
   
}
