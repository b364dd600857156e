package org.bradetia.appfw.infobus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppTabPane;
import org.bradetia.appfw.appbeans.util.JDialogX;
import org.bradetia.util.i18n.ResourceHandler;

//----------------------------------------------------------------------------
/**
 * Defines a dialog for selecting an existing session.
 * 
 *
 */
public class InfoSessionOpenDialog extends JDialogX implements ActionListener
//----------------------------------------------------------------------------
{
	//------------------------------------------------------------------------
	// Static constants
	//------------------------------------------------------------------------
	/**
	 * An instance of the logging engine.
	 */
	private static final Logger log = Logger.getLogger(
													  InfoSessionOpenDialog.class);

	//------------------------------------------------------------------------
	// Variables
	//------------------------------------------------------------------------
	/**
	 * Defines if the user shall be enabled to add/remove/rename sessions.
	 */
	protected boolean editable = true;	

	/**
	 * Stores a reference to the main session handler.
	 */
	protected InfoSessionHandler sessionHandler = null;

	/**
	 * This static map is used to check if a InfoSessionDialog window
	 * currently exists.
	 */
	protected static Map standaloneDialog = new HashMap();

	/** An instance of ResourceHandler for the human readable text */
	protected static ResourceHandler resource = 
							ResourceHandler.getFrameworkResHandler();

	/**
	 * The minimum width of all tab pane used in a InfoSessionDialog window.
	 */
	protected static double minWidth = 150;

	/**
	 * The minimum height of all tab pane used in a InfoSessionDialog window.
	 */
	protected static double minHeight = 100;

	//------------------------------------------------------------------------
	// Static final constants
	//------------------------------------------------------------------------
	/** Indicates a confirmed operation */
	public static final int OK = 1;
	/** Indicates a cancelled operation */
	public static final int CANCEL = 0;

	//------------------------------------------------------------------------
	// Variables
	//------------------------------------------------------------------------
	/** A reference to an object we should use as parent */
	protected JFrame appf = null;
	/** The dialog's title */
	protected String title = null;
	/** A reference to the current object */
	protected InfoSessionOpenDialog thisPointer = this;
	/** The name a the selected session */
	protected String selectionItem = null;
	/** The selected session */
	protected InfoSession selection = null;
	/** The list with the available sessions */
	protected JList sessionList = null;
	/** The button to confirm the selection */
	protected JButton okBTN = null;
	/** The edit buttons */
	protected JButton[] editBTNs = null;

	/** 
	 * An integer value which indicates the state of the last
	 * operation
	 */
	protected int action = CANCEL;

	/**
	 * This is the constructor with a session handler as parameter.
	 * @param appf A reference to an object of a subclass of the JFrame
	 *             class
	 * @param title A text describing this dialog
	 * @param sessionHandler An object maintaining all info sessions
	 * @param editable If the session properties are editable
	 */
	public InfoSessionOpenDialog(JFrame appf, String title, 
								InfoSessionHandler sessionHandler, boolean editable)
	{
		// The raw title goes to the superclass first; updateTitle below replaces it with the
		// product-prefixed form.
		super(appf, title, true);

		//make this available in inner classes
		thisPointer = this;

		//'remember' the given parameters
		this.appf = appf;
		this.sessionHandler = sessionHandler;
		this.editable = editable;

		//set the minimum size of this dialog
		setMinHeight(minHeight);
		// The limits are static, so changing them affects every dialog of this class and all later
		// sizeChecker calls.
		setMinWidth(minWidth);

		updateTitle(title);

		//setup the dialog's content
		initialize();

		//check if there's already a dialog with this title
		// and take over its size and position
		//use the title as key
		if(standaloneDialog.containsKey(title))
		{
			// A dialog opened with a title already in the map inherits the earlier dialog's size
			// and position. It skips raiseSelector, so it is not re-centred, and it takes over the
			// map entry.
			InfoSessionOpenDialog tmpD = 
				(InfoSessionOpenDialog) standaloneDialog.get(title);
			setSize(tmpD.getSize());
			setLocation(tmpD.getLocation());
			standaloneDialog.remove(title);
			toFront();
			requestFocus();
			setVisible(true);
			sizeChecker();

			//add this reference to the hash map
			standaloneDialog.put(title, this);

			return;
		}

		//add this reference to the hash map
		standaloneDialog.put(title, this);

		//setup the position of the dialog and make it visible
		raiseSelector();
	}

	//------------------------------------------------------------------------
	// User defined methods
	//------------------------------------------------------------------------
	/**
	 * Get the title of the dialog - this will be concatenated with the
	 * product name if present
	 * @param title the title of the dialog
	 * @return The dialog's title
	 */
	protected String getTitle(String title)
	{
		// This stores the raw title as a side effect. For example, with product name P and title
		// Open, the frame shows "P Open" while this.title stays "Open".
		this.title = title;

		//check if the frame is an AppFrame instance
		if(appf instanceof AppFrame)
			return ((AppFrame) appf).getProductName() + " " + this.title;
		else
			return this.title;
	}

	/**
	 * From time to time the title needs to be updated
	 * @param title The new title
	 */
	protected void updateTitle(String title)
	{
		setTitle(getTitle(title));
	}

	/**
	 * This method fixes the size of the dialog
	 */
	protected void sizeChecker()
	{
		// The size is clamped to the static minimums; for example, 120x80 becomes 150x100, and
		// 400x300 is left unchanged.
		Dimension dim = getSize();
		//these values are needed to ensure correct setting of the size
		double width = dim.getWidth();
		double height = dim.getHeight();

		//check if the width or the height is ok
		if(width < minWidth) width = minWidth;
		if(height < minHeight) height = minHeight;

		//update the size
		dim.setSize(width, height);

		//now re-size the dialog and re-position all subcomponents
		setSize(dim);
		validate();
	}

	/**
	 * Centers the dialog within its parentframe or applet and
	 * makes it visible.
	 */
	synchronized void raiseSelector()
	{
        //bring to top of GUI
        toFront();
        requestFocus();
        // Inside an AppFrame the dialog is centred on the frame's parent applet rather than on the
        // frame. A null parent centres it on the screen.
        if(appf != null && appf instanceof AppFrame)
        	setLocationRelativeTo(((AppFrame)appf).getParentApplet());
        else
        	setLocationRelativeTo(appf);
		validate();
		//the size need's to be checked every time before making it visible
		sizeChecker();

        //show
        setVisible(true);
	}


	/**
	 * This method is called by the constructor
	 * to setup the internal GUI structures.
	 */
	protected void initialize()
	{
		//set the size and the position of this dialog
		setSize(new Dimension(400, 300));
		// okBTN must exist before updateOkButtonStatus runs. At this point sessionList is still
		// null, so OK starts disabled.
		setLocation(100, 100);
		Container c = getContentPane();
        JPanel buttonPanel = new JPanel();
        okBTN = new JButton(resource.getString("OK"));
        okBTN.addActionListener(this);
        updateOkButtonStatus();
        JButton cancelBTN = new JButton(resource.getString("Cancel"));
        cancelBTN.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e)
           {
				// Cancel clears any selection picked up while browsing, so getSelection returns
				// null and getAction returns CANCEL afterwards.
				thisPointer.selection = null;
				thisPointer.selectionItem = null;
				thisPointer.action = CANCEL;
				dispose();
           }
        });
        buttonPanel.add(okBTN);
        buttonPanel.add(cancelBTN);
        c.add(buttonPanel, BorderLayout.SOUTH);

		List tabList = new ArrayList();
		tabList.add(resource.getString("Session List"));
		tabList.add(resource.getString("Quick Connect"));
		AppTabPane tabPane = new AppTabPane(tabList);
		
		tabPane.setTab(resource.getString("Session List"),
					   createSessionSelectionPanel());

		tabPane.setTab(resource.getString("Quick Connect"),
					   createQuickConnectPanel());

		// The Quick Connect tab is created but disabled, so only the session list can be used.
		int index = tabPane.indexOfTab(resource.getString("Quick Connect"));
		tabPane.setEnabledAt(index, false);

		tabPane.setActiveTab(resource.getString("Session List"));
		c.add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * The OK button status must be updated depending on the selected
	 * item and so on.
	 */
	protected void updateOkButtonStatus()
	{
		if(sessionList == null)
		{
			okBTN.setEnabled(false);
			setEditButtonStatus(false);
		}
		else
		{
			// This listener also fires when updateSelector clears the selection, so OK and the
			// edit buttons are disabled after every list refresh.
			int selected = sessionList.getSelectedIndex();
			if(selected < 0)
			{
				okBTN.setEnabled(false);
				setEditButtonStatus(false);
			}
			else
			{
				okBTN.setEnabled(true);
				setEditButtonStatus(true);
				updateSelectionData();
			}
		}
	}

	/**
	 * The edit buttons needs to be enabled or disabled, depending
	 * if an item is selected/unselected.
	 * @param status if true then all buttons without the first will
	 *               be set to enabled.
	 */
	protected void setEditButtonStatus(boolean status)
	{
		//the first button must always be enabled
		if(editBTNs == null || editBTNs.length < 1) return;

		//set the selected status to all other buttons
		for(int i = 1, imax = editBTNs.length; i < imax; i++)
		{
			// Index 0 is New, which stays enabled because it needs no selection. This returns
			// early while the edit buttons do not exist yet, or when the dialog is not editable.
			editBTNs[i].setEnabled(status);
		}
	}

	/**
	 * This method creates the panel where the quick connect options are 
	 * listed.
     * @return a panel with the quick connect options
	 */
	protected JPanel createQuickConnectPanel()
	{
		JPanel root = new JPanel(new BorderLayout());

		return root;
	}

	/**
	 * This method creates the panel where the session selection is
	 * handled.
     * @return a panel with the session selection options
	 */
	protected JPanel createSessionSelectionPanel()
	{
		JPanel root = new JPanel(new BorderLayout());

		//the root panel contains a listbox and the edit buttons
		Set sessionNames = sessionHandler.getInfoSessionNames();
		// Entries appear in the Set's iteration order.
		if(sessionNames != null && sessionNames.size() >= 1)
			sessionList = new JList(sessionNames.toArray());
		else
			sessionList = new JList();
		sessionList.addListSelectionListener
									(new ListSelectionListener()
									{
										public void valueChanged(
																ListSelectionEvent e)
										{
											updateOkButtonStatus();
										}
									});
		sessionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		root.add(sessionList, BorderLayout.CENTER);

		//now we create the edit buttons if the dialog is editable
		if(editable)
			root.add(createEditButtonPanel(), BorderLayout.EAST);

		return root;
	}

	/**
	 * This method creates the panel with the edit buttons
	 * @return A panel with the edit buttons arranged vertically
	 */
	protected JPanel createEditButtonPanel()
	{
		JPanel root = new JPanel(new GridBagLayout());

		//create the GridBagConstraints
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.BOTH;

		// The listener matches each button by its action command, which defaults to the button
		// label. The labels and the comparisons must therefore use the same resource keys, or a
		// click does nothing.
		String[] rows =	{resource.getString("New"),
						resource.getString("Edit"),
						resource.getString("Copy"),
						resource.getString("Delete"),
						resource.getString("Rename")};
		editBTNs = new JButton[rows.length];

		for(int row = 0; row < rows.length; row++)
		{
			editBTNs[row] = new JButton(rows[row]);
			// Only New starts enabled; the rest need a selected session.
			if(row > 0) editBTNs[row].setEnabled(false);
			editBTNs[row].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String newCommand = e.getActionCommand();

					if(newCommand.compareTo(
								resource.getString("New")) == 0)
						newCommandAction();

					if(newCommand.compareTo(
								resource.getString("Edit")) == 0)
						editCommandAction();

					if(newCommand.compareTo(
								resource.getString("Copy")) == 0)
						copyCommandAction();

					if(newCommand.compareTo(
								resource.getString("Delete")) == 0)
						deleteCommandAction();
					
					if(newCommand.compareTo(
								resource.getString("Rename")) == 0)
						renameCommandAction();
				}
			});
			// Each button goes on its own row of column 0, so they stack vertically in the order
			// of rows.
			gbc.gridy = row;
			gbc.gridx = 0;
			root.add(editBTNs[row], gbc);
		}
		return root;
	}

	/**
	 * This method gets called when the <code>New</code> button has been
	 * pressed.
	 */
	protected void newCommandAction()
	{
		//try to find a useful name for the new session
		String newSessionName = findUniqueSessionName(
							resource.getString("Session"), sessionHandler);
		// The new session has no connections. It is added under whatever common name it has after
		// editing, which may differ from the proposed one.
		InfoSessionObject newSessionObject = new InfoSessionObject(
																newSessionName,
																null);
		InfoSession newSession = new InfoSession(newSessionObject);
		String editTitle = resource.getString("Session Editor") + " - " +
							newSession.getCommonName();
		// The result is read right after construction, which relies on the editor constructor
		// returning only once the editor is closed.
		InfoSessionEditDialog editDialog = new InfoSessionEditDialog(appf,
													editTitle, newSession);
		//get the result from the dialog
		int res = editDialog.getAction();

		//if the <OK> button has been hit then we add
		// the new session to the session handler
		if(res != InfoSessionOpenDialog.CANCEL)
		{
			addInfoSession(newSession);
		}
	}

	/**
	 * This method adds a new session to an existing session handler and
	 * then updates the selector
	 * @param session The new session which shall be added
	 */
	protected void addInfoSession(InfoSession session)
	{
		sessionHandler.addInfoSession(session.getCommonName(), session);
		updateSelector();
	}

	/**
	 * This function is used to find a unique name for a new InfoSession
	 * object. It returns the given basename, but if it is already used
	 * by another InfoSession object I add a number and check again so
	 * that we work until we found something unique.
	 * @param name the base proposal for the new session's name
	 * @param sessionHandler the InfoSessionHandler instance which holds
	 * 						 other InfoSession objects.
	 * @return the string with the unique name to be used.
	 */
	public static String findUniqueSessionName(String name, 
												InfoSessionHandler sessionHandler)
	{
		//if sessionHandler is null (can happen?!?) return given name
		if(sessionHandler == null) return name;

		//now ask for all existing session names
		Collection names = sessionHandler.getInfoSessionNames();

		//now check to be sure that this unique name is REALLY unique ;)
		if(names == null || names.size() < 0) return name;
		
		// The suffix is always appended to the root name, never stacked. If "Session" and
		// "Session_1" exist, the result is "Session_2".
		int nameCount = 1;
		String rootName = name;
		while(nameExists(names, name))
		{
			name = rootName + "_"+ nameCount;
			nameCount++;
		}

		return name;		
	}

	/**
	 * This little helper iterates a collection of names and looks if the
	 * given name is already in the collection.
	 * @param names A collection of strings
	 * @param name the name which need to be checked
	 * @return true if &quot;name&quot; is in the collection.
	 */
	public static boolean nameExists(Collection names, String name)
	{
		// The comparison is exact and case-sensitive. names must be non-null and contain only
		// strings.
		boolean exists = false;
		//check all names
		Iterator tmpIter = names.iterator();
		while(tmpIter.hasNext())
		{
			String tmpName = (String) tmpIter.next();
			if(tmpName.compareTo(name) == 0) exists = true;
		}

		return exists;
	}

	/**
	 * This function is called when the edit button has been
	 * clicked. Now an InfoSessionObject is used to populate
	 * the model in the session editor.
	 */
	protected void editCommandAction()
	{
		//save the original name
		String originalName = selection.getCommonName();

		//create and run the session edit dialog
		String editTitle = resource.getString("Session Editor");
		// The original name is kept because the editor may rename the session, and updateSession
		// needs the old key to find it.
		InfoSessionEditDialog dialog = new InfoSessionEditDialog(
																appf, editTitle,
																selection);
		//get the result from the dialog
		int res = dialog.getAction();

		//if the <OK> button has been hit then we update the
		//  session in the session handler
		if(res != InfoSessionOpenDialog.CANCEL)
		{
			//update the selection (it could have changed!) and 
			// reflect this change to the session handler
			thisPointer.sessionHandler.updateSession(originalName, selection);

			//update the selector because the name of the
			//  session could have changed while editing
			updateSelector();
		}
	}

	/**
	 * This function is called when the user presses the <code>Copy</code>
	 * button. It creates a copy of the selected session.
	 */
	protected void copyCommandAction()
	{
		//make a copy of the selection
		InfoSessionObject copyObj = new InfoSessionObject(
						findUniqueSessionName(resource.getString("Copy of") +
												 " " +
												 selection.getCommonName(),
												 sessionHandler),
						copyInfoConnectionObjects(
								selection.getInfoConnectionObjects()));
		// Copying the connection entries field by field lets later edits to the copy leave the
		// original's connections untouched. The copy's name is made unique, for example "Copy of
		// A_1" when "Copy of A" exists.
		InfoSession copy = new InfoSession(copyObj);
		addInfoSession(copy);
	}

	/**
	 * This helper method copies the data and stores it in new objects so
	 * that we do not get in trouble with referenced objects.
	 * @param objects The InfoConnectionObject's which shall be copied
	 * @return The copies of the original objects
	 */
	protected InfoConnectionObject[] copyInfoConnectionObjects(
				InfoConnectionObject[] objects)
	{
		// objects and each of its entries must be non-null.
		InfoConnectionObject[] result = new InfoConnectionObject[objects.length];
		for(int i = 0, imax = result.length; i < imax; i++)
		{
			result[i] = new InfoConnectionObject(objects[i].getCommonName(),
												 objects[i].getServerURI(),
												 objects[i].getUser(),
												 objects[i].getPassword());
		}
		return result;
	}

	/**
	 * This method is called when the delete button has been pressed.
	 * A question dialog should show up to confirm the operation.
	 */
	protected void deleteCommandAction()
	{
		// The return value is the index of the chosen option: 0 for Yes, 1 for No, and -1 if the
		// dialog is closed.
		int res = JOptionPane.showOptionDialog(appf,
											   resource.getString(
													   			  "Are you shure " +
																  "to delete the " +
																  "session") +
											   " <" + selection.getCommonName() +
											   "> ?",
											   resource.getString("Confirmation"),
											   JOptionPane.DEFAULT_OPTION,
											   JOptionPane.QUESTION_MESSAGE,
											   null,
											   new Object[] 
											   {
													resource.getString("Yes"),
													resource.getString("No")
											   }, resource.getString("Yes"));

		//check if the user wants to remove the session
		// (only an explicit "Yes" confirms it)
		if(res != 0) return;

		// Sessions are removed by common name, the same key used when they were added.
		thisPointer.sessionHandler.removeInfoSession(selection.getCommonName());

		updateSelector();
	}

	/**
	 * This method is called when the user presses the <code>Rename</code>
	 * button. It should display an appropriate dialog which asks the
	 * user for a new name for the selected <code>InfoSession</code>.
	 */
	protected void renameCommandAction()
	{
		String commonName = selection.getCommonName();
		// The old name is kept because commonName is overwritten by the input and then by the
		// loop; renameSession needs the old name as its key.
		String oldCommonName = commonName;

		commonName = (String) JOptionPane.showInputDialog(appf,
											resource.getString(
													"Please enter the new " +
													"session name"),
											resource.getString(
													"Rename Session"),
											JOptionPane.QUESTION_MESSAGE,
											null, null, commonName);

		//check if the user has modified the old name
		if(commonName == null) return;
		// An empty or unchanged name leaves the session as it is.
		if(commonName.length() < 1) return;
		//we need to do nothing if both strings are equal
		if(commonName.compareTo(oldCommonName) == 0) return;

		//check if the new name is already in use
		String res = commonName;
		// This loop asks again until the name is free. Entering an empty name or the old name
		// cancels the rename. If the first name entered is already free, the loop is skipped and
		// res is that name.
		while(nameExists(thisPointer.sessionHandler.getInfoSessionNames(),
						 commonName))
		{
			res = (String) JOptionPane.showInputDialog(appf,
											resource.getString("Session") +
											 " <" + commonName +"> " +
											resource.getString("already exists !") +
											"\n" +
											resource.getString(
													"Please enter a new name"),
													resource.getString("Rename Session"),
													JOptionPane.QUESTION_MESSAGE,
													null, null, res);
			//if cancel has been hit or the name is ok now then we leave the loop
			if(res == null) break;
			if(res.length() < 1)
			{
				res = null;
				break;
			}
			//we need to do nothing if both strings are equal
			if(res.compareTo(oldCommonName) == 0)
			{
				res = null;
				break;
			}

			//reflect the change to the loop condition
			commonName = res;
		}

		//if the user has dismissed the dialog then we should leave
		if(res == null || res.length() <= 0) return;

		//rename the session now
		thisPointer.sessionHandler.renameSession(oldCommonName, res);

		updateSelector();
	}

	/**
	 * This little function updates the list based on the data currently
	 * available in the session handler
	 */
	protected void updateSelector()
	{
		// ...but first check for session names
		Set sessionNames = sessionHandler.getInfoSessionNames();
		// The selection is cleared before the data is replaced, so no stale index points into the
		// new list; see the listener note on updateOkButtonStatus.
		sessionList.clearSelection();

		if(sessionNames != null && sessionNames.size() >= 1)
		{
			sessionList.setListData(sessionNames.toArray());
		}
		else
		{
			sessionList.setListData(new Vector());
		}

		sessionList.updateUI();
	}

	/**
	 * This method updates the selection properties based on the
	 * model currently used.
	 */
	protected void updateSelectionData()
	{
		//get the selected session
		int selected = sessionList.getSelectedIndex();

		//check if there are items
		if(sessionList.getModel().getSize() > 0)
		{
			// The session is looked up by name in the handler each time, so selection is whatever
			// object the handler currently holds under that name.
			thisPointer.selectionItem = 
						(String)sessionList.getModel().getElementAt(
																selected);
			//now we can get the selected, stored session
			thisPointer.selection = sessionHandler.getInfoSession(
																selectionItem);
		}
	}

	/**
	 * This method stores the list of the available sessions.
	 */
	protected void storeSessions()
	{
		// This persists the handler's session list, including all adds, edits, copies, deletes and
		// renames made in this dialog.
		sessionHandler.storeSessions();
	}

	/**
	 * This function is called when the dialog is confirmed.
	 */
	public void actionPerformed(ActionEvent e)
	{

		//first we need to disconnect the current session
		sessionHandler.disconnectCurrentSession();

		// Only the OK button uses this listener. The current session is disconnected first, the
		// selection is re-read, and the list is saved before the new session is connected.
		updateSelectionData();

		//store the session list
		storeSessions();

		//connect the new session to the session handler
		sessionHandler.connectSession(selection);

		thisPointer.action = OK;
		// The modified flag is reset after connecting and closing, so connecting does not leave
		// the model marked as changed.
		dispose();

		//because we just displayed the modification dialog the model
		//  should now be unmodified
		sessionHandler.setModified(false);
	}

	//------------------------------------------------------------------------
	// Getter-, Setter-Methods, Design Patterns
	//------------------------------------------------------------------------
	/**
	 * Get the title of a selected InfoSession
	 * @return The title of the session
	 */
	public String getSelectionItem()
	{
		return thisPointer.selectionItem;
	}

	/**
	 * Get the currently selected InfoSession
	 * @return A reference to an InfoSession or null if none is selected
	 */
	public InfoSession getSelection()
	{
		return thisPointer.selection;
	}

	/**
	 * Get the action that has been chosen by the user.
	 * @return The action which equals &quot;OK&quot; or &quot;CANCEL&quot;
	 */
	public int getAction()
	{
		// This stays CANCEL unless OK was pressed, including when the dialog is closed from its
		// title bar.
		return thisPointer.action;
	}

	/**
	 * Sets the size of the dialog and re-validates its layout.
	 * @param width The new width of the dialog.
	 * @param height The new height of the dialog.
	 */
	public void setSize(int width, int height)
	{
		// Every resize revalidates the layout, including the resizes made in the constructor and
		// in sizeChecker.
		super.setSize(width, height);
		validate();
	}

	/**
	 * Sets the size of the dialog and re-validates its layout.
	 * @param dim The new <code>Dimension</code> of the dialog.
	 */
	public void setSize(Dimension dim)
	{
		super.setSize(dim);
		validate();
	}

}
