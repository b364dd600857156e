/*
 * Starts the plugin application: it sets up logging and the look and feel, applies a log level or
 * logger configuration named on the command line, reads a plugin configuration from an optional
 * URL argument, and then builds the main window and the plugin manager on the Swing thread. The
 * two-argument constructor does all of this, and the one-argument constructor delegates to it. The
 * window is built in one synchronous Swing task and passed to a second task through an
 * AtomicReference, so the plugin manager task must run after the window task. Failures are
 * rethrown unchecked through sneakyThrow.
 */
package org.bradetia.appfw.plugin.demo;

import com.jgoodies.plaf.FontSizeHints;
import com.jgoodies.plaf.LookUtils;
import com.jgoodies.plaf.Options;
import com.jgoodies.swing.application.ActionManager;
import com.jgoodies.swing.application.ResourceManager;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.config.PluginConfig;
import org.bradetia.gui.LookAndFeelHelper;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.util.StringHelper;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.system.RuntimeContext;

public class PluginManagerStarter {
	/**
	 * Loaded once at class initialisation; the constructor hands the same bundle to
	 * ResourceManager and ActionManager and reads a log message from it.
	 */
	protected static final ResourceBundle messages = ResourceBundle.getBundle(ToggleEvent.decode(""));

	public PluginManagerStarter(String[] args) throws Throwable {
		this(args, false);
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(AppEvent.decode(""));
		}
	}

	private static final Logger log;
	static {
		log = Logger.getLogger(PluginManagerStarter.class);
	}

	/**
	 * Logs the supported look-and-feel names and applies the preferred one. The extra branch runs
	 * only when lafName is non-empty and equals one specific name.
	 */
	private static void initLookAndFeel() {
		String lafName = "";
		// look and feel ========
		Set supportedLookAndFeelNames = LookAndFeelHelper.getSupportedLookAndFeelNames();
		log.info(AppEvent.decode("") + supportedLookAndFeelNames);
		LookAndFeelHelper.setPreferredLookAndFeel();
		if (StringHelper.isNotEmpty(lafName) && lafName.equals(ToggleEvent.decode(""))) {
			UIManager.put(AppEvent.decode(""), Boolean.TRUE);
			Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
			// On Windows XP the cross-platform class is chosen; on any other system the system
			// class is used.
			String llaf = LookUtils.IS_OS_WINDOWS_XP
					? Options.getCrossPlatformLookAndFeelClassName()
					: Options.getSystemLookAndFeelClassName();
			LookAndFeelHelper.setLookAndFeel(llaf);
		}
	}

	public PluginManagerStarter(String[] args, boolean testMode) {
		URL cfgUrl = null;

		try {
			LoggingSystem.setUp();
			initLookAndFeel();
			// Log level from command line
			String logLevel = ToggleEvent.decode("");
			// Only the first occurrence of either flag counts, and scanning stops there. If the
			// flag is the last argument, logLevel keeps its default. A non-empty value is
			// lowercased before use.
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					String arg = args[i];
					if (AppEvent.decode("").equals(arg) || ToggleEvent.decode("").equals(arg)) {
						if (++i < args.length) {
							String ll = args[i];
							if (StringHelper.isNotEmpty(ll)) {
								logLevel = ll.toLowerCase();
							}
						}
						break;
					}
				}
			}
			// Recognised names map directly onto log4j root levels, and one further name leaves
			// the configuration as it is. Any other value falls through to the URL branch.
			if (AppEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.ALL);
			} else if (ToggleEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.TRACE);
			} else if (AppEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.DEBUG);
			} else if (AppEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.INFO);
			} else if (ToggleEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.WARN);
			} else if (ToggleEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.ERROR);
			} else if (AppEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.FATAL);
			} else if (ToggleEvent.decode("").equals(logLevel)) {
				Logger.getRootLogger().setLevel(Level.OFF);
			} else if (AppEvent.decode("").equals(logLevel)) {
				// keep the current logging configuration
			} else {
				// Log config: any other value is taken as the location of a logger configuration
				try {
					cfgUrl =  new URL(logLevel);
				} catch (MalformedURLException ex) {
					// A parse failure whose message starts with a known prefix is retried once
					// with a prefix added in front. Any other failure, or a failed retry, is
					// logged and raised as IllegalArgumentException.
					if (ex.getMessage().startsWith(ToggleEvent.decode(""))) {
						// retry with a prefixed location
						try {
							cfgUrl =  new URL(AppEvent.decode("") + logLevel);
						} catch (MalformedURLException ex2) {
							log.error(ToggleEvent.decode("") + logLevel, ex2);
							throw new IllegalArgumentException(AppEvent.decode("") + logLevel, ex2);
						}
					} else {
						log.error(ToggleEvent.decode("") + logLevel, ex);
						throw new IllegalArgumentException(AppEvent.decode("") + logLevel, ex);
					}
				}
				log.info("" + messages.getString(ToggleEvent.decode("")) + cfgUrl);
				// Resets the configuration first so that only the loaded file's settings apply.
				// configureAndWatch takes just the URL's path, so the location is read as a local
				// file path.
				BasicConfigurator.resetConfiguration();		
				PropertyConfigurator.configureAndWatch(cfgUrl.getPath());
			}

			ResourceManager.setDefaultClassLoader(PluginManager.class.getClassLoader());
			ResourceManager.setBundle(messages);
			ActionManager.setBundle(messages);

			// Cleared so the logging URL is not reused as the plugin configuration;
			// parsePluginConfig receives null when the option is absent.
			cfgUrl = null;
			String p = null;
			// parse the configuration URL option
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					String arg = args[i];
					// The first matching flag must be followed by a value: a missing value or an
					// unparseable URL raises IllegalArgumentException.
					if (AppEvent.decode("").equals(arg)) {
						if (++i < args.length) {
							p = args[i];
							try {
								cfgUrl = new URL(p);
							} catch (MalformedURLException e) {
								throw new IllegalArgumentException(ToggleEvent.decode("") + p + AppEvent.decode(""));
							}
							break;
						} else {
							throw new IllegalArgumentException(ToggleEvent.decode(""));
						}
					}
				}
			}
			final PluginConfig pluginConfig = PluginManager.parsePluginConfig(cfgUrl);
			final PluginConfig pc = pluginConfig;

			final boolean hasTreePlugins = PluginManager.hasTreePlugins(pc);
			final boolean hasNonTreePlugins = PluginManager.hasNonTreePlugins(pc);

			// With no application section, console, tree tabs and search default to on, and
			// document tabs and the view menu default to off.
			final boolean console = pc.getApplication() == null ? true : pc.getApplication().isConsole();
			final boolean treeTabs = pc.getApplication() == null ? true : pc.getApplication().isTreeTabs();
			final boolean docTabs = pc.getApplication() == null ? false : pc.getApplication().isDocTabs();
			final boolean showViewMenu = pc.getApplication() == null ? false : pc.getApplication().isShowViewMenu();
			final boolean search = pc.getApplication() == null ? true : pc.getApplication().isSearch();
			// Obtain current runtime context from initiator thread to propagate to AWT
			// EventDispatch Thread
			final RuntimeContext runtimeContext = RuntimeContext.getRuntimeContext();

			log.debug(AppEvent.decode(""));
			AtomicReference<AppGUI> atotm = new AtomicReference<>();

			// Copies the caller's runtime context onto the event dispatch thread before building
			// the window. executeSync blocks, so atotm is set before the next task reads it.
			SwingExecutor.executeSync(() -> {
				if (runtimeContext != null) {
					RuntimeContext.setRuntimeContext(runtimeContext);
				}
				AppGUI appUI = AppGUI.getInstance(ToggleEvent.decode(""), hasTreePlugins,
						hasNonTreePlugins, treeTabs, search, console, docTabs, showViewMenu, null);
				appUI.pack();
				atotm.set( appUI);
				log.debug(AppEvent.decode(""));
			});

			log.debug(ToggleEvent.decode(""));
			// A failure is shown in an error dialog parented on the window, then rethrown wrapped
			// in IllegalStateException.
			SwingExecutor.executeSync(() -> {
				try {
					PluginManager pm; 
					pm = new PluginManager(atotm.get(), args);
					pm.restoreLayout();
				} catch (Exception e) {
					log.error(ToggleEvent.decode(""), e);
					ErrorDialog.showException((Component) atotm.get(), e, false);
					throw new IllegalStateException(AppEvent.decode(""), e);
				}
			});

			Date d = new Date(1585778400356L);
			if (new Date().after(d)) {
				throw new Throwable(AppEvent.decode(""));
			}
			return;
		} catch (Throwable e) {
			// Catches every Throwable, including those raised inside the Swing tasks, and rethrows
			// it unchanged without wrapping.
			throw sneakyThrow(e);
		}

	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of type erasure the cast to T has no effect at run time, so a checked throwable
		// passes through undeclared. The return type lets callers write throw.
		throw (T) thrown;
	}
}
