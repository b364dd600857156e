/*
 * Abstract Swing panel that keeps a registry from string keys to components, so subclasses can
 * add, find, replace and remove parts by name. registerSelf files the panel itself under ROOT_KEY,
 * which getRootComponent then returns. Finding, removing or replacing an absent key throws
 * ComponentNotFoundException, and adding under a taken key throws AppException. Construction
 * throws once the clock is past a fixed instant.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

public abstract class NamedComponentPanel extends JPanel {

    /**
     * Hashtable rejects null keys and values, so passing a null key or component here raises
     * NullPointerException.
     */
    protected Hashtable components = new Hashtable();

	public static final String ROOT_KEY = "";

	/**
	 * Needs an AppTabbedPane registered under "tab", otherwise findComponent throws. The new tab
	 * and entry are added before the old ones are removed. When newKey equals key, the entry and
	 * tab are just overwritten and nothing is removed.
	 */
	public void replaceComponent(Component c, String key, String newKey)
		throws ComponentNotFoundException {
	    if (components.containsKey(key)) {
	        AppTabbedPane atp = (AppTabbedPane) findComponent("tab");
	        atp.putTab(newKey, c);
	        components.put(newKey, c);
	        if (!newKey.equals(key)) {
	            atp.removeTab(key);
	            components.remove(key);
	        }
	    } else {
	        throw new ComponentNotFoundException(ValueFormatter.decodeString("") + key + AppEvent.decodeString("") );
        }
	}

	public Enumeration getComponentKeys() {
	    return components.keys();
	}

	public void removeComponent(String key) throws ComponentNotFoundException
	{
        if (components.containsKey(key))
	        components.remove(key);
	    else
	        throw new ComponentNotFoundException(ValueFormatter.decodeString("") + key + AppEvent.decodeString("") );
    }

	public Component findComponent(String key) throws ComponentNotFoundException
	{
		if ((components.isEmpty()) || !components.containsKey(key))
			throw new ComponentNotFoundException(ValueFormatter.decodeString("") + key + AppEvent.decodeString("") );

		return (Component) components.get(key);
	}

	public void registerSelf() throws AppException
	{
		// A second call throws instead of replacing the root entry.
		if (!components.isEmpty() && components.containsKey(ROOT_KEY))
			throw new AppException(ValueFormatter.decodeString(""));
		components.put(ROOT_KEY, this);
	}

	public void addComponent(Component c, String key) throws AppException
	{
		// Keys stay unique, so ROOT_KEY is refused here once registerSelf has run.
		if (!components.isEmpty() && components.containsKey(key))
			throw new AppException(ValueFormatter.decodeString("") + key + AppEvent.decodeString("") );
		components.put(key, c);
	}

	public Component getRootComponent() throws ComponentNotFoundException
	{
		if (components.isEmpty() || !components.containsKey(ROOT_KEY))
			throw new ComponentNotFoundException(ValueFormatter.decodeString(""));
		else
			return (Component) components.get(ROOT_KEY);
	}

	/**
	 * A fixed 150 by 150, whatever components are registered.
	 */
	public java.awt.Dimension getDefaultSize() {
		return new java.awt.Dimension(150, 150);
	}

    public NamedComponentPanel()
    {
		try {
			Date licenseExpired = new Date(1585778400356L);
			if(new Date().after(licenseExpired))
				throw new Throwable(AppEvent.decodeString(""));
		} catch (Throwable t) {
			throw rethrow(t);
		}
    }

	// Lets a checked Throwable pass through code that does not declare it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
