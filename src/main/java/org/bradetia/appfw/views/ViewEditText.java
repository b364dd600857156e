package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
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
import org.bradetia.appfw.appbeans.commands.AppFileSaveCommand;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppFileEventListener;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.util.DropJEditorPane;

/**
 * A text editor in a JScrollPane.
 */
public class ViewEditText extends JScrollPane implements AppFileEventListener {

    /** The JEditorPane that has the text */
    protected DropJEditorPane pane = null;
    /**
     * The file or page last loaded or named by an accepted file event. The Save button writes to
     * its path, and load(File) keeps the previous value when the new one cannot be built.
     */
    private URL url;
    /**
     * Set only by the titled constructors. It appears between the product name and the URL in the
     * frame title, as "Product Editor : file:/tmp/a.txt".
     */
    private String title;
    // Gets the font chooser from the controller.
    private AppFontChooser chooser;
    /**
     * Stays null in the untitled constructors unless setToplevel is called; while it is null,
     * load() sets no frame title.
     */
    private JFrame toplevel;

    // Whether this editor also handles events that are not
    // bound to its own pane (toplevel events).
    // May be set manually as necessary.
    private boolean acceptMainEvents=false;

    // Reacts to AppFileEvents
    public void newAction(AppFileEvent ape) {
        // This for implementing only events for the current document
        // the one in the editor.
        if (ape.getComponent() != pane && !acceptMainEvents) {
            return;
        }
        if (ape.getComponent() == null && !acceptMainEvents) {
            return;
        }
        if (ape.getComponent() != null && ape.getComponent() != pane) {
            return;
        }
        // Combined effect of the three checks above: events from another component are always
        // ignored, events with no component are handled only when acceptMainEvents is true, and
        // events of this pane are always handled.
        URL tmpUrl = pane.getPage();
        File tmpF01 = null;
        File tmpF02 = null;
        if (tmpUrl != null) {
            tmpF01 = new File(tmpUrl.getFile());
            try {
                String tmpPath = tmpUrl.toURI().getPath();
                if (tmpPath != null)
                    tmpF01 = new File(tmpPath);
            } catch (URISyntaxException use) {
            }
        }
        if (ape.getFilename() != null)
            tmpF02 = new File(ape.getFilename().getAbsolutePath());
        // url is replaced for every accepted event that names a file before the action code is checked,
        // even for the clear action 3, so a later Save targets the event's file. Only MalformedURLException and
        // IOException are caught below; they are printed and the editor keeps running.
        try {
            // The file of the event
            if (ape.getFilename() != null)
                url = ape.getFilename().toURI().toURL();
            // Loads the file into the editor
            if (ape.getAction()==4) {
                load(url);
            }
            // Reloads the file shown in the editor
            if (ape.getAction()==5) {
                // The same filename ?
                if (tmpF01 == null || tmpF02 == null) return;
                // The names are compared ignoring case, so "/Docs/a.txt" and "/docs/A.TXT" count
                // as the same file. A pane without a page or an event without a file returns just
                // above without any message.
                if (tmpF01.toString().compareToIgnoreCase(tmpF02.toString())
                        != 0) {
                    // On reload a mismatch is only a warning, and the editor keeps its current
                    // text.
                    AppEventController.get().fireNewMessage(
                            "ViewEditText:Wrong Filename : "+
                            tmpF02.toString()+
                            ". should be :"+
                            tmpF01.toString(),JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The stream of the document is disconnected
                // so that the same page is read again.
                pane.getDocument().putProperty(
                        Document.StreamDescriptionProperty,null);
                pane.getDocument().putProperty(
                        Document.TitleProperty,null);
                // With the stream property cleared, getPage() returns null, so setPage treats this
                // URL as a new page instead of the one already shown and reads the file again.
                load(url);
            }
            // Writes the document back to its own file.
            if (ape.getAction()==2) {
                // The same filename ?
                if (tmpF01 == null || tmpF02 == null) return;
                // Saving to the own file is refused with an error message unless the event names
                // the file that is shown, again ignoring case.
                if (tmpF01.toString().compareToIgnoreCase(tmpF02.toString())
                        != 0) {
                    AppEventController.get().fireNewMessage(
                            "ViewEditText:Wrong Filename : "+
                            tmpF02.toString()+
                            ". should be :"+
                            tmpF01.toString(),JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The file is rewritten from the start with the pane's current text, in the
                // platform default encoding.
                FileWriter out =
                        new FileWriter(tmpF01);
                try {
                    pane.write(out);
                } finally {
                    out.close();
                }
            }
            // A general save file function
            // called by AppFileSaveAsCommand.
            if (ape.getAction()==1) {
                // Unlike action 2, the target is not compared with the shown file. Any file named
                // by the event is written, and the pane keeps its old page URL.
                FileWriter out =
                        new FileWriter(ape.getFilename());
                try {
                    pane.write(out);
                } finally {
                    out.close();
                }
            }
            // This is to clear the current document
            // in the editor.
            if (ape.getAction()==3) {
                // Only the text is removed. The page URL stays in the document properties, so a
                // later reload or save (actions 5 and 2) still matches the old file.
                Document doc = pane.getDocument();
                try {
                    // Clear all location in document.
                    doc.remove(0, doc.getLength());
                } catch (BadLocationException ble) {
                    System.err.println(ble);
                    ble.printStackTrace();
                }
            }
        } catch (MalformedURLException mfue) {
            System.err.println(mfue);
            mfue.printStackTrace();
        } catch (IOException ioe) {
            System.err.println(ioe);
            ioe.printStackTrace();
        }
    }
    /** Loads the file of an AppTreeNode */
    public void load(AppTreeNode node) {
        // Only nodes of type 23 are loaded, and their object must be a File. Other nodes and
        // directories are ignored without a message.
        if (node.getNodeType() == 23) {
            File tmpFile = (File)node.getObjectInst();
            if (tmpFile.isFile()) {
                load(tmpFile);
            }
        }
    }
    /** Loads a File */
    public void load(File file) {
        try {
            // If the conversion fails, url keeps its previous value and that page is loaded again
            // below.
            url = file.toURI().toURL();
        } catch (MalformedURLException mue) {
            System.err.println(mue);
            mue.printStackTrace();
        }
        // Connect to the URL to open the document
        try {
            pane.setPage(url);
        } catch (IOException ioe) {
            System.err.println(ioe);
            ioe.printStackTrace();
        }
        // The current font
        if (chooser != null) {
            // A font picked in the chooser, with its colour, overrides the initial Courier font on
            // every load.
            if (chooser.getNewFont() != null) {
                pane.setFont(chooser.getNewFont());
                pane.setForeground(chooser.getNewColor());
            }
        }
        // The current toplevel title
        if (toplevel != null)
            toplevel.setTitle(
                    productPrefix()
                    +title+" : "
                    +url);
    }
    /** Loads an URL */
    public void load(URL url) {
        // Same steps as load(File) without the conversion. The field is set first so that the Save
        // button and the frame title follow the new URL.
        this.url = url;
        // Connect to the URL to open the document
        try {
            pane.setPage(this.url);
        } catch (IOException ioe) {
            System.err.println(ioe);
            ioe.printStackTrace();
        }
        // The current font
        if (chooser != null) {
            if (chooser.getNewFont() != null) {
                pane.setFont(chooser.getNewFont());
                pane.setForeground(chooser.getNewColor());
            }
        }
        // The current toplevel title
        if (toplevel != null)
            toplevel.setTitle(productPrefix()+
                    this.title+" : "+this.url);
    }
    /** A constructor for an URL, creates a toplevel with title */
    public ViewEditText(URL u, String title) {
        this(title); // So we do the Toplevel and paint it.
        // this(title) has already built and shown the frame. The title set here is set again by
        // load(url).
        url = u;
        toplevel.setTitle(productPrefix()+
                title+" : "+url);
        load(url);
    }
    /** A constructor for an AppTreeNode with toplevel and title */
    public ViewEditText(String title, AppTreeNode node) {
        this(title); // So we do the Toplevel and paint it.
        toplevel.setTitle(productPrefix()+
                title);
        load(node);
    }
    /** A constructor for a toplevel with title */
    public ViewEditText(String title) {
        // Builds a separate frame that holds the pane in its own JScrollPane; this object itself
        // is never added to that frame. title must be set before the frame name is built.
        this.title = title;
        toplevel = new JFrame(productPrefix()+
                this.title);
        AppFrame appFrame = getAppFrame();
        if (appFrame != null)
            toplevel.setIconImage(appFrame.loadApplicationIcon());
        // createTextPane also assigns the pane and chooser fields, which the steps below use.
        pane = createTextPane();
        // Listens to file events
        AppEventController.get().addAppFileEventListener(this);
        pane.setToplevel(toplevel);
        pane.setTitle(this.title);
        toplevel.setSize(450, 350);
        toplevel.setLocation(100,100);

        // The window listener needs this view as a final local so it can unregister it.
        final ViewEditText tmpVET = this;
        // For closing the window. We must disconnect all listeners.
        WindowListener listener= new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            AppEventController.get().
                                    removeAppFileEventListener(tmpVET);
                        }
            };
        // Unregistering on close stops file events from reaching an editor whose window is gone.
        toplevel.addWindowListener(listener);

        Container c = toplevel.getContentPane();
        // Minimal Toolbar for open, save and font setup
        JPanel fontPanel = new JPanel();
        initialFont();
        JButton setupBTN = new JButton("Setup");
        // Without a chooser from the controller, the Setup button stays disabled.
        if (chooser == null)
            setupBTN.setEnabled(false);
        else
            setupBTN.addActionListener(new ActionListener() {
                boolean first = true;
                public void actionPerformed(ActionEvent e) {
                    // The font is read back as soon as setVisible returns. When no font has been
                    // picked, the pane keeps its current one.
                    chooser.setVisible(true);
                    if (chooser.getNewFont() != null) {
                        pane.setFont(chooser.getNewFont());
                        pane.setForeground(chooser.getNewColor());
                        // updateUI reinstalls the look-and-feel delegate, and validate lays the
                        // pane out again with the new font.
                        pane.updateUI();
                        pane.validate();
                    }
                }
            });
        JButton cancelBTN = new JButton("Cancel");
        cancelBTN.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                        AppEventController.get().
                                                removeAppFileEventListener(tmpVET);
                                        toplevel.dispose();
                                }
                        });
        // Load the filename from the dialog and then
        // load it into the current editor
        JButton openBTN = new JButton("Open");
        openBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Setup a file open command on this editor
                AppFileOpenCommand tmpCmd = new AppFileOpenCommand();
                tmpCmd.run(e,pane);
            }
        });
        // Saves the document to the current file
        JButton saveBTN = new JButton("Save");
        saveBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AppFileSaveCommand tmpCmd = new AppFileSaveCommand();
                // Saves to the path of url: the page last loaded or the file of the last accepted
                // event, not a page reached by following a link. Without a url, Save as is used.
                if (url == null) {
                    new AppFileSaveAsCommand().run(e,pane);
                    return;
                }
                tmpCmd.run(e,pane,new File(URI.create(url.toString()).getPath()));
            }
        });
        JButton saveAsBTN = new JButton("Save as..");
        saveAsBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AppFileSaveAsCommand tmpCmd = new AppFileSaveAsCommand();
                tmpCmd.run(e,pane);
            }
        });
        fontPanel.add(openBTN);
        fontPanel.add(saveBTN);
        fontPanel.add(saveAsBTN);
        fontPanel.add(setupBTN);
        fontPanel.add(cancelBTN);
        c.add(fontPanel, BorderLayout.SOUTH);
        JScrollPane scrollpane = new JScrollPane(pane);
        c.add(scrollpane);
        toplevel.setVisible(true);
        scrollpane.revalidate(); // Needed after the toplevel is visible
        scrollpane.getViewport().add(pane);
    }
    /** A constructor for an URL */
    public ViewEditText(URL u) {
        // Embedded editor without a frame. title and toplevel stay null, so load() sets no frame
        // title.
        this();
        url = u;
        load(url);
    }
    /** A constructor for an empty editor */
    public ViewEditText() {
        // The pane returned by createTextPane, which is also stored in the pane field, is shown in
        // this object's own viewport.
        getViewport().add(createTextPane());
    }
    protected DropJEditorPane createTextPane() {
        // Gets the font chooser and listens to file events
        chooser = AppEventController.get().getAppFontChooser();
        AppEventController.get().addAppFileEventListener(this);
        pane = new DropJEditorPane();
        pane.setEditable(true);
        // initialFont dereferences pane, so it must run after the assignment above.
        initialFont();
        // Activated links replace the page in this pane only. url and the frame title are not
        // updated, so Save still targets the earlier file. Other hyperlink event types are
        // ignored.
        final DropJEditorPane finalPane = pane;
        pane.addHyperlinkListener(
            new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent ev) {
                    try {
                        if (ev.getEventType() ==
                            HyperlinkEvent.EventType.ACTIVATED)
                          finalPane.setPage(ev.getURL());
                    } catch (IOException ex) {
                        ex.printStackTrace(System.err);
                    }
                }
            }
        );
        return pane;
    }
    /** Sets a basic font on the editor */
    public void initialFont() {
        // Courier plain 12 is the default, and any exception from setting it is ignored. A font
        // picked in the chooser then takes precedence. pane must be set before this runs.
        String name = "Courier";
        int type = Font.PLAIN;
        int size = 12;
        try {
            Font font = new Font(name,type,size);
            pane.setFont(font);
        } catch (Exception e) {}
        // Gets the new fonts and sets the editor to this font
        if (chooser != null) {
            if (chooser.getNewFont() != null) {
                pane.setFont(chooser.getNewFont());
                pane.setForeground(chooser.getNewColor());
            }
        }
    }
    public DropJEditorPane getJEditorPane() {
        return pane;
    }
    // Returns the AppFontChooser from the Controller.
    public AppFontChooser getAppFontChooser() {
        return chooser;
    }
    /** Sets whether the editor handles toplevel application events */
    public void setAcceptMainEvents(boolean opt) {
        // When true, file events with no component are handled too; events of other panes are
        // still ignored.
        acceptMainEvents = opt;
    }
    /** Gets whether the editor handles toplevel application events */
    public boolean getAcceptMainEvents() {
        return acceptMainEvents;
    }
    /* Gets the toplevel AppFrame */
    public AppFrame getAppFrame() {
        try {
            // Returns null when the controller has no frame.
            return AppEventController.get().getAppFrame();
        } catch (AppFrameNotFoundException afnf) {
            System.err.println(afnf);
            afnf.printStackTrace();
            return null;
        }
    }
    /* The product name and a space, or "" without an application frame */
    private String productPrefix() {
        AppFrame appFrame = getAppFrame();
        return appFrame != null ? appFrame.getProductName()+" " : "";
    }
    /* Sets the current toplevel of the editor */
    public void setToplevel(JFrame toplevel) {
        // Lets an embedded editor show the loaded URL in this frame's title on each load.
        this.toplevel = toplevel;
    }
    /* Gets the current toplevel of the editor */
    public JFrame getToplevel() {
        return toplevel;
    }
}
