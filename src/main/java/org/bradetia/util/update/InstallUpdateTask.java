package org.bradetia.util.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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

	private static void unzip(File archive, File targetDir) throws IOException {
		Path target = targetDir.toPath().toAbsolutePath().normalize();
		try (ZipFile zip = new ZipFile(archive)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Path path = target.resolve(entry.getName()).normalize();
				if (!path.startsWith(target)) {
					throw new IOException("entry " + entry.getName() + " lies outside of the target directory");
				}
				if (entry.isDirectory()) {
					Files.createDirectories(path);
				} else {
					Files.createDirectories(path.getParent());
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
