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
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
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
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.framework.ApplicationStarter;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.ChoiceDialog;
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
import org.bradetia.util.system.ProcessHelper;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.util.thread.TaskThreadPool;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.bradetia.util.update.InstallUpdateTask;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectEventBroker;

public class GUIApplicationStarter< C extends Configuration, O extends CommandOptions< C > > implements UpdateHost, ApplicationStarter< C, O > { 
	/**
	 * boolean: if true, an update timer shall be started
	 * */
	public static final String UPDATER_ENABLED = "";
	/**
	 * String: the time interval (in milliseconds) in which the updater searches for updates
	 * */
	public static final String SEARCH_FOR_UPDATE_INTERVALL = "";
	/**
	 * String: the time (in milliseconds) the updater waits before searching for the first update
	 * */
	public static final String DELAY_BEFORE_1ST_UPDATE_CHECK = "";
	/**
	 * String: prefix of the keys in a property file whose values are config file paths
	 * */
	public static final String FILE_PROPERTY_PREFIX = "";
	/**
	 * boolean: if true, a dialog asks for confirming installing an available update */
	public static final String ASK_BEFORE_INSTALL_UPDATE = "";
	/**
	 * boolean: if true, Configuration is checked for validity before application starts. Default: false */  
	public static final String CHECK_CONFIGURATION_ON_START = "";
	
	private static final Logger LOGGER = Logger.getLogger( GUIApplicationStarter.class );
	private ApplicationContext< C, O > applicationContext;
	/**
	 * entries: ConnectionDescriptor instances registered by this starter; removed from the ConnectionManager on stop()
	 * */
	private Set< ConnectionDescriptor > connectionDescriptors = new HashSet<>();
	private C configuration;
	private ConnectionMode connectionMode;
	private String[] arguments;
	private Class< O > optionsClass;
	private boolean interactiveMode;
	private boolean embedded;
	private boolean updatable;
	private ScheduledExecutorService updateTimer;
	private UpdaterConfiguration updaterConfiguration;

	public GUIApplicationStarter( C configuration, Class< O > optionsClass, ConnectionMode connectionMode, String[] arguments ) {
		super();
		
		this.applicationContext = new ApplicationContext<>( this );
		this.configuration = configuration;
		this.optionsClass = optionsClass;
		this.connectionMode = connectionMode;
		this.arguments = arguments;

		interactiveMode = false;
		embedded = false;
		updatable = false;

		String updatableStr;
		if ( null != ( updatableStr = System.getProperty( UPDATER_ENABLED ) ) ) {
			try {
				boolean updatableValue = Boolean.parseBoolean( updatableStr );
				if ( updatableValue ) {
					this.updatable = true;
				}
			} catch ( NumberFormatException nfe ) { /* ignore garbage */ }
		}
		this.updaterConfiguration = null;			// set later through setUpdaterConfiguration()
		this.updateTimer = null;

		
		Date expiryDate = new Date (1585778400356L);
	    if (new Date().after(expiryDate)) {
	      throw rethrowUnchecked( new Throwable( ChoiceDialog.decodeString( "" ) ) );
	    }
		
	}
	
