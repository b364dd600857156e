package org.bradetia.util.update;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.bradetia.framework.logic.FrameworkTask;

/**
 * Installs an update file (a ZIP archive) into the root directory of an installation: the archive
 * is first unpacked completely into the update temp directory, then its files are copied over the
 * installation, and the update file is kept in the update versions directory as the record of
 * the installed versions.
 */
public class InstallUpdateTask extends FrameworkTask {

	private static final Logger log = Logger.getLogger(InstallUpdateTask.class);

	private String updateFile;
	private String rootDir;
	private String updateTempDir;
	private String updateVersionsDir;

	public void setUpdateFile(String updateFile) {
		this.updateFile = updateFile;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public void setUpdateTempDir(String updateTempDir) {
		this.updateTempDir = updateTempDir;
	}

	public void setUpdateVersionsDir(String updateVersionsDir) {
		this.updateVersionsDir = updateVersionsDir;
	}

	@Override
	protected void execute() throws Exception {
		if (updateFile == null || rootDir == null || updateTempDir == null || updateVersionsDir == null) {
			throw new IllegalStateException("update file, root, temp and versions directory must be set");
		}
		File update = new File(updateFile);
		File unpacked = new File(updateTempDir, update.getName() + ".unpacked");
		FileUtils.deleteDirectory(unpacked);
		try {
			unzip(update, unpacked);
			log.info("installing " + update + " into " + rootDir);
			FileUtils.copyDirectory(unpacked, new File(rootDir));
			File versions = new File(updateVersionsDir);
			FileUtils.forceMkdir(versions);
			Files.copy(update.toPath(), new File(versions, update.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			FileUtils.deleteQuietly(unpacked);
		}
	}

	/** unpacks the archive; a file whose entry carries the execute bit is made executable */
	private static void unzip(File archive, File targetDir) throws IOException {
		Path target = targetDir.toPath().toAbsolutePath().normalize();
		// entries without a stored mode read as rw-r--r--
		Map<String, String> env = Map.of("enablePosixFileAttributes", "true", "defaultPermissions", "rw-r--r--");
		try (FileSystem zip = FileSystems.newFileSystem(archive.toPath(), env);
				Stream<Path> entries = Files.walk(zip.getPath("/"))) {
			for (Path entry : (Iterable<Path>) entries::iterator) {
				Path path = target.resolve(zip.getPath("/").relativize(entry).toString()).normalize();
				if (!path.startsWith(target)) {
					throw new IOException("entry " + entry + " lies outside of the target directory");
				}
				if (Files.isDirectory(entry)) {
					Files.createDirectories(path);
				} else {
					Files.createDirectories(path.getParent());
					Files.copy(entry, path, StandardCopyOption.REPLACE_EXISTING);
					if (Files.getPosixFilePermissions(entry).contains(PosixFilePermission.OWNER_EXECUTE)) {
						path.toFile().setExecutable(true);
					}
				}
			}
		}
	}
}
