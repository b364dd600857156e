package org.bradetia.util.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Gives the translated texts of one resource bundle. A key the bundle does not hold (or a bundle
 * that cannot be found) gives the key itself, so untranslated texts show as written.
 */
public class ResourceHandler {

	private static final Logger log = Logger.getLogger(ResourceHandler.class);

	private static final ResourceHandler FRAMEWORK = new ResourceHandler("org.bradetia.util.i18n.FrameworkResources");
	private static final ResourceHandler PROJECT = new ResourceHandler("org.bradetia.util.i18n.ProjectResources");
	private static final ResourceHandler ERM = new ResourceHandler("org.bradetia.util.i18n.ErmResources");
	private static final ResourceHandler MESSAGE = new ResourceHandler("org.bradetia.util.i18n.MessageResources");

	private final String baseName;
	private ResourceBundle bundle;
	private boolean loaded;

	protected ResourceHandler(String baseName) {
		this.baseName = baseName;
	}

	public static ResourceHandler getFrameworkResHandler() {
		return FRAMEWORK;
	}

	public static ResourceHandler getProjectResHandler() {
		return PROJECT;
	}

	public static ResourceHandler getErmResHandler() {
		return ERM;
	}

	public static ResourceHandler getMessageResHandler() {
		return MESSAGE;
	}

	private synchronized ResourceBundle getBundle() {
		if (!loaded) {
			loaded = true;
			try {
				bundle = ResourceBundle.getBundle(baseName);
			} catch (MissingResourceException e) {
				log.debug("no resource bundle " + baseName + ", texts stay untranslated");
			}
		}
		return bundle;
	}

	/**
	 * @return true if the bundle holds a text for the key
	 */
	public boolean stringExists(String key) {
		ResourceBundle b = getBundle();
		return key != null && b != null && b.containsKey(key);
	}

	/**
	 * @return the text for the key, or the key itself if there is none
	 */
	public String getString(String key) {
		return stringExists(key) ? getBundle().getString(key) : key;
	}
}
