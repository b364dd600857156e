package org.bradetia.util.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;

/**
 * File and directory helpers.
 */
public final class FileHelper {

	/** how directories are synchronized */
	public enum SYNCH_MODE {
		/** directory A is given the files of directory B; files only in A stay */
		SYNCH
	}

	/** which file wins where both directories hold a file with different content */
	public enum CONFLICT_RESOLUTION {
		/** the file of directory B replaces the one of A */
		USE_B
	}

	private FileHelper() {
	}

	/**
	 * @return the directory, made (with its parents) if it is missing
	 * @throws IOException if it cannot be made
	 */
	public static File ensureDirectory(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("cannot create directory " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * @return a new, empty file in the directory whose name starts with the prefix
	 */
	public static File createUniqueFile(File dir, String prefix) throws IOException {
		ensureDirectory(dir);
		return File.createTempFile(prefix + "-", null, dir);
	}

	public static boolean isFileReadable(File file) {
		return file != null && file.isFile() && file.canRead();
	}

	/**
	 * Compares two directory trees.
	 */
	public static DiffResult diffDirectories(File a, File b) throws IOException {
		Map<String, File> filesA = listFiles(a);
		Map<String, File> filesB = listFiles(b);
		List<String> onlyInA = new ArrayList<>();
		List<String> onlyInB = new ArrayList<>();
		List<String> different = new ArrayList<>();
		for (Map.Entry<String, File> e : filesA.entrySet()) {
			File fileB = filesB.get(e.getKey());
			if (fileB == null) {
				onlyInA.add(e.getKey());
			} else if (!FileUtils.contentEquals(e.getValue(), fileB)) {
				different.add(e.getKey());
			}
		}
		for (String path : filesB.keySet()) {
			if (!filesA.containsKey(path)) {
				onlyInB.add(path);
			}
		}
		return new DiffResult(onlyInA, onlyInB, different);
	}

	/** @return the files of the tree by their path relative to the root, in path order */
	private static Map<String, File> listFiles(File root) {
		Map<String, File> files = new TreeMap<>();
		if (root.isDirectory()) {
			for (File file : FileUtils.listFiles(root, null, true)) {
				String path = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
				files.put(path, file);
			}
		}
		return files;
	}

	/**
	 * Synchronizes directory A with directory B as the difference tells: A is given the files
	 * only B holds, and where both hold different files the conflict resolution decides.
	 *
	 * @param preserveFileDates if true, copied files keep the modification time of their source
	 * @return a report with an error record for each file that could not be copied
	 */
	public static ValidationReport synchDirectories(File a, File b, DiffResult diff, SYNCH_MODE mode,
			CONFLICT_RESOLUTION resolution, boolean preserveFileDates) {
		ValidationReport report = new ValidationReport();
		List<String> toCopy = new ArrayList<>(diff.filesOnlyInB);
		if (resolution == CONFLICT_RESOLUTION.USE_B) {
			toCopy.addAll(diff.differentFiles);
		}
		for (String path : toCopy) {
			File source = new File(b, path);
			File target = new File(a, path);
			try {
				FileUtils.copyFile(source, target, preserveFileDates);
			} catch (IOException e) {
				report.add(new ValidationRecord<>(Level.ERROR, "cannot copy " + source + " to " + target + " (" + mode + ")", e));
			}
		}
		return report;
	}
}
