package org.bradetia.appfw.appbeans;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bradetia.appfw.appbeans.settings.SettingsStore;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.gui.util.SwingWorkerThread;

public abstract class SettingsPanel extends javax.swing.JPanel {

	protected SettingsStore propertyStore = SettingsStore.getInstance();

	protected HashMap savedProperties;

	protected HashMap properties = new HashMap();

	/**
	 * Replaces the value of a property that is already present.
	 * 
	 * @param name
	 * @param value
	 */
	public void replaceProperty(String name, String value) {
		if (properties.containsKey(name)) {
			properties.remove(name);
			properties.put(name, value);
		}
	}

	/**
	 * 
	 * 
	 * @param prop
	 * @param localized
	 */
	public void setLocalized(String prop, boolean localized) {
		String localizedValue = InputDialogPanel.decode("");
		if (localized)
			localizedValue = SwingWorkerThread.decode("");
		replaceProperty(prop, localizedValue);
	}

	/**
	 * Adds a property unless already present or without a value; a system
	 * property of the same name takes precedence over the given value.
	 * 
	 * @param name
	 * @param value
	 */
	public void putProperty(String name, String value) {
		if (properties.containsKey(name)) {
			return;
		}
		if (System.getProperty(name) != null) {
			value = System.getProperty(name);
		}
		if (value == null) {
			return;
		}
		properties.put(name, value);
		savedProperties.put(name, value);
		propertyStore.storeValue(name, value);
	}

	/**
	 * @param name
	 */
	public void putSystemProperty(String name) {
		putProperty(name, System.getProperty(name));
	}

	/**
	 * 
	 * 
	 * @param name
	 * @return
	 */
	public String getProperty(String name) {
		if (!properties.containsKey(name)) {
			return null;
		}
		String value = (String) properties.get(name);
		return value;
	}

	public void afterLoad() {
	}

	/**
	 * Restores the saved values and writes them to the system properties.
	 */
	public void syncToSystem() {
		Iterator allKeys = savedProperties.keySet().iterator();
		while (allKeys.hasNext()) {
			String nextKey = (String) allKeys.next();
			String nextValue = (String) savedProperties.get(nextKey);
			this.replaceProperty(nextKey, nextValue);
			System.setProperty(nextKey, nextValue);
		}
	}

	/**
	 * 
	 * 
	 * @throws Throwable
	 */
	public SettingsPanel() throws Throwable {
		savedProperties = new HashMap();
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable(org.bradetia.gui.component.InputDialogPanel.decode(""));
		}
	}

	/**
	 * Writes the current values to the system properties and updates the saved
	 * values.
	 */
	public void applySystemProperties() {
		Iterator allKeys = properties.keySet().iterator();
		while (allKeys.hasNext()) {
			String nextKey = (String) allKeys.next();
			System.setProperty(nextKey, getProperty(nextKey));
			if (savedProperties.containsKey(nextKey)) {
				savedProperties.remove(nextKey);
				savedProperties.put(nextKey, this.getProperty(nextKey));
			}
		}
	}

	public Set propertyKeys() {
		return properties.keySet();
	}
}
