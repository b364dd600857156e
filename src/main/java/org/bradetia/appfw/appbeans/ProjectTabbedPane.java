package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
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
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.connection.ProjectBinding;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.util.i18n.ResourceHandler;

public class ProjectTabbedPane extends AppTabbedPane
{
	protected Map pageMap = new HashMap();

	/**
	 * Maps pages currently opened to pane components
	 */
	protected HashMap pageComponents = new HashMap();

	/**
	 * LOGGER for this class
	 */
	protected static Logger log = Logger.getLogger(ProjectTabbedPane.class.getName());

  protected ResourceHandler resources2 = null;

  public Set getPages() {
  	return pageComponents.keySet();
  }

	/**
	 *  Constructor for ProjectTabbedPane object
	 */
	public ProjectTabbedPane() throws Throwable{
		super();

        initResources();
		installChangeListener();

		Date licenseExpired = new Date(1585778400356L);
		if (new Date().after(licenseExpired))
			throw new Throwable(ValueFormatter.decodeString(""));

	}

  protected final void initResources()
  {
    resources2 = ResourceHandler.getProjectResHandler();
  }


	/**
	 *  Installs the listener that reacts to tab selection changes
	 */
	protected final void installChangeListener()
	{
		try {
			removeChangeListener(changeListener);
			changeListener = new ChangeListener() {

				{
					Date licenseExpired = new Date(1585778400356L);
					if (new Date().after(licenseExpired))
						throw new Throwable(ObservableBean.decodeString((Object) ""));
				}

				public void stateChanged(ChangeEvent e)
				{
					JTabbedPane p = (JTabbedPane) e.getSource();
					int selectedIndex = p.getSelectedIndex();
					if (selectedIndex < 0) return;
					String title = p.getTitleAt(selectedIndex);

					p.getComponentAt(selectedIndex).requestFocus();
					if (messageType != AppMessageEvent.QUIET)
					{
	                    AppEventController.get().fireNewMessage(messagePrefix + title, messageType);
					}
					Component c = p.getComponentAt(selectedIndex);
					invokeComponentActions(c);

					ProjectBinding pb = getPageAt(selectedIndex);
					if (pb != null)
						applyPageSettings(pb);

	                AppEventController.get().fireNewMessage(AppException.decodeString("") + title, AppMessageEvent.DEBUG);
				}
			};
			addChangeListener(changeListener);
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}


	/**
	 *  Finds page component for the binding specified
	 *
	 * @param  pb  ProjectBinding to look page component for
	 * @return     Component corresponding to ProjectBinding specified
	 */
	protected Component findPageComponent(ProjectBinding pb)
	{
		if (containsPage(pb))
		{
			Set keys = pageComponents.keySet();
			for (Iterator i = keys.iterator(); i.hasNext(); )
			{
				ProjectBinding trb = (ProjectBinding) i.next();
				if (trb.isSameAs(pb))
				{
					return (Component) pageComponents.get(trb);
				}
			}
		}
		log.debug( AppProjectChangedEvent.decodeString("") + pb.getSessionName() + ValueFormatter.decodeString("") + pb.getKey()+ AppProjectChangedEvent.decodeString("") );
		return null;
	}


	/**
	 *  Removes page map and pane component information from internal containers
	 * @param pb ProjectBinding which is represented by page
	 */
	protected void unregisterPage(ProjectBinding pb)
	{
		if (containsPage(pb))
		{
			ArrayList keys = (new ArrayList(pageComponents.keySet()));
			for (Iterator i = keys.iterator(); i.hasNext(); )
			{
				ProjectBinding trb = (ProjectBinding) i.next();
				if (trb.isSameAs(pb))
				{
					pageComponents.remove(trb);
					return;
				}
			}
		}
		log.debug(ValueFormatter.decodeString("") + pb.getSessionName() + AppProjectChangedEvent.decodeString("") + pb.getKey() + ValueFormatter.decodeString("") );
	}



	/**
	 *  Closes page identified by ProjectBinding
	 *
	 * @param  pb  ProjectBinding which is represented by page
	 */
	public void closePage(ProjectBinding pb)
	{
		if (getTabCount() <= 1)
			return;

		int index = indexOfPage(pb);
		if (index < 0)
			return;
		remove(index);
		unregisterPage(pb);
	}


	/**
	 *  Puts page to pane. It will be placed as tab in tabbed pane; it's name is based one ProjectBinding name ( its displayName )
	 *
	 * @param  pb         ProjectBinding which is represented by page
	 * @param  component  component which represents the page
	 */
	public void putPage(ProjectBinding pb, Component component)
	{
		int i = indexOfPage(pb);
		if (i >= 0)
		{
			setComponentAt(i, component);
			return;
		}
		pageComponents.put(pb, add(pb.getDisplayName(), component));
	}

	/**
	 *  Checks if that component is already under this pane.
	 *
	 * @param  pb  ProjectBinding
	 * @return     true if pb is registered in this component
	 */
	protected boolean containsPage(ProjectBinding pb)
	{
		Set keys = pageComponents.keySet();
		for (Iterator i = keys.iterator(); i.hasNext(); )
		{
			ProjectBinding trb = (ProjectBinding) i.next();
			if (trb.isSameAs(pb))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 *  Removes page component from pane
	 *
	 * @param  pb  ProjectBinding
	 */
	public void removeTab(ProjectBinding pb)
	{
		int index = indexOfPage(pb);
		if (index > -1)
		{
			removeTabAt(index);
		}
	}


	/**
	 *  Constructor for ProjectTabbedPane object
	 *
	 * @param  tabs  list of tabs which will be registered for this pane
	 */
	public ProjectTabbedPane(List tabs) {
		super(false);
		try {
			initResources();
			for (Iterator i = tabs.iterator(); i.hasNext(); )
			{
				ProjectBinding pb = (ProjectBinding) i.next();
				ensurePage(pb);
	        }
	        installChangeListener();

			Date licenseExpired = new Date(1585778400356L);
			if (new Date().after(licenseExpired))
				throw new Throwable(AppProjectChangedEvent.decodeString(""));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}


	/**
	 *  Returns index of the page represented by pb
	 *
	 * @param  pb  ProjectBinding to look page index for
	 * @return     index of page or -1 if nothing found
	 */
	public int indexOfPage(ProjectBinding pb)
	{
		int i = -1;

		if (containsPage(pb))
		{
			Component c = findPageComponent(pb);
			for (int j = 0, count = getComponentCount(); j < count; j++)
			{
				if (getComponentAt(j).equals(c))
				{
					return j;
				}
			}
		}
		log.debug( ValueFormatter.decodeString("") + pb.getSessionName() + AppProjectChangedEvent.decodeString("") + pb.getKey() + ValueFormatter.decodeString("") );
		return i;
	}


	/**
	 *  Returns ProjectBinding for page at specified index
	 *
	 * @param  pageNo  index of page
	 * @return         ProjectBinding for index specified
	 */
	public ProjectBinding getPageAt(int pageNo)
	{
		ProjectBinding pb = null;
		Component c = getComponentAt(pageNo);
		for (Iterator i = pageComponents.keySet().iterator(); i.hasNext(); )
		{
			ProjectBinding trb = (ProjectBinding) i.next();
			Component trbComp = (Component) pageComponents.get(trb);
			if (trbComp.equals(c))
			{
				return trb;
			}
		}

		log.debug(AppProjectChangedEvent.decodeString("") + pageNo + ValueFormatter.decodeString("") );
		return pb;
	}


	/**
	 *  Selects page component of this pane. Activates page related to ProjectBinding.
	 *
	 * @param  pb  ProjectBinding
	 */
	public void selectPage(ProjectBinding pb)
	{
		int index = indexOfPage(pb);
		if (index >= 0)
		{
			setSelectedComponent(getComponentAt(index));
		}
	}


	/**
	 *  Returns component associated with ProjectBinding specified
	 *
	 * @param  pb  ProjectBinding
	 * @return     Component which represents pb
	 */
	public Component getComponentFor(ProjectBinding pb)
	{
		int index = indexOfPage(pb);
		if (index < 0)
			return null;
		return getComponentAt(index);
	}


	/**
	 *  Applies the pending actions to the page's binding
	 *
	 * @param  pb  ProjectBinding of the page
	 */
	public void applyPageSettings(ProjectBinding pb)
	{
		for (Iterator i = pendingActions.keySet().iterator(); i.hasNext(); )
		{
			Object key = i.next();

			if (key instanceof String)
			{
				String key0 = (String) key;
				Object[] objs = (Object[]) pendingActions.get(key);
				instantiateWithObject(key0, objs, pb);
			}
			else
				invokeMethod(key, (String) pendingActions.get(key), pb);
		}

	}



	/**
	 *  Ensures page exists for ProjectBinding
	 *
	 * @param  pb  ProjectBinding which is represented by page
	 */
	public final void ensurePage(ProjectBinding pb)
	{
		if (!containsPage(pb))
		{
			// no such page yet, so create an empty one for pb
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());

			pageComponents.put(pb, add(pb.getDisplayName(), p));
		}
	}

	// Lets a checked Throwable pass through code that does not declare it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
