package org.bradetia.util.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;
import org.apache.log4j.Logger;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.thread.ResultTask;

/**
 * Finds the latest update file in the root directory whose name matches the file name pattern
 * (a regular expression) and that is a valid update archive: a ZIP file all entries of which read
 * without error. The result is that file, or null if there is none. "Latest" is, with sortByFileName,
 * the one with the later time stamp (the third "-"-separated part of the name) and, of equal time
 * stamps, the higher number (before the extension), or else the last modified.
 */
public class FindLatestValidLocalUpdateFileTask extends ResultTask<File> {

	private static final Logger log = Logger.getLogger(FindLatestValidLocalUpdateFileTask.class);

	private String rootDir;
	private String fileNamePattern = ".*";
	private boolean sortByFileName;
	private String updateTempDir;
	private String updateVersionsDir;

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	public void setSortByFileName(boolean sortByFileName) {
		this.sortByFileName = sortByFileName;
	}

	/** the temp directory of the installation the update is for; logged with the search */
	public void setUpdateTempDir(String updateTempDir) {
		this.updateTempDir = updateTempDir;
	}

	/** the versions directory of the installation the update is for; logged with the search */
	public void setUpdateVersionsDir(String updateVersionsDir) {
		this.updateVersionsDir = updateVersionsDir;
	}

	@Override
	protected File compute() throws Exception {
		if (rootDir == null) {
			throw new IllegalStateException("no root directory set");
		}
		log.debug("searching update files " + fileNamePattern + " in " + rootDir + " for installation with temp dir "
				+ updateTempDir + " and versions dir " + updateVersionsDir);
		Pattern pattern = Pattern.compile(fileNamePattern);
		File[] files = new File(rootDir).listFiles(f -> f.isFile() && pattern.matcher(f.getName()).matches());
		if (files == null) {
			return null;
		}
		List<File> candidates = new ArrayList<>();
		Collections.addAll(candidates, files);
		if (sortByFileName) {
			candidates.sort(Comparator.comparing((File f) -> new TimeStamp(f.getName().split("-")[2]))
					.thenComparingInt(f -> releaseNumber(f.getName())));
		} else {
			candidates.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		}
		Collections.reverse(candidates);
		for (File candidate : candidates) {
			if (isValidArchive(candidate)) {
				return candidate;
			}
			log.warn("skipping invalid update file " + candidate);
		}
		return null;
	}

	/** @return the number between the last "-" and the extension of the name, or -1 */
	static int releaseNumber(String name) {
		try {
			return Integer.parseInt(name.substring(name.lastIndexOf('-') + 1, name.lastIndexOf('.')));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** @return true if the file is a ZIP archive whose entries all read without error */
	static boolean isValidArchive(File file) {
		try (ZipFile zip = new ZipFile(file)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				try (InputStream in = zip.getInputStream(entries.nextElement())) {
					IOUtils.copy(in, NullOutputStream.INSTANCE);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
