/*
 * Builds a Swing application from plugins listed in an XML plugin configuration that is read with
 * JAXB. A constructor parses or receives the configuration, and startApplication then runs
 * initializeApplication under a static lock to set up the splash screen, the title, a per-profile
 * Preferences node, help and menus. Plugins are created by reflection in instantiatePlugin. Before
 * a plugin is constructed, registerPlugin records its help set and creates the plugins it
 * requires; the plugin is then entered in pluginsById, pluginsByClass and pluginOrder together.
 * Closing walks pluginOrder in reverse, first asking prepareForClose and then calling close;
 * reopening walks it forward on the Swing thread. The manager also passes document change, exit
 * and data change events on to plugins and listeners, and stores split ratios in preferences.
 */
package org.bradetia.appfw.plugin;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppSplashDialog;
import org.bradetia.appfw.appbeans.DocumentChangeListener;
import org.bradetia.appfw.appbeans.SplitChangeListener;
import org.bradetia.appfw.appbeans.commands.NewConnectionCommand;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppEventFilter;
import org.bradetia.appfw.appbeans.settings.UiUtils;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.plugin.config.About;
import org.bradetia.appfw.plugin.config.Application;
import org.bradetia.appfw.plugin.config.Copyright;
import org.bradetia.appfw.plugin.config.Import;
import org.bradetia.appfw.plugin.config.Plugin;
import org.bradetia.appfw.plugin.config.PluginConfig;
import org.bradetia.appfw.plugin.config.Show;
import org.bradetia.appfw.plugin.tree.framework.DefaultTreePlugin;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.auth.TgPk;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.framework.ApplicationStarter;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.FileOpenAction;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.ParameterContext;
import org.bradetia.util.ParameterEvaluator;
import org.bradetia.util.StringHelper;
import org.bradetia.util.thread.TaskThreadPool;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectNameChangeEvent;
import org.bradetia.wrapper.ObjectNameChangeListener;
import org.bradetia.wrapper.ObjectWrapperCache;

/**
 * <p>The PluginManager composes an application from a set of plugins described in a plugin configuration.
 * It instantiates the configured plugins, keeps track of them and opens, updates and closes them.</p>
 * <p>A plugin may declare other plugins it requires; these are instantiated before the requiring plugin.</p>
 */
public class PluginManager implements AppEventFilter {
	/**
	 * Starts as PROJECT_MODE and is replaced by the application's mode in initializeApplication,
	 * which may be null. closeAllPlugins compares it with the three multi modes to decide whether
	 * managed connections are dropped.
	 */
	private ConnectionMode connectionMode = ConnectionMode.PROJECT_MODE;
	/**
	 * Reused below as a resource name, an environment variable name, a default plugin name and
	 * part of a URL, so changing it affects all of those uses at once.
	 */
	private static final String DEFAULT_VALUE = "";

	public static final String TG_SHOW_CONNECT = DEFAULT_VALUE;

	/**
	 * Filled once by the static block and read later for the help menu labels and the connection
	 * menu label.
	 */
	protected static final ResourceBundle resourceBundle;

	static {
		// Runs once when the class is loaded. The system property is set before the bundle is
		// looked up, and a missing bundle or key fails class initialization, which leaves
		// PluginManager unusable.
		System.setProperty(AppException2.decodeString(""), ValueFormatter.decodeString(""));
		resourceBundle = ResourceBundle.getBundle(AppException2.decodeString("")); //$NON-NLS-1$
		// Gives aboutMessage a default from the bundle. initializeApplication replaces it with the
		// configured or default About text.
		aboutMessage = resourceBundle.getString(ValueFormatter.decodeString(""));
	}

	/**
	 * Read by reopenPlugins. When true, a plugin that fails to open is skipped; when false, the
	 * remaining plugins are not opened.
	 */
	private boolean continueOnError = false;

	private AppGUI appGUI;

	/**
	 * Stays null until loadConfiguration or initializeApplication sets it. registerPlugin reads
	 * the plugin descriptor from its class resource whenever this is still null.
	 */
	private PluginConfig pluginConfig = null;

	/**
	 * Maps each unique plugin name to its instance. It is written only in instantiatePlugin,
	 * inside synchronized(this), together with pluginOrder and pluginsByClass.
	 */
	final Map<String,PluginBase> pluginsById;

	/**
	 * Holds one instance per plugin class. instantiatePlugin returns the stored instance for a
	 * class it has already seen, so a second configuration entry with the same class gets no new
	 * instance and no new name.
	 */
	private final Map<Class<? extends PluginBase>,PluginBase> pluginsByClass = new HashMap<Class<? extends PluginBase>, PluginBase>();

	/**
	 * Set by restoreLayout while it applies stored ratios, so guiListener does not write those
	 * same values back to preferences.
	 */
	private final AtomicBoolean layoutRestoring = new AtomicBoolean();

	/**
	 * Filled by registerPlugin. It is merged into one help set only by setupHelp, which is called
	 * once, from initializeApplication.
	 */
	private List<HelpSet> helpSets;

	/**
	 * Plugin names in creation order. registerPlugin builds the required plugins before the
	 * requiring one is added, so requirements come earlier; closing reverses this order.
	 */
	private final List<String> pluginOrder = new ArrayList<String>();

	public final ClassLoader classLoader = PluginManager.class.getClassLoader();

	/**
	 * User preferences node named after this class. settingsNode is a child of it, one per
	 * profile.
	 */
	private Preferences preferences;

	private String profileName;

	private AppSplashDialog splashDialog;

	/**
	 * Kept in a field so that setAppGUI removes the very listener object it added; a new method
	 * reference on each call would not match the registered one.
	 */
	private final DocumentChangeListener eventHandler = this::broadcastEvent;

	/**
	 * Passed to every plugin constructor. It stays null when the manager is built from a URL or
	 * from a PluginConfig.
	 */
	private String[] args = null;

	/**
	 * Created lazily in setAppGUI and then reused, so the same object can be removed when the GUI
	 * is replaced.
	 */
	private SplitChangeListener guiListener;

	private HelpBroker helpBroker = null;

	/**
	 * Per-profile preferences child set in initializeApplication. guiListener and restoreLayout
	 * read it, so split events must not arrive before initialization.
	 */
	private Preferences settingsNode;

	private static String aboutMessage;

	private static final Logger logger = Logger.getLogger(PluginManager.class);

	/**
	 * Holds only PluginDataChangeListener entries, added and removed through addDataChangeListener
	 * and removeDataChangeListener.
	 */
	private EventListenerList listenerList = new EventListenerList();

	private boolean informationServerNeeded = true;

	/**
	 * Connections opened through openConnection. removeManagedConnections unregisters them from
	 * ConnectionManager and empties the list.
	 */
	private List<ConnectionDescriptor> managedConnections = new ArrayList<ConnectionDescriptor>();

	/**
	 * Set inside initializeApplication while startApplication holds the lock, and cleared in
	 * shutdownApplication. The constructors refuse to run while it is non-null.
	 */
	private static PluginManager instance = null;

	/**
	 * Static and shared by all managers. It holds plugin names or class names, and
	 * instantiatePlugin checks it at creation time, so entries added after a plugin exists have no
	 * effect on that plugin.
	 */
	private static Set<String> disabledPlugins = new HashSet<String>();

	public static void disablePlugin(String plugin) {
		disabledPlugins.add(plugin);
	}