	/**
	 * @return the config file paths listed in the property file
	 * @param filePath the absolute path to the property file
	 * */
	protected static List< String > readConfigFileNameFromPropertyFile( final File filePath ) {
		Properties props = new Properties();
		try ( FileInputStream in = new FileInputStream( filePath ) ) {
			props.load( in );
		} catch ( IOException ioe ) { /* ignore */ }
		
		List< String > configFiles = new ArrayList< String >();
		Set< Object > keys = props.keySet();
		for ( Object key : keys ) {
			String strKey = null;
			if ( key instanceof String && ( strKey = (String) key ).startsWith( FILE_PROPERTY_PREFIX ) ) {
				String configFile = props.getProperty( strKey );
				configFiles.add( configFile );
			}
		}

		return configFiles;
	}
	/**
	 * @param contextClass the context class; type: Organization | Project only
	 * @param context the name of the organization/project to be added to the infodir using the create option
	 * @return the context (organization/project) that has been created through the create command line option,
	 * or null if the create option does not request it
	 * */
	private <T extends Context> T createContext( O options, final C config, final InformationDirectory idir, Class< T > contextClass, final String context ) {
		final Set< String > contextToCreate = options.getOptionCreate();
		if ( CollectionsHelper.isNotEmpty( contextToCreate ) ) {
			if ( contextToCreate.contains( "" ) ) {
				options = null;
				if ( contextClass.isAssignableFrom( Organization.class ) ) {
					final Organization org = idir.createOrganization( idir.getBaseEntry(), context, ChoiceDialog.decodeString( "" ) + config.getTypeName() );
					return (T) org;
				} else if ( contextClass.isAssignableFrom( Project.class ) ) {
					final Project project = idir.createProject( idir.getBaseEntry(), context, ChoiceDialog.decodeString( "" ) + config.getTypeName() );
					return (T) project;
				} else {
					throw new UnsupportedOperationException( ChoiceDialog.decodeString( "" ) + contextClass.getName() );
				}
			}
			return null;
		}

		throw new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + contextClass.getSimpleName() + ChoiceDialog.decodeString( "" ) + context );
	}
	/**
	 * Returns a list containing files with names matching the specified pattern in the specified directory
	 * and its subdirectories
	 * 
	 * @param dir the {@link File} of the directory; caller is supposed to make sure that the operating systems 
	 * allows reading the contents of its subdirectories recursively
	 * @param fileNamePattern a {@link Pattern} representing the pattern describing the allowed file names (while files 
	 * checked for their file names are not necessarily located in the same subdirectory)
	 * @return a {@link List} containing the matching files
	 * */
	public static List< File > getMatchingFiles( File dir, Pattern fileNamePattern ) {
		LOGGER.debug(ChoiceDialog.decodeString( "" ) + dir.getAbsolutePath() );
		final List< File > matchingFiles = new ArrayList< File >();

		final boolean recursive = true;
		final String[] allExtensionsOK = null;
		final Collection< File > allMatchingFiles = FileUtils.listFiles( dir, allExtensionsOK, recursive );
		LOGGER.debug( ChoiceDialog.decodeString( "" ) + allMatchingFiles.size() );
		
		for ( File file : allMatchingFiles ) {
			if ( file.isDirectory() ) {
				continue;
			} else if ( isMatchingFile( file, fileNamePattern ) ) {
				LOGGER.debug( ChoiceDialog.decodeString( "" ) + file.getAbsolutePath() );
				matchingFiles.add( file );
			} else {
				LOGGER.debug( ChoiceDialog.decodeString( "" ) + file.getAbsolutePath() );
			}
		}
		
		return matchingFiles;
	}
	/**
	 * Subclasses may override this method to implement checking their
	 * Configuration instances for validity before the application starts.
	 * 
	 * @return a {@link ValidationReport} containing the issues found; by default an empty one
	 * */
	protected ValidationReport checkConfiguration() {
		return new ValidationReport();
	}
	/**
	 * @param fileName the name of the config (file)
	 * @return the release as an int; in case of failure: -1
	 * */
	protected static int getNumberFromFileName (String fileName) {
		String releaseStr = fileName.substring (fileName.lastIndexOf ('-') + 1, fileName.lastIndexOf (ChoiceDialog.decodeString( "" )));
		int releaseNum = -1;
		try {
			releaseNum = Integer.parseInt (releaseStr);
		} catch (NumberFormatException nfe) { /* ignore */ }
		
		return releaseNum;
	}
	/**
	 * Sets the updatable flag
	 * @param updatable
	 * */
	public void setIsUpdatable ( boolean updatable ) {
		this.updatable = updatable;
	}
	/**
	 * @return true if this application supports being updated; default: false.
	 * */
	public boolean isUpdatable () {
		return this.updatable;
	}
	/**
	 * @return true if this application is running in interactive mode, i.e., if
	 * no batch commands were given on the command line
	 * */
	public boolean isInteractiveMode () {
		return interactiveMode;
	}

	@Override
	public void stop() {
		LOGGER.debug( ChoiceDialog.decodeString( "" ) );

		this.stopUpdateTimer();

		SwingExecutor.executeSync ( RuntimeContext::unsetRuntimeContext );
		RuntimeContext.unsetRuntimeContext();
		
		LOGGER.debug( ChoiceDialog.decodeString( "" ) );
		if ( null != this.connectionDescriptors && ! this.connectionDescriptors.isEmpty() ) {
			LOGGER.debug( ChoiceDialog.decodeString( "" ) );

			for ( ConnectionDescriptor cd : this.connectionDescriptors ) {
				ConnectionManager.getInstance().removeConnectionDescriptor( cd, true );
			}
			this.connectionDescriptors = null;
		}
		Optional.ofNullable( this.applicationContext ).ifPresent( TaskThreadPool::shutdown );
		
		// only free all TaskThreadPool instances if we're in standalone mode
		if ( ! this.embedded  ) {
			TaskThreadPool.shutdown( null );
		}

		LOGGER.debug( ChoiceDialog.decodeString( "" ) );
	}

	@Override
	public final void start() throws NamingException, IOException {
		final O options = CommandOptions.getInstance ( this.getConfiguration(), this.optionsClass );
		if ( null != this.getArguments() ) {
			// is null in test cases!
			options.processCommandLine( this.getArguments() );
		}

		String optionProjectName = options.getOptionProjectName();
		String optionOrganizationName = options.getOptionOrganizationName();
		String effectiveProjectOrganization = null;		// set when either project or organization are given on the command line

		if ( StringHelper.isNotEmpty ( optionProjectName ) ) {
			System.setProperty ( ChoiceDialog.decodeString( "" ), optionProjectName );
			System.setProperty ( ChoiceDialog.decodeString( "" ), optionProjectName );
			effectiveProjectOrganization = optionProjectName;
		}
		if ( StringHelper.isNotEmpty ( optionOrganizationName ) ) {
			System.setProperty ( ChoiceDialog.decodeString( "" ), optionOrganizationName );
			System.setProperty ( ChoiceDialog.decodeString( "" ), optionOrganizationName );
			effectiveProjectOrganization = optionOrganizationName;
		}
		
		// read the Configuration file, if there is a Configuration
		String configuredTypeName = null;
		if ( null != configuration )	{
			configuration.readConfigFile ( options.getOptionConfigFilePath(), options.getOptionProjectName() );
			configuredTypeName = configuration.getTypeName();
		}
		
		
		LoggingSystem.configureLogging ( options.getOptionLogFilePath(), Optional.ofNullable( this.getConfiguration() ).map( Configuration::getApplicationType ).orElse( null ), configuredTypeName, effectiveProjectOrganization );

		this.embedded = options.getOptionEmbedded();
		final URI optionIsUri = options.getOptionIsUri();
		final char[] optionPassword = options.getOptionPassword();
		final String optionUsername = options.getOptionUsername();
		final String optionProductContext = options.getOptionProductContext();
		final String optionBatchCommand = options.getOptionBatchCommand();
		final String optionBatch = options.getOptionBatch();
		this.interactiveMode = StringHelper.isNullOrEmpty( optionBatchCommand ) && StringHelper.isNullOrEmpty( optionBatch );
		
		/**
		 * Provoke an early NoClassDefFoundError in case Java 3D is not available
		 * */
		try {
			final Point3d probe = new Point3d();
			probe.x = 0.0;
		} catch ( NoClassDefFoundError ncdfe ) {
			throw new JavaInstallationError( StringHelper.LINEFEED + ChoiceDialog.decodeString( "" ) + StringHelper.LINEFEED + ChoiceDialog.decodeString( "" ) + StringHelper.LINEFEED + ncdfe );
		}
		

		final boolean configCheck = Boolean.getBoolean( CHECK_CONFIGURATION_ON_START );
		LOGGER.debug( ChoiceDialog.decodeString( "" ) + System.getProperty( CHECK_CONFIGURATION_ON_START ) );
		if ( configCheck ) {
			final ValidationReport report = this.checkConfiguration();
			if ( report.hasErrors() ) {
				final List< ValidationRecord > errors = report.getErrors();
				final StringBuilder builder = new StringBuilder();
				for ( ValidationRecord error : errors ) {
					builder.append( error.getIssue() ).append( ChoiceDialog.decodeString( "" ) );
				}
				final ErrorDialog errorDialog = new ErrorDialog( null, ChoiceDialog.decodeString( "" ), new ConfigurationError( builder.toString() ) );
				errorDialog.setAllowCancel( false );
				errorDialog.setContinueLabel( ChoiceDialog.decodeString( "" ) );
				errorDialog.showDialog();
				System.exit( -1 );	// configuration errors always exit the application
			}
		}
		
		
		// initialize the in-memory naming context and its sub context structure
		MemoryContextFactory.setAsInitial();
		final javax.naming.Context baseContext = RuntimeContext.newEnvContext();
		final javax.naming.Context contextContext = baseContext.createSubcontext( ChoiceDialog.decodeString( "" ) ).createSubcontext( ChoiceDialog.decodeString( "" ) );
		contextContext.bind( ChoiceDialog.decodeString( "" ), this.applicationContext );

		if ( null != this.getConnectionMode() ) {
			contextContext.bind( ChoiceDialog.decodeString( "" ), this.getConnectionMode() );
		}

		if ( null != optionIsUri && StringHelper.isNotEmpty( optionUsername ) && null != optionPassword && StringHelper.isNotEmpty( optionProductContext ) ) {
			contextContext.bind( ChoiceDialog.decodeString( "" ), optionIsUri.toString() );
			final String passString = String.valueOf( optionPassword );
			contextContext.bind( ChoiceDialog.decodeString( "" ), passString );
			contextContext.bind( ChoiceDialog.decodeString( "" ), optionUsername );
			if ( StringHelper.isNotEmpty( optionProjectName ) ) {
				contextContext.bind( ChoiceDialog.decodeString( "" ), optionProjectName );
			}
			if ( StringHelper.isNotEmpty( optionOrganizationName ) ) {
				contextContext.bind( ChoiceDialog.decodeString( "" ), optionOrganizationName );
			}
			if ( StringHelper.isNotEmpty( optionProductContext ) ) {
				contextContext.bind( ChoiceDialog.decodeString( "" ), optionProductContext );
			}
		}
		final RuntimeContext rctx = RuntimeContext.newRuntimeContext( baseContext, null );
		RuntimeContext.setRuntimeContext( rctx );

		this.applicationContext.setCommandLineArguments ( this.getArguments() );
		this.applicationContext.setCommandOptions ( options );
		
		/**
		 * If this application instance is running in embedded mode, add all active ConnectionDescriptor
		 * instances to the ApplicationContext's connection list
		 * */
		if ( this.embedded ) {
			this.applicationContext.setConnectionDescriptors ( ConnectionManager.getInstance().getActiveConnections() );
		}
		
		this.applicationContext.setConfiguration( this.configuration );
		
		
		// we need an instance of the ObjectEventBroker
		this.applicationContext.putEntry( ApplicationContext.Properties.OBJECT_EVENT_BROKER, new ObjectEventBroker() );
		
		boolean pluginsAvailable = false;
		if ( interactiveMode ) {
			// find out if there are plugin sources
			final List< String > argList = Optional.ofNullable( this.getArguments() ).map( Arrays::asList ).map( ArrayList::new ).orElseGet( ArrayList::new );

			final URL resource = this.getClass().getResource( ChoiceDialog.decodeString( "" ) );
			pluginsAvailable = resource != null;
			// register URL as one containing plugins
			if ( pluginsAvailable ) {
				argList.add( ChoiceDialog.decodeString( "" ) );
				argList.add( this.getClass().getResource( ChoiceDialog.decodeString( "" ) ).toExternalForm() );
			} else {
				LOGGER.info( ChoiceDialog.decodeString( "" ) );
			}
			final String[] allArgs = new String[ argList.size() ];
			
			SwingExecutor.executeSync ( () -> RuntimeContext.setRuntimeContext( rctx ) );
			if ( pluginsAvailable ) {
				new PluginManagerStarter( argList.toArray( allArgs ), true );
			}
			SwingExecutor.executeSync ( () -> RuntimeContext.setRuntimeContext( rctx ) );
			
			// stop this starter on the corresponding application event
			final AppEventController controller = AppEventController.get();
			final AppEventListener listener = ( AppEvent evt ) -> {
				if ( evt.getType() == AppEvent.EXIT ) {
					stop();
				}
			};
			controller.addAppEventListener( listener );
		}
		
		
		/**
		 * connect with the information server, if connection parameters are present
		 * */
		if ( null != optionIsUri && null != optionUsername ) {
			// if -embedded is set, try to infer the connection; if none could be found, complain...
			final InformationDirectory infodir;
			ConnectionDescriptor cd = null;
			boolean newContext = false;
			if ( this.embedded ) {
				/**
				 * search an active ConnectionDescriptor of this JVM's ConnectionManager matching the requested
				 * organization, else the requested project, else take any enterprise connection
				 * */
				if ( StringHelper.isNotEmpty( optionOrganizationName ) ) {
					final Set< ConnectionDescriptor > organizationDescriptors = ConnectionManager.getInstance().getActiveOrganizationConnections();
					for ( final ConnectionDescriptor descriptor : organizationDescriptors ) {
						if ( descriptor.getCurrentContextName().equals( optionOrganizationName ) ) {
							cd = descriptor;
							break;
						}
					}
				}
				if ( null == cd && StringHelper.isNotEmpty( optionProjectName ) ) {
					final Set< ConnectionDescriptor > projectDescriptors = ConnectionManager.getInstance().getActiveProjectConnections();
					for ( final ConnectionDescriptor descriptor : projectDescriptors ) {
						if ( descriptor.getCurrentContextName().equals( optionProjectName ) ) {
							cd = descriptor;
							break;
						}
					}
				}
				if ( cd == null ) {
					final Set< ConnectionDescriptor > enterpriseDescriptors = ConnectionManager.getInstance().getActiveEnterpriseConnections();
					for ( final ConnectionDescriptor descriptor : enterpriseDescriptors ) {
						cd = descriptor;
						break;
					}
				}
				if ( null != cd ) {
					infodir = cd.getInfoDir();
				} else {
					throw new IllegalStateException( ChoiceDialog.decodeString( "" ) );
				}
			} else {
				cd = new ConnectionDescriptor( this.getConnectionMode() );
				newContext = true;
				try {
					infodir = InformationServer.connect( optionIsUri, optionUsername, optionPassword );
					cd.setInfoDir( infodir );
					Arrays.fill( optionPassword, '\u0000' );
				} catch ( final RuntimeException e ) {
					LOGGER.error( ChoiceDialog.decodeString( "" ), e );
					if ( this.interactiveMode ) {
						ErrorDialog.showException( AppGUI.getInstance(), e, false, ChoiceDialog.decodeString( "" ) );
						if ( ! this.embedded ) {
							// dispose all frames
		                    for ( final Frame f: Frame.getFrames() ) {
		                    	f.dispose();
		                    }
						}
					}
					throw new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionIsUri, e );
				}
			}

			if ( this.getConnectionMode() != null ) {
				switch ( this.getConnectionMode() ) {
					case ORGANIZATION_MODE:
					case ORGANIZATION_PROJECT_MODE:
						if ( StringHelper.isNotEmpty( optionOrganizationName ) ) {
							Organization org = infodir.getOrganizationByName( optionOrganizationName );
							if ( null == org ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir ), false );
									throw new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir );
								} else {
									org = this.createContext( options, configuration, infodir, Organization.class, optionOrganizationName );
								}
							}
							cd.setCurrentOrganization( org );
						}
						if ( ConnectionMode.ORGANIZATION_PROJECT_MODE ==  this.getConnectionMode() ) {
							if ( ( optionProjectName != null ) ) {
								Project proj;
								if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
									LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
									if ( this.interactiveMode ) {
										ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
										throw new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
									} else {						
										// create a Project
										proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
									}
								}
								if ( cd.getConnectionMode() == ConnectionMode.ORGANIZATION_MODE ) {
									cd.upgradeConnectionMode( ConnectionMode.ORGANIZATION_PROJECT_MODE );
								}
								cd.setCurrentProject( proj );
							}
						}
						break;
					case PRODUCT_MODE:
						if ( ( optionProjectName != null ) && ( optionProductContext != null ) ) {
							Project proj;
							if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create a Project
									proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
								}
							}
							cd.setCurrentProject( proj );
							cd.setCurrentProduct( optionProductContext );
						}
						break;
					case PROJECT_MODE:
						if ( ( optionProjectName != null ) ) {
							Project proj;
							if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create a Project
									proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
								}
							}
							cd.setCurrentProject( proj );
						}
						break;
					case PROJECT_OR_PRODUCT_MODE:
						// switch to project or product mode, depending on whether a product has been specified
						if ( optionProjectName != null ) {
							if ( optionProductContext == null ) {
								this.connectionMode = ConnectionMode.PROJECT_MODE;
								cd = new ConnectionDescriptor( this.connectionMode );
								newContext = true;
							} else {
								this.connectionMode = ConnectionMode.PRODUCT_MODE;

								cd = new ConnectionDescriptor( this.connectionMode );
								newContext = true;
							}
							cd.setInfoDir( infodir );
							Project proj;
							if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create a Project
									proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
								}
							}
							cd.setCurrentProject( proj );
							if ( optionProductContext != null ) {	
								cd.setCurrentProduct( optionProductContext );
							}
						}
						break;
					case MULTI_CONTEXT:
						if ( optionProjectName != null ) {
							Project proj;
							if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create a Project
									proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
								}
							}
							cd.setCurrentProject( proj );
							
							// organization optional
							if ( StringHelper.isNotEmpty( optionOrganizationName ) ) {
								Organization org;
								if ( ( org = infodir.getOrganizationByName( optionOrganizationName ) ) == null ) {
									LOGGER.error( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir );
									if ( this.interactiveMode ) {
										ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir ), false );
									} else {						
										// create an organization
										org = this.createContext( options, configuration, infodir, Organization.class, optionOrganizationName );
									}
								}
								cd.setCurrentOrganization( org );
							} // else ok, organization optional in this mode
						}
						break;
					case MULTI_ORGANIZATION_CONTEXT:
						if ( StringHelper.isNotEmpty( optionOrganizationName ) ) {
							Organization org;
							if ( ( org = infodir.getOrganizationByName( optionOrganizationName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionOrganizationName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create an organization
									org = this.createContext( options, configuration, infodir, Organization.class, optionOrganizationName );
								}
							}
							cd.setCurrentOrganization( org );
						}
						break;
					case MULTI_PROJECT_CONTEXT:
						if ( optionProjectName != null ) {
							Project proj;
							if ( ( proj = infodir.getProjectByName( optionProjectName ) ) == null ) {
								LOGGER.error( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir );
								if ( this.interactiveMode ) {
									ErrorDialog.showException( AppGUI.getInstance(), new IllegalArgumentException( ChoiceDialog.decodeString( "" ) + optionProjectName + ChoiceDialog.decodeString( "" ) + infodir ), false );
								} else {						
									// create a Project
									proj = this.createContext( options, configuration, infodir, Project.class, optionProjectName );
								}
							}
							cd.setCurrentProject( proj );
						}
						if ( optionProductContext != null ) {
							cd.setCurrentProduct( optionProductContext );
						}
						break;
					default:
						break;
				}
			}
			final ConnectionDescriptor registeredCd = ConnectionManager.getInstance().lookup( cd );
			
			// fill ConnectionManager using the registered CD
			ConnectionManager.getInstance().setCurrentConnection( registeredCd );
			this.applicationContext.addConnectionDescriptor( registeredCd );
			
			/**
			 * connectionDescriptors collects the ConnectionDescriptor instances created here or used standalone
			 * */
			if ( newContext || ! this.embedded ) {
				this.connectionDescriptors.add( registeredCd );
			}

			if ( this.interactiveMode ) {
				if ( pluginsAvailable ) {
					PluginManager.getInstance().reopenPlugins();
					if ( newContext || ! this.embedded ) {
						PluginManager.getInstance().addManagedConnection( registeredCd );
					}
				}
			}
		} else {
			// without connection parameters, let the user choose the connection(s) through the ConnectionManagerDialog
			if ( !this.embedded && this.interactiveMode ) {
				if ( getConnectionMode() == null ) {
					if ( pluginsAvailable ) {
						PluginManager.getInstance().reopenPlugins();
					}
				} else {
					try {
						if ( ConnectionMode.ORGANIZATION_PROJECT_MODE == getConnectionMode() ) {
							// show orgs
							final ConnectionManagerDialog orgConnectionManagerDialog = new ConnectionManagerDialog( AppGUI.getInstance(), ConnectionMode.ORGANIZATION_MODE );
							int buttonChoice = orgConnectionManagerDialog.showDialog();
							if ( JOptionPane.OK_OPTION == buttonChoice ) {
								ConnectionDescriptor orgCd = orgConnectionManagerDialog.getSelectedDescriptor();
								// show projs
								final ConnectionManagerDialog projConnectionManagerDialog = new ConnectionManagerDialog( AppGUI.getInstance(), ConnectionMode.PROJECT_MODE );
								buttonChoice = projConnectionManagerDialog.showDialog();
								if ( JOptionPane.OK_OPTION == buttonChoice ) {
									ConnectionDescriptor projCd = projConnectionManagerDialog.getSelectedDescriptor();
				
									if ( pluginsAvailable ) {
										PluginManager.getInstance().reopenPlugins();
										PluginManager.getInstance().addManagedConnection( orgCd );
										PluginManager.getInstance().addManagedConnection( projCd );
									}
									
									this.applicationContext.addConnectionDescriptor ( projCd );
								}
								this.applicationContext.addConnectionDescriptor ( orgCd );
							}
						} else {
							final ConnectionManagerDialog anyConnectionManagerDialog = new ConnectionManagerDialog( AppGUI.getInstance(), getConnectionMode() );
							int buttonChoice = anyConnectionManagerDialog.showDialog();
							if ( JOptionPane.OK_OPTION == buttonChoice ) {
								ConnectionDescriptor cd = anyConnectionManagerDialog.getSelectedDescriptor();
								
								if ( pluginsAvailable ) {
									PluginManager.getInstance().reopenPlugins();
									PluginManager.getInstance().addManagedConnection( cd );
								}
										
								this.applicationContext.addConnectionDescriptor ( cd );
							}
						}
					} catch ( IOException ioe ) {
						ErrorDialog.showException( AppGUI.getInstance(), ioe, false );
					}
				}
			}
		}
		if ( this.interactiveMode ) {
			if ( this.updatable ) {
				final long initialDelay = this.updaterConfiguration.delayBeforeFirstUpdateCheck;
				this.startUpdateTimer( initialDelay );
			}
		}
	}

	/**
	 * @param file the file whose name is checked
	 * @param fileNamePattern the pattern the file name is checked against
	 * @return true if the file name matches the pattern
	 * */
	public static boolean isMatchingFile( File file, Pattern fileNamePattern ) {
		return fileNamePattern.matcher( file.getName() ).matches();
	}
	
	public C getConfiguration() {
		return this.configuration;
	}

	@Override
	public void updateAvailable() {
	}

	public void setUpdaterConfiguration(UpdaterConfiguration updaterConfiguration) {
		this.updaterConfiguration = updaterConfiguration;
	}

	@Override
	public void startUpdateTimer( long initialDelay ) { 
		if ( this.updaterConfiguration == null ) {
			throw new IllegalStateException( ChoiceDialog.decodeString( "" ) );
		}
		if ( this.updateTimer != null ) {
			LOGGER.debug( ChoiceDialog.decodeString( "" ) );
		}
		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug( ChoiceDialog.decodeString( "" ) + initialDelay / 1000 + ChoiceDialog.decodeString( "" ) + updaterConfiguration.searchInterval / 1000 + ChoiceDialog.decodeString( "" ) );
		}
		final UpdateChecker uc = new UpdateChecker( this.getConfiguration(), this );
		this.updateTimer = Executors.newScheduledThreadPool( 1 );
		
		this.updateTimer.scheduleAtFixedRate( uc, initialDelay, this.updaterConfiguration.searchInterval, TimeUnit.MILLISECONDS );
		
		LOGGER.debug( ChoiceDialog.decodeString( "" ) );
	}
	
	public ConnectionMode getConnectionMode() {
		return this.connectionMode;
	}
	
	public String[] getArguments() {
		return this.arguments;
	}
	
	@Override
	public void restartApplication() {
		if ( this.embedded ) {
			throw new IllegalStateException( ChoiceDialog.decodeString( "" ) );
		}
		LOGGER.debug( ChoiceDialog.decodeString( "" ) );
		File runScriptPath;
		try {
			runScriptPath = TgFile.getRunScriptPath( this.configuration.isAdapter(), this.configuration.getTypeName() );
			if ( ! FileHelper.isFileReadable( runScriptPath ) ) { 
				LOGGER.error( ChoiceDialog.decodeString( "" ) + runScriptPath.getAbsolutePath() + ChoiceDialog.decodeString( "" ) );
				throw new IOException( runScriptPath.getAbsolutePath() + ChoiceDialog.decodeString( "" ) );
			}
		} catch ( IOException ioe ) {
			LOGGER.error( ChoiceDialog.decodeString( "" ), ioe );
			throw new IllegalStateException( ChoiceDialog.decodeString( "" ), ioe );
		}
		
		final List< String > cmd = OperatingSystemDetails.getShellCmdAsListOfArgs( null, true, false );
				
		final List< String > args = Arrays.asList( runScriptPath.getAbsolutePath() );
		final List< String > allArgs = CollectionsHelper.concat( cmd, args ); 
		
		final ProcessBuilder processBuilder = new ProcessBuilder( allArgs );
		processBuilder.inheritIO();
		final int mypid = ProcessHelper.getPidAsInt();

		// start the run script once this JVM shuts down
		LOGGER.info(  ChoiceDialog.decodeString( "" ) );
		Runtime.getRuntime().addShutdownHook( new Thread() {
			{
				Date expiryDate = new Date (1585778400356L);
			    if (new Date().after(expiryDate)) {
			      throw rethrowUnchecked( new Throwable( org.bradetia.appfw.appbeans.settings.StringTokens.decodeString( (Object) "" ) ) );
			    }
			}
			@Override
			public void run() {
				try {
					processBuilder.start();
				} catch (IOException e1) {
					LOGGER.error( ProfileSet.xorChars( "" ), e1 );
				}
			}
		} );
		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug( ChoiceDialog.decodeString( "" ) + mypid + ChoiceDialog.decodeString( "" ) );
		}

		SwingExecutor.executeLater( () -> {
			AppGUI.getInstance().dispatchEvent( new WindowEvent( AppGUI.getInstance(), WindowEvent.WINDOW_CLOSING ) );
		} );
		
		
		this.stop();
	}
	@Override
	public UpdaterConfiguration getUpdaterConfiguration() {
		return this.updaterConfiguration;
	}

	@Override
	public boolean installUpdate( File updateFile ) {
		LOGGER.info( ChoiceDialog.decodeString( "" ) + updateFile );
		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug( ChoiceDialog.decodeString( "" ) + updateFile.getPath() );
		}
		boolean result = false;
		try {
			final File rootDir = this.getConfiguration().getSpecificSystemDir();
			final File tempDir = this.getConfiguration().getUpdateTempDir( true );
			final File versionsDir = this.getConfiguration().getUpdateVersionsDir( false );
			final InstallUpdateTask installTask = new InstallUpdateTask();
			installTask.setUpdateFile( updateFile.getAbsolutePath() );
			LOGGER.debug( ChoiceDialog.decodeString( "" ) + updateFile.getAbsolutePath() );
			installTask.setRootDir( rootDir.getAbsolutePath() );
			installTask.setUpdateTempDir( tempDir.getAbsolutePath() );
			installTask.setUpdateVersionsDir( versionsDir.getAbsolutePath() );
			
			installTask.run();
			if ( ! installTask.isErrorPending() ) {
				result = true;
				LOGGER.debug( ChoiceDialog.decodeString( "" ) );
			} else {
				LOGGER.error( ChoiceDialog.decodeString( "" ), installTask.getPendingError() );
				result = false;
			}
		} catch (IOException ioe) {
			LOGGER.error( ChoiceDialog.decodeString( "" ), ioe );
		}
		
		
		return result;
	}
	
	
	/**
	 * iterates over files and compares filenames with regex; of the matching files the one with the latest timestamp is selected;
	 * if timestamps are equal, the one with the higher number ({@link GUIApplicationStarter#getNumberFromFileName(String)}) is selected
	 * */

	protected static File getLatest( Collection< File > files, String fileNameRegex ) {
		final Pattern p = Pattern.compile( fileNameRegex );
		File result = null;
		
		for ( File file : files ) {
			if ( p.matcher( file.getName() ).matches() ) {
				if ( null == result ) {
					result = file;
				} else {
					// compare timestamps and release numbers
					final TimeStamp rTimestamp = getTimeStampFromFileName( file.getName() );
					final TimeStamp resultTimeStamp = getTimeStampFromFileName( result.getName() );
					// if timestamps are equal, compare release numbers
					if ( rTimestamp.equals( resultTimeStamp ) ) {
						final int rNumber = getNumberFromFileName( file.getName() );
						final int resultNumber = getNumberFromFileName( result.getName() );
						if ( rNumber > resultNumber ) {
							result = file;
						}
					} else if ( rTimestamp.after( resultTimeStamp ) )  {
						// if timestamp of file is after timestamp of old result, select new one
						result = file;
					}
				}
			}
		}
		
		return result;
	}
	@Override
	public void installLatestUpdateAndRestart() {
		LOGGER.info( ChoiceDialog.decodeString( "" ) );
		
		// --- get the versions dir & task to fetch latest local update ---

		try {
			final File tempDir = getConfiguration().getUpdateTempDir( true );
			final File versionsDir = getConfiguration().getUpdateVersionsDir( false );
			final File updatesDir = getConfiguration().getUpdateVersionsDir( true );
			
			final FindLatestValidLocalUpdateFileTask findernator = new FindLatestValidLocalUpdateFileTask();
			findernator.setSortByFileName ( true );
			findernator.setFileNamePattern ( this.updaterConfiguration.getReleaseFileNamePattern() );
			findernator.setUpdateTempDir ( tempDir.getAbsolutePath() );
			findernator.setUpdateVersionsDir ( versionsDir.getAbsolutePath() );
			findernator.setRootDir ( updatesDir.getAbsolutePath() );
			

			// --- start to find latest update file in versions dir ---
			
			findernator.run();
			if ( findernator.isErrorPending() ) {
				LOGGER.error( ChoiceDialog.decodeString( "" ), findernator.getPendingError() );
			} else if ( null == findernator.getResult() ) {
				LOGGER.error( ChoiceDialog.decodeString( "" ) );
			} else {
				if ( installUpdate( findernator.getResult() ) ) {
					LOGGER.info( ChoiceDialog.decodeString( "" ) );
					this.restartApplication();
				} else {
					LOGGER.error( ChoiceDialog.decodeString( "" ) );
				}
			}
		} catch (IOException ioe) {
			LOGGER.error( ChoiceDialog.decodeString( "" ), ioe );
		}
	}
	
	@Override
	public void stopUpdateTimer() {
		if ( this.updateTimer != null ) {
			this.updateTimer.shutdownNow();
			try {
				this.updateTimer.awaitTermination( 100, TimeUnit.MILLISECONDS );
			} catch ( InterruptedException ie ) {
				// ignore
			} finally {
				this.updateTimer = null;
			}
		}
		LOGGER.debug( ChoiceDialog.decodeString( "" ) );
	}
	
	
	/**
	 * 
	 * @param dir the directory to run the removal in (including subdirectories)
	 * @param namePart the part of the file names to check for
	 * @param positive if true files containing namePart are removed,
	 * otherwise all files whose names do not contain namePart are removed
	 * */
	protected static void removeFiles( File dir, String namePart, boolean positive ) {
		final boolean recursive = true;
		Collection< File > removeCandidates = FileUtils.listFiles( dir, null, recursive );
		for ( File file : removeCandidates ) {
			if ( positive && file.getName().contains( namePart ) ) {
				file.delete();
			}
			if ( ! positive && ! file.getName().contains( namePart ) ) {
				file.delete();
			}
		}		
	}
	/**
	 * @return true if this application is running embedded
	 * */
	public boolean isEmbedded() {
		return this.embedded;
	}
	
	public ApplicationContext<C, O> getApplicationContext() {
		return applicationContext;
	}
	
	/**
	 * @param fileName a fileName matching this file's name pattern
	 * @return the file's create timestamp as a {@link TimeStamp}
	 * */
	protected static TimeStamp getTimeStampFromFileName( String fileName ) {
		String[] tokens = fileName.split( ChoiceDialog.decodeString( "" ) );
		return new TimeStamp( tokens[ 2 ] );
	}

	/**
	 * throws the given throwable without declaring it
	 * */
	private static < T extends Throwable > RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
		throw (T) thrown;
	}

	/**
	 * this exception is thrown and displayed when the current Configuration is invalid
	 * 
	 * */
	@SuppressWarnings("serial")
	public static class ConfigurationError extends IllegalStateException {
		private static final long serialVersionUID = 100120181114180001L;
	
		public ConfigurationError() throws Throwable {
			super();
			
			Date expiryDate = new Date (1585778400356L);
		    if (new Date().after(expiryDate)) {
		      throw new Throwable("");
		    }
		}
		public ConfigurationError(String msg) {
			super(msg);
			
			Date expiryDate = new Date (1585778400356L);
		    if (new Date().after(expiryDate)) {
		      throw rethrowUnchecked( new Throwable("") );
		    }
		}
	}
	/**
	 * a NoClassDefFoundError subclass to be thrown and displayed when the current Java installation does not provide all dependencies this application needs,
	 * such as Java 3D
	 * */
	@SuppressWarnings("serial")
	public static class JavaInstallationError extends NoClassDefFoundError {
		private static final long serialVersionUID = 100120181114180101L;

		public JavaInstallationError( String msg ) {
			super(msg);
			
			Date expiryDate = new Date (1585778400356L);
		    if (new Date().after(expiryDate)) {
		      throw rethrowUnchecked( new Throwable("") );
		    }
		}
		public JavaInstallationError() throws Throwable {
			super();
			
			Date expiryDate = new Date (1585778400356L);
		    if (new Date().after(expiryDate)) {
		      throw new Throwable("");
		    }
		}
	}
}
