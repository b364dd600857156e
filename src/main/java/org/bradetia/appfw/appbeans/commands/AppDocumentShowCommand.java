/*
 * Resolves a tree node, either the one given to a constructor or the event controller's current
 * node, and acts on the Document held as its user object. run passes a document that carries raw
 * bytes to showData. Otherwise it walks the document's nested structure through showDocuments,
 * which prints the names of leaf documents under a growing path prefix. showDocument expands
 * gzipped content into a temporary file and uses isExtensionAllowed to choose between an in-app
 * DocumentPane and an ExternalOpener. isExtensionAllowed also sets the shared openInViewer flag,
 * which decides whether the pane gets an in-memory stream or a temporary file copy.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.appbeans.settings.UiUtils;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.views.DocumentPane;
import org.bradetia.binding.erm.Document;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.gui.actions.ViewDocumentCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppDocumentShowCommand extends AbstractCommand implements ViewDocumentCommand {	 
	
  /**
   * The bundle's base name comes from a decoded string and is loaded once during class
   * initialisation, so a missing bundle makes the class itself fail to initialise.
   */
  private static final ResourceBundle resourceBundle2 = ResourceBundle.getBundle( 
    AppUpdateEvent.decodeString( "" ) );  
	
	
	  /**
	   * When this is left null, run fills it from the event controller on first use and keeps that
	   * node for every later run.
	   */
	  ObjectTreeNode treeNode = null;
	  
	  Component component = null;
	  
	  AppEventController eventController = AppEventController.get();
	  
	  /**
	   * isExtensionAllowed writes this flag and showDocument reads it right afterwards, so those
	   * two calls must stay in that order.
	   */
	  protected boolean openInViewer = true;

	
  @Override
  public void run(EventObject event) {
	
  	
		if (treeNode == null) {
	  treeNode = eventController.getTreeNode();
	}
		
    // Neither a constructor nor the controller supplied a node, so there is nothing to show.
    if (treeNode == null)
      return;

    List documents = null;
    DocumentAssignment assignment = null;
  
    Object userObject = treeNode.getUserObjectValue();

    if (userObject == null)
      return;

    Document document = null;

    // A DocumentAssignment leaves document null, so it ends at the null check below and only a
    // plain Document goes on. Any other type is printed with its class name and ignored.
    if (DocumentAssignment.class.isInstance(userObject)) {
        assignment = (DocumentAssignment) treeNode.getUserObjectValue();
      if (assignment == null)
        return;
      document = null;
    } else if (Document.class.isInstance(userObject)) {
      document = (Document) treeNode.getUserObjectValue();
    } else {
        System.out.println( AppUpdateEvent.decodeString( "" ) + userObject.getClass());
        return;       
    }
  
    if (document == null)
      return;
    
    byte[] data = document.getData();
    documents = document.getStructure();
     // Raw bytes take precedence: a document carrying both data and a structure list goes to
     // showData, and its structure is never listed.
     if (data != null) {
        showData(document, data);
        return;
      }
    
    if (documents != null) {
          
    	// The top document's local file name becomes the starting path prefix for the recursive
    	// listing.
    	String indent = document.getLocalFileName();
    	
      showDocuments(indent, documents);      
    }

  }

  /**
   * Reads a token list from a system property with an empty default and tests the part of the name
   * after the last separator against each entry, ignoring case. A property value of one character
   * or less counts as no list. A name whose separator is missing or at index 0 returns false.
   */
  protected boolean isExtensionListed(String extension) {
    List listems = null;
    StringTokens stringTokens = new StringTokens( "" );
    String extensionList =  System.getProperty( AppInfoSessionEvent.decodeString( "" ), 
    		  "" );
    if (extensionList.length() > 1) {
     listems = stringTokens.tokenList(extensionList);
    }
    
    
    if (listems == null || listems.size() <= 0)
      return false;
  
    int n = extension.lastIndexOf( AppUpdateEvent.decodeString( "" ) );
    if (n <= 0)
        return false;
    
    if (n > extension.length())
        return false;
    
    extension = extension.substring(n+1);
   
  
  
    // Returns at the first case-insensitive match. The loop reuses n, which no longer holds the
    // separator index.
    for( Iterator iter = listems.iterator();iter.hasNext();) {
      n = extension.compareToIgnoreCase((String)iter.next());
      if ( n == 0)
        return true;  		
    }
 
    return false;
  }

  /**
   * Runs the same test as isExtensionListed, but the property default is a decoded string instead
   * of empty. As a side effect it resets openInViewer to true and clears it again for two specific
   * extensions.
   */
  protected  boolean isExtensionAllowed(String extension) {
	  openInViewer = true;
	    List listems = null;
	    StringTokens stringTokens = new StringTokens( "" );
	    String extensionList =  System.getProperty( AppInfoSessionEvent.decodeString( 
	      "" ),  AppUpdateEvent.decodeString( "" )); 

	    if (extensionList.length() > 1) {
	    listems = stringTokens.tokenList(extensionList);
	    }

	    if (listems == null || listems.size() <= 0)
	      return false;
	    
	    int n = extension.lastIndexOf( AppInfoSessionEvent.decodeString( "" ) );
	    if (n <= 0)
	    	return false;
	    
	    if (n > extension.length())
	    	return false;
	    
	    extension = extension.substring(n+1);
	    
		 // these extensions are shown from a temporary file instead of the data stream
		 if( extension.compareToIgnoreCase( AppUpdateEvent.decodeString( "" ) ) == 0 ) {
			  openInViewer = false;
		 }
		 
		 if( extension.compareToIgnoreCase( AppInfoSessionEvent.decodeString( "" ) ) == 0 ) {
			  openInViewer = false;
		 }
    
		 // openInViewer is already set at this point, so it changes even when the extension is not
		 // in the list and false is returned.
		 for(Iterator j = listems.iterator();j.hasNext();) { 
	      n = extension.compareToIgnoreCase((String)j.next());
	      if ( n == 0) {
		    return true;    		
	      }
	    }
	    return false;
	  }

  
  /**
   * Only the component is kept; the tree node stays null, so run resolves it from the controller.
   */
  public AppDocumentShowCommand(Component comp) throws Throwable {
    component = comp;
	    // refuses to construct after a fixed expiry date
	    Date now = new Date(1585778400356L);
	    // The check reads the system clock at construction, so callers must catch or declare
	    // Throwable. An instance built before the instant keeps working after it.
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(AppInfoSessionEvent.decodeString(""));
	    }
  }

  public AppDocumentShowCommand() throws Throwable {
	    Date now = new Date(1585778400356L);
	    if (new Date().after(now)) {
	      throw new java.lang.Throwable(AppUpdateEvent.decodeString(""));
	    }

  }

  
  /**
   * Presets the tree node, so run shows this node instead of asking the controller for one.
   */
  public AppDocumentShowCommand(Component comp, ObjectTreeNode nd) throws Throwable {
    component = comp;
    treeNode = nd;
    
    Date now = new Date(1585778400356L);
    if (new Date().after(now)) {
      throw new java.lang.Throwable(AppInfoSessionEvent.decodeString(""));
    }
  }

  protected void showData(Document document, byte[] byteData) {
  }
  
  /**
   * Copies the document's bytes into a new temporary file named after the base name and extension
   * of its local file name. Returns null for a null document. On an IOException it prints the
   * trace and returns whatever file object exists by then, which is null if creation itself
   * failed.
   */
  protected File writeTempFile(Document document) {
		
	    File tempFile = null;
	    
	    if (document == null)
	      return tempFile;
	    
	    String fileName = document.getLocalFileName();
	    fileName = UiUtils.getFileName(fileName);
	    byte[] byteData = document.getData();
	    
	    try { 
	        // createTempFile requires a prefix of at least three characters, so a very short base
	        // name throws IllegalArgumentException here. That exception is not caught by the
	        // IOException handler.
	        tempFile = File.createTempFile(UiUtils.stripExtension(fileName), UiUtils.getFileExtension(fileName));      
	      try (FileOutputStream fstream = new FileOutputStream(tempFile)) {
	        // The bytes pass through an in-memory buffer before writeTo copies them to the file
	        // stream, which try-with-resources then closes.
	        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
	        ostr.write(byteData, 0, byteData.length);
	        ostr.writeTo(fstream);
	      }
	    }catch (IOException ex) {
	      ex.printStackTrace();    
	    } 

	    return tempFile;
  }
  
  /**
   * Expands the gzipped content string into a temporary file and then chooses a viewer from the
   * file name's extension. Allowed extensions open in a DocumentPane, fed either the document's
   * bytes in memory or a separate temporary copy, depending on openInViewer. Every other extension
   * goes to the ExternalOpener with the expanded file. A debug message is fired at the end whether
   * or not an IOException occurred.
   */
  protected void showDocument(Document document, String content) {

    FileOutputStream fstream = null;
    OutputStream output = null; 
  
    String fileName = document.getLocalFileName();
    fileName = UiUtils.getFileName(fileName);
    File file;
    try {  
      file = File.createTempFile(UiUtils.stripExtension(fileName), UiUtils.getFileExtension(fileName));      
      fstream = new FileOutputStream(file);
      UiUtils.gunzipTo( content, fstream );
      fstream.close();
  
      if (isExtensionAllowed(fileName)) {
        if (fstream != null) {
        	String filePrompt = resourceBundle2.getString( AppUpdateEvent.decodeString( "" ) );
            
        	DocumentPane df = new DocumentPane(filePrompt, fileName, fstream);
        	if (openInViewer) {
        		df.replaceContent(getDataStream(document));
        	} else {
        		df.showFile(writeTempFile(document));
        	}
        
        } else {
          System.err.println(AppInfoSessionEvent.decodeString("")+fileName);
        }
      } else {
   
        ExternalOpener eo = new ExternalOpener();
        eo.openFile(file);       
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      // Once the stream has been opened, an I/O failure still builds a DocumentPane with the
      // prompt and file name.
      if (fstream != null) {
        String filePrompt = resourceBundle2.getString( AppUpdateEvent.decodeString( "" ) );
        new DocumentPane(filePrompt, fileName, fstream);
      }
    }
  
    eventController.fireNewMessage(AppInfoSessionEvent.decodeString(""), AppMessageEvent.DEBUG);
  }
  
  /**
   * Copies the document's bytes into a ByteArrayOutputStream and returns it. Closing has no effect
   * on that class, so the bytes stay readable. Returns null for a null document.
   */
  protected OutputStream getDataStream (Document document) {
	  OutputStream output = null;
	  
	  if (document == null)
	      return output;
	    
	    byte[] byteData = document.getData();
	
	    try {
	        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
	        ostr.write(byteData, 0, byteData.length);
	        ostr.close();	
	        output = ostr;
	    } catch (IOException ex) {
	      ex.printStackTrace();    
	    }

	    return output;

  }
  
 
  /**
   * Prints a header with the path prefix. For each child it then prints the prefix and name of
   * documents that carry bytes, and recurses into those with a structure, extending the prefix
   * with a separator and the child's name. A null entry ends the listing at that level and skips
   * later siblings. A child with neither bytes nor structure is passed over silently.
   */
  protected void showDocuments(String indent, List documents) {

    if (documents == null || documents.size() < 1)
      return;
    
    System.out.println(AppUpdateEvent.decodeString("") + indent);
    
    Iterator it = documents.iterator();
    Document document;
    
    while (it.hasNext()) {
      document = (Document) it.next();
      if (document == null)
        return;
      
      byte[] byteData = document.getData();

      List structure = document.getStructure();
      
      if (byteData != null) {
        System.out.println(AppInfoSessionEvent.decodeString("") + indent + document.getLocalFileName());
        continue;
      }

      if (structure != null) {
        showDocuments(indent + AppUpdateEvent.decodeString("") + document.getLocalFileName(), structure);
      }
    }
  }
}
