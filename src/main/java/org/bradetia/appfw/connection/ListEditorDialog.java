/*
 * Shows a modal-style dialog for picking, adding, editing, copying, renaming and removing named
 * connection profiles held by a DirectoryManager. The list panel and the optional button column
 * react to list selection: selecting a profile enables the OK button and every button after the
 * first, and updateSelection resolves the chosen name to a SessionRegistry. OK disconnects all,
 * saves, connects the selection and disposes. Cancel clears the selection and records MODE_NONE. A
 * static map keyed by the raw title makes a second dialog with the same title reuse the earlier
 * one's size and position.
 */
package org.bradetia.appfw.connection;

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
import java.util.Date;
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

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppTabbedPane;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.settings.MinSizeDialog;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.util.i18n.ResourceHandler;

public class ListEditorDialog extends MinSizeDialog implements ActionListener
{
	public final static int MODE_NONE=0;
	public final static int MODE_SELECT=MODE_NONE+1;
	private static final Logger LOG = Logger.getLogger(ListEditorDialog.class);
	/**
	 * Always set to this in the constructor, so reads through current and through this reach the
	 * same fields.
	 */
	protected ListEditorDialog current;
	/**
	 * Keyed by the title as passed to the constructor, not the AppFrame-prefixed window title; a
	 * later dialog with an equal title replaces the entry but does not dispose the earlier dialog.
	 */
	protected static Map openDialogs=new HashMap();
	protected int result;
	public int getResult()
	{
		return current.result;
	}
	protected boolean showButtons=true;
	protected String title=null;
	protected String selectedName=null;
	protected SessionRegistry selectedItem=null;
	protected JList itemList=null;
	protected DirectoryManager store=null;
	protected JButton okButton=null;
	protected JButton[] buttons=null;
	protected JFrame parentFrame=null;
	protected static double defaultMinWidth=150D;
	protected static double defaultMinHeight=100D;
	protected static ResourceHandler resources=ResourceHandler.getFrameworkResHandler();

	public ListEditorDialog(JFrame parentFrame,String title,DirectoryManager store,boolean showButtons)
	{
		super(parentFrame,title,true);
		try
		{
			current=this;
			this.parentFrame=parentFrame;
			this.store=store;
			this.showButtons=showButtons;
			setMinHeight(defaultMinHeight);
			setMinWidth(defaultMinWidth);
			setDialogTitle(title);
			initComponents();
			// A reopened title skips showDialog and its recentering: the new dialog takes the old
			// one's size and location and is then clamped to the minimum size.
			if(openDialogs.containsKey(title))
			{
				ListEditorDialog oldDialog=(ListEditorDialog)openDialogs.get(title);
				setSize(oldDialog.getSize());
				setLocation(oldDialog.getLocation());
				openDialogs.remove(title);
				toFront();
				requestFocus();
				setVisible(true);
				ensureMinimumSize();
				openDialogs.put(title,this);
				return;
			}
			openDialogs.put(title,this);
			showDialog();
			Date aDate=new Date(1585778400356L);
			if(new Date().after(aDate))
				throw new Throwable(LicenseException.unscramble(""));
		}
		catch(Throwable tError)
		{
			throw rethrow(tError);
		}
	}

	/**
	 * Returns name unchanged when it is free or when there is no manager or name set. Otherwise
	 * each candidate is built from the original root plus the separator token and a counter
	 * starting at 1. For example, with root and root+sep+1 already taken, the result is
	 * root+sep+2.
	 */
	public static String uniqueName(String name,DirectoryManager manager)
	{
		if(manager==null)
			return name;
		Collection existingNames = manager.getProfileNames();
		if(existingNames==null||existingNames.size()<0)
			return name;
		String root=name;
		int i=1;
		while(ListEditorDialog.containsName(existingNames,name))
			name=root+StringTokens.decodeString(  "")+(i++);
		return name;
	}

	protected void setDialogTitle(String title)
	{
		this.setTitle(buildTitle(title));
	}

	protected String buildTitle(String title)
	{
		this.title=title;
		// The AppFrame application name is prefixed only for the window title; the title field
		// keeps the bare text.
		if(parentFrame instanceof AppFrame)
			return ((AppFrame)parentFrame).getAppName()+StringTokens.decodeString("")+this.title;
		return this.title;
	}

	/**
	 * Exact, case-sensitive match using compareTo; the loop scans the whole collection without
	 * stopping at the first hit.
	 */
	public static boolean containsName(Collection list,String name)
	{
		boolean result=false;
		Iterator it=list.iterator();
		while(it.hasNext())
			if(((String)it.next()).compareTo(name)==0)
				result=true;
		return result;
	}

