package org.bradetia.util.config;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The options an application takes on its command line, each also in the form with two dashes
 * (e.g. --isuri):
 * <pre>
 * -project NAME          the project to work in
 * -organization, -O NAME the organization to work in
 * -config PATH           the configuration file
 * -log PATH              the log file
 * -embedded              runs embedded in another application
 * -isuri, -i URI         the information server
 * -user, -u NAME         the user name
 * -password, -w PASSWORD the password
 * -product NAME          the product context
 * -batchcmd COMMAND      a batch command to run instead of the GUI
 * -batch PATH            a batch file to run instead of the GUI
 * -create NAME[,NAME...] contexts to create if missing (may be repeated)
 * </pre>
 * Other arguments are left to the next stage (e.g. the plug-in manager's --plugins URL).
 *
 * @param <C> the configuration type of the application
 */
public class CommandOptions<C extends Configuration> {

	/** the configuration of the application the options are for */
	protected final C configuration;

	private String projectName;
	private String organizationName;
	private String configFilePath;
	private String logFilePath;
	private boolean embedded;
	private URI isUri;
	private String username;
	private char[] password;
	private String productContext;
	private String batchCommand;
	private String batch;
	private final Set<String> create = new LinkedHashSet<>();

	/** the options that take a value, in their one-dash forms */
	private static final Set<String> VALUE_OPTIONS = Set.of("-project", "-organization", "-O", "-config", "-log", "-isuri",
			"-i", "-user", "-u", "-password", "-w", "-product", "-batchcmd", "-batch", "-create");

	public CommandOptions(C configuration) {
		this.configuration = configuration;
	}

	/**
	 * Makes the options of the given class for the configuration; the class needs a public
	 * constructor taking the configuration.
	 */
	@SuppressWarnings("unchecked")
	public static <C extends Configuration, O extends CommandOptions<C>> O getInstance(C configuration, Class<O> optionsClass) {
		for (Constructor<?> constructor : optionsClass.getConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 1 && (configuration == null || params[0].isInstance(configuration))) {
				try {
					return (O) constructor.newInstance(configuration);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot create command options " + optionsClass.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException(optionsClass.getName() + " has no public constructor taking " + configuration);
	}

	/**
	 * Reads the options from the command line arguments.
	 *
	 * @throws IllegalArgumentException for an option without its value
	 */
	public void processCommandLine(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String option = args[i].startsWith("--") ? args[i].substring(1) : args[i];
			if ("-embedded".equals(option)) {
				embedded = true;
				continue;
			}
			if (!VALUE_OPTIONS.contains(option)) {
				continue;
			}
			if (i + 1 >= args.length) {
				throw new IllegalArgumentException("option " + option + " needs a value");
			}
			String value = args[++i];
			switch (option) {
			case "-project":
				projectName = value;
				break;
			case "-organization":
			case "-O":
				organizationName = value;
				break;
			case "-config":
				configFilePath = value;
				break;
			case "-log":
				logFilePath = value;
				break;
			case "-isuri":
			case "-i":
				try {
					isUri = new URI(value);
				} catch (URISyntaxException e) {
					throw new IllegalArgumentException("not a URI: " + value, e);
				}
				break;
			case "-user":
			case "-u":
				username = value;
				break;
			case "-password":
			case "-w":
				password = value.toCharArray();
				break;
			case "-product":
				productContext = value;
				break;
			case "-batchcmd":
				batchCommand = value;
				break;
			case "-batch":
				batch = value;
				break;
			case "-create":
				for (String name : value.split(",")) {
					if (!name.trim().isEmpty()) {
						create.add(name.trim());
					}
				}
				break;
			}
		}
	}

	public String getOptionProjectName() {
		return projectName;
	}

	public String getOptionOrganizationName() {
		return organizationName;
	}

	public String getOptionConfigFilePath() {
		return configFilePath;
	}

	public String getOptionLogFilePath() {
		return logFilePath;
	}

	public boolean getOptionEmbedded() {
		return embedded;
	}

	public URI getOptionIsUri() {
		return isUri;
	}

	public String getOptionUsername() {
		return username;
	}

	public char[] getOptionPassword() {
		return password;
	}

	public String getOptionProductContext() {
		return productContext;
	}

	public String getOptionBatchCommand() {
		return batchCommand;
	}

	public String getOptionBatch() {
		return batch;
	}

	/** @return the names of the contexts to create */
	public Set<String> getOptionCreate() {
		return Collections.unmodifiableSet(create);
	}
}
