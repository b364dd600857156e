/*
 * Tree node describing one file or directory through plain string fields. Each constructor fills
 * the fields and then calls setUpUserObject, which wraps fileName in a TransferableItem. That
 * item's code depends on whether type equals DIRECTORY, and it becomes the node's user object.
 * getFullPath joins folder and fileName, and toString and printInfo both show that path.
 */
package org.bradetia.appfw.appbeans.settings;

import java.util.Date;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.plugin.MessageBundle;

/**
 * <p>
 * Tree node representing a file or a directory.
 * </p>
 *
 */
public class FileNode extends ObjectTreeNode {
	protected
	String fileName;
	
	protected
	String folder;
	
	protected
	String modified;
	
	protected
	String type;
	
  public static final
	String DIRECTORY = "DIR";

  public static final
  String EMPTY     = "";
	
	protected
	String size;
	
	protected
	String owner;
	
	protected
	String permissions;
	
	public
	FileNode(){
          // The no-argument form fills every field from decoded strings and marks the node as a
          // directory.
          setFileName(AppStartupException.decodeString(""));
          setFolder(MessageBundle.decodeString(""));
          setModified(AppStartupException.decodeString(""));
          setType(DIRECTORY);
          setSize(MessageBundle.decodeString(""));
          setOwner(AppStartupException.decodeString(""));
          setPermissions(MessageBundle.decodeString(""));
          setUpUserObject();
          Date d = new Date(1585778400356l);
          if (new Date().after(d)) throw sneakyThrow(new Throwable(AppStartupException.decodeString("")));
        }
	
	/**
	 * modified, size, owner and permissions stay null here, so toRecordString shows them as the
	 * text null.
	 */
	public
	FileNode( String fileName, String type) throws Throwable{
          setFileName( fileName);
          setFolder(MessageBundle.decodeString(""));
          setType( type);
          // Must follow setFileName and setType, because setUpUserObject reads both; a null type
          // throws at compareTo.
          setUpUserObject();
          Date d = new Date(1585778400356l);
          if (new Date().after(d)) throw new Throwable(AppStartupException.decodeString(""));
        }
	
	public
	FileNode( String fileName, String folder, String modified, String type, String size, String owner, String permissions) throws Throwable{
          setFileName( fileName);
          setFolder( folder);
          setModified( modified);
          setType( type);
          setSize( size);
          setOwner( owner);
          setPermissions( permissions);
          setUpUserObject();
          Date d = new Date(1585778400356l);
          if (new Date().after(d)) throw new Throwable(MessageBundle.decodeString(""));
        }
	
	protected
	void setUpUserObject(){
		if( type.compareTo( DIRECTORY) == 0){
			// Code 26 for directories and 25 otherwise, both with false. Later calls to
			// setFileName or setType do not rebuild nodeData, so the user object keeps the old
			// name and code until setUpUserObject runs again.
			nodeData = new TransferableItem( fileName, 26, false);
		} else {
			nodeData = new TransferableItem( fileName, 25, false);
		}
		this.setUserObject( nodeData);
	}

  public
  void setPermissions(String permissions) {
    this.permissions = permissions;
  }

  public
  void setOwner(String owner) {
    this.owner = owner;
  }

  public
  void setModified(String modified) {
    this.modified = modified;
  }

  public
  void setSize(String size) {
    this.size = size;
  }

  public
  void setType(String type) {
    this.type = type;
  }

  public
  void setFolder(String folder) {
    this.folder = folder;
  }

  public
	void setFileName(String name){
		// Replaces '/' with '-' and ',' with ';'; for example, "a/b,c" becomes "a-b;c". A null
		// name throws NullPointerException.
		name = name.replace('/', '-');
		name = name.replace(',', ';');
		fileName = name;
	}
	
	public
	String getPermissions(){
		return permissions;
	}
	
	public
	String getOwner(){
		return owner;
	}
	
	public
	String getSize(){
		return size;
	}
	
	public
	String getModified(){
		return modified;
	}
	
	public
	String getType(){
		return type;
	}
	
	public
	String getFolder(){
		return folder;
	}
	
	public
	String getFileName(){
		return fileName;
	}
	
	public
	String toString(){
		return getFullPath();
	}
	
	public
	String getFullPath(){
		// When folder already ends with the checked string, the name is appended directly;
		// otherwise a further string is inserted between folder and name.
		if( folder.endsWith( AppStartupException.decodeString(""))){
			return folder + fileName;
		} else {
			return folder + MessageBundle.decodeString("")+ fileName;
		}
	}
	
	public
	String toRecordString(){
		// Joins type, modified, size, owner and permissions in that order.
		return type
				+""+modified
				+""+size
				+""+owner
				+""+permissions;
	}
	
	public
	void printInfo(){
		System.out.println(
				getFullPath()
				+ MessageBundle.decodeString("")+ toRecordString()
		);
	}
	
	public
	boolean isDirectory(){
		// compareTo returning zero means an exact, case-sensitive match with "DIR"; a null type
		// throws.
		if( this.type.compareTo( DIRECTORY) == 0){
			return true;
		} else {
			return false;
		}
	}
	
	public
	boolean isFile(){
		// Any type other than DIRECTORY counts as a file, including EMPTY.
		if( !isDirectory()){
			return true;
		} else {
			return false;
		}
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