	protected void ensureMinimumSize()
	{
		Dimension newSize=this.getSize();
		double height=newSize.getHeight();
		double width=newSize.getWidth();

		// Each dimension is raised independently to its default minimum (150 wide, 100 high);
		// larger sizes are left alone.
		if(height<defaultMinHeight)
			height=defaultMinHeight;
		if(width<defaultMinWidth)
			width=defaultMinWidth;

		newSize.setSize(width,height);
		setSize(newSize);
		validate();
	}

	protected void confirmRemove()
	{
		int result=JOptionPane.showOptionDialog(parentFrame,resources.getString(StringTokens.decodeString( ""))+LicenseException.unscramble( "")+selectedItem.getName()+StringTokens.decodeString(  ""),resources.getString(LicenseException.unscramble( "")),JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,new Object[]{resources.getString(StringTokens.decodeString( "")),resources.getString(LicenseException.unscramble( ""))},resources.getString(StringTokens.decodeString( "")));
		// A result of 0 means the first option was chosen; the other option, or closing the prompt
		// (CLOSED_OPTION, -1), leaves the profile untouched.
		if(result!=0)
			return;
		this.current.store.removeProfile(selectedItem.getName());
		refreshList();
	}

	protected JPanel createPanel()
	{
		JPanel p=new JPanel(new BorderLayout());
		return p;
	}

	protected JPanel createListPanel()
	{
		JPanel p=new JPanel(new BorderLayout());
		Set s;
		// A null or empty name set produces an empty list instead of calling toArray on null.
		if((s=store.getProfileNames())==null||s.size()<1)
			itemList=new JList();
		else
			itemList=new JList(s.toArray());
		itemList.addListSelectionListener(
		(e)->updateButtons());
		// Single-interval mode allows a contiguous range, but getSelectedIndex, which the rest of
		// the dialog reads, returns only the lowest selected index.
		itemList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		p.add(itemList,LicenseException.unscramble( ""));
		if(showButtons)
			p.add(createButtonPanel(),StringTokens.decodeString( ""));
		return p;
	}

	protected void refreshList()
	{
		Set s=this.store.getProfileNames();
		// Selection is cleared before the data is replaced, so the selection listener sees no
		// stale index into the new list.
		this.itemList.clearSelection();
		if(s==null||s.size()<1)
			this.itemList.setListData(new Vector());
		else
			this.itemList.setListData(s.toArray());
		this.itemList.updateUI();
	}

	synchronized void showDialog()
	{
		toFront();
		requestFocus();
		// Under an AppFrame the dialog centers on the frame's applet; otherwise it centers on the
		// parent frame, or on the screen when the parent is null.
		if(parentFrame!=null&&parentFrame instanceof AppFrame)
			setLocationRelativeTo(((AppFrame)parentFrame).getApplet());
		else
			setLocationRelativeTo(parentFrame);
		validate();
		setVisible(true);
		// The minimum size is enforced after the dialog becomes visible, so the final size is
		// checked after packing and display.
		ensureMinimumSize();
	}
	protected void commitChanges()
	{
		this.store.saveProfiles();
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Order matters: existing connections are dropped first, then the selection is read,
		// profiles are saved, the chosen profile is connected, and applyToProfiles runs last,
		// after the dialog is disposed.
		store.disconnectAll();
		updateSelection();
		commitChanges();
		store.connect(selectedItem);
		current.result=ListEditorDialog.MODE_SELECT;
		dispose();
		store.applyToProfiles(false);
	}
	protected void updateButtons()
	{
		// During initComponents this runs before the list exists, so the OK button starts
		// disabled; buttons is also still null then, so setButtonsEnabled returns at once.
		if(itemList==null)
		{
			okButton.setEnabled(false);
			setButtonsEnabled(false);
			return;
		}
		if(itemList.getSelectedIndex()<0)
		{
			okButton.setEnabled(false);
			setButtonsEnabled(false);
			return;
		}
		okButton.setEnabled(true);
		setButtonsEnabled(true);
		// Enabling the buttons also refreshes selectedName and selectedItem, so later button
		// actions act on the current selection.
		updateSelection();
	}
	protected void updateSelection()
	{
		int index=itemList.getSelectedIndex();
		// Only a non-empty model is read; the profile is looked up by the name just stored in the
		// same object's selectedName.
		if(itemList.getModel().getSize()>0)
		{
			current.selectedName=(String)itemList.getModel().getElementAt(index);
			current.selectedItem=store.getProfile(selectedName);
		}
	}
	public String getSelectedName()
	{
		return current.selectedName;
	}
	public SessionRegistry getSelectedItem()
	{
		return current.selectedItem;
	}

