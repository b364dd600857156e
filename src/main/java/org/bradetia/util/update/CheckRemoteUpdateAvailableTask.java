package org.bradetia.util.update;

import java.io.File;

import org.bradetia.util.io.DiffResult;
import org.bradetia.util.io.FileHelper;
import org.bradetia.util.thread.ResultTask;

/**
 * Compares the local update directory (A) with the remote one (B). The result is the
 * {@link DiffResult}; the files only in B are the updates not yet fetched.
 */
public class CheckRemoteUpdateAvailableTask extends ResultTask<DiffResult> {

	private String localPath;
	private String remotePath;

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	@Override
	protected DiffResult compute() throws Exception {
		if (localPath == null || remotePath == null) {
			throw new IllegalStateException("local and remote path must be set");
		}
		File remote = new File(remotePath);
		if (!remote.isDirectory()) {
			throw new IllegalStateException("remote update directory " + remotePath + " does not exist");
		}
		return FileHelper.diffDirectories(new File(localPath), remote);
	}
}
