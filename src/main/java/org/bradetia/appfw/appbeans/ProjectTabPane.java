package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * This TabbedPane 'knows' all Projects.
 * It stores the ProjectHandle and not the TabPosition !!!
 */
public class ProjectTabPane extends AppTabPane
	{

	protected static  Logger log = Logger.getLogger(ProjectTabPane.class.getName());

	protected Map projectNames = new HashMap();
	/**
	 * Maps each InfoProjectHandle to the component shown in its tab. Tab positions are never
	 * stored; they are found again from the component.
	 */
	protected HashMap projectTabs = new HashMap();

	protected ResourceHandler projectResource = null;

	public ProjectTabPane()
		{
		super();
		initProjectResource();
		initChangeListener();
		}

	/**
	 * Tabs are added in list order, and setTab skips duplicate handles. The change listener is
	 * added only afterwards, so selecting the first added tab runs no select callbacks.
	 */
	public ProjectTabPane(java.util.List projectHandles)
		{
		super(false);

		initProjectResource();

		Iterator tmpIter = projectHandles.iterator();
		while (tmpIter.hasNext())
			{
			InfoProjectHandle tmpProjectH = (InfoProjectHandle) tmpIter.next();
			setTab(tmpProjectH);
			}
		initChangeListener();
		}

	protected final void initProjectResource()
		{
		projectResource = ResourceHandler.getProjectResHandler();
		}

	/**
	 * stateChanged callback for the ChangeListener
	 */
	protected final void initChangeListener()
		{
		// Drops any earlier listener first, so calling this twice never registers two handlers.
		this.removeChangeListener(changeListener);
		changeListener = new ChangeListener()
			{
			public void stateChanged(ChangeEvent changeEvent)
				{
				JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
				int index                    = sourceTabbedPane.getSelectedIndex();
				if (index < 0)
					{
					return;
					}
				String title                 = sourceTabbedPane.getTitleAt(index);
				//make a request for focus
  				sourceTabbedPane.getComponentAt(index).requestFocus();

				//send Message
				if (TabSelectMessageType != AppMessageEvent.QUIET)
					{
					AppEventController.get().fireNewMessage(TabSelectMessageText + title, TabSelectMessageType);
					}

				runTabSelectCallback(sourceTabbedPane.getComponentAt(index));
				//run the title callbacks for the selected project
				InfoProjectHandle tmpHandle = getProjectHandleForIndex(index);
				if (tmpHandle != null)
					{
					runTabSelectTitleCallback(tmpHandle);
					}
				AppEventController.get().fireNewMessage("Tab changed to : " + title, AppMessageEvent.DEBUG);
				}
			};
		this.addChangeListener(changeListener);
		}

	public void runTabSelectTitleCallback(InfoProjectHandle projectH)
		{
		// String keys map to an Object[] of arguments for invokeObjectOn. Any other key is a
		// command object mapped to a command String.
		Iterator iter = callbackTabSelectTitle.keySet().iterator();
		while (iter.hasNext())
			{
			Object object = iter.next();
			if (object instanceof String)
				{
				//The given Object is a String
				String className = (String)object;
				Object[] args = (Object[])callbackTabSelectTitle.get(object);
				invokeObjectOn((String)object,args, projectH);
				}
			else
				{
				//The given Object is a Command
				String command = (String)callbackTabSelectTitle.get(object);
				invokeCommandOn(object,command, projectH);
				}
			}
		}

	/**
	 * Adds a new Projectlabel to the intern Projectlabel-Map with
	 * ProjectTabPane knows all Labels (and displayNames).
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	public final void setTab(InfoProjectHandle projectH)
		{
		// A handle already present, by equals, leaves the existing tab unchanged.
		if (containsKey(projectH) == true)
			{
			return;
			}
		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(new BorderLayout());
		// super.add returns the added component, so the map stores the new panel itself.
		projectTabs.put(projectH, super.add(projectH.getUserProjectName(), tmpPanel));
		}

	/**
	 * Adds a new Projectlabel to the intern Projectlabel-Map
	 * ProjectTabPane knows all Labels (and displayNames).
	 * @param projectH           the projecthandle as connectionname:projectname
	 * @param comp               the component shown in the project's tab
	 */
	public void setTab(InfoProjectHandle projectH, Component comp)
		{
		// A known project keeps its tab position and only gets a new component. Otherwise a tab
		// titled with the user project name is appended.
		int index = indexOfTab(projectH);
		if (index >= 0)
			{
			setComponentAt(index, comp);
			projectTabs.put(projectH, comp);
			}
		else
			{
			projectTabs.put(projectH, add(projectH.getUserProjectName(), comp));
			}
		}

	/**
	 * Returns a Component for the given projectHandle
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	public Component getTab(InfoProjectHandle projectH)
		{
		int index = indexOfTab(projectH);
		if (index < 0)
			{
			return null;
			}
		else
			{
			return getComponentAt(index);
			}
		}

	/**
	 * Gets the set of all project handles in the intern tab map
	 */
	public Set getTabProjectHandles()
		{
		return projectTabs.keySet();
		}

	/**
	 * Removes the tab of the project and its entry in the intern tab map
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	public void remove(InfoProjectHandle projectH)
		{
		//Never remove the last Tab.
		if (getTabCount() <= 1)
			{
			return;
			}
		int index = indexOfTab(projectH);
		if (index < 0)
			{
			return;
			}
		// Resolves to the inherited remove(int), not this method. The index must be found before
		// the map entry goes, because indexOfTab needs that entry.
		remove(index);
		removeFromTabList(projectH);
		}

	/**
	 * Selects the tab of the given project
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	public void setActiveTab(InfoProjectHandle projectH)
		{
		int index = indexOfTab(projectH);
		if (index >= 0)
			{
			setSelectedComponent(this.getComponentAt(index));
			}
		}

	public void removeTab(InfoProjectHandle projectH)
		{
		int index = indexOfTab(projectH);
		if (index > -1)
			{
			// Only the tab is removed here; the handle stays in projectTabs.
			removeTabAt(index);
			}
		}

	/**
	 * Gives the position of the tab holding the stored component, or -1 if the handle is unknown
	 * or its component is no longer in the pane.
	 */
	public int indexOfTab(InfoProjectHandle projectH)
		{
		if (containsKey(projectH) == true)
			{
			Component comp = projectTabsGet(projectH);
			int imax = getComponentCount();
			for (int i = 0; i < imax; i++)
  				{
				Component test = getComponentAt(i);
				if (test.equals(comp))
					{
					return i;
					}
				}
			}
		log.debug("ProjectTabPane.indexOfTab(" + projectH.getConnectionName() + ":" + projectH.getProjectName() + ") No Index Found for this projectH !!!!");
		return -1;
		}

	/**
	 * Returns a the ProjectComponent or null when no Handle was found.
	 * @param projectH           the project handle
	 */
	protected Component projectTabsGet(InfoProjectHandle projectH)
		{
		if (containsKey(projectH) == true)
			{
			// Keys are matched with equals one by one rather than by the map's hash lookup.
			Iterator tmpIter = projectTabs.keySet().iterator();
			while (tmpIter.hasNext())
				{
				InfoProjectHandle tmpHandle = (InfoProjectHandle) tmpIter.next();
				if (tmpHandle.equals(projectH) == true)
					{
					return (Component) projectTabs.get(tmpHandle);
					}
				}
			}
		log.debug("ProjectTabPane.projectTabsGet(" + projectH.getConnectionName() + ":" + projectH.getProjectName() + ") No Component Found for this projectH !!!!");
		return null;
		}

	/**
	 * Removes the project handle from the intern tab map
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	protected void removeFromTabList(InfoProjectHandle projectH)
		{
		if (containsKey(projectH) == true)
			{
			// Iterates over a copy of the keys, so removing from projectTabs cannot disturb the
			// iterator.
			List tmpList = new ArrayList(projectTabs.keySet());
			Iterator tmpIter = tmpList.iterator();
			while (tmpIter.hasNext())
				{
				InfoProjectHandle tmpHandle = (InfoProjectHandle) tmpIter.next();
				if (tmpHandle.equals(projectH) == true)
					{
					projectTabs.remove(tmpHandle);
					return;
					}
				}
			}
		log.debug("ProjectTabPane.removeFromTabList(" + projectH.getConnectionName() + ":" + projectH.getProjectName() + ") No Entry Found for this projectH !!!!");
		}

	/**
	 * checks if the Projectlabel is in the intern Projectlabel-Map.
	 * @param projectH           the projecthandle as connectionname:projectname
	 */
	protected boolean containsKey(InfoProjectHandle projectH)
		{
		Iterator tmpIter = projectTabs.keySet().iterator();
		while (tmpIter.hasNext())
			{
  			InfoProjectHandle tmpHandle = (InfoProjectHandle) tmpIter.next();
  			if (tmpHandle.equals(projectH) == true)
				{
				return true;
				}
			}
		return false;
		}

	/**
	 * Gives null for a tab whose component belongs to no handle. An index outside the tabs makes
	 * getComponentAt throw IndexOutOfBoundsException.
	 */
	public InfoProjectHandle getProjectHandleForIndex(int index)
		{
		Component comp = getComponentAt(index);
		Iterator tmpIter = projectTabs.keySet().iterator();
		while (tmpIter.hasNext())
			{
			InfoProjectHandle tmpHandle = (InfoProjectHandle) tmpIter.next();
			Component test = (Component) projectTabs.get(tmpHandle);
			if (test.equals(comp) == true)
				{
				return tmpHandle;
				}
			}
		log.debug("ProjectTabPane.getProjectHandleForIndex(" + index + ") No Handle Found for this index !!!!");
		return null;
		}
	}
