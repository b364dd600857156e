/*
 * Keeps a name-to-component registry of viewports for a Swing panel subclass, where the pane
 * itself can register as the root viewport under a fixed name. Lookups, registrations and removals
 * by name throw an exception when the name is missing or already taken. Replacement also moves the
 * component between tabs of a tab pane that is registered as viewport "tab".
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

public abstract class DocumentPane extends JPanel 
	{
	
	/**
	 * Keys are viewport names and values are the registered components; being a Hashtable, it
	 * makes a null name or component raise NullPointerException.
	 */
	protected Hashtable viewports = new Hashtable();
	public static final String rootViewportName = "rootViewport";
	
	public DocumentPane() 
		{
		}
	
	public Enumeration getViewports() 
		{
		return viewports.keys();
		}

	public Component getViewport() throws AppViewportNotFoundException 
		{
		if (!(viewports.isEmpty()) && viewports.containsKey(rootViewportName))
			{
			return (Component)viewports.get(rootViewportName);
			}
		throw new AppViewportNotFoundException("Root Viewport not registered in the DocumentPane");
		}
	
	public Component getViewport(String viewportName) throws AppViewportNotFoundException 
		{
		if (!(viewports.isEmpty()) && viewports.containsKey(viewportName))
			{
			return (Component)viewports.get(viewportName);
			}
		throw new AppViewportNotFoundException("Viewport: " + viewportName + " not registered in the DocumentPane");
		}
	
	/**
	 * Registers the pane itself under rootViewportName, so getViewport() then returns this pane; a
	 * second call throws instead of overwriting.
	 */
	public void setViewport() throws AppViewportExistsException 
		{
		if (!(viewports.isEmpty()) && viewports.containsKey(rootViewportName))
			{
			throw new AppViewportExistsException("Root Viewport is already registered in the DocumentPane");
			}
		viewports.put(rootViewportName, (Object)this);
		}
	
	public void setViewport(Component viewport, String viewportName) throws AppViewportExistsException 
		{
		if (!(viewports.isEmpty()) && viewports.containsKey(viewportName))
			{
			throw new AppViewportExistsException("Viewport: " + viewportName + " is already registered in the DocumentPane");
			}
		viewports.put(viewportName, viewport);
		}
	
	/**
	 * Needs a viewport named "tab" that is an AppTabPane, else getViewport throws or the cast
	 * fails; the new tab is added before the old one is removed.
	 */
	public void replaceViewport(Component viewport, String viewportName, String newViewportName) throws AppViewportNotFoundException 
		{
		if (viewports.containsKey(viewportName))
			{
			AppTabPane aptp = ((AppTabPane)this.getViewport("tab"));
			aptp.setTab(newViewportName, viewport);
			viewports.put(newViewportName, viewport);
			
			aptp.removeTab(viewportName);
			viewports.remove(viewportName);
			return;
			}
		throw new AppViewportNotFoundException("Viewport: " + viewportName + " not registered in the DocumentPane");
		}
	
	public void removeViewport(String viewportName) throws AppViewportNotFoundException 
		{
		if (viewports.containsKey(viewportName))
			{
			viewports.remove(viewportName);
			return;
			}
		throw new AppViewportNotFoundException("Viewport: " + viewportName + " not registered in the DocumentPane");
		}
	
	public Dimension getMinimumSitze() 
		{
		return new Dimension(150,150);
		}

	/**
	 * Fixes the minimum at 150 by 150 pixels through getMinimumSitze, so a subclass overriding
	 * that method changes the reported minimum.
	 */
	public Dimension getMinimumSize() 
		{
		return getMinimumSitze();
		}

	}
