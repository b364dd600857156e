/*
 * Checks ApplicationStarter's static helpers for update files named app-win-<day>-<number>. The
 * helpers pick the latest file by day and then by number, take the number out of a name, find
 * matching files in subfolders, read the values of file_ keys from a property file and remove
 * files by name. One test runs FindLatestValidLocalUpdateFileTask with sorting by file name and
 * expects the same choice as getLatest.
 */
package org.bradetia.appfw.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationStarterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Day digits and number digits joined by a dash; names that do not match are skipped.
	 */
	private static final String PATTERN = "app-win-\\d+-\\d+\\.properties";

	@Test
	public void latestFileIsChosenByDayThenByNumber() {
		File older = new File("app-win-20200101-99.properties");
		File lowNumber = new File("app-win-20200202-9.properties");
		File highNumber = new File("app-win-20200202-10.properties");
		File other = new File("other-win-20300101-1.properties");
		// older has the larger number 99 but an earlier day, so the day decides first. On the same
		// day 10 beats 9, so numbers are compared as numbers, not as text. other has the latest
		// day but does not match the pattern. The order of the list does not matter.
		assertEquals(highNumber, ApplicationStarter.getLatest(Arrays.asList(older, highNumber, lowNumber, other), PATTERN));
		assertEquals(highNumber, ApplicationStarter.getLatest(Arrays.asList(lowNumber, older, highNumber), PATTERN));
		// With no matching file, the result is null.
		assertNull(ApplicationStarter.getLatest(Collections.singletonList(other), PATTERN));
	}

	@Test
	public void updateSearchTakesTheLaterDayThenTheHigherNumber() throws IOException {
		for (String name : new String[] {"app-win-20200101-99.zip", "app-win-20200202-9.zip", "app-win-20200202-10.zip"}) {
			// Each archive is written with no entries but as a well-formed zip.
			new ZipOutputStream(new FileOutputStream(tmp.newFile(name))).close();
		}
		FindLatestValidLocalUpdateFileTask task = new FindLatestValidLocalUpdateFileTask();
		task.setSortByFileName(true);
		task.setFileNamePattern("app-win-\\d+-\\d+\\.zip");
		task.setRootDir(tmp.getRoot().getPath());
		task.run();
		assertEquals(new File(tmp.getRoot(), "app-win-20200202-10.zip"), task.getResult());
	}

	@Test
	public void numberIsTakenBeforeTheExtension() {
		// The digits between the last dash and the extension give 42. A non-numeric part gives -1.
		assertEquals(42, ApplicationStarter.getNumberFromFileName("a-b-20200101-42.properties"));
		assertEquals(-1, ApplicationStarter.getNumberFromFileName("a-b-20200101-x.properties"));
	}

	@Test
	public void matchingFilesAndInstallationEntries() throws IOException {
		File sub = tmp.newFolder("sub");
		File prop = new File(sub, "app-win-20200101-1.properties");
		try (FileWriter w = new FileWriter(prop)) {
			// Only the values of file_1 and file_2 are expected back; the key "other" is left out.
			w.write("file_1=setup.zip\nfile_2=data.zip\nother=x\n");
		}
		tmp.newFile("readme.txt");
		// The search goes down into sub, and readme.txt does not match the pattern.
		List<File> found = ApplicationStarter.getMatchingFiles(tmp.getRoot(), Pattern.compile(PATTERN));
		assertEquals(Collections.singletonList(prop), found);
		List<String> entries = ApplicationStarter.readConfigFileNameFromPropertyFile(prop);
		// Sorted first, because the test does not rely on the order in which the entries come
		// back.
		Collections.sort(entries);
		assertEquals(Arrays.asList("data.zip", "setup.zip"), entries);
		// A property file that does not exist gives an empty list, not an exception.
		assertTrue(ApplicationStarter.readConfigFileNameFromPropertyFile(new File(sub, "none")).isEmpty());
	}

	@Test
	public void removeFilesKeepsOrDropsByName() throws IOException {
		File keep = tmp.newFile("keep-1.jar");
		File drop = tmp.newFile("old-1.jar");
		// With false, keep-1.jar stays and old-1.jar is removed. With true below, keep-1.jar is
		// removed too.
		ApplicationStarter.removeFiles(tmp.getRoot(), "keep", false);
		assertTrue(keep.exists());
		assertFalse(drop.exists());
		ApplicationStarter.removeFiles(tmp.getRoot(), "keep", true);
		assertFalse(keep.exists());
	}
}
