package org.bradetia.appfw.framework;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppEventListener;
import org.bradetia.appfw.dialog.connect.ConnectionManagerDialog;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.demo.PluginManagerStarter;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.config.CommandOptions;
import org.bradetia.util.config.Configuration;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.io.TgFile;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.naming.MemoryContextFactory;
import org.bradetia.util.system.OperatingSystemDetails;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.util.thread.TaskThreadPool;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.update.InstallUpdateTask;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectEventBroker;

/**
 * <p>
 * The ApplicationStarter performs the task of preparing and starting an
 * application in generated Topgallant applications.
 * </p>
 */
public class ApplicationStarter<C extends Configuration, O extends CommandOptions<C>> implements UpdateManagerInterface {
	private final static Logger log = Logger.getLogger(ApplicationStarter.class);
	
	public final static String UPDATER_ENABLED = "org.bradetia.updater.updaterEnabled";
	
	public final static String ASK_BEFORE_INSTALL_UPDATE = "org.bradetia.updater.askBeforeInstallUpdate";
	public final static String SEARCH_FOR_UPDATE_INTERVALL = "org.bradetia.updater.searchForUpdateIntervall";
	public final static String DELAY_BEFORE_1ST_UPDATE_CHECK = "org.bradetia.updater.delayBeforeFirstUpdateCheck";
	
	/**
	 * system property key to enable the configuration check on start. (default: disabled)
	 */
	public final static String CHECK_CONFIGURATION_ON_START = "org.bradetia.updater.checkConfigurationOnStart";
	
	/**
	 * marker used in property files to indicate file property.
	 */
	public final static String FILE_PROPERTY_PREFIX = "file_";
	
	
	/**
	 * Configuration of the base system.
	 */
	private C configuration = null;

	/**
	 * Class of options that this starter can handle
	 */
	private Class<O> optionsClass = null;
	
	/**
	 * The command line arguments from the command line.
	 */
	private String[] arguments = null;
	
	/**
	 * The connection mode determines which context mechanism is used for the
	 * application.
	 */
	private ConnectionMode connectionMode = null;

	/**
	 * Holds the descriptors that are force-closed when the application shuts down. It is null
	 * after that has happened.
	 */
	private Set<ConnectionDescriptor> createdConnections = new HashSet<ConnectionDescriptor>();

	/**
	 * Indicates whether the application is running in interactive mode, i.e.
	 * neither a batch command nor a batch file is given on the command line.
	 */
	private boolean interactiveMode = false;

	/**
	 * Indicates whether the application is running in embedded mode, i.e.
	 * launched from within another application.
	 */
	private boolean embedded = false;
	
	/**
	 * Determines whether the updater is enabled, e.g. via the updaterEnabled system property.
	 */
	private boolean updatable = false;

	private UpdaterConfiguration updaterConfiguration = null;

	private ScheduledExecutorService searchForUpdateTimer = null;
	
	public ApplicationStarter(C configuration, Class<O> optionsClass, ConnectionMode connectionMode, String[] arguments) {
		
		this.configuration = configuration;
		this.optionsClass = optionsClass;
		this.connectionMode = connectionMode;
		this.arguments = arguments;
		
		this.interactiveMode = false;
		this.embedded = false;
		this.updatable  = false;

		
		// Only a value equal to "true", ignoring case, enables the updater. Any other value, or no
		// property, leaves it disabled.
		String property = System.getProperty(ApplicationStarter.UPDATER_ENABLED);
		if (property != null) {
			try {
				boolean b = Boolean.parseBoolean(property);
				if (b) {
					updatable = true;
				}
			} catch (NumberFormatException e) { /*nop*/ }
		}
		
		this.updaterConfiguration = null;
		this.searchForUpdateTimer = null;
	}

