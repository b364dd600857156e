package org.bradetia.util.io;

import java.util.Collections;
import java.util.List;

/**
 * The difference of two directory trees A and B: the files (paths relative to the tree roots,
 * with '/') that only one of them holds, and those both hold with different content.
 */
public class DiffResult {

	final List<String> filesOnlyInA;
	final List<String> filesOnlyInB;
	final List<String> differentFiles;

	DiffResult(List<String> filesOnlyInA, List<String> filesOnlyInB, List<String> differentFiles) {
		this.filesOnlyInA = Collections.unmodifiableList(filesOnlyInA);
		this.filesOnlyInB = Collections.unmodifiableList(filesOnlyInB);
		this.differentFiles = Collections.unmodifiableList(differentFiles);
	}

	public List<String> getFilesOnlyInB() {
		return filesOnlyInB;
	}

	@Override
	public String toString() {
		return "only in A: " + filesOnlyInA + ", only in B: " + filesOnlyInB + ", different: " + differentFiles;
	}
}
