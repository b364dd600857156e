package org.bradetia.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.bradetia.util.io.FileHelper;
import org.bradetia.util.io.TgFile;

/**
 * The configuration of an application or adapter: its type name and the directories it is
 * installed and updated in. Settings can be read from a properties file.
 */
public abstract class Configuration {

	private final Properties properties = new Properties();

	/** @return the name of the application or adapter type */
	public abstract String getTypeName();

	/** @return true for an adapter, false for an application */
	public abstract boolean isAdapter();

	/** @return "adapter" or "application" */
	public String getApplicationType() {
		return isAdapter() ? "adapter" : "application";
	}

	/**
	 * Reads the settings of a properties file. Without a path, the file
	 * &lt;configuration directory&gt;/&lt;project or type name&gt;.properties is read if it exists.
	 *
	 * @throws IOException if a given file cannot be read
	 */
	public void readConfigFile(String path, String projectName) throws IOException {
		File file;
		if (path != null) {
			file = new File(path);
		} else {
			file = new File(getSpecificConfigDir(), (projectName != null ? projectName : getTypeName()) + ".properties");
			if (!file.isFile()) {
				return;
			}
		}
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
	}

	/**
	 * @return true if the configuration file sets the feature (a property named as the key) to true
	 */
	public boolean isApplicationFeatureSetAndTrue(Enum<?> featureKey) {
		return Boolean.parseBoolean(properties.getProperty(featureKey.name()));
	}

	/** @return the installation directory of this application or adapter, made if missing */
	public File getSpecificSystemDir() throws IOException {
		return mkdirs(TgFile.getApplicationDir(isAdapter(), getTypeName()));
	}

	/** @return the configuration directory of this application or adapter, made if missing */
	public File getSpecificConfigDir() throws IOException {
		return mkdirs(new File(getSpecificSystemDir(), "config"));
	}

	/** @return the directory updates are unpacked in before they are installed, made if missing */
	public File getUpdateTempDir(boolean create) throws IOException {
		File dir = new File(new File(getSpecificSystemDir(), "updates"), "temp");
		return create ? mkdirs(dir) : dir;
	}

	/**
	 * @param local true for the local directory the update files are fetched into, false for the
	 *              directory that keeps the update files installed in this installation
	 */
	public File getUpdateVersionsDir(boolean local) throws IOException {
		File updates = new File(getSpecificSystemDir(), "updates");
		return mkdirs(local ? new File(updates, "local") : new File(updates, "installed"));
	}

	/**
	 * @param forThisType true for the shared update directory of this application or adapter type,
	 *                    false for the shared update root
	 */
	public File getTopgallantSharedUpdateVersionsDir(boolean forThisType) throws IOException {
		File root = new File(TgFile.getTopgallantSharedSystemDir(), "updates");
		return forThisType ? new File(new File(root, isAdapter() ? "adapters" : "applications"), getTypeName()) : root;
	}

	private static File mkdirs(File dir) throws IOException {
		return FileHelper.ensureDirectory(dir);
	}
}
