package org.bradetia.appfw.views;

import com.adobe.acrobat.Viewer;

import java.awt.BorderLayout;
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
import org.bradetia.appfw.appbeans.AppFileChooser;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * This class provides a JTextPane or a Acrobat-Reader pane
 * to the output a document.
 * A ViewDocument can be visible as a toplevel JFrame or
 * added to a JScrollPane as viewport.
 */
public class ViewDocument  extends JScrollPane
{
	/**
	 * Any type other than PDF is handled as text, so UNKNOWN is only a marker value.
	 */
	public static final int UNKNOWN     =999;
	
	public static final int PDF         = 0;
	protected JFrame         toplevel;
	protected String         title;
	protected String         fileName   = null;
	protected OutputStream   outStream;
	protected JTextPane 	 pane;
	protected ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
    protected StyledDocument document = null;
    protected JTextPane      textPane = null;
    protected Viewer         acrobatReader;
 
    /**
     * Creates a ViewDocument as a toplevel window. 
     * The title of the window is  &quot;&lt;product name&gt; &lt;title&gt; : &lt;filename&gt;&quot;.
     * @param title
     * @param fileName
     * @param outStream
     */
	public ViewDocument ( String title, String fileName, OutputStream outStream )
	{
		// The delegated constructor has already set a title without the file name, so the title is
		// set again once fileName is known.
		this ( title, outStream );
		this.fileName =fileName;
		this.updateTitle();
	}
	
	/**
	 * Creates a ViewDocument as a toplevel window. 
     * The title of the window is  &quot;&lt;product name&gt; &lt;title&gt;&quot; 
	 * @param outStream
	 */
	public ViewDocument ( String title, OutputStream outStream )
	{
		this.title     = title;
		this.outStream = outStream;
		// The frame must exist before updateTitle, which writes its title.
		this.toplevel = new JFrame();
		AppFrame appFrame = this.getAppFrame();
		if ( appFrame != null )
			this.toplevel.setIconImage ( appFrame.loadApplicationIcon() );
		
		this.updateTitle();
		// The pane shows outStream.toString() as plain, read-only text.
		pane           = createDocumentPane ( outStream );
		this.toplevel.setSize(450, 350);
		this.toplevel.setLocation( 100, 100 );
		
		Container c = this.toplevel.getContentPane();
        JPanel fontPanel = new JPanel();
        JButton cancelBTN = new JButton ( this.resource.getString ( "Cancel" ) );
        cancelBTN.addActionListener(new ActionListener(){
    		 public void actionPerformed (ActionEvent e){
    			toplevel.dispose();					   
    		  }
    		});
        JButton saveAsBTN = new JButton ( this.resource.getString ( "Save As" ) );
        saveAsBTN.addActionListener(new ActionListener(){
   		 public void actionPerformed (ActionEvent e){
  					 saveAsCommand();
  			  }
  			});
        fontPanel.add ( saveAsBTN );
        fontPanel.add ( cancelBTN );
        c.add ( fontPanel, BorderLayout.SOUTH );
		JScrollPane scrollpane = new JScrollPane ( pane );
		c.add ( scrollpane );
		this.toplevel.setVisible ( true );
		scrollpane.revalidate();
		scrollpane.getViewport().add ( pane );
	}
	
	/**
	 * Limits the embedded scroll pane to at most 800 x 600.
	 */
	protected void initialize ()
	{
		setMinimumSize  ( new Dimension (   0,   0 ) );
		setMaximumSize  ( new Dimension ( 800, 600 ) );
	}
	
	/**
	 * Creates a ViewDocument without a toplevel window and adds 
	 * it to the current JScrollPane. 
	 * @param outStream Is a pointer to a OuputStream.
	 */
	public ViewDocument ( OutputStream outStream )
	{
		// toplevel stays null here, which makes loadDoument put the pane back into the viewport
		// after each load.
		this.initialize();
		this.pane = createDocumentPane ( outStream );
		this.addToViewport ( pane );
	}
	
	/**
	 * Creates a ViewDocument without a toplevel window and adds 
	 * it to the current JScrollPane. 
	 * The file what to view shows the JTextPane.
	 * @param file Is a pointer to a File-object.
	 */
	public ViewDocument ( File file )
	{
		this.initialize();
		this.pane = createDocumentPane ( file );
		this.addToViewport ( pane );
	}
	
