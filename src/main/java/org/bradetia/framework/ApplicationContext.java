package org.bradetia.framework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.util.config.CommandOptions;
import org.bradetia.util.config.Configuration;

/**
 * What a running application shares: its configuration, command options and arguments, its
 * connections and named entries. The context created last is the current one.
 */
public class ApplicationContext<C extends Configuration, O extends CommandOptions<C>> {

	/** Keys of the entries a context holds. */
	public enum Properties {
		/** the application's ObjectEventBroker */
		OBJECT_EVENT_BROKER
	}

	private static volatile ApplicationContext<?, ?> instance;

	private final ApplicationStarter<C, O> applicationStarter;
	private final Map<Properties, Object> entries = new EnumMap<>(Properties.class);
	private final List<ConnectionDescriptor> connectionDescriptors = new ArrayList<>();
	private C configuration;
	private O commandOptions;
	private String[] commandLineArguments;

	public ApplicationContext() {
		this(null);
	}

	public ApplicationContext(ApplicationStarter<C, O> applicationStarter) {
		this.applicationStarter = applicationStarter;
		instance = this;
	}

	/**
	 * @return the current context
	 * @throws IllegalStateException if no context has been created
	 */
	@SuppressWarnings("unchecked")
	public static <C extends Configuration, O extends CommandOptions<C>> ApplicationContext<C, O> getInstance() {
		ApplicationContext<?, ?> current = instance;
		if (current == null) {
			throw new IllegalStateException("no application context has been created");
		}
		return (ApplicationContext<C, O>) current;
	}

	/**
	 * @return the current context, or a new one without starter for tools and tests that run
	 *         without one; its configuration is named by the application name and is an adapter's
	 *         if the application type is "adapter". Outside test mode it reads the settings of its
	 *         configuration file, if there is one.
	 * @throws IllegalStateException if that configuration file cannot be read
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static synchronized <C extends Configuration, O extends CommandOptions<C>> ApplicationContext<C, O> getDefaultInstance(
			boolean testMode, String applicationName, String applicationType) {
		if (instance != null) {
			return (ApplicationContext<C, O>) instance;
		}
		DefaultConfiguration configuration = new DefaultConfiguration(applicationName, "adapter".equals(applicationType));
		if (!testMode) {
			try {
				configuration.readConfigFile(null, null);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read the configuration of " + applicationName, e);
			}
		}
		ApplicationContext context = new ApplicationContext();
		context.setConfiguration(configuration);
		return context;
	}

	/** The configuration of a context made without starter. */
	private static final class DefaultConfiguration extends Configuration {
		private final String typeName;
		private final boolean adapter;

		DefaultConfiguration(String typeName, boolean adapter) {
			this.typeName = typeName;
			this.adapter = adapter;
		}

		@Override
		public String getTypeName() {
			return typeName;
		}

		@Override
		public boolean isAdapter() {
			return adapter;
		}
	}

	public ApplicationStarter<C, O> getApplicationStarter() {
		return applicationStarter;
	}

	public Object getEntry(Properties key) {
		synchronized (entries) {
			return entries.get(key);
		}
	}

	public void putEntry(Properties key, Object value) {
		synchronized (entries) {
			entries.put(key, value);
		}
	}

	public C getConfiguration() {
		return configuration;
	}

	public void setConfiguration(C configuration) {
		this.configuration = configuration;
	}

	public O getCommandOptions() {
		return commandOptions;
	}

	public void setCommandOptions(O commandOptions) {
		this.commandOptions = commandOptions;
	}

	public void setCommandLineArguments(String[] commandLineArguments) {
		this.commandLineArguments = commandLineArguments == null ? null : commandLineArguments.clone();
	}

	public synchronized void setConnectionDescriptors(Collection<ConnectionDescriptor> descriptors) {
		connectionDescriptors.clear();
		connectionDescriptors.addAll(descriptors);
	}

	public synchronized void addConnectionDescriptor(ConnectionDescriptor descriptor) {
		connectionDescriptors.add(descriptor);
	}
}
