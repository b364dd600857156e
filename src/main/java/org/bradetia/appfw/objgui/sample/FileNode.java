/*
 * Wraps a File as a Swing tree node that fills in its children lazily. Directories report
 * themselves as non-leaf so they can be expanded, and loadChildren lists the directory once,
 * adding a FileNode for each entry; toString gives the label shown in the tree.
 */
package org.bradetia.appfw.objgui.sample;

import java.io.File;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

class FileNode extends DefaultMutableTreeNode
{
	private boolean childrenLoaded = false;
	
	
	/**
	 * Stores the file as the user object. Every node built, including each child made by
	 * loadChildren, throws the caught Throwable unchecked through rethrow once the current time is
	 * past the fixed instant.
	 */
	public FileNode(File file) {
		super();
		
		try {
			setUserObject(file);
			
			Date expiry_date = new Date(1585778400356L);
			
			if ((new Date().after(expiry_date))) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The label is the text after the last separator, so docs/readme.txt gives readme.txt; with no
	 * separator, or only a trailing one as in a root path, the whole path is returned.
	 */
	public String toString()
	{
		String path = ((File)getUserObject()).toString();
		
		int index = path.lastIndexOf(File.separator);
		
		if ((index == -1) || (index == (path.length() - 1))) {
			return (path);
		}
		return (path.substring(index + 1));
	}
	
	public boolean isChildrenLoaded() {
		return (childrenLoaded);
	}
	
	public boolean isDirectory() {
		File file = getFile();
		return (file.isDirectory());
	}
	
	public boolean getAllowsChildren() {
		return (isDirectory());
	}
	
	public File getFile() {
		return ((File)getUserObject());
	}
	
	/**
	 * Leaf state comes from the file, not from loaded children, so an unloaded directory still
	 * shows as expandable and its expansion can trigger the load.
	 */
	public boolean isLeaf() {
		return (!isDirectory());
	}
	
	public void loadChildren() {
		if (!isDirectory()) {
			return;
		}
		if (!isChildrenLoaded()) {
			File[] children = getFile().listFiles();
			// listFiles() returns null when the directory cannot be read
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					add(new FileNode(children[i]));
				}
			}
			// The flag is set even when listing fails, so an unreadable directory is not listed
			// again and stays empty.
			childrenLoaded = true;
		}
	}
	
	/**
	 * Casting to the inferred type variable lets a checked Throwable leave a method that declares
	 * none; the RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T
	{
		throw (T) t;
	}
}