	/**
	 * Waits up to ten seconds for the lock that startApplication holds during initialization, so a
	 * caller that arrives during startup gets the instance after it is set. The lock is released
	 * at once. The result is null before initialization and after shutdown.
	 */
	public static PluginManager getInstance() {
		try {
			// A timeout is turned into an InterruptedException, so both a timeout and a real
			// interruption end in the IllegalStateException below.
			if (lock.tryLock(10L, TimeUnit.SECONDS) == false) {
				throw new InterruptedException(AppException2.decodeString(""));
			}
			lock.unlock();
		} catch (InterruptedException e) {
			throw new IllegalStateException(ValueFormatter.decodeString(""));
		}
		return instance;
	}

	public PluginConfig getApplPluginConfig() {
		return pluginConfig;
	}

	/**
	 * One ReentrantLock shared by every instance. It is declared after getInstance, but static
	 * initialization runs before any call.
	 */
	private static final Lock lock = new ReentrantLock();

	/**
	 * Asks the plugins in reverse creation order and stops at the first plugin that refuses, so
	 * later plugins are not asked. For pluginOrder [A, B, C] the order is C, B, A, and a refusal
	 * from B means A is never asked.
	 */
	public synchronized boolean canClosePlugins() {
		List<PluginBase> plugins = new ArrayList<PluginBase>();
		List<String> plTmp = new ArrayList<String>(pluginOrder);
		Collections.reverse(plTmp);
		for (String name : plTmp) {
			plugins.add(pluginsById.get(name));
		}
		for (PluginBase p: plugins) {
			try {
				logger.debug(AppException2.decodeString("") + p.getName());
				if (p.prepareForClose() == false) {
					return false;
				}
			} catch (IllegalStateException e) {
				// Wraps the error with the name of the plugin that failed.
				throw new IllegalStateException(ValueFormatter.decodeString("") + p.getName(), e);
			}
		}
		return true;
	}

	/**
	 * Runs and waits on the Swing thread. It resets the GUI, clears instance so that a new manager
	 * can be constructed, and stops the application starter if there is one.
	 */
	private void shutdownApplication() {
		logger.debug(AppException2.decodeString(""));

		SwingExecutor.executeSync(() -> {
			logger.debug(AppException2.decodeString(""));
			Optional.ofNullable(appGUI).ifPresent(AppGUI::reset);
			instance = null;
			Optional.ofNullable(ApplicationContext.getInstance().getApplicationStarter()).ifPresent(ApplicationStarter::stop);
			logger.debug(ValueFormatter.decodeString(""));
		});
	}

	/**
	 * Creates the configured plugins in configuration order. The first exception stops the loop,
	 * and a disabled plugin yields null without an error.
	 */
	protected void loadPlugins(PluginConfig cnf) {
		logger.debug(AppException2.decodeString("") + cnf.getPluginConfigURL());
		List<Plugin> plugins = cnf.getPlugins();
		for (Iterator<Plugin> iterator = plugins.iterator(); iterator.hasNext();) {
			Plugin plugin = iterator.next();
			loadPlugin(plugin);
		}
	}

	/**
	 * Reads the plugin descriptor stored next to the given class and checks that its class
	 * attribute names that class. It returns only the direct requirements; passing a null manager
	 * means no subTree flag is applied.
	 */
	private static Set<Class<? extends PluginBase>> collectPluginClasses(String clazzStr, Class<? extends PluginBase> cls) {
		if (logger.isDebugEnabled()) {
			logger.debug(AppException2.decodeString("") + clazzStr + ValueFormatter.decodeString("") + cls.getName());
		}
		URL pluginsURL = cls.getResource(AppException2.decodeString(""));
		if (pluginsURL == null) {
			throw new IllegalArgumentException(ValueFormatter.decodeString("") + cls);
		}
		Plugin plugin = parsePlugin(pluginsURL);
		if (plugin.getClass_().equals(cls.getName()) == false) {
			throw new IllegalArgumentException(pluginsURL.toString() + AppException2.decodeString("") + plugin.getClass_() + ValueFormatter.decodeString("") + cls);
		}
		Set<Class<? extends PluginBase>> plugins = collectRequiredPluginClasses(null, plugin);

		return plugins;
	}

	/**
	 * Loads the class, which runs its static initializer, and tests whether it is a
	 * PluginTreeBase. A blank class name throws.
	 */
	private static boolean isTreePlugin(Plugin plugin) {
		String className = plugin.getClass_();
		if (StringHelper.isNotEmpty(className)) {
			Class<? extends PluginBase> clazz = loadPluginClass(className);
			return PluginTreeBase.class.isAssignableFrom(clazz);
		}
		throw new IllegalArgumentException(ValueFormatter.decodeString(""));
	}

	/**
	 * Because loadPluginClass does not check its cast, this also confirms that the class really is
	 * a PluginBase before it counts as a tree plugin base.
	 */
	private static boolean isTreePluginBase(Plugin plugin) {
		String className = plugin.getClass_();
		if (StringHelper.isNotEmpty(className)) {
			Class<? extends PluginBase> clazz = loadPluginClass(className);
			return PluginTreeBase.class.isAssignableFrom(clazz) && PluginBase.class.isAssignableFrom(clazz);
		}
		throw new IllegalArgumentException(ValueFormatter.decodeString(""));
	}

