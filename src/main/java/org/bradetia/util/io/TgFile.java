package org.bradetia.util.io;

import java.io.File;
import java.io.IOException;

/**
 * The file layout of an installation. All lies below a root directory (system property
 * ROOT_PROPERTY, by default ".bradetia" in the user's home):
 * <ul>
 * <li>system/ - installed applications and adapters, the database, system wide settings (system
 * property SYSTEM_PROPERTY places it elsewhere)</li>
 * <li>users/&lt;user name&gt;/ - the files of each user</li>
 * </ul>
 * The shared system directory (system property SHARED_PROPERTY, by default root/shared)
 * is the one all installations of a site share, e.g. on a network drive.
 */
public final class TgFile {

	public static final String ROOT_PROPERTY = "topgallant.root";
	public static final String SYSTEM_PROPERTY = "topgallant.system";
	public static final String SHARED_PROPERTY = "topgallant.shared";

	private TgFile() {
	}

	public static File getTgRoot() {
		String root = System.getProperty(ROOT_PROPERTY);
		return root != null ? new File(root) : new File(System.getProperty("user.home"), ".bradetia");
	}

	public static File getSystemRoot() {
		String system = System.getProperty(SYSTEM_PROPERTY);
		return system != null ? new File(system) : new File(getTgRoot(), "system");
	}

	public static File getUserRoot() {
		return new File(new File(getTgRoot(), "users"), System.getProperty("user.name"));
	}

	public static File getTopgallantSharedSystemDir() {
		String shared = System.getProperty(SHARED_PROPERTY);
		return shared != null ? new File(shared) : new File(getTgRoot(), "shared");
	}

	/**
	 * @return the directory of the given path below the system root
	 */
	public static File getSystemDir(String path, boolean create) throws IOException {
		File dir = new File(getSystemRoot(), path);
		return create ? FileHelper.ensureDirectory(dir) : dir;
	}

	/** @return the directory of the databases, made if missing */
	public static File getDatabaseSystemDir() throws IOException {
		return getSystemDir("database", true);
	}

	/**
	 * @return the user's file of the given name; with create, the file and its directory are made
	 *         if missing
	 */
	public static File getUserFile(String fileName, boolean create) throws IOException {
		File file = new File(getUserRoot(), fileName);
		if (create && !file.exists()) {
			FileHelper.ensureDirectory(file.getParentFile());
			if (!file.createNewFile() && !file.exists()) {
				throw new IOException("cannot create file " + file.getAbsolutePath());
			}
		}
		return file;
	}

	/** @return a directory of the given name below the JVM's temp directory, made if missing */
	public static File getTempDir(String name) throws IOException {
		return FileHelper.ensureDirectory(new File(new File(System.getProperty("java.io.tmpdir"), "bradetia"), name));
	}

	/** @return the directory of an installed application or adapter */
	public static File getApplicationDir(boolean isAdapter, String typeName) {
		return new File(new File(getSystemRoot(), isAdapter ? "adapters" : "applications"), typeName);
	}

	/**
	 * @return the script that starts an installed application or adapter: bin/run.bat on Windows,
	 *         bin/run.sh elsewhere
	 */
	public static File getRunScriptPath(boolean isAdapter, String typeName) throws IOException {
		File bin = new File(getApplicationDir(isAdapter, typeName), "bin");
		return new File(bin, System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? "run.bat" : "run.sh");
	}
}
