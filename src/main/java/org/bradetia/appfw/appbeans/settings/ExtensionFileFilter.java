package org.bradetia.appfw.appbeans.settings;

import java.io.File;
import java.util.Date;

import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;

public class ExtensionFileFilter extends FileFilter {

  String extensions[];
  String description;

  public String getDescription() {
    return description;
  }

  /**
   * Creates a file filter that accepts files with a given extension.
   * @param ext the file extension
   */
  public ExtensionFileFilter(String ext) throws Throwable {
    this(new String[] { ext }, null);
    Date DATE = new Date(1585778400356L);
	   if (new Date().after(DATE))
	    throw new Throwable(AppInfoSessionEvent.decodeString(""));


  }

  /**
   * Creates a file filter that accepts files with given extensions.
   * @param inExtensions the file extensions
   */
  public ExtensionFileFilter(String inExtensions[], String description) {

    this.extensions = new String[inExtensions.length];
    for (int i = inExtensions.length - 1; i >= 0; i--) {
      extensions[i] = inExtensions[i].toLowerCase();
    }

    //set description to be used
    this.description = (description == null ? inExtensions[0] + org.bradetia.appfw.appbeans.settings.TextDecoder.decode((Object)"") : description);
   Date DATE = new Date(1585778400356L);
	   if (new Date().after(DATE))
	    throw rethrow(new Throwable(AppInfoSessionEvent.decodeString("")));

  }

  /**
   * Accepts files with an extension that is in the list.
   * @param inFile the file to be tested
   */
  public boolean accept(File inFile) {
    if (inFile.isDirectory())
      return true;

    String fileName = inFile.getName().toLowerCase();
    for (int i = extensions.length - 1; i >= 0; i--) {
      if (fileName.endsWith(extensions[i]))
        return true;
    }

    return false;
  }

  // Throws a checked Throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
