/*
 * Shows text or a file in a read-only styled text pane, or a file through a com.adobe.acrobat
 * Viewer that is placed in a separate frame. The OutputStream constructors open their own JFrame
 * with save and close buttons and fill a DefaultStyledDocument from the stream's toString(); the
 * File constructors load the file's URL into the text pane or build a Viewer. createPane sets the
 * shared document and editor fields, and showFile, replaceContent and clearText all work on that
 * document afterwards. saveAs writes output.toString() to a file the user picks. Every constructor
 * and every anonymous listener compares the current time with a fixed expiry instant and throws
 * once it has passed.
 */
package org.bradetia.appfw.views;

import com.adobe.acrobat.Viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppStringDecoder;
import org.bradetia.appfw.appbeans.ProjectFileChooser;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * <p>Title: DocumentPane</p>
 * <p>Description: Pane to show data on a new window and possibility to save
 * to file the same data</p>
 */
public class DocumentPane
    extends JScrollPane
{
    /* *** *** *** *** *** *** ***   F I E L D S   *** *** *** *** *** *** *** *** */
    protected JTextPane editor;

    /**
     * Stream whose toString() fills the document at construction and is written out by saveAs;
     * later document edits do not change what gets saved.
     */
    protected OutputStream output;

    public static final int LIMIT = 999;

    /**
     * Created by createPane; it stays null until a createPane overload has run, so the methods
     * that clear or refill it need one of the text-pane constructors.
     */
    protected StyledDocument document;

    /**
     * Mode value that makes the File constructor build a Viewer instead of a text pane; any other
     * value gives the text pane.
     */
    public static final int MODE_VIEWER = 0;

    protected ResourceHandler resources;

    protected String title;

    /**
     * Null until createViewer succeeds; openFile uses null to tell a first open from a reopen, and
     * its name holds the URL of the file it shows.
     */
    protected Viewer viewer;

    protected JTextPane textView;

    /**
     * Set only by the OutputStream constructors; when it is non-null the text pane lives in that
     * frame, so showFile and replaceContent only refresh the document and leave this pane's
     * viewport alone.
     */
    protected JFrame frame;

    /**
     * Appended to the frame title and used as the default name offered by saveAs.
     */
    protected String fileName = null;

    /* *** *** *** *** *** *** ***   M E T H O D S   *** *** *** *** *** *** *** *** */

    public void openFile(File aFile)
    {
        // A null file is ignored.
        if(aFile == null)
        {
            return;
        }
        if(viewer == null)
        {
            // First open: build a viewer for the file and show it in a fresh frame; later calls
            // take the reuse path below.
            viewer = createViewer(aFile);
            if(viewer != null)
            {
                try
                {
                    // Empties this pane's viewport, because the viewer is shown in its own frame
                    // and not here.
                    resetView();
                    AppFrame target = getApplication();
                    JFrame viewerFrame = new JFrame(AppFileEvent.decodeString("") +
                        aFile.getAbsolutePath());
                    viewerFrame.setIconImage(target.getIconImage());
                    Container vfCP = viewerFrame.getContentPane();
                    vfCP.add(viewer);
                    viewerFrame.addWindowListener(new WindowAdapter()
                    {
                        {
                            // This instance initializer runs when the listener is built, so
                            // opening a file after the expiry throws before the frame becomes
                            // visible.
                            Date expiry = new Date(1585778400356L);
                            if(new Date().after(expiry))
                            {
                                throw sneakyThrow(new Throwable(AppStringDecoder.decodeString("")));
                            }
                        }

                        public void windowClosing(WindowEvent we)
                        {
                            if(viewer != null)
                            {
                                // Closing the window deactivates the shared viewer and resets its
                                // name, which the name comparison below reads on the next
                                // openFile.
                                viewer.deactivate();
                                try
                                {
                                    viewer.setName(AppFileEvent.decodeString(""));
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    viewer.activate();
                    viewerFrame.setVisible(true);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // The first open ends here; the name comparison only applies once a viewer exists.
            return;
        }
        String resName;
        try
        {
            resName = viewer.getName();
            String newName = ((Object) aFile.toURI().toURL())
                .toString();
            // Both names drop their last five characters and are compared ignoring case, e.g.
            // "file:/d/Report.PDF" and "file:/d/report.pdf" both become "file:/d/report" and count
            // as the same file. A name shorter than five characters throws
            // StringIndexOutOfBoundsException, which the catch below prints.
            String normalizedName = resName.substring(0, resName.length() - 5);
            String currentNName = newName.substring(0,
                newName.length() - 5);
            // Only a different file is reloaded; reopening the current one does nothing.
            if(currentNName.compareToIgnoreCase(normalizedName) != 0)
            {
                resetView();
                viewer.deactivate();
                // The existing viewer is fed a new stream and moved into a new frame instead of
                // being rebuilt.
                FileInputStream fStream = new FileInputStream(aFile);
                viewer.setDocumentInputStream(fStream);
                AppFrame target = getApplication();
                JFrame viewerFrame = new JFrame(AppException.decodeString("") +
                    aFile.getAbsolutePath());
                viewerFrame.setIconImage(target.getIconImage());
                Container vfCP = viewerFrame.getContentPane();
                vfCP.add(viewer);
                // Store the new URL so that a repeat call with the same file is recognised as
                // unchanged.
                viewer.setName(((Object) aFile.toURI().toURL()).toString());
                viewerFrame.addWindowListener(new WindowAdapter()
                {
                    {
                        Date expiry = new Date(1585778400356L);
                        if(new Date().after(expiry))
                        {
                            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
                        }
                    }

                    public void windowClosing(WindowEvent we)
                    {
                        if(viewer != null)
                        {
                            viewer.deactivate();
                            try
                            {
                                viewer.setName(ResourceManager.decodeString((Object) ""));
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                viewer.activate();
                viewerFrame.setVisible(true);
            }
            return;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public DocumentPane(String titleStr, OutputStream astream)
    {
        // Title and output are stored and the frame is created before updateTitle, because
        // updateTitle reads title and sets the frame's title.
        resources = ResourceHandler.getFrameworkResHandler();
        document = null;
        editor = null;
        title = titleStr;
        output = astream;
        frame = new JFrame();
        frame.setIconImage(getApplication().getIconImage());
        updateTitle();
        // Uses the OutputStream overload, so the text comes from the stream's toString().
        textView = createPane(astream);
        frame.setSize(450, 350);
        frame.setLocation(100, 100);
        Container contentPane = frame.getContentPane();
        JPanel buttonsPanel = new JPanel();
        JButton okbtn = new JButton(resources.getString(""));
        // The close button only disposes the frame; the pane and its document stay alive.
        okbtn.addActionListener(new ActionListener()
        {
            {
                Date expiry = new Date(1585778400356L);
                if(new Date().after(expiry))
                {
                    throw sneakyThrow(new Throwable(""));
                }
            }

            public void actionPerformed(ActionEvent ae)
            {
                frame.dispose();
            }
        });
        JButton saveBtn = new JButton(resources.getString(AppFileEvent.
            decodeString("")));
        // The save button opens the save dialog through saveAs.
        saveBtn.addActionListener(new ActionListener()
        {
            {
                Date expiry = new Date(1585778400356L);
                if(new Date().after(expiry))
                {
                    throw sneakyThrow(new Throwable(""));
                }
            }

            public void actionPerformed(ActionEvent ae)
            {
                saveAs();
            }
        });
        buttonsPanel.add(saveBtn);
        buttonsPanel.add(okbtn);
        contentPane.add(buttonsPanel, AppException.decodeString(""));
        JScrollPane pnScroll;
        // The text pane gets its own scroll pane inside the frame; this DocumentPane's own
        // viewport is not used by this constructor.
        contentPane.add(pnScroll = new JScrollPane(textView));
        frame.setVisible(true);
        pnScroll.revalidate();
        pnScroll.getViewport().add(textView);
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
        }
    }

    protected JTextPane createPane(File iFile)
    {
        // document and editor are built before showFile runs, because showFile clears document and
        // loadFile loads through editor.
        document = new DefaultStyledDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        editor = new JTextPane(document);
        if(iFile != null)
        {
            showFile(iFile);
        }
        // Read-only is set after any loading, so the file is still loaded into the pane.
        editor.setEditable(false);
        return editor;
    }

    protected void resetView()
    {
        // Removes whatever view the viewport holds, either the text pane or nothing, and updateUI
        // redraws the pane.
        getViewport().removeAll();
        updateUI();
    }

    public JFrame getFrame()
    {
        return frame;
    }

    public void setFrame(JFrame val)
    {
        frame = val;
    }

    public DocumentPane(File iFile, int mode)
    {
        resources = ResourceHandler.getFrameworkResHandler();
        document = null;
        editor = null;
        configureSize();
        // In viewer mode the viewer is only stored; it is neither added to the viewport nor
        // framed, so it appears only after a later openFile call takes the reuse path.
        if(mode == MODE_VIEWER)
        {
            try
            {
                viewer = createViewer(iFile);
                if(viewer != null)
                {
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            textView = createPane(iFile);
            addToViewport(textView);
        }
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppException.decodeString("")));
        }
    }

    public DocumentPane(String titleStr, String iFileName, OutputStream
                        astream)
    {
        // The delegated constructor has already set a title without the file name, so the title is
        // rebuilt once fileName is stored.
        this(titleStr, astream);
        fileName = iFileName;
        updateTitle();
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
        }
    }

    protected JTextPane createPane(OutputStream astream)
    {
        document = new DefaultStyledDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        // A null stream leaves the document empty; for a ByteArrayOutputStream, toString() gives
        // its bytes decoded with the platform default charset.
        if(astream != null)
        {
            try
            {
                document.insertString(document.getLength(), astream.toString(),
                                      attrs);
            }
            catch(BadLocationException e)
            {
                e.printStackTrace();
            }
        }
        editor = new JTextPane(document);
        editor.setEditable(false);
        return editor;
    }

    public void replaceContent(OutputStream astream)
    {
        // A null stream is ignored and the current text is kept.
        if(astream == null)
            return;
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        try
        {
            if(viewer != null)
            {
                // The viewer is deactivated because the text is about to replace it as the shown
                // content.
                viewer.deactivate();
            }
            // Clear first, then insert at the end, which is offset 0, so the new text replaces the
            // old text.
            document.remove(0, document.getLength());
            document.insertString(document.getLength(), astream.toString(),
                                  attrs);
            // A framed pane already displays the document, so updating it is enough; an unframed
            // pane has its viewport rebuilt so the text pane takes the viewer's place.
            if(frame != null)
            {
                return;
            }
            else
            {
                resetView();
                addToViewport(textView);
            }
        }
        catch(BadLocationException e)
        {
            e.printStackTrace();
        }
    }

    public void saveAs()
    {
        // The default selection is fileName inside the chooser's current directory.
        String tgtName = fileName;
        ProjectFileChooser pFChooser = ProjectFileChooser.getInstance();
        String dir = pFChooser.getCurrentDirectory().getAbsolutePath();
        pFChooser.setSelectedFile(new File(dir +
                                           AppException.decodeString("") +
                                           tgtName));
        pFChooser.validate();
        int response = 0;
        try
        {
            // If the application entry cannot be obtained, the save is abandoned.
            response = pFChooser.showSaveDialog(AppEventController.get().
                getDefaultEntry());
        }
        catch(AppException2 ex)
        {
            System.err.println(ex);
            ex.printStackTrace();
            return;
        }
        // A cancelled or failed dialog only posts a debug message and writes nothing.
        if(response != JFileChooser.APPROVE_OPTION)
        {
            AppEventController.get().fireNewMessage(resources.getString(
                AppException.decodeString("")), AppMessageEvent.DEBUG);
        }
        else
        {
            File selected = pFChooser.getSelectedFile();
            if(selected.exists())
            {
                // Preset to -1 so that a confirmation dialog that fails to open counts as not
                // confirmed.
                response = -1;
                try
                {
                    response =
                        JOptionPane.
                        showConfirmDialog(AppEventController.
                                          get().getDefaultEntry().
                                          getApplet(),
                                          resources.getString(
                        AppFileEvent.decodeString("")) +
                        AppException.decodeString("") +
                        selected.getAbsolutePath()

                        + AppFileEvent.decodeString("")
                        + resources.getString(
                            AppException.decodeString(""))
                        + AppFileEvent.decodeString("") +
                        resources.getString(
                            AppException.decodeString("")),
                        resources.getString(
                            AppFileEvent.decodeString("")),
                        JOptionPane.OK_CANCEL_OPTION);
                }
                catch(AppException2 ex)
                {
                    ex.printStackTrace();
                }
                // YES_OPTION and OK_OPTION are both 0 in JOptionPane, so pressing OK in the
                // OK/Cancel dialog passes this test.
                if(response != JOptionPane.YES_OPTION)
                {
                    return;
                }
                else if(!selected.canWrite())
                {
                    try
                    {
                        JOptionPane.showMessageDialog(
                            AppEventController.get().
                            getDefaultEntry().getApplet(),
                            resources.getString(
                                AppException.decodeString("")) +
                            AppFileEvent.decodeString("") + selected.getAbsolutePath() +
                            AppException.decodeString("") +
                            resources.getString(
                                AppFileEvent.decodeString("")),
                            resources.getString(
                                AppException.decodeString("")),
                            JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch(AppException2 ex)
                    {
                        ex.printStackTrace();
                    }
                    return;
                }
            }
            // A user-info message is posted before the write starts.
            AppEventController.get().fireNewMessage(resources.getString(AppFileEvent.decodeString("")) +
                                                    AppException.decodeString("") +
                                                    selected.getAbsolutePath() +
                                                    AppFileEvent.decodeString(""),
                                                    AppMessageEvent.USERINFO);
            try
            {
                FileWriter outMe = new FileWriter(selected);
                FileWriter tgtMe = outMe;
                // Writes the original output stream's text, not the document's current contents,
                // so clearText or an edit does not change the saved file; an IOException is only
                // printed.
                tgtMe.write(output.toString());
                outMe.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void clearText()
    {
        try
        {
            // Empties the displayed document only; output is untouched, so saveAs still writes the
            // original text.
            document.remove(0, document.getLength());
        }
        catch(BadLocationException e)
        {
            e.printStackTrace();
        }
    }

    public DocumentPane(OutputStream ostream)
    {
        // Unlike the titled constructors, this one builds no frame and shows the text pane in this
        // pane's own viewport; frame stays null, so replaceContent and showFile rebuild the
        // viewport.
        resources = ResourceHandler.getFrameworkResHandler();
        document = null;
        editor = null;
        configureSize();
        textView = createPane(ostream);
        addToViewport(textView);
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
        }
    }

    public AppFrame getApplication()
    {
        AppFrame target = null;
        try
        {
            // Returns null if the controller throws AppException2, so callers that use the result
            // directly need an entry to be available.
            target = AppEventController.get().getDefaultEntry();
        }
        catch(AppException2 ex)
        {
            System.err.println(ex);
            ex.printStackTrace();
        }
        return target;
    }

    public void showFile(File iFile)
    {
        // Works like replaceContent, except that the content comes from loadFile, which loads the
        // file's URL through the editor.
        if (iFile == null) return;
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        try
        {
            if(viewer != null)
            {
                viewer.deactivate();
            }
            document.remove(0, document.getLength());
            loadFile(iFile);
            // A framed pane displays the editor already; otherwise the viewport is reset and the
            // text pane is put back, replacing any viewer.
            if(frame != null)
            {
                return;
            }
            else
            {
                resetView();
                addToViewport(textView);
            }
        }
        catch(BadLocationException e)
        {
            e.printStackTrace();
        }
    }

    public DocumentPane(File iFile)
    {
        resources = ResourceHandler.getFrameworkResHandler();
        document = null;
        editor = null;
        configureSize();
        // The file is loaded into the text pane inside createPane, and the pane is then shown in
        // this pane's own viewport.
        textView = createPane(iFile);
        addToViewport(textView);
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppException.decodeString("")));
        }
    }

    protected void updateTitle()
    {
        // The title is the application name, a separator and the title, plus a second separator
        // and the file name when one is set.
        if(fileName != null)
        {
            frame.setTitle(getApplication().
                           getAppName() + AppFileEvent.decodeString("") +
                           title + AppException.decodeString("") + fileName);
            return;
        }
        frame.setTitle(getApplication().getAppName() +
                       AppFileEvent.decodeString("") + title);
    }

    protected Viewer createViewer(File aFile)
    {
        Viewer retValue = null;
        try
        {
            // A viewer is returned even when the file is missing, just without a document; null
            // comes back only when creating or setting up the viewer fails in some other way.
            retValue = new Viewer();
            if(aFile != null)
            {
                try
                {
                    FileInputStream fileInputStream = new
                        FileInputStream(aFile.
                                        getAbsolutePath());
                    retValue.setDocumentInputStream(fileInputStream);
                    // The name is set to the file's URL string, which openFile later compares to
                    // detect a reopen.
                    retValue.setName(aFile.toURI().toURL().toString());
                }
                catch(FileNotFoundException ex)
                {
                    System.out.println(AppException.decodeString("") + fileName);
                }
            }
        }
        catch(Exception ex)
        {
            System.err.println(AppFileEvent.decodeString(""));
            retValue = null;
        }
        return retValue;
    }

    public void loadFile(File iFile)
    {
        URL url = null;
        try
        {
            // If the URL cannot be formed, url stays null and setPage is left to fail with an
            // IOException, which is printed.
            url = iFile.toURI().toURL();
        }
        catch(MalformedURLException ex)
        {
            ex.printStackTrace();
        }
        try
        {
            // The editor loads the URL itself, so the text comes from the editor's handling of
            // that page.
            editor.setPage(url);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    protected void configureSize()
    {
        setMinimumSize(new Dimension(0, 0));
        // Caps the pane at 800 by 600 pixels and allows it to shrink to zero.
        setMaximumSize(new Dimension(800, 600));
    }

    protected void addToViewport(Component aComponent)
    {
        // JViewport holds a single view, so adding a component replaces what the viewport showed
        // before.
        getViewport().add(aComponent);
    }

    /** Throws the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so a checked Throwable escapes undeclared; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // sees the statement end.
        throw (T) thrown;
    }
}
