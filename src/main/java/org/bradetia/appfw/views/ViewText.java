package org.bradetia.appfw.views;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFontChooser;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.commands.AppFileOpenCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveAsCommand;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppFileEventListener;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.util.DropJEditorPane;
import org.bradetia.util.i18n.ResourceHandler;

/**
 *   A simple text viewer implementation.
 *   <p>It can be hosted in an existing MDI-Frame or be presented
 *   in an own window with basic user helpers e.g. textviewer setup actions...
 */
public class ViewText extends JScrollPane implements AppFileEventListener {

  /** The editor pane used in this viewer.  */
  protected DropJEditorPane pane = null;

  /** The location to read from. */
  protected URL url;

  /**
   * The window title text. The frame title is built from the product name, this title and the
   * current URL.
   */
  protected String title;

  /** The font chooser used in this viewer.  */
  protected AppFontChooser chooser;

  /** The frame when opened as toplevel */
  protected JFrame toplevel;

  /**  included in desktop panes with other views accepting events is
       not automatically true  */
  protected boolean acceptMainEvents = false;

   protected ResourceHandler resource =ResourceHandler.getFrameworkResHandler();

   /**
  * the background color set for this objects JEditorPane
  */
  protected Color backgroundColor=null;

  // Refresh / Save / Load / Clear
  public void newAction(AppFileEvent ape) {
    //check if console or file action targeted on a component 
    
    if (ape.getComponent()!=pane && !acceptMainEvents) { return; } //AppEditorTextComponent
    // Taken together, these checks handle events whose component is this pane. Events with no
    // component are handled only when acceptMainEvents is set. Events for any other component are
    // ignored.
    if (ape.getComponent() ==null && !acceptMainEvents) { return; } //Main Frame
    if (ape.getComponent() !=null && ape.getComponent()!=pane) { return; } //Another AppEditorTextComponent

    // The currently shown file and the event's file are captured before dispatch, for the action 5
    // filename check.
    URL tmpUrl = pane.getPage();
    File tmpF01 = null;
    File tmpF02 = null;
    if (tmpUrl!=null) {
      tmpF01 = new File(tmpUrl.getFile());
      try {
        String tmpPath = tmpUrl.toURI().getPath();
        if (tmpPath != null) { tmpF01 = new File(tmpPath); }
      } catch (URISyntaxException use) { }
    }
    if (ape.getFilename() != null) {
      tmpF02 = new File(ape.getFilename().getAbsolutePath());
    }
    try {
      // When the event carries a file, it becomes the current URL for every action, before the
      // action code is examined.
      if (ape.getFilename() != null) {
        url = ape.getFilename().toURI().toURL();
      }
      if (ape.getAction() ==4) {
        load(url);
      }
      if (ape.getAction() ==5) {
        // Action 5 reloads only when both files are known. The paths must match ignoring case;
        // otherwise a warning message is fired and nothing is loaded.
        if (tmpF01 == null || tmpF02 == null) { return; }
        if (tmpF01.toString().compareToIgnoreCase(tmpF02.toString()) != 0) {
          AppEventController.get().fireNewMessage("ViewText:Wrong Filename : "+tmpF02.toString()+". should be :"+tmpF01.toString(),AppMessageEvent.DEBUG);
          return;
        }
        // JEditorPane.setPage skips loading when the URL equals the document's "stream" property.
        // Clearing it forces a real reload of the same file.
        pane.getDocument().putProperty("stream",null);
        pane.getDocument().putProperty("title", null);
        load(url);
      }
      // Action 2 is accepted but does nothing.
      if (ape.getAction() ==2) {
      }
      // Action 1 writes the pane's current content to the event's file. Action 3 below clears the
      // document.
      if (ape.getAction() ==1) {
        FileWriter out = new FileWriter(ape.getFilename());
        try {
          pane.write(out);
        } finally {
          out.close();
        }
      }
      if (ape.getAction() == 3) {
        Document doc = pane.getDocument();
        try {
          doc.remove(0, doc.getLength());
        } catch (BadLocationException ble) { System.err.println(ble);ble.printStackTrace();}
      }

    }catch(MalformedURLException mfue)
    {System.err.println(mfue);mfue.printStackTrace();}
    catch(IOException ioe)
    {System.err.println(ioe);ioe.printStackTrace();}
  }

  /** Load a file into the component; the object is expected to be a File.
    */
  public void load(Object file) {
    // Throws ClassCastException unless the argument is a File.
    load((File)file);
  }

  public void load(File file) {
    try {
      // If URL conversion fails, url keeps its previous value, and that earlier page is loaded.
      url = file.toURI().toURL();
    } catch (MalformedURLException mue) {
      System.err.println(mue);mue.printStackTrace();
    }

    try {
      pane.setPage(url);
    }
    catch(IOException ioe) {System.err.println(ioe);ioe.printStackTrace();}
    // The chooser's font and colour are reapplied after every load, when one has been chosen.
    if (chooser!=null && chooser.getNewFont() != null) {
      pane.setFont(chooser.getNewFont());
      pane.setForeground(chooser.getNewColor());
    }
    // Only a toplevel viewer updates its frame title. Embedded viewers have a null toplevel.
    if (toplevel != null) { toplevel.setTitle(productPrefix() + title + " : " + url); }

  }

