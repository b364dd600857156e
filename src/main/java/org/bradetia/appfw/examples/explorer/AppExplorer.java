/*
 * Builds a file explorer applet from the framework's app beans and can also run it as a desktop
 * window. The constructor calls initialize, which sets up an AppFrame in a fixed order. It sets
 * the names and working directory, then the filter, font chooser, menu and toolbar, and then a
 * document pane around a file system tree with text and directory tabs. The tree is wired to these
 * views through double-click, popup and directory-selection callbacks. Startup messages go out
 * through the shared event controller.
 */
package org.bradetia.appfw.examples.explorer;

import com.sun.j3d.utils.applet.MainFrame;

import java.io.File;

import javax.swing.JApplet;

import org.bradetia.appfw.appbeans.AppConsole;
import org.bradetia.appfw.appbeans.AppDocumentPane;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFilePopup;
import org.bradetia.appfw.appbeans.AppFontChooser;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppMenu;
import org.bradetia.appfw.appbeans.AppMessageBar;
import org.bradetia.appfw.appbeans.AppTabPane;
import org.bradetia.appfw.appbeans.AppToolBar;
import org.bradetia.appfw.appbeans.AppViewportNotFoundException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.settings.ExtensionFileFilter;
import org.bradetia.appfw.views.ViewDirectory;
import org.bradetia.appfw.views.ViewEditText;
import org.bradetia.appfw.views.ViewFileSystemTree;
import org.bradetia.appfw.views.ViewText;
import org.bradetia.appfw.views.models.DirectoryModel;

public class AppExplorer extends JApplet {
  
  /**
   * Builds the applet, whose constructor has already configured appf, and then reads the title and
   * icon from it for a 600 by 500 frame placed at 100,100.
   */
  public static void main( String[] args ) {

    AppExplorer pe = new AppExplorer();
    
    MainFrame mframe = new MainFrame( pe, 600, 500 );
    mframe.setTitle( pe.appf.getTitle() );
    mframe.setIconImage( pe.appf.loadApplicationIcon() );
    mframe.setLocation( 100, 100 );
    mframe.setVisible( true );
 }
  