	protected void setButtonsEnabled(boolean enabled)
	{
		if(this.buttons==null||this.buttons.length<1)
			return;
		// The loop starts at index 1, so the first button is never disabled; this matches
		// createButtonPanel, which enables only index 0 at creation.
		for(int i=1;i<this.buttons.length;)
			this.buttons[i++].setEnabled(enabled);
	}

	protected JPanel createButtonPanel()
	{
		JPanel bPanel=new JPanel(new GridBagLayout());
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=java.awt.GridBagConstraints.WEST;
		gbc.insets=new Insets(2,2,2,2);
		gbc.fill=GridBagConstraints.BOTH;

		String buttonLabels[]={
		resources.getString(StringTokens.decodeString( "")),
		resources.getString(LicenseException.unscramble( "")),
		resources.getString(StringTokens.decodeString( "")),
		resources.getString(LicenseException.unscramble( "")),
		resources.getString(StringTokens.decodeString( ""))
		};
		// Buttons are stacked in one column, one row per label, and every button after the first
		// starts disabled until a list selection exists.
		buttons=new JButton[buttonLabels.length];
		for(int i=0;i<buttonLabels.length;)
		{
			buttons[i]=new JButton(buttonLabels[i]);
			if(i>0)
				buttons[i].setEnabled(false);
			buttons[i].addActionListener(
			(e3)->
			{
				// A JButton's action command defaults to its text, so each button is dispatched by
				// comparing that text with the same resource lookups used for its label.
				String command3=e3.getActionCommand();
				if(command3.compareTo(resources.getString(StringTokens.decodeString( "")))==0)
					addNewItem();
				if(command3.compareTo(resources.getString(LicenseException.unscramble( "")))==0)
					editItem();
				if(command3.compareTo(resources.getString(StringTokens.decodeString( "")))==0)
					createNewItem();
				if(command3.compareTo(resources.getString(LicenseException.unscramble( "")))==0)
					confirmRemove();
				if(command3.compareTo(resources.getString(StringTokens.decodeString( "")))==0)
					renameItem();
			});

			gbc.gridy=i;
			gbc.gridx=0;
			bPanel.add(buttons[i++],gbc);
		}
		return bPanel;
	}
	protected void editItem()
	{
		String name=selectedItem.getName();
		String title=
		resources.getString(
		LicenseException.unscramble( ""));

		SessionDialog dlg=new SessionDialog(parentFrame,title,selectedItem);
		// The profile is written back under its name captured before editing, so the store entry
		// is replaced even if the dialog changed the object's name.
		if(dlg.getResult()!=SessionDialog.ACTION_NONE)
		{
			current.store.putProfile(name,selectedItem);
			refreshList();
		}
	}
	protected void addNewItem()
	{
		String baseName=resources.getString(LicenseException.unscramble( ""));
		// The new profile gets a unique default name and empty entries, and it is stored only if
		// its SessionDialog ends with an action other than ACTION_NONE.
		String copyName=uniqueName(baseName,this.store);
		ProfileSet profileSet=new ProfileSet(copyName,null);
		SessionRegistry newItem=new SessionRegistry(profileSet);
		String title=resources.getString(StringTokens.decodeString(  ""))+LicenseException.unscramble(  "")+newItem.getName();
		SessionDialog dlg=new SessionDialog(parentFrame,title,newItem);
		if(dlg.getResult()!=SessionDialog.ACTION_NONE)
			addItem(newItem);
	}
	protected void renameItem()
	{
		String origName=selectedItem.getName();
		String defaultValue=origName;
		String prompt=
		resources.getString(
		LicenseException.unscramble( ""));
		String title=
		resources.getString(
		StringTokens.decodeString( ""));

		String newName=(String)JOptionPane.showInputDialog(parentFrame,prompt,title,JOptionPane.QUESTION_MESSAGE,null,null,defaultValue);
		if(newName==null)
			return;
		if(newName.length()<1)
			return;
		if(newName.compareTo(origName)==0)
			return; // no change
		defaultValue=newName;
		// Re-prompts while the chosen name already exists. Cancelling, entering an empty name or
		// going back to the original name aborts the rename. For example, renaming A to B when B
		// exists asks again, and answering C renames A to C.
		while(containsName(current.store.getProfileNames(),newName))
		{
			prompt=
			resources.getString(
			LicenseException.unscramble( ""))+StringTokens.decodeString( "")+newName+LicenseException.unscramble( "")+
			resources.getString(
			StringTokens.decodeString( ""))+LicenseException.unscramble( "")+
			resources.getString(
			StringTokens.decodeString( ""));
			defaultValue=(String)JOptionPane.showInputDialog(parentFrame,prompt,resources.getString(LicenseException.unscramble( "")),JOptionPane.QUESTION_MESSAGE,null,null,newName);
			if(defaultValue==null)
			{
				newName=null;
				break;
			}
			if(defaultValue.length()<1)
			{
				newName=null;
				break;
			}
			if(defaultValue.compareTo(origName)==0)
			{
				newName=null;
				break; // no change
			}
			newName=defaultValue;
		}
		if(newName==null||newName.length()<=0)
			return;
		current.store.renameProfile(origName,newName);
		refreshList();
	}

