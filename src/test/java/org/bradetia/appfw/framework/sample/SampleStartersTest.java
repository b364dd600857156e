/*
 * Runs the three sample starters against an in-memory directory server and checks that each one
 * connects to the organization named in its arguments. A second test copies an update zip from the
 * remote update folder into the local one, installs it and runs the installed run script. Before
 * each test the TgFile root, system and shared folders are set to folders inside a temporary
 * folder. All system properties are put back from a copy afterwards.
 */
package org.bradetia.appfw.framework.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.bradetia.appfw.framework.ApplicationStarter;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.io.DiffResult;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.io.TgFile;
import org.bradetia.util.system.OperatingSystemDetails;
import org.bradetia.util.update.CheckRemoteUpdateAvailableTask;
import org.bradetia.util.update.FindLatestValidLocalUpdateFileTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SampleStartersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copy of every system property taken before each test. Restoring it also drops any property
	 * that the starters set during the test.
	 */
	private final Properties saved = new Properties();

	@Before
	public void placeTheFolders() {
		saved.putAll(System.getProperties());
		// as RestartAfterUpdateSampleStarter.main places them
		System.setProperty(TgFile.ROOT_PROPERTY, new File(tmp.getRoot(), "local/root").getAbsolutePath());
		System.setProperty(TgFile.SYSTEM_PROPERTY, new File(tmp.getRoot(), "local/data").getAbsolutePath());
		System.setProperty(TgFile.SHARED_PROPERTY, new File(tmp.getRoot(), "remote").getAbsolutePath());
	}

	@After
	public void restoreProperties() {
		// System.setProperties replaces the whole property set, not just the three folder keys.
		System.setProperties(saved);
	}

	@Test
	public void eachSampleParsesTheArgumentsOfItsMainAndConnects() throws Exception {
		InformationDirectory dir = InformationServer.connect(new URI("memory://localhost/dc=samples"), "tgadmin", "secret".toCharArray());
		// The organization must exist before the starters connect with -O naming it.
		dir.createOrganization(dir.getBaseEntry(), "SampleOrganization", null);
		// the arguments each main builds, in batch mode: an interactive start first opens the plug-in manager
		String[] args = { "-i", dir.getServerURI().toString(), "-u", dir.getUserId(), "-w", "secret", "-O", "SampleOrganization",
				"--batchcmd", "none" };
		ApplicationStarter<?, ?>[] starters = { new SampleStarter(new SampleConfiguration(), args),
				new SimpleSampleStarter(new SimpleSampleConfiguration(), args),
				new RestartAfterUpdateSampleStarter(new RestartAfterUpdateSampleConfiguration(), args) };
		// ApplicationContext and ConnectionManager are reached through getInstance, so each pass
		// checks the state left by the starter just started.
		for (ApplicationStarter<?, ?> starter : starters) {
			starter.start();
			assertEquals("SampleOrganization", ApplicationContext.getInstance().getCommandOptions().getOptionOrganizationName());
			assertEquals("SampleOrganization", ConnectionManager.getInstance().getCurrentConnection().getCurrentContextName());
		}
	}

	@Test
	public void restartSampleInstallsTheUpdateOfItsRemoteFolderAndItsScriptRuns() throws Exception {
		// The arguments are null, since this test only uses the configuration and installUpdate.
		RestartAfterUpdateSampleStarter starter = new RestartAfterUpdateSampleStarter(new RestartAfterUpdateSampleConfiguration(), null);
		File remote = starter.getConfiguration().getTopgallantSharedUpdateVersionsDir(true);
		remote.mkdirs();
		// The zip file system is created with POSIX attributes enabled, so the script's executable
		// bits are stored in the archive. The archive name has to match UPDATE_FILENAME_PATTERN
		// for the find step below.
		try (FileSystem zip = FileSystems.newFileSystem(new File(remote, "config-abc-1f-2.zip").toPath(),
				Map.of("create", "true", "enablePosixFileAttributes", "true"))) {
			Path script = zip.getPath("bin/run.sh");
			Files.createDirectories(script.getParent());
			// The script writes a file named "restarted" next to itself, which shows afterwards
			// that it ran from that folder.
			Files.writeString(script, "echo restarted > \"$(dirname \"$0\")/restarted\"\n");
			Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
		}

		// fetched as SearchForUpdateTask fetches it
		File local = starter.getConfiguration().getUpdateVersionsDir(true);
		CheckRemoteUpdateAvailableTask check = new CheckRemoteUpdateAvailableTask();
		check.setLocalPath(local.getAbsolutePath());
		check.setRemotePath(remote.getAbsolutePath());
		// The check compares the local and remote folders, and its DiffResult then drives
		// synchDirectories. With USE_B, conflicts go to the remote folder, the second directory
		// passed.
		check.run();
		FileHelper.synchDirectories(local, remote, (DiffResult) check.getResult(), FileHelper.SYNCH_MODE.SYNCH,
				FileHelper.CONFLICT_RESOLUTION.USE_B, true);
		FindLatestValidLocalUpdateFileTask find = new FindLatestValidLocalUpdateFileTask();
		find.setSortByFileName(true);
		find.setFileNamePattern(RestartAfterUpdateSampleStarter.UPDATE_FILENAME_PATTERN);
		find.setRootDir(local.getAbsolutePath());
		find.run();
		// installUpdate returns true when the newest local update is installed.
		assertTrue(starter.installUpdate((File) find.getResult()));

		// run as restartApplication runs it
		File runScript = TgFile.getRunScriptPath(false, "RestartAfterUpdateSampleStarter");
		// The run script path must lie under the system folder set in placeTheFolders.
		assertTrue(runScript.getPath().startsWith(System.getProperty(TgFile.SYSTEM_PROPERTY)));
		// The platform shell command is followed by the script path. Exit code 0 and the marker
		// file beside the script show that the installed script ran.
		Process process = new ProcessBuilder(CollectionsHelper.concat(OperatingSystemDetails.getShellCmdAsListOfArgs(null, true, false),
				Arrays.asList(runScript.getAbsolutePath()))).start();
		assertEquals(0, process.waitFor());
		assertTrue(new File(runScript.getParentFile(), "restarted").exists());
	}
}