  /**
   * Returns a one-line usage string made from this class's fully qualified name.
   */
  private static String usage() {
    return "usage: " + AppExplorer.class.getName();
  }

  
  /**
   * Central frame bean; every other component is attached to it during initialize.
   */
  private AppFrame appf;

  
  public AppExplorer() {
    initialize();
  }
  
  
  protected void initialize() {
    // The event controller comes from a static accessor and is used at the end to post the startup
    // messages.
    AppEventController apec = AppEventController.get();
    
    // The AppFrame is built around this applet before any setter runs, because each later step
    // configures it.
    this.appf  =  new AppFrame( this );
    
    appf.setProductName( "Topgallant" );
    appf.setApplicationName( "Explorer" );
    appf.setApplicationShortName( "T.E.X.P." );
    appf.setApplicationIcon( "appExplorer.gif" );
    // The user's home directory serves as the root of the tree and as the first folder of the
    // directory view.
    appf.setWorkingDirectory( System.getProperty( "user.home" ) );
    
    appf.setUrlPrefix("file:///");
    
    // Instantiate SimpleFileFilter
    
    appf.setFileFilter(new ExtensionFileFilter(new String[]{"html","txt"},"HTML Files (*.html,*.txt)"));

    // Bearbeitung von Properties
    
    appf.setAppFontChooser(new AppFontChooser(appf, "Configuration"));
    
    // The menu must be set before the toolbar, font chooser and panes are attached below.
    appf.setAppMenu(new AppMenu());
    
    // Instantiate the ToolBar and add Buttons and its corresponding Actions

    String[][] actions = new String[][]
    {
      { "org.bradetia.gui.actions.FileOpenAction" ,
        "org.bradetia.appfw.appbeans.commands.AppFileOpenCommand" },
      { "org.bradetia.gui.actions.FileNewAction",
        "org.bradetia.appfw.appbeans.commands.AppFileNewCommand" },
      { "org.bradetia.gui.actions.FileSaveAction" ,
        "org.bradetia.appfw.appbeans.commands.AppFileSaveCommand" },
      { "", "" },
      { "org.bradetia.gui.actions.FilePrintAction" ,
        "org.bradetia.appfw.appbeans.commands.AppFilePrintCommand" },
      { "", "" },
      { "org.bradetia.gui.actions.EditCopyAction" ,
        "org.bradetia.appfw.appbeans.commands.AppEditCopyCommand" },
      { "org.bradetia.gui.actions.EditCutAction" ,
        "org.bradetia.appfw.appbeans.commands.AppEditCutCommand" },
      { "org.bradetia.gui.actions.EditDeleteAction",
        "org.bradetia.appfw.appbeans.commands.AppEditDeleteCommand" },
      { "org.bradetia.gui.actions.EditPasteAction" ,
        "org.bradetia.appfw.appbeans.commands.AppEditPasteCommand" },
      { "", "" },
      { "org.bradetia.gui.actions.HelpIndexAction" ,
        "org.bradetia.appfw.appbeans.commands.AppHelpIndexCommand" },
      { "org.bradetia.gui.actions.HelpApplicationAction" ,
        "org.bradetia.appfw.appbeans.commands.AppHelpApplicationCommand" },
      { "org.bradetia.gui.actions.HelpWebSupportAction" ,
        "org.bradetia.appfw.appbeans.commands.AppHelpWebSupportCommand" }
    };

    // Each pair names an action class and a command class; the empty pairs sit between the file,
    // print, edit and help groups.
    appf.setToolBar(new AppToolBar(actions));
    
    // Instantiate the Component for the DocumentPane and load data
    
    AppTreeNode root = new AppTreeNode(
      new AppNodeInfo(appf.getWorkingDirectory(),false)
    );
    
    // The tree is built first so the document pane can wrap it and the callbacks below can target
    // it.
    ViewFileSystemTree viewFileSysTree = new ViewFileSystemTree(root);
    appf.setDocumentPane( new AppDocumentPane(viewFileSysTree) );
    
    appf.setConsole(new AppConsole());
    appf.setMessagePane(new AppMessageBar());
    
    // Configure the DocumentPane
    ViewEditText viewEditText = new ViewEditText();
    viewEditText.setAcceptMainEvents( true );
    try
    {
      // The "tab" viewport is looked up by name and cast to AppTabPane; if it is missing, the
      // exception skips the rest of this block.
      AppTabPane aptp = (AppTabPane) appf.getDocumentPane().getViewport("tab");
      aptp.setTab("Text Viewer",new ViewText());
      // This editor instance goes into the PROPERTIES viewport under the title "Text Editor" and
      // is set to accept main events.
      appf.getDocumentPane().replaceViewport(
        viewEditText,AppDocumentPane.PROPERTIES,"Text Editor"
      );
    }
    catch(AppViewportNotFoundException avne)
    {
      // A missing viewport is only printed, and setup goes on with the steps that follow.
      System.err.println(avne);
      avne.printStackTrace();
    }    
    
    // Add a directory view
    DirectoryModel directoryModel
      = new DirectoryModel(new File(appf.getWorkingDirectory()));
    ViewDirectory viewDir = new ViewDirectory(directoryModel);
    // This lookup has its own try, so the Directory tab is still attempted if the block above
    // failed.
    try
    {
      AppTabPane aptp = (AppTabPane) appf.getDocumentPane().getViewport("tab");
      aptp.setTab("Directory",viewDir);
    }
    catch(AppViewportNotFoundException avne)
    {
      System.err.println(avne);
      avne.printStackTrace();
    }
    
    // Configure ViewFileSystemTree
    
    ViewEditText textEditor = new ViewEditText("Text Editor");
    ViewText textViewer = new ViewText("Text Viewer");
    
    AppFilePopup filePopup = new AppFilePopup();
    
    // Double-clicking a file calls "load" on a separate editor instance, not on the one placed in
    // the PROPERTIES viewport.
    viewFileSysTree.addDoubleClickCallback(textEditor,"load");
    viewFileSysTree.addPopupCallback(filePopup);
    // A second double-click target is named by class name, together with an argument array holding
    // "My Viewer".
    viewFileSysTree.addDoubleClickCallback(
      "org.bradetia.appfw.views.ViewText",
      new Object[]{ "My Viewer" }
    );
    // Selecting a directory in the tree calls "setDirectory" on the directory view, so it follows
    // the tree selection.
    viewFileSysTree.addDirectorySelectionCallback( viewDir, "setDirectory" );
    
    // Configure Console
    if ( appf.getConsole() != null ) {
    
      // The cache size is only set when a console was attached above.
      appf.getConsole().setCacheSize( 200 );
      
    }
    
    // The messages carry different categories, user, tree and app info, so each can be routed to a
    // different place.
    apec.fireNewMessage("Topgallant Explorer started ...",AppMessageEvent.USERINFO);
    apec.fireNewMessage("System is ready for work ...",AppMessageEvent.USERINFO);
    apec.fireNewMessage("Select a File or Directory to start",AppMessageEvent.TREEINFO);
    apec.fireNewMessage("No data",AppMessageEvent.APPINFO);
  }
}