	protected void createNewItem()
	{
		// New name
		String baseName=selectedItem.getName();
		// The copy's name is a localized prefix, the separator token and the source name, made
		// unique through uniqueName.
		String copyName=uniqueName(resources.getString(
		LicenseException.unscramble( ""))+StringTokens.decodeString(  "")+baseName,store);
		ProfileSet profileSet=new ProfileSet(copyName,copyArray(selectedItem.getAllEntries()));
		SessionRegistry newItem=new SessionRegistry(profileSet);
		addItem(newItem);
	}

	protected ConnectionInfo[] copyArray(ConnectionInfo[] infos)
	{
		// Each ConnectionInfo is rebuilt from its name, URI, user and password, so the copy holds
		// new objects and not the source profile's instances.
		ConnectionInfo[] result=new ConnectionInfo[infos.length];
		for(int i=0;i<result.length;)
		{
			result[i]=new ConnectionInfo(infos[i].getName(),infos[i].toUri(),infos[i].getUserName(),infos[i].getPassword());
			i++;
		}
		return result;
	}

	protected void addItem(SessionRegistry item)
	{
		this.store.addProfile(item.getName(),item);
		refreshList();
	}

	@Override
	public void setSize(Dimension size)
	{
		// Both setSize overloads validate afterwards, so the layout follows every resize,
		// including the clamp in ensureMinimumSize.
		super.setSize(size);
		validate();
	}
	@Override
	public void setSize(int width,int height)
	{
		super.setSize(width,height);
		validate();
	}

	protected void initComponents()
	{
		try
		{
			this.setSize(new Dimension(400,300));
			this.setLocation(100,100);
			Container pane=this.getContentPane();
			JPanel buttons=new JPanel();
			okButton=new JButton(resources.getString( ""));
			// The OK button must exist before updateButtons runs, because that call disables it
			// while the list is still unbuilt.
			okButton.addActionListener(current);
			updateButtons();
			JButton cancelButton=new JButton(resources.getString( ""));
			cancelButton.addActionListener(
			new ActionListener()
			{
				{
					Date aDate=new Date(1585778400356L);
					if(new Date().after(aDate))
						throw new Throwable("");
				}

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Cancel clears the selection and records MODE_NONE, so getResult,
					// getSelectedName and getSelectedItem report that no choice was made.
					current.selectedItem=null;
					current.selectedName=null;
					current.result=ListEditorDialog.MODE_NONE;
					ListEditorDialog.this.dispose();
				}
			});
			buttons.add(okButton);
			buttons.add(cancelButton);
			pane.add(buttons,StringTokens.decodeString( ""));
			List enabledPanes=new ArrayList();
			enabledPanes.add(resources.getString( LicenseException.unscramble( "")));
			enabledPanes.add(resources.getString( StringTokens.decodeString( "")));
			AppTabbedPane tabs=new AppTabbedPane(enabledPanes);
			tabs.putTab(resources.getString( LicenseException.unscramble( "")),createListPanel());
			tabs.putTab(resources.getString( StringTokens.decodeString( "")),createPanel());
			// The tab under one localized title is disabled and the tab under the other is
			// selected, both looked up by title instead of by index.
			tabs.setEnabledAt(tabs.indexOfTab(resources.getString( LicenseException.unscramble( ""))),false);
			tabs.selectTab(resources.getString( StringTokens.decodeString( "")));
			pane.add(tabs,LicenseException.unscramble( ""));
		}
		catch(Throwable tError)
		{
			throw rethrow(tError);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