  /** Load a node into the text pane if it holds a file as instance.
    */
 public void load(AppTreeNode node) {
  // Only nodes of type 23 are loaded; their instance object is cast to File. The url field is
  // updated even when the path is not a regular file and nothing is loaded.
  if (node.getNodeType() == 23) {
  File tmpFile = (File) node.getObjectInst();
  try {
      url = tmpFile.toURI().toURL();
    } catch (MalformedURLException mue) { System.err.println(mue);mue.printStackTrace(); }
    if (tmpFile.isFile()) { load(tmpFile); }
  }
 }

  /** Loads the component with a URL as the reference to the text-resource;
    *
    */
  public void load(URL url) {
    this.url = url;
    try { pane.setPage(this.url); }
    catch(IOException ioe) {System.err.println(ioe);ioe.printStackTrace();}
    if (chooser!=null && chooser.getNewFont() != null) {
      pane.setFont(chooser.getNewFont());
      pane.setForeground(chooser.getNewColor());
    }
    if (toplevel != null) { toplevel.setTitle(productPrefix() + title + " : " + this.url); }

  }

  /** load from URL and present in new toplevel
    *
    */
  public ViewText(URL u, String title) {
    // this(title) runs initialize, which creates and shows the frame before the page is loaded.
    this(title);
    url = u;
	toplevel.setTitle(productPrefix() + title + " : " +url);
    load(url);
  }

  /** load from URL and present in new toplevel with backgroundColor
    *
    */
  public ViewText(URL u, String title, Color backgroundColor) {
    this(title, backgroundColor);
    url = u;
	toplevel.setTitle(productPrefix() + title + " : " +url);
    load(url);
  }


   /** view node and set title
    *
    */
  public ViewText(String title, AppTreeNode node) {
    this(title);
	toplevel.setTitle(productPrefix() + title);
    load(node);
  }

   /** view node and set title with backgroundColor
    *
    */
  public ViewText(String title, AppTreeNode node, Color backgroundColor) {
    this(title, backgroundColor);
	toplevel.setTitle(productPrefix() + title);
    load(node);
  }

  /**
  * Constructor of the text viewer initialising a new pane object
  * with default background.
  */
  public ViewText(String title) {
    this.title = title;
    backgroundColor=null;
    initialize();
  }

  /**
  * Constructor of the text viewer initialising a new pane object
  * with specified backgroundColor.
  */
  public ViewText(String title, Color backgroundColor) {
    this.title = title;
    this.backgroundColor=backgroundColor;
    this.backgroundColor=backgroundColor;
    initialize();
  }