	/**
	 * Creates a ViewDocument without a toplevel window.
	 * If the fileType is PDF an AcrobatReader is created for the file,
	 * but it is not added to the viewport.
     * For any other file type the file will
     * be handled by the JTextPane, which is added to the current JScrollPane.
	 * @param file
	 * @param fileType PDF or any other value
	 */
	public ViewDocument ( File file, int fileType )
	{
		// PDF: the reader is created with the file but not added to the viewport, and an empty
		// text pane is kept for a later text load. Other types: the file is shown in the text pane.
		this.initialize();
		if ( fileType == ViewDocument.PDF )
		{
			this.pane = createDocumentPane ( (File) null );
			try
			{
				this.acrobatReader = this.createAcrobatReaderPane ( file ); 
				if ( this.acrobatReader != null ){
					this.acrobatReader.setName ( "unknown1.pdf" );
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		else 
		{
			this.pane = createDocumentPane ( file );
			this.addToViewport ( pane );
		}
	}	

	protected void addToViewport ( Component comp )
	{
		this.getViewport().add ( comp );
	}	
	
	protected void removeViewport ()
	{
		this.getViewport().removeAll();
		this.updateUI();
	}	
	
    /**
     * Returns a reader even when the file cannot be opened; it then has no document. Returns null
     * if the reader cannot be constructed. The name is set to the file URL because loadPDFDoument
     * compares it to detect the same file.
     */
    protected Viewer createAcrobatReaderPane (File file)
    {
        // Create an instance of Viewer
        try
        {
            Viewer acrobat = new Viewer();
            if ( file != null )
            {
            	try
            	{
                    FileInputStream in = new FileInputStream ( file.getAbsolutePath() );
                    acrobat.setDocumentInputStream ( in );
                    acrobat.setName(file.toURI().toURL().toString() );
            	}
            	catch ( FileNotFoundException x )
            	{
            		System.out.println ( "File not found! " + file.getAbsolutePath() );
            	}
            }
           return acrobat;
        }
        catch ( Exception x )
        {
            System.err.println("Unable to create an Acrobat Reader");
        }
        return null;
    }

    /**
     * Replaces the document and textPane fields, so earlier references no longer show later loads.
     * A null stream gives an empty pane.
     */
    protected JTextPane createDocumentPane(OutputStream outStream)
    {
        document  = new DefaultStyledDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        if ( outStream != null )
        {
        	try
            {
        		document.insertString ( document.getLength(), outStream.toString(), attributes );
            }
            catch (BadLocationException badle)
            {
                badle.printStackTrace();
            }
        }
        textPane = new JTextPane ( document );
        textPane.setEditable( false );
        return textPane;
    }

    /**
     * The file is loaded through load(), that is by URL with setPage, not by inserting text into
     * document.
     */
    protected JTextPane createDocumentPane ( File file )
    {
        document  = new DefaultStyledDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        textPane = new JTextPane ( document );
        if ( file != null ) 
        	this.loadDoument ( file );
        textPane.setEditable ( false );
        return textPane;
    }

    public void clear ()
    {
        try
        {
            document.remove ( 0, document.getLength() );
        }
        catch ( BadLocationException ble )
        {
            ble.printStackTrace();
        }
    }
    
    /**
     * Replaces the content of the text pane with the content
     * of the given stream.
     * @param outStream The stream whose content is shown. If NULL nothing is loaded. 
     */
    public void loadDoument ( OutputStream outStream )
    {
        // A null stream leaves the current content unchanged. Any open PDF reader is deactivated
        // before the text is replaced.
        if ( outStream == null ) return;
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        try
        {	
        	// AcrobatReader
        	if ( this.acrobatReader != null )
        		this.acrobatReader.deactivate();
        	
        	// TextViewer
            document.remove ( 0, document.getLength() );
            document.insertString ( document.getLength(), outStream.toString(), attributes );
            // if the document pane didn't appear in a toplevel window
            // the pane will be reset.
            if ( this.toplevel == null )
            {
            	// loadPDFDoument empties the viewport, so in embedded mode the text pane is put
            	// back here.
            	this.removeViewport();
                this.addToViewport ( pane );
            }
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }
    }

    /**
     * Loads a file to the text pane. This method doesn't check the file type.
     * An existing AcrobatReader will be deactivated. 
     * @param file The file to load. If NULL no file is loaded. 
     */
    public void loadDoument ( File file )
    {
        // A null file leaves the current content unchanged.
        if ( file == null ) return;
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        try
        {	
        	// AcrobatReader
        	if ( this.acrobatReader != null )
        		this.acrobatReader.deactivate();
        	
        	// TextViewer
            document.remove ( 0, document.getLength() );
            load ( file );
            // if the document pane didn't appear in a toplevel window
            // the pane will be reset.
            if ( this.toplevel == null )
            {
            	this.removeViewport();
                this.addToViewport ( pane );
            }
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }
    }    
   
    /**
     * Loads a file and shows it in a pdf reader window.
     * @param file
     */
    public void loadPDFDoument ( File file )
    {
        // The first call creates the reader and opens it in a new frame. Later calls reuse the
        // reader and open a new frame unless the same file is requested again.
        if ( file == null ) return;
        
        if ( this.acrobatReader == null )
        {
        	this.acrobatReader = this.createAcrobatReaderPane ( file );
        	if ( this.acrobatReader != null )
        	{
        		try
        		{
        			// Removes the embedded text pane; a later loadDoument puts it back.
        			this.removeViewport();
            		AppFrame appFrame = this.getAppFrame();
            		final JFrame frame =new JFrame ( "Topgallant PDF Reader : " + file.getAbsolutePath() );
            		if ( appFrame != null )
            			frame.setIconImage ( appFrame.loadApplicationIcon() );
            		frame.getContentPane().add ( this.acrobatReader );
            		frame.addWindowListener(new WindowAdapter(){
            			public void windowClosing(WindowEvent e) {
            				// Renaming the closed reader makes the next load of a real file URL
            				// fail the name comparison and open a new frame.
            				if ( acrobatReader != null )
            				{
	            				acrobatReader.deactivate();
	            				try{
		            				acrobatReader.setName("unknown1.pdf");
	            				}
	            				catch ( Exception exp )
	            				{
	            					exp.printStackTrace();
	            				}
            				}
            			}
            		});
            		this.acrobatReader.activate();
                	frame.setVisible(true);
            	}
        		catch ( Exception e )
        		{
        			e.printStackTrace();
        		}
        	}
        	// The name comparison below applies only to a reader that already existed.
        	return;
        }
        try
        {
        	String url1 =  this.acrobatReader.getName();
        	String url2 =  file.toURI().toURL().toString();
        	// Both names lose their last four characters (the extension) and are compared
        	// case-insensitively. A match returns without reopening. A name shorter than four
        	// characters throws, and the exception is caught and printed below.
        	url1 = url1.substring ( 0, url1.length() - 4 );
        	url2 = url2.substring ( 0, url2.length() - 4 );
        	if ( url2.compareToIgnoreCase ( url1 ) == 0 ) return;
        	this.removeViewport();
			this.acrobatReader.deactivate();
			this.acrobatReader.setDocumentInputStream ( new FileInputStream ( file ) );
      		AppFrame appFrame = this.getAppFrame();
      		final JFrame frame =new JFrame ( "Topgallant PDF Reader : " + file.getAbsolutePath() );
      		if ( appFrame != null )
      			frame.setIconImage ( appFrame.loadApplicationIcon() );
      		frame.getContentPane().add ( this.acrobatReader );
    		this.acrobatReader.setName ( file.toURI().toURL().toString() );
            frame.addWindowListener(new WindowAdapter(){
        			public void windowClosing(WindowEvent e) {
        				if ( acrobatReader != null )
        				{
            				acrobatReader.deactivate();
            				try{
	            				acrobatReader.setName("unknown1.pdf");
            				}
            				catch ( Exception exp )
            				{
            					exp.printStackTrace();
            				}
        				}
        			}
        		});
      		this.acrobatReader.activate();
          	frame.setVisible(true);
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        }
    }    

	/**
	 * Loads a file into the text pane through its URL.
	 * @param file
	 */
	public void load ( File file )
	{
		URL url = null;
		try
		{
			url = file.toURI().toURL();
		}
		catch ( MalformedURLException mue )
		{
			mue.printStackTrace();
		}
		try
		{
			this.textPane.setPage ( url );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}
    
	/**
	 * toplevel must not be null. Format: "<product> <title>", plus " : <fileName>" when a file
	 * name is set. Without an application frame the product is left out.
	 */
	protected void updateTitle ()
	{
        AppFrame appFrame = getAppFrame();
        String productPrefix = appFrame != null ? appFrame.getProductName() + " " : "";
        if ( fileName != null )
        	this.toplevel.setTitle(productPrefix + title  + " : " + fileName );
        else
        	this.toplevel.setTitle(productPrefix + title );
	}
	
	/**
     * @return Returns the application frame or null if none is found.
     */
	public AppFrame getAppFrame()
    {
		try
		{
			return AppEventController.get().getAppFrame();
		}
		catch( AppFrameNotFoundException afnf )
		{
			System.err.println ( afnf );
			afnf.printStackTrace();
			return null;
		}
    }
	 
	/**
	 * A non-null frame makes loadDoument skip resetting the viewport.
	 */
	public void setToplevel ( JFrame toplevel)
	{
		this.toplevel = toplevel;
	}
	
	public JFrame getToplevel()
	{
		return this.toplevel;
	}
	
	/**
     * Saves the document content to a file selected by the user.
     */
    public void saveAsCommand ()
    {
        String defaultFileName = this.fileName;

        AppFileChooser fileChooser      = AppFileChooser.get();
        File workingDirectory           = fileChooser.getCurrentDirectory();
        String lastWorkingDirectory     = workingDirectory.getAbsolutePath();
        // Preselects fileName, when set, inside the chooser's current directory.
        File tmpFile                    = new File(lastWorkingDirectory + '/' + defaultFileName);
        // Pre select the default file name in the current directory
        if ( defaultFileName != null )
            fileChooser.setSelectedFile ( tmpFile );
        fileChooser.validate();
        // Open Save File Dialog
        int option =  0;
        try
		{
	        option = fileChooser.showSaveDialog ( AppEventController.get().getAppFrame() );
		}
		catch( AppFrameNotFoundException afnf )
		{
			System.err.println ( afnf );
			afnf.printStackTrace();
			return;
		}

        if ( option == JFileChooser.APPROVE_OPTION )
        {
            // -1 means declined, so any failure before the dialog answers aborts the save.
            int res = -1;
            File outFile = fileChooser.getSelectedFile();
            if ( outFile.exists() )
            {
                try 
                {
                    res = JOptionPane.showConfirmDialog(AppEventController.get().getAppFrame().getParentApplet(),
                         this.resource.getString ( "File" ) + " " + outFile.getAbsolutePath() + " " + this.resource.getString ( "already exists !" ) +
                         "\n" + this.resource.getString ( "Would you like to replace the existing file ?" ), this.resource.getString ( "Confirmation" ), JOptionPane.OK_CANCEL_OPTION);
                }
                catch ( AppFrameNotFoundException apef )
                {
                    apef.printStackTrace();
                    res = -1; // In case of an error must be as pessimistically.
                }
                // JFileChooser.APPROVE_OPTION and JOptionPane.OK_OPTION are both 0, so only OK
                // continues.
                if ( res != JFileChooser.APPROVE_OPTION) return;
                else 
                {
                    // An existing file without write permission stops the save after a warning.
                    if ( ! outFile.canWrite() )
                    {
                        try {
                            JOptionPane.showMessageDialog(AppEventController.get().getAppFrame().getParentApplet(),
                                    this.resource.getString ( "File" ) + " " + outFile.getAbsolutePath() + " " + this.resource.getString ( "has write protection !" ),
                                    this.resource.getString ( "Warning" ), JOptionPane.INFORMATION_MESSAGE );
                        } catch ( AppFrameNotFoundException apfe )
                        {
                            apfe.printStackTrace();
                        }
                        return;
                    }
                }
            }
            AppEventController.get().fireNewMessage (this.resource.getString ( "Save Document :" ) + " " + outFile.getAbsolutePath() + " ...", AppMessageEvent.USERINFO );
            try ( FileWriter fileWriter = new FileWriter(outFile) )
            {
            	fileWriter.write(outStream.toString());
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                try {
                    JOptionPane.showMessageDialog(AppEventController.get().getAppFrame().getParentApplet(),
                            this.resource.getString ( "File" ) + " " + outFile.getAbsolutePath() + " : " + ioe.getMessage(),
                            this.resource.getString ( "Warning" ), JOptionPane.WARNING_MESSAGE );
                } catch ( AppFrameNotFoundException apfe )
                {
                    apfe.printStackTrace();
                }
            }            
        }
        else 
        { 
			AppEventController.get().fireNewMessage (this.resource.getString ( "Save Document is canceled !" ), AppMessageEvent.DEBUG );
        }
    }  
	
}