	public boolean isInteractiveMode() {
		return interactiveMode;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	/**
	 * Processes the command line, prepares logging, the runtime context and the
	 * connections and starts the application.
	 */
	@SuppressWarnings("unchecked")
	public final void start() throws NamingException, IOException {
		
		// The cast is unchecked; it holds only if the returned instance is of optionsClass.
		O cmdOptions = CommandOptions.getInstance(getConfiguration(), optionsClass);
		if (getArguments() != null) {
			cmdOptions.processCommandLine(getArguments());
		}
		
		String projectName = cmdOptions.getOptionProjectName();

		String organizationName       = cmdOptions.getOptionOrganizationName();
		
		String primaryContextName = null;
		
		// The project is handled before the organization, so when both are given the organization
		// wins. For example, project "P" with organization "O" leaves topgallant.context and
		// primaryContextName at "O".
		if (StringHelper.isNotEmpty(projectName)) {
			System.setProperty("topgallant.context", projectName);
			System.setProperty("topgallant.project", projectName);
			primaryContextName = projectName;
		}

		if (StringHelper.isNotEmpty(organizationName)) {
			System.setProperty("topgallant.context", organizationName);
			System.setProperty("topgallant.organization", organizationName);
			primaryContextName = organizationName;
		}
		
		// read the configuration before logging and the runtime context are set up
		String appName = null;
		// The configuration is read before logging is configured, so its type name can be passed
		// to the logging setup.
		if (configuration != null) {
			configuration.readConfigFile(cmdOptions.getOptionConfigFilePath(), cmdOptions.getOptionProjectName());
			appName = configuration.getTypeName();
		}
		
		LoggingSystem.configureLogging(cmdOptions.getOptionLogFilePath(), getConfiguration().getApplicationType(), appName, primaryContextName);
		
		this.embedded = cmdOptions.getOptionEmbedded();
		
		URI isURI = cmdOptions.getOptionIsUri();
		char[] pw = cmdOptions.getOptionPassword();
		String user = cmdOptions.getOptionUsername();
		String productName = cmdOptions.getOptionProductContext();
		String batchCmd = cmdOptions.getOptionBatchCommand();
		String batchFileName = cmdOptions.getOptionBatch();
		
		// Interactive only when both the batch command and the batch file are null or empty.
		// Either one alone selects batch mode.
		this.interactiveMode =
			StringHelper.isNullOrEmpty(batchCmd) &&
			StringHelper.isNullOrEmpty(batchFileName);
		
		// check Java3D availability
		try {
			Point3d tuple = new Point3d();
			tuple = null;
		} catch (NoClassDefFoundError err) {
			JavaInstallationError java3dInstallationError =
				new JavaInstallationError(
					StringHelper.LINEFEED
					+ "Your system currently doesn't support Topgallant software requirements:" + StringHelper.LINEFEED
					+ "The Java3D modules are not available." + StringHelper.LINEFEED
					+ err);
			throw java3dInstallationError;
		}

		// Boolean.getBoolean is true only when the system property is "true", ignoring case. A
		// missing property means no check.
		boolean check = Boolean.getBoolean(ApplicationStarter.CHECK_CONFIGURATION_ON_START);  // default is false
		log.debug("org.bradetia.updater.checkConfigurationOnStart = " + System.getProperty(ApplicationStarter.CHECK_CONFIGURATION_ON_START));
		if (check) {
			ValidationReport checkConfiguration = checkConfiguration();
			if (checkConfiguration.hasErrors()) {
				
				List<ValidationRecord> errors  = checkConfiguration.getErrors();
				StringBuilder sb = new StringBuilder();
				for (ValidationRecord validationRecord : errors) {
					sb.append(validationRecord.getIssue()).append("\n");
				}
				
				ErrorDialog ed = new ErrorDialog(
						null,
						"Configuration is not valid.",
						new ConfigurationError(sb.toString()));
				
				ed.setAllowCancel(false);
				ed.setContinueLabel("Exit");
				ed.showDialog();
				// Start never returns after an invalid configuration: the process exits with -1
				// once the dialog is closed.
				System.exit(-1);
			}
		}

		/* Prepare Application Context
		 * 
		 * 1) A name context env will be created
		 * 2) The application context is bound to that name context env
		 * 3) The name context env (comp/env) is bound into the runtime
		 *    context
		 */
		
		ApplicationContext<C,O> appContext = new ApplicationContext();

		// The memory context factory is registered before the root context is created below.
		MemoryContextFactory.setAsInitial();
			
		Context root = RuntimeContext.newEnvContext();
		Context ctx = root.createSubcontext("comp").createSubcontext("env");

		ctx.bind("applicationContext", appContext);

		if (getConnectionMode() != null) {
			ctx.bind("ConnectionMode", getConnectionMode());
		}

		// Credentials are bound only when URI, user name, password and product context are all
		// present. Missing any one of them binds none of them, including project and organization.
		if ((isURI != null) && StringHelper.isNotEmpty(user) &&
				(pw != null) && StringHelper.isNotEmpty(productName)) {

			ctx.bind("isuri", isURI.toString());
			String password = String.valueOf(pw);
			ctx.bind("password", password);
			ctx.bind("username", user);

			if (StringHelper.isNotEmpty(projectName)) {
				ctx.bind("project", projectName);
			}
			
			if (StringHelper.isNotEmpty(organizationName)) {
				ctx.bind("orgName", organizationName);
			}

			if (StringHelper.isNotEmpty(productName)) {
				ctx.bind("prodCtx", productName);
			}
		}

		// The runtime context is installed only after all bindings are in place under comp/env.
		RuntimeContext rtContext = RuntimeContext.newRuntimeContext(root, null);
		RuntimeContext.setRuntimeContext(rtContext);

		appContext.setCommandLineArguments(getArguments());
		appContext.setCommandOptions(cmdOptions);

		// When embedded, the application context starts with all connections the host already has
		// active.
		if (embedded) {
			appContext.setConnectionDescriptors(
				ConnectionManager.getInstance().getActiveConnections());
		}
		
		appContext.setConfiguration(configuration);
		
		appContext.putEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER, new ObjectEventBroker());

		boolean usePlugins = false;

		// A mutable copy of the arguments is needed because Arrays.asList is fixed size and cannot
		// take the appended plugin options. A null argument array gives an empty list.
		if (interactiveMode) {
    // merge current command options with plugin manager options
    List<String> argList =
      Optional.ofNullable(getArguments())
        .map(Arrays::asList)
        .map(ArrayList::new)
        .orElseGet(ArrayList::new);
    
            // a plugins.xml resource enables the plugin manager
            URL resource = getClass().getResource("plugins.xml");
            
            usePlugins = (resource != null);
            if (usePlugins) {
              argList.add("--plugins");
              argList.add(getClass().getResource("plugins.xml").toExternalForm());
            }
            else    
              log.info("there is no plugins.xml: application will not use plugin manager");

    // This is repeated after the plugin manager starter, so the Swing thread holds rtContext
    // whatever happened in between.
    SwingExecutor.executeSync(() -> RuntimeContext.setRuntimeContext(rtContext));
    
    if (usePlugins)
      new PluginManagerStarter(argList.toArray(new String[0]), true);
            
    SwingExecutor.executeSync(() -> RuntimeContext.setRuntimeContext(rtContext));
	
	
			// Cleanup runs only for events of this one type; every other application event passes
			// through untouched. createdConnections is set to null after closing, so a repeated
			// event skips the closing loop.
			AppEventListener ael = (ape) -> {
						if (ape.getType() == AppEvent.EXIT) {
						
							// ensure the timer is canceled
							stopUpdateTimer();
							
							// only close the execution thread pool if this application 
							// is not embedded into another application.
							if (!embedded)  TaskThreadPool.getInstance().shutdown();

							// will revert the event dispatching thread to default
						    SwingExecutor.executeSync(() ->	RuntimeContext.unsetRuntimeContext());
							// The runtime context is unset both on the Swing thread (above) and on
							// the thread that delivers the event, because each thread had it set
							// separately.
							RuntimeContext.unsetRuntimeContext();
							
							log.debug("checking for created connections ...");
							if (createdConnections != null && !createdConnections.isEmpty()) {
								log.debug("closing for created connections ...");
								for (ConnectionDescriptor cd : createdConnections) {
									ConnectionManager.getInstance().removeConnectionDescriptor(cd, true/*forceClose*/);
								}
								createdConnections = null;
							}
							log.debug("closing ...");
						}
			};
			
			AppEventController.get().addAppEventListener(ael);
			
		}


		// A connection is made only when both URI and user are given. The password is not tested
		// here.
		if ((isURI != null) && (user != null)) {
			ConnectionDescriptor cd = null;
			InformationDirectory infodir = null;
			boolean newCdWasCreated = false;
			// Embedded applications reuse the host's connections and never connect themselves. The
			// search order is: an organization connection whose current context name equals
			// organizationName, then a project connection matching projectName, then the first
			// enterprise connection the set yields. If none is found, start fails.
			if (embedded) {
				if (StringHelper.isNotEmpty(organizationName)) {
					Set<ConnectionDescriptor> activeOrganizationConnections =
						ConnectionManager.getInstance().getActiveOrganizationConnections();
					for (ConnectionDescriptor acd : activeOrganizationConnections) {
						if (acd.getCurrentContextName().equals(organizationName)) {
							cd = acd;
							break;
						}
					}
				}

				if ((cd == null) && StringHelper.isNotEmpty(projectName)) {
					Set<ConnectionDescriptor> activeProjectConnections =
						ConnectionManager.getInstance().getActiveProjectConnections();
					for (ConnectionDescriptor acd : activeProjectConnections) {
						if (acd.getCurrentContextName().equals(projectName)) {
							cd = acd;
							break;
						}
					}
				}

				if (cd == null) {
					Set<ConnectionDescriptor> activeEnterpriseConnections =
						ConnectionManager.getInstance().getActiveEnterpriseConnections();
					for (ConnectionDescriptor acd : activeEnterpriseConnections) {
						cd = acd;
						break;
					}
				}

				if (cd == null) {
					throw new IllegalStateException(
							"no active connections found " +
							"(while running embedded), connections must be provided by calling environment");
				}
				infodir = cd.getInfoDir();
			} else {
				// Non-embedded applications always open their own connection. The password array
				// is zeroed only after a successful connect.
				cd = new ConnectionDescriptor(getConnectionMode());
				newCdWasCreated = true;
				try {
					infodir = InformationServer.connect(isURI, user, pw);
					cd.setInfoDir(infodir);
					Arrays.fill(pw, '\0');
				} catch (RuntimeException ex) {
					log.error("while connecting to Information Server", ex);
					if (interactiveMode) {
						ErrorDialog.showException(AppGUI.getInstance(), ex, false, "Exit");
						
						if (!embedded) {
						    // close frames in order to close the application
							for (Frame f : Frame.getFrames()) f.dispose();
						}
					}
					throw new IllegalArgumentException(
							"could not connect to Information Server " + isURI, ex);
				}
			}

			if (getConnectionMode() != null) {
				// A missing organization or project is handled differently by mode. Interactive
				// runs show an error; in the organization modes they also throw. Batch runs try
				// createContextOrFail, which throws when no create option is given.
				switch (getConnectionMode()) {
					case ORGANIZATION_MODE:
					case ORGANIZATION_PROJECT_MODE:
						if (StringHelper.isNotEmpty(organizationName)) {
							Organization org = infodir.getOrganizationByName(organizationName);
							if (org == null) {
								log.error(
										"could not find Organization " +
										organizationName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Organization " +
												 organizationName + " in database " + infodir),
											false);
									throw new IllegalArgumentException(
									"could not find Organization  " +
									 organizationName + " in database " + infodir);
								} else {
									// create the organization if a create command line option is set
									org = createContextOrFail(cmdOptions, configuration, infodir, Organization.class, organizationName);
								}
							}
							cd.setCurrentOrganization(org);
						}

						if ((ConnectionMode.ORGANIZATION_PROJECT_MODE == getConnectionMode()) &&
								(projectName != null)) {
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
													projectName + " in database " + infodir),
													false);
									throw new IllegalArgumentException(
									"could not find Project " +
										projectName + " in database " + infodir);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							// A descriptor opened in organization mode is upgraded before a
							// project is attached to it.
							if (cd.getConnectionMode() == ConnectionMode.ORGANIZATION_MODE) {
								cd.upgradeConnectionMode(ConnectionMode.ORGANIZATION_PROJECT_MODE);
							}
							cd.setCurrentProject(project);
						}
						break;
					case PRODUCT_MODE:
						if ((projectName != null) && (productName != null)) {
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
													projectName + " in database " + infodir),
													false);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							cd.setCurrentProject(project);
							cd.setCurrentProduct(productName);
						}
						break;
					case PROJECT_MODE:
						if (projectName != null) {
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
												 projectName + " in database " + infodir),
												 false);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							cd.setCurrentProject(project);
						}
						break;
					// The field connectionMode is narrowed here to PROJECT_MODE or PRODUCT_MODE,
					// so every later getConnectionMode() call returns the narrowed mode. The
					// descriptor is replaced by a new one that shares the already connected
					// infodir.
					case PROJECT_OR_PRODUCT_MODE:
						if (projectName != null) {
							if (productName == null) {
								connectionMode = ConnectionMode.PROJECT_MODE;
								cd = new ConnectionDescriptor(connectionMode);
								newCdWasCreated = true;
							} else {
								connectionMode = ConnectionMode.PRODUCT_MODE;
								cd = new ConnectionDescriptor(connectionMode);
								newCdWasCreated = true;
							}
							cd.setInfoDir(infodir);
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
													projectName + " in database " + infodir),
													false);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							cd.setCurrentProject(project);
							if (productName != null) {
								cd.setCurrentProduct(productName);
							}
						}
						break;
					case MULTI_CONTEXT:
						if (projectName != null) {
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
												 projectName + " in database " + infodir),
												 false);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							cd.setCurrentProject(project);
							if (StringHelper.isNotEmpty(organizationName)) {
								Organization org = infodir.getOrganizationByName(organizationName);
								if (org == null) {
									log.error(
											"could not find Organization " +
											organizationName + " in database " + infodir);
									if (interactiveMode) {
										ErrorDialog.showException(
												AppGUI.getInstance(),
												new IllegalArgumentException(
														"could not find Organization " +
														organizationName + " in database " + infodir),
														false);
									} else {
										org = createContextOrFail(cmdOptions, configuration, infodir, Organization.class, organizationName);
									}
								}
								cd.setCurrentOrganization(org);
							}
						}
						break;
					case MULTI_ORGANIZATION_CONTEXT:
						if (StringHelper.isNotEmpty(organizationName)) {
							Organization org = infodir.getOrganizationByName(organizationName);
							if (org == null) {
								log.error(
										"could not find Organization " +
										organizationName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Organization " +
												 organizationName + " in database " + infodir),
												 false);
								} else {
									org = createContextOrFail(cmdOptions, configuration, infodir, Organization.class, organizationName);
								}
							}
							cd.setCurrentOrganization(org);
						}
						break;
					case MULTI_PROJECT_CONTEXT:
						if (projectName != null) {
							Project project = infodir.getProjectByName(projectName);
							if (project == null) {
								log.error(
										"could not find Project " +
										projectName + " in database " + infodir);
								if (interactiveMode) {
									ErrorDialog.showException(
											AppGUI.getInstance(),
											new IllegalArgumentException(
													"could not find Project " +
													projectName + " in database " + infodir),
													false);
								} else {
									project = createContextOrFail(cmdOptions, configuration, infodir, Project.class, projectName);
								}
							}
							cd.setCurrentProject(project);
						}
						if (productName != null) {
							cd.setCurrentProduct(productName);
						}
						break;
					default:
						break;
				}
			}

			// The descriptor returned by the manager, not the one built above, becomes current and
			// is passed to the application context and the plugin manager.
			cd = ConnectionManager.getInstance().lookup(cd);
			ConnectionManager.getInstance().setCurrentConnection(cd);
			appContext.addConnectionDescriptor(cd);
			
			// Only descriptors that this starter built, or any descriptor when not embedded, are
			// recorded for forced closing on shutdown. Connections reused from an embedding host
			// are left open for the host.
			if (newCdWasCreated || !embedded) {
				createdConnections.add(cd);
			}

			if (interactiveMode && usePlugins) {

				// open the plugin manager and let it manage the new connection
				PluginManager.getInstance().reopenPlugins();
				if (newCdWasCreated || !embedded) {
					PluginManager.getInstance().addManagedConnection(cd);
				}
			}

		} else if (!embedded && interactiveMode) {
			// The user can be asked to connect to information directory.
			if (getConnectionMode() == null) {
				if (usePlugins) {
					PluginManager.getInstance().reopenPlugins();
				}
			} else {
				try {
					// Organization-project mode asks twice, organization first. The project dialog
					// is shown only if the organization dialog was confirmed. The organization
					// descriptor is added even if the project dialog is cancelled.
					if (getConnectionMode() == ConnectionMode.ORGANIZATION_PROJECT_MODE) {
						ConnectionManagerDialog connectionDialog =
							new ConnectionManagerDialog(
									AppGUI.getInstance(),	ConnectionMode.ORGANIZATION_MODE);
						
						if (JOptionPane.OK_OPTION == connectionDialog.showDialog()) {  // OK button
						
							ConnectionDescriptor selectedOrgConnection =
								connectionDialog.getSelectedDescriptor();
						
							connectionDialog = new ConnectionManagerDialog(
									AppGUI.getInstance(),	ConnectionMode.PROJECT_MODE);
							if (JOptionPane.OK_OPTION == connectionDialog.showDialog()) {  // OK button
								ConnectionDescriptor selectedProjConnection =
									connectionDialog.getSelectedDescriptor();
								
								if (usePlugins) {
									PluginManager.getInstance().reopenPlugins();
									PluginManager.getInstance().addManagedConnection(selectedOrgConnection);
									PluginManager.getInstance().addManagedConnection(selectedProjConnection);
								}

								appContext.addConnectionDescriptor(selectedProjConnection);

							}
							appContext.addConnectionDescriptor(selectedOrgConnection);
						}
					} else {
						ConnectionManagerDialog connectionDialog =
							new ConnectionManagerDialog(
									AppGUI.getInstance(),	getConnectionMode());
						
						if (JOptionPane.OK_OPTION == connectionDialog.showDialog()) {  // OK button
							ConnectionDescriptor selectedConnection =
								connectionDialog.getSelectedDescriptor();
							
							if (usePlugins) {
								PluginManager.getInstance().reopenPlugins();
								PluginManager.getInstance().addManagedConnection(selectedConnection);
							}

							appContext.addConnectionDescriptor(selectedConnection);
						}
					}
				} catch (IOException ex) {
					ErrorDialog.showException(AppGUI.getInstance(), ex, false);					
				}
			}
		}
		
		// The update search runs only in interactive mode with the updater enabled.
		if (interactiveMode && updatable) {
			this.startUpdateTimer(updaterConfiguration.delayBeforeFirstUpdateCheck);
		}
		
	}

	@Override
	public void startUpdateTimer(long delayBeforeFirstExecution) {
		if (this.updaterConfiguration == null) {
			throw new IllegalStateException("Updater is enabled, but update configuration is not set.");
		}

		if (this.searchForUpdateTimer != null) {
			log.debug("Starting searchForUpdateTimer, was it stopped before? (searchForUpdateTimer is set)");
		}

		if (log.isDebugEnabled()) {
			log.debug(
					"delayBeforeFirstExecution: "
					+ (delayBeforeFirstExecution / 1000L)
					+ " sec, searchForUpdateInterval: "
					+ (updaterConfiguration.searchInterval / 1000L)
					+ " sec");
		}

		Runnable searchForUpdateTask = new SearchForUpdateTask(getConfiguration(), this);
		// Every call creates a new single-thread scheduler and stores it in the field.
		// stopUpdateTimer shuts down only the one stored there.
		this.searchForUpdateTimer = Executors.newScheduledThreadPool(1);
		this.searchForUpdateTimer.scheduleAtFixedRate(
				searchForUpdateTask,
				delayBeforeFirstExecution,
				updaterConfiguration.searchInterval,
				TimeUnit.MILLISECONDS);

		log.debug("update timer started.");
	}

	@Override
	public void stopUpdateTimer() {
		if (this.searchForUpdateTimer != null) {
			this.searchForUpdateTimer.shutdownNow();
			try {
			this.searchForUpdateTimer.awaitTermination(100, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) { /*nop*/;
			} finally {
				this.searchForUpdateTimer = null;
			}
		}
		log.debug("update timer stopped.");
	}

	/**
	 * A default implementation which does nothing. This method is invoked when
	 * a file which can be installed as update has become available. <br/>
	 * To be overridden by the application.
	 */
	@Override
	public void updateAvailable() {
		/*nop*/
	}

	@Override
	public void restartApplication() {
		if (embedded) {
			throw new IllegalStateException("trying to restart an embedded application");
		}

		log.debug("preparing for restart of updated application ...");

		File runScriptPath;
		try {
			runScriptPath = TgFile.getRunScriptPath(configuration.isAdapter(), configuration.getTypeName());
			
			if (!FileHelper.isFileReadable(runScriptPath)) {
				log.error("cannot restart application because the run path " + runScriptPath.getAbsolutePath() + " doesn't exist or is not readable");
				throw new IOException(runScriptPath.getAbsolutePath() + " doesn't exist or is not readable");
			}
			
		} catch (IOException ex) {
			log.error("while restarting application", ex);
			
			// rethrow as unchecked exception
			throw new IllegalStateException("cannot restart application", ex);
		}

		@SuppressWarnings("unchecked")
		List<String> cmdArgs =
			CollectionsHelper.concat(
					OperatingSystemDetails.getShellCmdAsListOfArgs(null, true, false),
					Arrays.asList(runScriptPath.getAbsolutePath()));

		final ProcessBuilder pb = new ProcessBuilder(cmdArgs);
		pb.inheritIO();

		log.debug("restarting updated application ...");
		// The new process is launched from a shutdown hook, so it starts only while this JVM is
		// exiting. inheritIO gives it this process's standard streams.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					pb.start();
				} catch (IOException ex) {
					log.error("while restarting application", ex);
				}
			}
		});

		log.debug("previous version of application shutting down...");

		// stop the update timer
		stopUpdateTimer();

		// stop the application with a WindowClosing event.
        SwingExecutor.executeLater(() -> AppGUI.getInstance().
 				dispatchEvent(new java.awt.event.WindowEvent(AppGUI.getInstance(), WindowEvent.WINDOW_CLOSING)));

	}
	
	public C getConfiguration() { return this.configuration; }
	public ConnectionMode getConnectionMode() { return this.connectionMode; }
	public String[] getArguments() { return this.arguments; }
	public boolean isUpdatable() { return this.updatable; }
	
	/**
	 * Create a new context e.g. Project or Organization with the provided name and returns it.
	 * The create command arguments provide additional information.
	 * @param <T>
	 * @param cmdOptions provides the information about which contexts should be created command line options
	 * @param config the configuration whose type name is used in the description of the new context
	 * @param infodir the directory connection to create the contexts in
	 * @param contextClass Project or Organization must be extended if other contexts should be created
	 * @param contextName the name of the new context
	 * @return the newly created context, or null if create options are set but none of them
	 * requests the creation. Throws an IllegalArgumentException if no create option is set
	 * and an UnsupportedOperationException if the contextClass is not supported.
	 */
	private <T extends org.bradetia.directory.schema.Context> T createContextOrFail(O cmdOptions, C config, InformationDirectory infodir, Class<T> contextClass, String contextName) {
		Set<String> createCommandOptions = cmdOptions.getOptionCreate();
		if (CollectionsHelper.isNotEmpty(createCommandOptions)) {
			if (createCommandOptions.contains("")) {
				T newContext = null;
				// The test is true when contextClass is Organization or one of its supertypes. A
				// supertype passed in is therefore treated as Organization, since that branch is
				// tried first.
				if (contextClass.isAssignableFrom(Organization.class)) {
					newContext = contextClass.cast(infodir.createOrganization(infodir.getBaseEntry(), contextName, "automatically created by " + config.getTypeName()));
				} else if (contextClass.isAssignableFrom(Project.class)) {
					newContext = contextClass.cast(infodir.createProject(infodir.getBaseEntry(), contextName, "automatically created by " + config.getTypeName()));
				} else {
					throw new UnsupportedOperationException("cannot create a new context of type " + contextClass.getName());
				}
				return newContext;
			} else {
				return null;
			}
		} else {
			throw new IllegalArgumentException("could not find " + contextClass.getSimpleName() + " " + contextName);
		}
	}
	
	@Override
	public void installLatestUpdateAndRestart() {
		log.info("installLatestUpdateAndRestart");
		
		try {
				File updateTempDir = getConfiguration().getUpdateTempDir(true);
				File updateVersionsDir = getConfiguration().getUpdateVersionsDir(false);
				File local = getConfiguration().getUpdateVersionsDir(true);
				
				FindLatestValidLocalUpdateFileTask findLatestValidLocalUpdateFileTask = new FindLatestValidLocalUpdateFileTask();
				findLatestValidLocalUpdateFileTask.setSortByFileName(true);
				findLatestValidLocalUpdateFileTask.setFileNamePattern(updaterConfiguration.getReleaseFileNamePattern());
				findLatestValidLocalUpdateFileTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
				findLatestValidLocalUpdateFileTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
				findLatestValidLocalUpdateFileTask.setRootDir(local.getAbsolutePath());
				findLatestValidLocalUpdateFileTask.run();
				
				if (findLatestValidLocalUpdateFileTask.isErrorPending()) {
					log.error("failure to locate most recent local update file", findLatestValidLocalUpdateFileTask.getPendingError());
				} else {
					if (findLatestValidLocalUpdateFileTask.getResult() == null) {
						log.error("failure to locate most recent local update file");
					}
					else {
						boolean installed = installUpdate(findLatestValidLocalUpdateFileTask.getResult());
						if (installed) {
							log.info("installation of update succeeded, restarting application ...");
							restartApplication();
						} else {
							log.error("installation of updated failed, will not restart application.");
						}
					}
				}

		} catch (IOException ex) {
			log.error("installation of update failed", ex);
		}	
	}

	@Override
	public boolean installUpdate(File updateFile) {
		
		log.info("installUpdate " + updateFile);
		
		if (log.isDebugEnabled()) {
			log.debug("preparing to install update from " + updateFile.getPath());
		}

		boolean installed = false;
		try {
			File installationDir = getConfiguration().getSpecificSystemDir();
			File updateTempDir = getConfiguration().getUpdateTempDir(true);
			File updateVersionsDir = getConfiguration().getUpdateVersionsDir(false);
			
			InstallUpdateTask installUpdateTask = new InstallUpdateTask();
			installUpdateTask.setUpdateFile(updateFile.getAbsolutePath());
			log.debug("installing update " + updateFile.getAbsolutePath());
			installUpdateTask.setRootDir(installationDir.getAbsolutePath());
			installUpdateTask.setUpdateTempDir(updateTempDir.getAbsolutePath());
			installUpdateTask.setUpdateVersionsDir(updateVersionsDir.getAbsolutePath());
			installUpdateTask.run();
			
			if (!installUpdateTask.isErrorPending()) { 
				log.debug("installing update succeeded");
				installed = true;
			}
			else {
				log.error("installing update failed", installUpdateTask.getPendingError());
				installed = false;
			}
		} catch (IOException ex) {
			log.error("preparing for update failed", ex);
		}
		return installed;
	}

	/**
	 * To be overridden by any subclass that wants to provide a configuration check.
	 * <br/><br/>
	 * Default implementation is a noop. Returns a new ValidationReport, which is empty.
	 * @return a ValidationReport, which may contain ValidationResults.
	 */
	protected ValidationReport checkConfiguration() {
		
		return new ValidationReport();
	}
	
	/**
	 * Extends NoClassDefFoundError so that handlers for missing classes also catch the Java3D
	 * check failure.
	 */
	public static class JavaInstallationError extends NoClassDefFoundError {

		private static final long serialVersionUID = 100120181114180101L;

		public JavaInstallationError() { super(); }
		
		public JavaInstallationError(String message) { super(message); }
	}



	@Override
	public UpdaterConfiguration getUpdaterConfiguration() {
		return this.updaterConfiguration;
	}

	public void setUpdaterConfiguration(UpdaterConfiguration updaterConfiguration) {
		this.updaterConfiguration = updaterConfiguration;
	}

	public void setIsUpdatable(boolean isUpdatable) {
		this.updatable = isUpdatable;
	}
	
	public static class ConfigurationError extends IllegalStateException {

		private static final long serialVersionUID = 100120181114180001L;

		public ConfigurationError() { super(); }
		
		public ConfigurationError(String message) { super(message); }
	}
	
	/**
	 * The whole file name must match, not only a part. For example, pattern "abc" does not match
	 * "abc.txt".
	 */
	public static boolean isMatchingFile(File file, Pattern pattern ) {
	
		return pattern.matcher(file.getName()).matches();
	}

	/**
	 * Get all files in the directory and its sub directories that match the specified pattern.
	 * @param dir Directory where update files are located
	 * @param propFilePattern the file name pattern
	 * @return list of files that match the propFilePattern, including all files
	 * from sub directory in the dir. 
	 */
	public static List<File> getMatchingFiles(File dir, Pattern propFilePattern) {

		log.debug("getPropertyFile " + dir.getAbsolutePath());
		List<File> result = new ArrayList<>();

		@SuppressWarnings("unchecked")
		Collection<File> listFiles = FileUtils.listFiles(dir, null, true);
		log.debug("getPropertyFile " + listFiles.size());

		for (File file : listFiles) {
			if (file.isDirectory())
				continue;

			if (isMatchingFile(file, propFilePattern)) {
				log.debug("isPropertyFile " + file.getAbsolutePath());
				result.add(file);
			} else {
				log.debug("NOT isPropertyFile " + file.getAbsolutePath());
			}
		}

		return result;
	}

	/**
	 * A simple implementation to read TimeStamp from filenames to compare them.
	 * The time stamp is taken from the third "-"-separated part of the name.
	 * @param fileName fileName can be a propertyFile or request name, must conform to Topgallant naming conventions
	 * @return a TimeStamp object
	 */
	protected static TimeStamp getTimeStampFromFileName(String fileName) {

		String[] split = fileName.split("-");
		return new TimeStamp(split[2]);
	}
	
	/**
	 * A simple implementation to read number, e.g. change list number or installation number from filenames to compare them.
	 * @param fileName conforming to topgallant naming conventions, the number is placed between the last "-" and ".properties".
	 * @return the extracted number, or -1 in case of a failure.
	 */
	protected static int getNumberFromFileName(String fileName) {
		// For "a-b-c-42.properties" this yields 42, and for "a-b-c-x.properties" it yields -1. A
		// name without ".properties" throws a StringIndexOutOfBoundsException. Without a '-', the
		// text from the start is parsed.
		String substring = fileName.substring(fileName.lastIndexOf('-')+1, fileName.lastIndexOf(".properties"));
		try {
			return Integer.parseInt(substring);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
	
	/**
	 * Finds the newest file in the list of files that matches the fileNamePattern.
	 * All files are compared against each other. The timeStamp has a granularity of a day, therefore
	 * both timeStamp elements must be equal for doing the further number based comparison.
	 * 
	 * @param files the files to search
	 * @param fileNamePattern
	 * @return the latest matching file in files or null
	 */

	protected static File getLatest(Collection<File> files, String fileNamePattern) {

		Pattern pattern = Pattern.compile(fileNamePattern);

		File latest = null;
		for (File file : files) {
			if (pattern.matcher(file.getName()).matches()) {
				if (null == latest) {
					latest = file;
				} else {	
					TimeStamp fileTS = getTimeStampFromFileName(file.getName());
					TimeStamp latestTS = getTimeStampFromFileName(latest.getName());
					if (fileTS.equals(latestTS)) {
						int fileNumber = getNumberFromFileName(file.getName());
						int latestNumber = getNumberFromFileName(latest.getName());
						if (fileNumber > latestNumber) {
							latest = file;
						}
					} else if(fileTS.after(latestTS)) {
						latest = file;
					}
				}
			}
		}
		return latest;
	}

	/**
	 * From the property file, read the entries that contain the installation file.
	 * These entries have the key starting with "file_".
	 * 
	 * @param propertyFile	the property file to be read
	 * @return a List(String) containing all installation files as specified in the property file.
	 */
	protected static List<String> readConfigFileNameFromPropertyFile(File propertyFile) {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(propertyFile)) {
			properties.load(in);
		} catch (IOException e1) {
			// an unreadable property file yields an empty result
		}
		
		List<String> result = new ArrayList<>();
		
		// Result order follows the Properties key set, not the order of lines in the file.
		for (Object key : properties.keySet()) {
			if (key instanceof String) {
				if (((String)key).startsWith(ApplicationStarter.FILE_PROPERTY_PREFIX)) {
					result.add(properties.getProperty((String)key));
				}
			}
		}
		return result;
	}
	
	/**
	 * From the directory "dir" - inclusive sub-directories - remove each file that contains/ does not contain pattern.
	 * 
	 * @param dir The top directory that contains the files or is the root of the subdirectories that contains the files.
	 * @param pattern The substring of the file names which defines the files that are to be removed.
	 * @param removeIfMatch determines whether a file must contain ("mark for removal") or must not contain ("keep") the pattern.
	 */
	protected static void removeFiles(File dir, String pattern, boolean removeIfMatch) {
		Collection<File> listFiles = FileUtils.listFiles(dir, null, true);
		for (File file : listFiles) {
			if (removeIfMatch && file.getName().contains(pattern)) {
				file.delete();
			}
			if (!removeIfMatch && !file.getName().contains(pattern)) {
				file.delete();
			}
		}
	}
	
}