  /**
   * Put up the text pane in a frame.
   */
  protected void initialize() {

    // Only the title-taking constructors reach here; the embedded constructors never create a
    // frame.
    toplevel = new JFrame(productPrefix() + title);
    AppFrame appFrame = getAppFrame();
    if (appFrame != null) { toplevel.setIconImage(appFrame.loadApplicationIcon()); }

    // Must run before the setup button is built, because it sets the chooser that the button's
    // enabled state depends on.
    pane = createTextPane(backgroundColor);
    AppEventController.get().addAppFileEventListener(this);
    pane.setToplevel(toplevel);
    pane.setTitle(title);

    toplevel.setSize(450, 350);
    toplevel.setLocation(100, 100);

    final ViewText tmpVET = this;
    // Closing through the window decoration unregisters this viewer from file events.
    toplevel.addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          AppEventController.get().removeAppFileEventListener(tmpVET);
        }
      }
    );
    Container c = toplevel.getContentPane();

    JPanel fontPanel= new JPanel();
    JButton setupBTN = new JButton(resource.getString("Setup"));
    // Without a font chooser from the controller, Setup stays disabled.
    if (chooser==null){
     setupBTN.setEnabled(false);
    }else{
     setupBTN.addActionListener(
      new ActionListener() {
        boolean first = true;

        public void actionPerformed(ActionEvent e) {
          chooser.setVisible(true);
          // The chosen font and colour are applied only if the chooser returned a font.
          if (chooser.getNewFont() != null) {
            pane.setFont(chooser.getNewFont());
            pane.setForeground(chooser.getNewColor());
            pane.updateUI();
            pane.validate();
          }
        }
      }
     );
    }
    JButton cancelBTN = new JButton(resource.getString("Cancel"));
    cancelBTN.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // dispose does not deliver windowClosing, so the listener above is not run by this
              // button.
              AppEventController.get().removeAppFileEventListener(ViewText.this);
              toplevel.dispose();
          }
      }
    );
    JButton openBTN = new JButton(resource.getString("Open"));
    openBTN.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              AppFileOpenCommand tmpCmd = new AppFileOpenCommand();
              // Open and Save As act on this viewer's pane, so their file events pass the
              // component filter in newAction.
              tmpCmd.run(e, pane);
          }
      }
    );
    JButton saveAsBTN = new JButton(resource.getString("Save As"));
    saveAsBTN.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              AppFileSaveAsCommand tmpCmd = new AppFileSaveAsCommand();
              tmpCmd.run(e, pane);
          }
      }
    );

    fontPanel.add(openBTN);
    fontPanel.add(saveAsBTN);
    fontPanel.add(setupBTN);
    fontPanel.add(cancelBTN);

    c.add(fontPanel,"South");

    JScrollPane scrollpane = new JScrollPane(pane);
    c.add(scrollpane);
    toplevel.setVisible(true);

    scrollpane.revalidate();
    scrollpane.getViewport().add(pane);

  }

  /**
  * Constructor of the text viewer initialising a new pane object
  * with default background, reading a text file from the url given.
  */
  public ViewText(URL u) {
    // The embedded constructors use this scroll pane itself as the viewer. toplevel stays null, so
    // load never sets a title.
    getViewport().add(createTextPane(null)); url = u;
    load(url);
  }

   /**
  * Constructor of the text viewer initialising a new pane object
  * with specified backgroundColor, reading a text file from the url given.
  */
  public ViewText(URL u,Color backgroundColor) {
    this.backgroundColor=backgroundColor;
    getViewport().add(createTextPane(this.backgroundColor));
    url = u;
    load(url);
  }

  /**
  * Constructor of the text viewer initialising a new pane object
  * with default background.
  */
  public ViewText() {
    getViewport().add(createTextPane());
  }

  /**
  * Constructor of the text viewer initialising a new pane object
  * with specified backgroundColor.
  */
  public ViewText(Color backgroundColor) {
    this.backgroundColor=backgroundColor;
    getViewport().add(createTextPane(this.backgroundColor));
  }

  /** get default background component */
  protected DropJEditorPane createTextPane() {
    return createTextPane(null);
  }

  /** get specified background component */
  protected DropJEditorPane createTextPane(Color backgroundColor) {
    // Every pane creation registers this viewer for file events and fetches the shared font
    // chooser.
    AppEventController.get().addAppFileEventListener(this);
    chooser = AppEventController.get().getAppFontChooser();
    pane = new DropJEditorPane();
    // Read-only. Content changes only through loading, the clear action or hyperlinks.
    pane.setEditable(false);
    if (backgroundColor!=null){
    pane.setBackground(backgroundColor);
    }

    initialFont();

  final DropJEditorPane finalPane = pane;
  pane.addHyperlinkListener(
    new HyperlinkListener() {
    public void hyperlinkUpdate(HyperlinkEvent ev) {
    try {
    // An activated link opens in the same pane; hover events are ignored.
    if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      finalPane.setPage(ev.getURL());
      }
    }
    catch (IOException ex) {
        ex.printStackTrace(System.err);
        }
    }
  });
  return pane;
  }
 public void initialFont(){
    // The default font is Courier plain 12. A failure to create it is ignored and the pane keeps
    // its previous font.
    String name = "Courier";
    int type = Font.PLAIN;
    int size = 12;
    try {
      Font font = new Font(name, type, size);
      pane.setFont(font);
    }
    catch (Exception e) { }
    // The chooser's font, once chosen, takes precedence over the default.
    if (chooser!=null && chooser.getNewFont() != null) {
      pane.setFont(chooser.getNewFont());
      pane.setForeground(chooser.getNewColor());
    }
 }

  public DropJEditorPane getJEditorPane() { return pane; }
  public AppFontChooser getAppFontChooser() { return chooser; }
  public void setAcceptMainEvents(boolean opt){this.acceptMainEvents=opt;}
  public boolean getAcceptMainEvents(){return this.acceptMainEvents;}
  /**
   * Returns null when the controller has no application frame; the error is printed.
   */
  public AppFrame getAppFrame(){
  try{return AppEventController.get().getAppFrame();}
  catch(AppFrameNotFoundException afnf){System.err.println(afnf);afnf.printStackTrace(); return null;}
  }
  /** The product name and a space, or "" when there is no application frame. */
  private String productPrefix(){ AppFrame appFrame = getAppFrame(); return appFrame != null ? appFrame.getProductName() + " " : ""; }
  public void setToplevel(JFrame toplevel) { this.toplevel = toplevel; }
  public JFrame getToplevel() { return toplevel; }

  /**
   * Set the new size of this window.
   */
  public void setSize(int width, int height) {
    // Revalidates so the scroll pane lays out its viewport for the new size.
    super.setSize(width, height);
    validate();
  }

    /**
   * Set the new size of this window.
   */
  public void setSize(Dimension dim) {
    super.setSize(dim);
    validate();
  }

}