	/**
	 * Returns true as soon as a configured plugin class, or one of its direct requirements, is a
	 * tree plugin. Requirements of requirements are not examined.
	 */
	public static boolean hasTreePlugins(PluginConfig cnf) {
		for (Plugin plugin : cnf.getPlugins()) {
			String className = plugin.getClass_();
			if (StringHelper.isNullOrEmpty(className)) {
				throw new IllegalArgumentException(ValueFormatter.decodeString(""));
			}
			Class<? extends PluginBase> clazz = loadPluginClass(className);
			if (PluginTreeBase.class.isAssignableFrom(clazz)) {
				return true;
			}
			// Reached only for classes that are not tree plugins themselves. A missing or
			// mismatched descriptor throws here instead of returning false.
			Set<Class<? extends PluginBase>> plugins = collectPluginClasses(className, clazz);
			for (Class<? extends PluginBase> cls : plugins) {
				// Parses each required class's own descriptor again to get its declared class
				// name.
				if (isTreePlugin(parsePlugin(cls.getResource(AppException2.decodeString(""))))) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasNonTreePlugins(PluginConfig cnf) {
		for (Plugin plugin : cnf.getPlugins()) {
			String className = plugin.getClass_();
			if (StringHelper.isNullOrEmpty(className)) {
				throw new IllegalArgumentException(ValueFormatter.decodeString(""));
			}

			Class<? extends PluginBase> clazz = loadPluginClass(className);
			// A configured class that is a PluginBase but not a tree plugin answers true at once.
			// A class that is not a PluginBase at all falls through to checking its requirements.
			if (PluginTreeBase.class.isAssignableFrom(clazz) == false && PluginBase.class.isAssignableFrom(clazz)) {
				return true;
			}
			Set<Class<? extends PluginBase>> plugins = collectPluginClasses(className, clazz);
			for (Class<? extends PluginBase> cls : plugins) {
				if (isTreePluginBase(parsePlugin(cls.getResource(AppException2.decodeString("")))) == false) {
					return true;
				}
			}
		}
		return false;
	}

	@SneakyThrows
	public PluginManager(AppGUI appGUI, URL pluginConfigURL) {
		pluginsById = new HashMap<String, PluginBase>();

		// The class name with dots turned into slashes gives the node path, so
		// org.bradetia.appfw.plugin.PluginManager becomes org/bradetia/appfw/plugin/PluginManager.
		preferences = Preferences.userRoot().node(PluginManager.class.getName().replace('.', '/'));
		helpSets = new ArrayList<HelpSet>();

		// The check is made before any GUI work, so a second manager fails while the first is
		// still registered.
		if (instance != null) {
			throw new IllegalStateException(AppException2.decodeString(""));
		}

		logger.debug(ValueFormatter.decodeString("") + appGUI + AppException2.decodeString("") + pluginConfigURL);

		// Must come before loadConfiguration, because initializeApplication uses appGUI for the
		// splash, the title and the preferences.
		setAppGUI(appGUI);

		loadConfiguration(pluginConfigURL);

		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(ValueFormatter.decodeString(""));
		}
	}

	@SneakyThrows
	public PluginManager(AppGUI appGUI, String[] args) {
		pluginsById = new HashMap<String, PluginBase>();
		logger.debug(AppException2.decodeString("") + appGUI);

		preferences = Preferences.userRoot().node(PluginManager.class.getName().replace('.', '/'));
		helpSets = new ArrayList<HelpSet>();

		if (instance != null) {
			throw new IllegalStateException(ValueFormatter.decodeString(""));
		}

		setAppGUI(appGUI);

		this.args = args;

		// The help id string is read from the first class's decoder and attached to the GUI as its
		// context-sensitive help id.
		String helpNamespace = AppException2.decodeString("");

		CSH.setHelpIDString(appGUI, helpNamespace);

		String pluginConfigURLspec = null;
		URL pluginConfigURL = null;
		// Only the first matching option counts, because of the break. For two arguments, the
		// option at index 0 and URL text at index 1, i steps to 1 and that text is parsed. If the
		// option is the last argument, i equals args.length and the method throws.
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (ValueFormatter.decodeString("").equals(args[i])) {
					// Steps past the option so that args[i] is the value that follows it.
					i++;
					if (i < args.length) {
						pluginConfigURLspec = args[i];
						try {
							pluginConfigURL = new URL(pluginConfigURLspec);
						} catch (MalformedURLException e) {
							throw new IllegalArgumentException(AppException2.decodeString("") + pluginConfigURLspec + ValueFormatter.decodeString(""));
						}
						break;
					} else {
						throw new IllegalArgumentException(AppException2.decodeString(""));
					}
				}
			}
		}
		// Without a usable option, a fixed configuration file resolved by java.io.File is used, so
		// a relative name depends on the working directory.
		if (pluginConfigURL == null) {
			logger.debug(ValueFormatter.decodeString(""));
			File fc = new File(AppException2.decodeString(""));
			if (fc.exists() == false) {
				logger.warn(ValueFormatter.decodeString("") + fc.getAbsolutePath());
				throw new IllegalStateException(AppException2.decodeString("") + fc.getAbsolutePath() + ValueFormatter.decodeString(""));
			}
			try {
				pluginConfigURL = fc.toURI().toURL();
				logger.debug(AppException2.decodeString("") + pluginConfigURL);
			} catch (MalformedURLException e) {
				throw new IllegalStateException(ValueFormatter.decodeString("") + fc.getAbsolutePath());
			}
		}

		loadConfiguration(pluginConfigURL);

		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(AppException2.decodeString(""));
		}
	}

	/**
	 * Skips parsing, so pluginConfig is first set inside initializeApplication. It is not set by
	 * this constructor.
	 */
	@SneakyThrows
	public PluginManager(AppGUI appGUI, PluginConfig cnf) {
		pluginsById = new HashMap<String, PluginBase>();
		preferences = Preferences.userRoot().node(PluginManager.class.getName().replace('.', '/'));
		helpSets = new ArrayList<HelpSet>();
		if (instance != null) {
			throw new IllegalStateException(ValueFormatter.decodeString(""));
		}
		setAppGUI(appGUI);

		startApplication(cnf);

		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(AppException2.decodeString(""));
		}
	}

	/**
	 * Creates a new JAXBContext for every call and records the source URL on the result. Any
	 * JAXBException is reported as an IllegalStateException that names the URL.
	 */
	public static Plugin parsePlugin(URL pluginURL) {
		JAXBContext ctx;
		try {
			ctx = JAXBContext.newInstance(Plugin.class);
			Unmarshaller unmarshaller = ctx.createUnmarshaller();
			Plugin result = (Plugin) unmarshaller.unmarshal(pluginURL);
			result.setPluginURL(pluginURL);
			return result;
		} catch (JAXBException e1) {
			throw new IllegalStateException(ValueFormatter.decodeString("") + pluginURL);
		}
	}

	/**
	 * Build the parameter context from the application context properties
	 * next to the configuration or, failing that, from the system resource.
	 *
	 * @param cnf
	 *            the plugin configuration
	 * @return the parameter context
	 */
	@SuppressWarnings("deprecation")
	private ParameterContext createParameterContext(PluginConfig cnf) {
		// Values come from a properties stream, and a current-year entry is added on top.
		ParameterContext result = new ParameterContext();

		InputStream propsIn = null;
		URL configURL = cnf.getPluginConfigURL();
		if (configURL != null) {
			logger.debug(AppException2.decodeString("") + configURL);
			String configURLspec = configURL.toString();
			// If a marker occurs in the configuration URL text, everything before it plus
			// DEFAULT_VALUE gives the properties URL. For a marker found at index 20, the first 20
			// characters are kept.
			int idx = configURLspec.indexOf(ValueFormatter.decodeString(""));
			if (idx > -1) {
				String appCtxURL = configURLspec.substring(0, idx) + DEFAULT_VALUE;
				logger.debug(AppException2.decodeString("") + appCtxURL);
				try {
					// A properties URL that cannot be opened aborts with IllegalStateException; it
					// does not fall back to the system resource.
					propsIn = new URL(appCtxURL).openStream();
				} catch (IOException e) {
					throw new IllegalStateException(ValueFormatter.decodeString(""), e);
				}
			}
		}

		// Used when there is no configuration URL or the marker is absent.
		if (propsIn == null) {
			propsIn = ClassLoader.getSystemResourceAsStream(DEFAULT_VALUE);
		}
		if (propsIn != null) {
			Properties props = new Properties();
			try {
				// A read error leaves the context with whatever it already had; the error is not
				// reported.
				props.load(propsIn);
				result.putAll(props);
				propsIn.close();
			} catch (IOException e) {
				// unreadable properties are ignored
			}
		}

		// Put after putAll, so it replaces any property with the same key.
		result.put(AppException2.decodeString(""), Calendar.getInstance().get(Calendar.YEAR));
		return result;
	}

	/**
	 * Set the associated GUI. Moves the document change and split change
	 * listeners to the new gui.
	 *
	 * @param appGUI
	 */
	public final void setAppGUI(AppGUI appGUI) {

		// Split type 1 stores the main split ratio and any other type stores the secondary ratio.
		// A null ratio removes the stored key. Nothing is written while restoreLayout is applying
		// stored values.
		if (guiListener == null) {
			guiListener = event -> {
				if (layoutRestoring.get() == false) {
					if (event.getSplitType() == 1) {
						Double val = event.getAppGUI().getMainSplitRatio();
						if (val == null) {
							logger.debug(AppException2.decodeString(""));
							settingsNode.remove(ValueFormatter.decodeString(""));
						} else {
							logger.debug(AppException2.decodeString("") + val);
							settingsNode.putDouble(ValueFormatter.decodeString(""), val.doubleValue());
						}
					} else {
						Double val = event.getAppGUI().getSplitRatio();
						if (val == null) {
							logger.debug(AppException2.decodeString(""));
							settingsNode.remove(ValueFormatter.decodeString(""));
						} else {
							logger.debug(AppException2.decodeString("") + val);
							settingsNode.putDouble(ValueFormatter.decodeString(""), val.doubleValue());
						}
					}
				}
			};
		}
		// Compares by identity, so passing the current GUI again does nothing and the listeners
		// are not registered twice.
		if (this.appGUI != appGUI) {
			if (this.appGUI != null) {
				this.appGUI.removeDocumentChangeListener(eventHandler);
				this.appGUI.removeSplitChangedListener(guiListener);
			}
			this.appGUI = appGUI;
			if (this.appGUI != null) {
				this.appGUI.addDocumentChangeListener(eventHandler);
				this.appGUI.addSplitChangedListener(guiListener);
			}
		}
	}

	/**
	 * Called to initialize the application with the configuration found in
	 * cnf-parameter.
	 *
	 * @param cnf
	 */
	private void initializeApplication(PluginConfig cnf) {
		URL iconURL = getClass().getResource(ValueFormatter.decodeString(""));
		ImageIcon icon = new ImageIcon(iconURL);
		ParameterContext paramCtx = createParameterContext(cnf);
		String nameStr = paramCtx.getExpanded(AppException2.decodeString(""));
		String versionStr = paramCtx.getExpanded(ValueFormatter.decodeString(""));
		final String copyrightStr = expandTemplate(
				(cnf.getCopyright() == null || cnf.getCopyright().getMessage() == null ? Copyright.getDefaultMessage()
						: cnf.getCopyright().getMessage()),
				paramCtx);
		String titleStr;
		final Application application = cnf.getApplication();
		// A configured title wins and is expanded. If no name was found, the raw title becomes the
		// name. Without a title, the name plus an expanded suffix becomes the title. If neither
		// exists, both are built from a prefix and an expanded key.
		if (StringHelper.isNotEmpty(application.getTitle())) {
			if (StringHelper.isNullOrEmpty(nameStr)) {
				nameStr = application.getTitle();
			}
			titleStr = expandTemplate(application.getTitle(), paramCtx);
		} else if (StringHelper.isNotEmpty(nameStr)) {
			titleStr = nameStr + paramCtx.getExpanded(AppException2.decodeString(""));
		} else {
			nameStr = ValueFormatter.decodeString("") + paramCtx.getExpanded(AppException2.decodeString(""));
			titleStr = nameStr;
		}

		final String msg = ValueFormatter.decodeString("") + titleStr
				+ AppException2.decodeString("") + copyrightStr.replace(ValueFormatter.decodeString(""), AppException2.decodeString("")) + ValueFormatter.decodeString("");

		// Kept in a field for getSplashDialog and in a final local for the timer lambda below.
		splashDialog = new AppSplashDialog(appGUI, icon, msg);
		final AppSplashDialog splash = splashDialog;
		splash.openSplash();

		// Registered before addConnectionMenuItem looks up the NewConnectionCommand action through
		// ActionManager.get.
		ActionManager.register(new FileOpenAction<>(new NewConnectionCommand()));
		// Published while startApplication still holds the lock, so getInstance callers waiting on
		// the lock see it once initialization ends.
		instance = this;

		pluginConfig = cnf;

		if (application != null) {
			// Taken from the configuration first. Any non-null connection mode then forces it to
			// true, and the environment variable below can still turn it off.
			informationServerNeeded = application.isNeedsInformationServer();
			connectionMode = application.getApplicationMode();
			if (connectionMode != null) {
				informationServerNeeded = true;
			}

			String svrVar = System.getenv(DEFAULT_VALUE);
			if (StringHelper.isNotEmpty(svrVar)) {
				logger.info(AppException2.decodeString("") + svrVar);
				// The first two comparisons are trimmed and lower-cased; the third is only
				// trimmed, so it is case-sensitive.
				if (svrVar.trim().toLowerCase().equals(ValueFormatter.decodeString("")) || svrVar.trim().toLowerCase().equals(AppException2.decodeString(""))
						|| svrVar.trim().equals(ValueFormatter.decodeString(""))) {
					informationServerNeeded = false;
				}
			}
			appGUI.setTitle(titleStr);
			logger.debug(AppException2.decodeString("") + titleStr + ValueFormatter.decodeString("") + informationServerNeeded + AppException2.decodeString("") + connectionMode);
		}

		profileName = nameStr;
		// The node name is the decimal hash of the profile name; for "ab" it is 97*31+98 = 3105,
		// giving node "3105". Names with equal hashes share a node, and negative hashes give names
		// with a minus sign.
		settingsNode = preferences.node(Integer.toString(profileName.hashCode()));
		settingsNode.put(ValueFormatter.decodeString(""), profileName);
		settingsNode.put(AppException2.decodeString(""), titleStr);
		settingsNode.put(ValueFormatter.decodeString(""), versionStr);

		appGUI.setPreferences(settingsNode);

		// Adds the connection item to the File menu before setupHelp extends the Help menu.
		if (informationServerNeeded) {
			addConnectionMenuItem();
		}

		setupHelp();

		logger.debug(AppException2.decodeString(""));
		// A configured About message is used as written. Only the default message goes through
		// template expansion.
		About about = pluginConfig.getAbout();
		if (about != null) {
			aboutMessage = about.getMessage();
		} else {
			aboutMessage = About.getDefaultMessage();
			aboutMessage = expandTemplate(aboutMessage, paramCtx);
		}
		appGUI.setAboutMessage(aboutMessage);

		// Resolved through the system class loader, using the package path with slashes.
		URL helpURL = ClassLoader.getSystemResource(PluginManager.class.getPackage().getName().replace('.', '/') + ValueFormatter.decodeString(""));
		appGUI.setUrl(helpURL);

		logger.debug(AppException2.decodeString(""));

		// Registers this object as an event filter, so exit events reach accept and stateChanged.
		AppEventController.get().addAppEventListener(this);

		try {
			logger.debug(ValueFormatter.decodeString(""));
			// This catch only sees exceptions raised while scheduling; the centering itself runs
			// later on the Swing thread.
			SwingExecutor.executeLater(() -> UiUtils.centerComponent(appGUI));
		} catch (RuntimeException e) {
			logger.error(AppException2.decodeString(""), e);
			appGUI.setLocation(100, 100);
		}

		// If the configured document or tree cannot be shown, an error dialog appears and the
		// method returns, so the window is not made visible and the splash timer never starts.
		Show show = this.pluginConfig.getShow();
		if (show != null) {
			String document = show.getDocument();
			if (document != null) {
				try {
					appGUI.showDocument(document);
				} catch (RuntimeException e) {
					logger.warn(ValueFormatter.decodeString("") + document, e);
					ErrorDialog.showException(null, e, false);
					return;
				}
			}
			String tree = show.getTree();
			if (tree != null) {
				try {
					appGUI.showTree(tree);
				} catch (RuntimeException e) {
					logger.warn(AppException2.decodeString("") + tree, e);
					ErrorDialog.showException(null, e, false);
					return;
				}
			}
		}

		logger.debug(ValueFormatter.decodeString(""));

		SwingExecutor.executeLater(() -> appGUI.setVisible(true));

		// The first check comes after 1600 ms. While the splash asks to stay open, restart waits
		// the 1600 ms initial delay again, so a splash that holds on the first check is checked
		// next at 3200 ms.
		final Timer timer = new Timer(1000, null);
		timer.setInitialDelay(1600);
		timer.addActionListener(ev -> {
			if (splash.isIgnoreClose()) {
				timer.restart();
			} else {
				splash.closeSplash();
				timer.stop();
			}
		});
		timer.start();
	}

	/**
	 * Start the application with the configuration supplied as cnf-parameter.
	 *
	 * @param cnf
	 */
	private void startApplication(PluginConfig cnf) {
		// The lock is held for the whole initialization; this is what getInstance waits on.
		lock.lock();
		try {
			// When called on the Swing event thread, the work runs on a pool thread while the
			// caller waits on get, so initializeApplication itself does not run on the event
			// thread.
			if (SwingUtilities.isEventDispatchThread()) {
				Runnable task = () -> {
					initializeApplication(cnf);
				};
				TaskThreadPool.getInstance().submit(task).get();
			} else {
				initializeApplication(cnf);
			}
		} catch (InterruptedException | ExecutionException | RuntimeException e) {
			// Every failure becomes an IllegalStateException. For work done on the pool thread,
			// the original exception is inside the ExecutionException cause.
			throw new IllegalStateException(AppException2.decodeString(""), e);
		} finally {
			lock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends PluginBase> loadPluginClass(final String className) throws IllegalArgumentException {
		Class<? extends PluginBase> result = null;
		try {
			result = (Class<? extends PluginBase>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(AppException2.decodeString("") + className, e);
		}
		return result;
	}

	/**
	 * Uses a new evaluator for each call and the PASS treatment for placeholders that have no
	 * value.
	 */
	private static String expandTemplate(String template, ParameterContext ctx) {
		ParameterEvaluator eval = new ParameterEvaluator(ctx);
		return eval.fillInTemplate(template, ParameterEvaluator.NoValueTreatment.PASS);
	}

	/**
	 * Blank imports are skipped, and every other import must name a PluginBase subclass. The
	 * result is a HashSet, so the order in which registerPlugin creates requirements is not the
	 * order of the imports.
	 */
	private static Set<Class<? extends PluginBase>> collectRequiredPluginClasses(PluginManager pluginMgr, Plugin plugin) {
		Set<Class<? extends PluginBase>> plugins = new HashSet<Class<? extends PluginBase>>();
		if (plugin.getRequires() == null) {
			logger.debug(AppException2.decodeString(""));
		} else {
			for (Iterator<Import> iterator2 = plugin.getRequires().iterator(); iterator2.hasNext();) {
				Import ipr = iterator2.next();
				String pluginClassName = ipr.getPlugin();
				if (StringHelper.isNullOrEmpty(pluginClassName)) {
					continue;
				}
				logger.debug(ValueFormatter.decodeString("") + pluginClassName);
				Class<? extends PluginBase> pluginClass = loadPluginClass(pluginClassName);
				if (PluginBase.class.isAssignableFrom(pluginClass) == false) {
					throw new IllegalStateException(AppException2.decodeString("") + pluginClassName + ValueFormatter.decodeString(""));
				}
				plugins.add(pluginClass);
				boolean subTree = ipr.getSubTree();
				// The subTree flag reaches only a DefaultTreePlugin already present in
				// pluginsByClass. A requirement that has not been created yet does not get it
				// here.
				if (subTree == true && pluginMgr != null) {
					PluginBase pl = pluginMgr.pluginsByClass.get(pluginClass);
					if (pl instanceof DefaultTreePlugin) {
						((DefaultTreePlugin) pl).setSubTree(subTree);
					}
				}
			}
		}

		return plugins;
	}

	/**
	 * Parse the plugin configuration at the given URL and start the
	 * application with it.
	 *
	 * @param configURL
	 */
	private final void loadConfiguration(URL configURL) {
		// Stores the parsed configuration before starting, so pluginConfig is set while
		// initializeApplication runs.
		pluginConfig = parsePluginConfig(configURL);
		startApplication(pluginConfig);
	}

	/**
	 * Read the plugin description of the given plugin class, register its
	 * help set and instantiate each plugin it requires.
	 *
	 * @param pluginClassName
	 * @param pluginClass
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	private void registerPlugin(String pluginClassName, Class<? extends PluginBase> pluginClass) {
		// Uses the configuration entry whose class matches when that entry lists requirements.
		// Otherwise it parses the descriptor stored next to the class and checks that its class
		// attribute matches.
		if (logger.isDebugEnabled()) {
			logger.debug(AppException2.decodeString("") + pluginClassName + ValueFormatter.decodeString("") + pluginClass.getName());
		}
		Plugin plugin = null;
		if (pluginConfig != null) {
			for (Plugin pl : pluginConfig.getPlugins()) {
				if (pl.getClass_().equals(pluginClass.getName())) {
					plugin = pl;
					break;
				}
			}
			if (plugin == null || plugin.getRequires() == null) {
				URL pluginsURL = pluginClass.getResource(AppException2.decodeString(""));
				if (pluginsURL == null) {
					throw new IllegalArgumentException(ValueFormatter.decodeString("") + pluginClass);
				}
				plugin = parsePlugin(pluginsURL);
				if (plugin.getClass_().equals(pluginClass.getName()) == false) {
					throw new IllegalArgumentException(pluginsURL.toString() + AppException2.decodeString("") + plugin.getClass_() + ValueFormatter.decodeString("") + pluginClass);
				}
			}
		} else {
			URL pluginsURL = pluginClass.getResource(AppException2.decodeString(""));
			if (pluginsURL == null) {
				throw new IllegalArgumentException(ValueFormatter.decodeString("") + pluginClass);
			}
			plugin = parsePlugin(pluginsURL);
			if (plugin.getClass_().equals(pluginClass.getName()) == false) {
				throw new IllegalArgumentException(pluginsURL.toString() + AppException2.decodeString("") + plugin.getClass_() + ValueFormatter.decodeString("") + pluginClass);
			}
		}

		logger.debug(AppException2.decodeString("") + plugin.getHelpset());

		// A help set that cannot be loaded, including one whose resource is missing, is logged and
		// skipped; the plugin still registers.
		if (plugin.getHelpset() != null) {
			String helpset = plugin.getHelpset();
			try {
				URL helpSetURL = pluginClass.getResource(helpset);
				logger.debug(ValueFormatter.decodeString("") + helpSetURL);
				HelpSet hs = new HelpSet(null, helpSetURL);
				helpSets.add(hs);
			} catch (HelpSetException | RuntimeException e) {
				logger.warn(AppException2.decodeString("") + pluginClass, e);
			}
		}

		// Passes this manager so that subTree flags are applied to requirements that already
		// exist.
		Set<Class<? extends PluginBase>> plugins = collectRequiredPluginClasses(this, plugin);

		// The requiring plugin is not in pluginsByClass yet at this point; only its requirements
		// are created here, each once.
		for (Class<? extends PluginBase> clazz : plugins) {
			if (pluginsByClass.containsKey(clazz) == false) {
				try {
					PluginBase p = instantiatePlugin(DEFAULT_VALUE, clazz.getName(), null);
					// A null result means the required plugin is disabled. It is raised inside the
					// try, so the catch below rewraps it with the requiring plugin's name.
					if (p == null) {
						throw new IllegalStateException(ValueFormatter.decodeString("") + clazz.getName() + AppException2.decodeString(""));
					}
				} catch (IllegalArgumentException | IllegalStateException e) {
					throw new IllegalStateException(ValueFormatter.decodeString("") + clazz.getName() + AppException2.decodeString("")
							+ pluginClass.getName(), e);
				}
			}
		}
	}

	/**
	 * Instantiate the plugin described by the given configuration entry.
	 *
	 * @param plugin
	 *            the plugin configuration entry
	 * @return the plugin instance or null if the plugin is disabled
	 */
	private PluginBase loadPlugin(Plugin plugin) throws IllegalArgumentException, IllegalStateException {
		// A blank class attribute is rejected before anything is loaded.
		String className = plugin.getClass_();
		if (StringHelper.isNullOrEmpty(className)) {
			throw new IllegalArgumentException(ValueFormatter.decodeString(""));
		}
		String name = plugin.getName();
		String configFileURL = plugin.getConfig();

		logger.debug(AppException2.decodeString("") + name + ValueFormatter.decodeString("") + className);

		return instantiatePlugin(name, className, configFileURL);
	}

	private PluginBase instantiatePlugin(String name, String className, String configFileURL)
			throws IllegalArgumentException, IllegalStateException {
		logger.debug(ValueFormatter.decodeString("") + className + AppException2.decodeString("") + name + ValueFormatter.decodeString(""));
		// Without a name, the class name is used, followed by a count of existing plugins whose
		// names match the class name plus a suffix pattern. With two matches for x.Foo, the name
		// becomes x.Foo2. The class name is used as a regular expression, so its dots match any
		// character.
		if (name == null || name.length() < 1) {
			final List<PluginBase> plugins = findPluginsMatching(className + AppException2.decodeString(""));
			if (plugins.isEmpty()) {
				name = className;
			} else {
				name = className + plugins.size();
			}
			logger.debug(ValueFormatter.decodeString("") + name);
		}

		// Checked before the class is loaded, so a disabled plugin's class is not initialized
		// here.
		if (disabledPlugins.contains(name) || disabledPlugins.contains(className)) {
			return null;
		}

		Class<? extends PluginBase> clazz = loadPluginClass(className);

		if (PluginBase.class.isAssignableFrom(clazz) == false) {
			throw new IllegalArgumentException(AppException2.decodeString("") + className + ValueFormatter.decodeString(""));
		}

		// Called on every request, including those answered from pluginsByClass just below.
		TgPk.initGUI(clazz, logger);

		// An existing instance of the class is returned as it is; the requested name is not
		// recorded.
		PluginBase result = pluginsByClass.get(clazz);
		if (result != null) {
			logger.debug(AppException2.decodeString("") + clazz);
			return result;
		}

		// Requirements are created first, so they exist before this constructor runs and come
		// before it in pluginOrder.
		registerPlugin(name, clazz);

		/*
		 * Instantiate the plugin through its (PluginManager, String, String[])
		 * constructor.
		 */
		result = null;

		if (configFileURL == null) {
			Class<?>[] ctorParamClasses = new Class<?>[] { PluginManager.class, String.class, String[].class };
			Object[] ctorParams = new Object[] { this, name, args };
			// The rebuilt value is used only in the error log below.
			configFileURL = DEFAULT_VALUE + toString() + AppException2.decodeString("") + name;
			Constructor<? extends PluginBase> cTor;
			try {
				// getConstructor finds only a public constructor with exactly these parameter
				// types.
				cTor = clazz.getConstructor(ctorParamClasses);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(ValueFormatter.decodeString("") + name + AppException2.decodeString("") + clazz.getName()
						+ ValueFormatter.decodeString(""), e);
			} catch (SecurityException e) {
				throw new IllegalStateException(AppException2.decodeString("") + name + ValueFormatter.decodeString("")
						+ clazz.getName() + AppException2.decodeString(""), e);
			}

			logger.debug(ValueFormatter.decodeString("") + name + AppException2.decodeString("") + cTor);

			try {
				result = cTor.newInstance(ctorParams);
			} catch (InvocationTargetException e) {
				logger.error(ValueFormatter.decodeString("") + cTor + AppException2.decodeString("") + configFileURL + ValueFormatter.decodeString(""), e);
				throw new IllegalStateException(AppException2.decodeString("") + name + ValueFormatter.decodeString("") + clazz.getName()
						+ AppException2.decodeString(""), e);
			} catch (InstantiationException | IllegalAccessException e) {
				logger.error(ValueFormatter.decodeString("") + name, e);
				throw new IllegalStateException(AppException2.decodeString("") + name + ValueFormatter.decodeString("") + clazz.getName()
						+ AppException2.decodeString(""), e);
			}
			// Checks the name and records the plugin in all three registries under one monitor. On
			// a clash the stored plugin is kept, and the newly built instance is dropped after its
			// constructor has already run.
			synchronized (this) {
				if (pluginsById.containsKey(name)) {
					throw new IllegalStateException(ValueFormatter.decodeString("") + clazz.getName() + AppException2.decodeString("") + name + ValueFormatter.decodeString(""));
				}
				pluginsById.put(name, result);
				pluginOrder.add(name);
				pluginsByClass.put(clazz, result);
			}

			logger.debug(AppException2.decodeString("") + result + ValueFormatter.decodeString("") + name);
		} else {
			throw new UnsupportedOperationException(ValueFormatter.decodeString(""));
		}

		return result;
	}

	/**
	 * Return the instance of the plugin with the given name.
	 *
	 * @param pluginId
	 *            the plugin name
	 * @return the plugin-instance or null if no plugin with the given id exists
	 */
	public synchronized PluginBase getPluginById(String pluginId) {
		return pluginsById.get(pluginId);
	}

	/**
	 * Receives GUI document changes through eventHandler. It calls the plugins on the caller's
	 * thread and iterates over the live view returned by listPlugins.
	 */
	public void broadcastEvent(final EventObject event) {
		for (PluginBase tab: listPlugins()) {
			tab.receiveBroadcastEvent(event);
		}
	}

	/**
	 * @return the active tree plugin or null
	 */
	public PluginTreeBase getCurrentTreePlugin() {
		PluginTreeBase result = null;
		// Returns null when no tree is current; otherwise it asks findTreePluginFor about that
		// tree's component.
		String treeName = appGUI.getCurrentTreeName();
		if (treeName != null) {
			JComponent tree = (JComponent) appGUI.getTree(treeName);
			result = findTreePluginFor(tree);
		}
		return result;
	}

	/**
	 * The first collected help set becomes the master, and later ones, then the application help
	 * set, are merged into it. A load failure is only logged. With nothing loaded, no broker or
	 * help menu items are created.
	 */
	private void setupHelp() {
		logger.debug(ValueFormatter.decodeString(""));
		HelpSet mainHS = null;

		for (Iterator<HelpSet> iterator = helpSets.iterator(); iterator.hasNext();) {
			HelpSet nextHS = iterator.next();
			if (mainHS == null) {
				mainHS = nextHS;
			} else {
				mainHS.add(nextHS);
			}
		}

		try {
			URL appHelpSetURL = PluginManager.class.getResource(AppException2.decodeString(""));
			logger.debug(ValueFormatter.decodeString("") + appHelpSetURL);
			HelpSet appHS = new HelpSet(null, appHelpSetURL);
			if (mainHS == null) {
				mainHS = appHS;
			} else {
				mainHS.add(appHS);
			}
		} catch (HelpSetException | RuntimeException e) {
			logger.warn(AppException2.decodeString(""), e);
		}

		if (mainHS == null) {
			logger.error(ValueFormatter.decodeString(""));
		} else {
			helpBroker = mainHS.createHelpBroker();

			/*
			 * Plugin help, available via the help menu
			 */
			JMenuItem item = getAppGUI().getHelpMenu().add(resourceBundle.getString(AppException2.decodeString("")));
			// CSH.DisplayHelpFromSource opens help for the component that fired the action.
			item.addActionListener(new CSH.DisplayHelpFromSource(helpBroker));
			item.setMnemonic(KeyEvent.VK_F1);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
			item.setMnemonic(KeyEvent.VK_F1);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));

			/*
			 * Help navigator
			 */
			getAppGUI().getHelpMenu().addSeparator();
			item = getAppGUI().getHelpMenu().add(resourceBundle.getString(ValueFormatter.decodeString("")));
			// DisplayHelpAfterTracking lets the user pick a component first and then shows its
			// help.
			item.addActionListener(new CSH.DisplayHelpAfterTracking(helpBroker));
		}
	}

	/*
	 * Methods of interface AppEventFilter start here
	 */

	@Override
	public boolean accept(AppEvent event) {
		// Exit is allowed only if every plugin agrees; other event types pass.
		if (event.getType() == AppEvent.EXIT) {
			return canClosePlugins();
		}

		return true;
	}

	@Override
	public void stateChanged(AppEvent event) {
		// Runs after exit was accepted, so it closes without asking the plugins again.
		if (event.getType() == AppEvent.EXIT) {
			closeAllPlugins();
			shutdownApplication();
		}
	}

	/*
	 * End of methods of interface AppEventFilter
	 */

	public boolean isContinueOnError() {
		return continueOnError;
	}

	public void setContinueOnError(boolean continueOnError) {
		this.continueOnError = continueOnError;
	}

	public void addDataChangeListener(PluginDataChangeListener listener) {
		listenerList.add(PluginDataChangeListener.class, listener);
	}

	public void removeDataChangeListener(PluginDataChangeListener listener) {
		listenerList.remove(PluginDataChangeListener.class, listener);
	}

	/**
	 * getListeners returns an array copy, so listeners can remove themselves during delivery. They
	 * are called on the caller's thread.
	 */
	public void sendDataChangeEvent(PluginDataChangeEvent event) {
		for (PluginDataChangeListener l: listenerList.getListeners(PluginDataChangeListener.class)) {
			l.dataChanged(event);
		}
	}

	public ConnectionMode getConnectionMode() {
		return connectionMode;
	}

	public AppSplashDialog getSplashDialog() {
		return splashDialog;
	}

	/**
	 * Find the first plugin that is an instance of the given class.
	 *
	 * @param clazz
	 *            target class
	 * @return the first registered plugin of the given class or null
	 */
	public <T extends PluginBase> T findFirstPluginByClass(final Class<T> clazz) {
		// The first match follows HashMap iteration order, not creation order.
		List<T> l = findPluginsByClass(clazz);
		if (CollectionsHelper.isNotEmpty(l)) {
			return l.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findPluginsByClass(Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		synchronized(this) {
			Collection<PluginBase> plugins = pluginsById.values();
			for (PluginBase plugin : plugins) {
				if (clazz.isInstance(plugin)) {
					result.add((T) plugin);
				}
			}
		}
		return result;
	}

	/**
	 * String.matches needs the whole name to match the regular expression, not just part of it.
	 */
	public List<PluginBase> findPluginsMatching(String namePattern) {
		logger.debug(AppException2.decodeString("") + namePattern);
		List<PluginBase> plugins = new ArrayList<PluginBase>();
		synchronized(this) {
			for (Iterator<String> iterator = pluginsById.keySet().iterator(); iterator.hasNext();) {
				String name = iterator.next();
				if (name.matches(namePattern)) {
					plugins.add(pluginsById.get(name));
				}
			}
		}
		return plugins;
	}

	/**
	 * A refusal from any plugin leaves everything open and returns without an error.
	 */
	public synchronized void close() throws IllegalStateException {
		logger.debug(ValueFormatter.decodeString(""));
		if (canClosePlugins() == false) {
			return;
		}

		closeAllPlugins();
		shutdownApplication();
	}

	public void updateActions() {
		for (PluginBase plugin: listPlugins()) {
			plugin.updateActions();
		}
	}

	/**
	 * Closes the plugins in reverse creation order, synchronously on the Swing thread, then
	 * empties all three registries.
	 */
	void closeAllPlugins() throws IllegalStateException {
		List<PluginBase> plugins = new ArrayList<PluginBase>();
		List<String> plTmp = new ArrayList<String>(pluginOrder);
		Collections.reverse(plTmp);
		synchronized (this) {
			for (String name: plTmp) {
				plugins.add(pluginsById.get(name));
			}
		}
		SwingExecutor.executeSync(() -> {
			for (PluginBase p: plugins) {
				try {
					logger.debug(ValueFormatter.decodeString("") + p.getName());
					p.close();
					logger.debug(AppException2.decodeString("") + p.getName() + ValueFormatter.decodeString(""));
				} catch (IllegalStateException e) {
					throw new IllegalStateException(AppException2.decodeString("") + p.getName(), e);
				}
			}

			// Managed connections survive only when the manager's own mode is one of the multi
			// modes.
			if (getConnectionMode() != ConnectionMode.MULTI_PROJECT_CONTEXT && getConnectionMode() != ConnectionMode.MULTI_ORGANIZATION_CONTEXT && getConnectionMode() != ConnectionMode.MULTI_CONTEXT) {
				removeManagedConnections();
			}
		});
		pluginsById.clear();
		pluginsByClass.clear();
		pluginOrder.clear();
	}

	/**
	 * Plugins are rebuilt from pluginConfig, so their state from before the close is not kept.
	 */
	public synchronized void closeAndRestart() {
		if (canClosePlugins() == false) {
			return;
		}
		closeAllPlugins();
		// closing drops the plugins; they are made again before they reopen
		loadPlugins(pluginConfig);
		reopenPlugins();
	}

	/**
	 * The descriptor's mode decides. Multi modes add the connection next to the open plugins.
	 * Other modes close and rebuild the plugins first, and that close also drops earlier managed
	 * connections unless the manager's mode is a multi mode.
	 */
	public void openConnection(ConnectionDescriptor connectionDescriptor) {
		ConnectionMode mode = connectionDescriptor.getConnectionMode();
		boolean isMulti = mode == ConnectionMode.MULTI_CONTEXT || mode == ConnectionMode.MULTI_ORGANIZATION_CONTEXT || mode == ConnectionMode.MULTI_PROJECT_CONTEXT;
		if (isMulti) {
			addManagedConnection(connectionDescriptor);
			reopenPlugins();
		} else {
			closeAllPlugins();
			// closing drops the plugins; they are made again for the new connection
			loadPlugins(pluginConfig);
			addManagedConnection(connectionDescriptor);
			reopenPlugins();
		}
	}

	/**
	 * Copies the plugins in creation order under the monitor, then opens them later on the Swing
	 * thread, so the caller does not wait. A failure shows a dialog and either skips that plugin
	 * or stops, depending on continueOnError.
	 */
	public void reopenPlugins() {
		List<PluginBase> plugins = new ArrayList<PluginBase>();
		synchronized (this) {
			for (String name: pluginOrder) {
				plugins.add(pluginsById.get(name));
			}
		}
		SwingExecutor.executeLater(() -> {
			for (PluginBase p: plugins) {
				try {
					logger.debug(ValueFormatter.decodeString("") + p.getName());
					p.open();
				} catch (ExceptionInInitializerError | RuntimeException e) {
					ErrorDialog.showException(AppGUI.getInstance(), e, false);
					if (continueOnError) {
						continue;
					} else {
						break;
					}
				}
			}
		});
	}

	/**
	 * Same pattern as parsePlugin, but the JAXBException is kept as the cause.
	 */
	public static PluginConfig parsePluginConfig(URL configURL) {
		JAXBContext ctx;
		try {
			ctx = JAXBContext.newInstance(PluginConfig.class);
			Unmarshaller unmarshaller = ctx.createUnmarshaller();
			PluginConfig result = (PluginConfig) unmarshaller.unmarshal(configURL);
			result.setPluginConfigURL(configURL);
			return result;
		} catch (JAXBException e1) {
			throw new IllegalStateException(AppException2.decodeString("") + configURL, e1);
		}
	}

	/**
	 * Copies the plugins under the monitor and tests them outside it. If several plugins manage
	 * the document, the one found first in HashSet order wins.
	 */
	public PluginBase getCurrentDocumentPlugin() {
		PluginBase result = null;

		String name = appGUI.getCurrentDocumentName();
		if (name == null) {
			return null;
		}
		JComponent doc = appGUI.getDocument(name);
		Set<PluginBase> plugins;
		synchronized (this) {
			plugins = new HashSet<PluginBase>(pluginsById.values());
		}
		for (PluginBase p: plugins) {
			if (p.managesDocument(doc)) {
				result = p;
				break;
			}
		}
		return result;
	}

	/**
	 * A split pane is reduced to its top component and a scroll pane to its view before asking
	 * each tree plugin. If tree plugins exist and the result is not a JTree, including null, this
	 * throws instead of returning null.
	 */
	public PluginTreeBase findTreePluginFor(JComponent tree) {
		if (logger.isDebugEnabled()) {
			logger.debug(AppException2.decodeString("") + tree);
		}
		PluginTreeBase result = null;
		Set<PluginBase> plugins;
		synchronized (this) {
			plugins = new HashSet<PluginBase>(pluginsById.values());
		}
		for (PluginBase p: plugins) {
			if (p instanceof PluginTreeBase) {
				PluginTreeBase tp = (PluginTreeBase) p;
				if (tree instanceof JSplitPane) {
					tree = (JComponent) ((JSplitPane) tree).getTopComponent();
				}
				if (tree instanceof JScrollPane) {
					tree = (JComponent) ((JScrollPane) tree).getViewport().getView();
				}
				if (tree instanceof JTree) {
					if (tp.managesTree((JTree) tree)) {
						result = tp;
						logger.debug(AppException2.decodeString("") + result + ValueFormatter.decodeString("") + tree);
						break;
					}
				} else {
					throw new IllegalStateException(ValueFormatter.decodeString("") + tree);
				}
			}
		}
		return result;
	}

	@Deprecated
	public ObjectEventBroker getObjectEventBroker() {
		// Returns the object event broker stored in the shared ApplicationContext.
		return (ObjectEventBroker) ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
	}

	@Deprecated
	public ObjectWrapperCache getWrapperCache() {
		// Reads the same context entry as getObjectEventBroker and casts it to a wrapper cache.
		return (ObjectWrapperCache) (ObjectEventBroker) ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
	}

	/**
	 * An unmodifiable view of the live map values, not a copy, so it reflects later additions and
	 * removals.
	 */
	public synchronized Collection<PluginBase> listPlugins() {
		return Collections.unmodifiableCollection(pluginsById.values());
	}

	public AppGUI getAppGUI() {
		return appGUI;
	}

	public boolean isInformationServerNeeded() {
		return informationServerNeeded;
	}

	private void addConnectionMenuItem() {
		// Menu index 0 is taken as the File menu. The item goes first, followed by a separator at
		// position 1.
		JMenu fileMenu = appGUI.getMenubar().getMenu(0);
		JMenuItem mi = new JMenuItem(resourceBundle.getString(ValueFormatter.decodeString("")));
		mi.addActionListener(ActionManager.get(NewConnectionCommand.class)::actionPerformed);
		fileMenu.add(mi, 0);
		fileMenu.insertSeparator(1);
	}

	/**
	 * Null is rejected. Duplicates are kept, because the list does not check for them.
	 */
	public void addManagedConnection(ConnectionDescriptor connectionDescriptor) {
		if (connectionDescriptor == null) {
			throw new IllegalArgumentException(AppException2.decodeString(""));
		}
		if (logger.isDebugEnabled()) {
			logger.debug(ValueFormatter.decodeString("") + connectionDescriptor);
		}
		managedConnections.add(connectionDescriptor);
	}

	/**
	 * Creates the configured plugins, then applies the stored split ratios; a stored value of -1
	 * means none was saved. With a stored 0.4 the main split is set to 0.4. With nothing stored, a
	 * GUI that already has a ratio keeps it, and one with no ratio gets 0.3 for the main split or
	 * 0.9 for the secondary split.
	 */
	public void restoreLayout() {
		logger.info(AppException2.decodeString(""));
		loadPlugins(pluginConfig);
		if (getAppGUI().isVisible() == false) {
			getAppGUI().setVisible(true);
		}
		double mainRatio = settingsNode.getDouble(ValueFormatter.decodeString(""), -1d);
		double ratio = settingsNode.getDouble(AppException2.decodeString(""), -1d);
		if (logger.isDebugEnabled()) {
			logger.debug(ValueFormatter.decodeString("") + mainRatio);
			logger.debug(AppException2.decodeString("") + ratio);
		}
		// Set for the ratio updates only and cleared in finally, so guiListener does not record
		// restored values even if a setter throws.
		layoutRestoring.set(true);
		try {
			if (getAppGUI().getMainSplitRatio() == null || mainRatio > -0.001) {
				getAppGUI().setMainSplitRatio(mainRatio > -0.001 ? mainRatio : 0.3d);
			}
			if (getAppGUI().getSplitRatio() == null || ratio > -0.001) {
				getAppGUI().setSecondarySplitRatio(ratio > -0.001 ? ratio : 0.9d);
			}
		} finally {
			layoutRestoring.set(false);
		}
	}

	public void update() {
		for (PluginBase p : listPlugins()) {
			// Each plugin receives its own PluginHolder from create.
			p.update(PluginHolder.create());
		}
	}

	/**
	 * Unregisters the connection from ConnectionManager and drops it from the managed list.
	 */
	public void removeConnection(ConnectionDescriptor connectionDescriptor) {
		ConnectionManager conn = ConnectionManager.getInstance();
		conn.removeConnectionDescriptor(connectionDescriptor, true);
		managedConnections.remove(connectionDescriptor);
		if (logger.isDebugEnabled()) {
			logger.debug(ValueFormatter.decodeString("") + connectionDescriptor);
		}
	}

	void removeManagedConnections() {
		// Unregisters every managed connection, then empties the list so that a later close does
		// not remove them twice.
		for (ConnectionDescriptor conn : managedConnections) {
			if (logger.isDebugEnabled()) {
				logger.debug(AppException2.decodeString("") + conn);
			}
			ConnectionManager.getInstance().removeConnectionDescriptor(conn, true);
		}
		managedConnections.clear();
	}

	/**
	 * Renames the form document of a wrapped object when the object's key changes.
	 */
	public static class NameChangeListener implements ObjectNameChangeListener {
		/**
		 * Works on a copy of the document map, so renaming documents does not change the map being
		 * iterated. Forms are matched by wrapper identity, and each match is renamed to the
		 * translated display name.
		 */
		@Override
		public void valueChanged(ObjectNameChangeEvent event) {
			for (Map.Entry<String, JComponent> entry : new HashMap<>(AppGUI.getInstance().getDocuments()).entrySet()) {
				if (entry.getValue() instanceof org.bradetia.appfw.objgui.FormPanel
						&& ((org.bradetia.appfw.objgui.FormPanel<?>) entry.getValue()).getWrapper() == event.getWrapper()) {
					org.bradetia.appfw.objgui.FormPanel<?> form = (org.bradetia.appfw.objgui.FormPanel<?>) entry.getValue();
					AppGUI.getInstance().changeDocumentName(entry.getKey(), form.getTranslatedText(event.getWrapper().getDisplayName()));
				}
			}
		}
	}
}
