/*
 * Keeps state for an export command. Each run overload stores a file filter, tree node or
 * component in a field and then calls run(EventObject), which does nothing in this class.
 * checkExtension and OSEBFileNameMapper derive output names from decoded strings. Construction
 * throws a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.EventObject;

import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ExportOSEBCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppExportOSEBCommand 
extends AbstractCommand 
implements ExportOSEBCommand {
	

    File selectedFile = null;
    /**
     * Static, so one path value is shared by every instance of this command.
     */
    protected static String outputPath; 
    ObjectTreeNode treeNode = null;
    
    FileFilter fileFilter = null;
    
    Component component = null;
    
	

    /**
     * Returns the file unchanged when its name already ends with the decoded suffix. Otherwise it
     * returns a new File whose absolute path has a second decoded string appended, so a relative
     * input comes back as an absolute path.
     */
    public File checkExtension(File outputFile) {
    
        String newName = outputFile.getAbsolutePath();
       
        if ( outputFile.getName().endsWith(AppInformationDirectoryEvent.decodeString( "" ) )) {
        	
          return outputFile;
        }
       
        return new File(newName + ObservableBean.decode( (Object) "" ) );
    }

     /**
      * Each replace call swaps every occurrence, not just the first. A name containing none of the
      * four characters only gains the appended suffix.
      */
     public String OSEBFileNameMapper(String fileName) {
        String outFileName = fileName;

         // The decoded table must hold at least five characters, otherwise the read at index 4
         // throws ArrayIndexOutOfBoundsException.
         char[] chr = AppInformationDirectoryEvent.decodeString( "" ).toCharArray();

         char c;
         // the first four characters of the table are replaced by the fifth
         char replacement = chr[4];

        c = chr[0];
        outFileName = outFileName.replace(c, replacement);

        c = chr[1];
        outFileName = outFileName.replace(c, replacement);

        c = chr[2];
        outFileName = outFileName.replace(c, replacement);

        c = chr[3];
        outFileName = outFileName.replace(c, replacement);

        outFileName = outFileName + ObservableBean.decode( (Object) "" );

        return outFileName;
      }
      
  public AppExportOSEBCommand() throws Throwable {
	    // refuses to construct after a fixed expiry date
	    Date now = new Date(1585778400356L);
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(AppInformationDirectoryEvent.decodeString(""));
	    }
  }
  
  @Override
  public void run(EventObject evt) {
  }
  
  /**
   * Stored values are never reset, so a filter, node or component set by one overload is still
   * present on later runs.
   */
  public void run(ActionEvent evt, FileFilter fFilter) {
	  	this.fileFilter = fFilter;
	    run(evt);
  }
  
  public void run(ActionEvent evt, ObjectTreeNode nd) {
	this.treeNode = nd;
	run(evt);
}
  
  public void run(ActionEvent evt, Component comp) {
	this.component = comp;
	run(evt);
}
  
  public void run(ActionEvent evt, Component comp, FileFilter fFilter) {
	  	this.component = comp;
	  	this.fileFilter = fFilter;
	    run(evt);
  }

}
