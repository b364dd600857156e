package org.bradetia.appfw.views.tree;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;

/**
 * Tree of the file system: each node holds a {@link File}; the children of a folder are read
 * when they are first asked for, folders before files, each by name.
 */
public class FileTreeModel2 extends ObjectTreeModel {

	private static final long serialVersionUID = 1L;

	/** the folders whose children have been read */
	private final Set<ObjectTreeNode> loaded = new HashSet<>();

	/** the roots of the file systems, under an unnamed root node */
	public FileTreeModel2() {
		super(new ObjectTreeNode());
		for (File root : File.listRoots()) {
			((ObjectTreeNode) getRoot()).add(newNode(root));
		}
		loaded.add((ObjectTreeNode) getRoot());
	}

	public FileTreeModel2(String startPath) {
		this(newNode(new File(startPath)));
	}

	public FileTreeModel2(ObjectTreeNode root) {
		super(root);
	}

	@SneakyThrows
	private static ObjectTreeNode newNode(File file) {
		return new ObjectTreeNode(file);
	}

	@Override
	public boolean isLeaf(Object node) {
		Object file = ((ObjectTreeNode) node).getUserObject();
		return file instanceof File && !((File) file).isDirectory();
	}

	@Override
	public int getChildCount(Object parent) {
		load((ObjectTreeNode) parent);
		return super.getChildCount(parent);
	}

	@Override
	public Object getChild(Object parent, int index) {
		load((ObjectTreeNode) parent);
		return super.getChild(parent, index);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		load((ObjectTreeNode) parent);
		return super.getIndexOfChild(parent, child);
	}

	private void load(ObjectTreeNode node) {
		if (!loaded.add(node) || !(node.getUserObject() instanceof File)) {
			return;
		}
		File[] files = ((File) node.getUserObject()).listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
		for (File file : files) {
			node.add(newNode(file));
		}
	}
}
