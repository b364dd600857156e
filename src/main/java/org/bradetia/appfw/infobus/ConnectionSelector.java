/*
 * Shows a modal dialog of connection names as checkboxes and records which ones the user picks to
 * open or close. The constructor fills the list, then takes the size and location of any earlier
 * dialog registered under the same title before showing itself. Because the dialog is modal,
 * showing it blocks the constructor until OK or Cancel calls dispose. The result is then read
 * through getValue and getSelection. For CLOSE the names are the open connections; for OPEN they
 * are the existing connections that are not open.
 */
package org.bradetia.appfw.infobus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.util.JCheckBoxPanelX;
import org.bradetia.util.i18n.ResourceHandler;

public class ConnectionSelector extends JDialog
{
	/**
	 * Maps the raw title given to the constructor to the newest selector with that title, so the
	 * next dialog can reuse its bounds; each distinct title keeps one entry.
	 */
	protected static HashMap standaloneConnectionSelectors = new HashMap();

	protected static ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
	
	/**
	 * Minimum bounds applied by sizeChecker before each showing; a 200x150 dialog grows to
	 * 250x200.
	 */
	protected static double minWidth  = 250.0;
	protected static double minHeight = 200.0;
		
	/**
	 * Action codes for the constructor; getConnections lists names only for OPEN and CLOSE, so the
	 * other codes show an empty list.
	 */
	public static final int RENAME = 5;
	public static final int COPY   = 4;	
	public static final int DELETE = 3;	
	public static final int CREATE = 2;
	public static final int OPEN   = 1;	
	public static final int CLOSE  = 0;		
	/**
	 * Result codes stored in value; value stays -1 if the window is closed without pressing OK or
	 * Cancel.
	 */
	public static final int OK 	     = 1;
	public static final int CANCEL   = 0;	
		
	protected String title = null;
	protected ConnectionSelector thisPointer;

	protected JCheckBoxPanelX connectionSelectionPanel = null;
	protected JFrame appf = null;
	protected int action;	
	protected int value    = -1;
	protected List selectionList = new ArrayList();

	public ConnectionSelector(JFrame appf, String title, int action)
	{
		super(appf, title, true);
		
		this.appf = appf;
		thisPointer = this;
		
		// Must be set before initialize, which fills the checkbox list through
		// getConnections(action).
		this.action = action;
		
		// Replaces the raw title passed to super with one prefixed by the application's product
		// name or frame title.
		updateTitle(title);

		initialize();
			
		// The key is the raw title, not the prefixed one set by updateTitle.
		if (standaloneConnectionSelectors.containsKey(title))
		{
			ConnectionSelector tmpD = (ConnectionSelector) standaloneConnectionSelectors.get(title);
			// Reuses the previous dialog's size and position, so a resized dialog reopens where
			// the user left it; only a first dialog is centred by raiseSelector.
			setSize(tmpD.getSize());
			setLocation(tmpD.getLocation());
  			standaloneConnectionSelectors.remove(title);	
			standaloneConnectionSelectors.put(title, this);
			showView();
		}
		else
		{
			standaloneConnectionSelectors.put(title, this);		
			raiseSelector();	
		}		        
	}

	/**
	 * Also stores the raw title in this.title; the prefix comes from getAppFrame, not from the
	 * owner passed to the constructor.
	 */
	protected String getTitle(String title)
	{
		this.title = title;
		JFrame frame = getAppFrame();
		if (frame instanceof AppFrame)
			return ((AppFrame)getAppFrame()).getProductName() + " " + this.title; 
		else if (frame instanceof AppGUI)
			return ((AppGUI)getAppFrame()).getTitle() + " " + this.title; 
		else
			return this.title;

	}

	protected void updateTitle(String title)
	{
		setTitle(getTitle(title));
	}

    /**
     * Enforces the minimum size before setVisible, which blocks here for this modal dialog until
     * dispose.
     */
    protected void showView()
    {   	
         sizeChecker();
  		 toFront();
		 requestFocus();
	  	 setVisible(true); 
  	}

	/**
	 * Worked example: 300.0x120.0 becomes 300x200; Math.ceil rounds fractional sizes up before the
	 * int cast.
	 */
	protected void sizeChecker()
	{	  		
		Dimension dim =  getSize();
		double width = dim.getWidth();
		double height = dim.getHeight();
		
		if (width < minWidth)
			width = minWidth;
		if (height < minHeight)
			height = minHeight;
			
		int widthI = (int)Math.ceil(width);
		int heightI = (int)Math.ceil(height);
			
		dim.setSize(widthI,heightI);
		setSize(dim);

        validate();	
	}

	/**
	 * Centres over the applet parent when the owner is an AppFrame, otherwise over the owner
	 * itself.
	 */
	synchronized void raiseSelector()
	{
					
		if (appf != null && appf instanceof AppFrame)
		{
			setLocationRelativeTo(((AppFrame)appf).getParentApplet());
		}
		else
		{
			setLocationRelativeTo(appf);
		}

		showView();
	}
	protected void initialize()
	{										
		// Default bounds; a dialog that inherits bounds overrides them, and raiseSelector replaces
		// the location.
		setSize(new Dimension(350,200));
		setLocation(110,110);							
	       
		Container c = getContentPane();
		JPanel buttonPanel = new JPanel();		
										
		JButton allBTN = new JButton(resource.getString("All"));
		allBTN.addActionListener (new ActionListener ()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				selectAllConnections();
  			}
		});		
		JButton noneBTN = new JButton(resource.getString("None"));
		noneBTN.addActionListener (new ActionListener ()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				deselectAllConnections();
			}
			});
            
		JButton okBTN = new JButton(resource.getString("OK"));
		okBTN.addActionListener (new ActionListener ()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				// The checked names are read before dispose so that the caller can still get them
				// after the blocking constructor returns.
				value = OK;
				thisPointer.value = value;
				selectionList = readSelection();
            	
  				thisPointer.selectionList = selectionList;
  				dispose();
			}
		});
 		JButton cancelBTN = new JButton(resource.getString("Cancel"));
  		cancelBTN.addActionListener (new ActionListener ()
 		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
       			value = CANCEL;
				thisPointer.value = value;
				// A fresh empty list means a cancelled dialog reports no names.
				selectionList = new ArrayList();
 				thisPointer.selectionList = selectionList;
                dispose();
  			}
 		 });
        
		buttonPanel.add(allBTN);
							
		buttonPanel.add(noneBTN);

		buttonPanel.add(okBTN);
							
		buttonPanel.add(cancelBTN);
		c.add(buttonPanel, BorderLayout.SOUTH);

		JScrollPane scrollpane = createconnectionSelectionPanel(); 
					
		c.add(scrollpane, BorderLayout.CENTER);			

	}

	protected JScrollPane createconnectionSelectionPanel()
	{
		String[] connections = getConnections();

		connectionSelectionPanel = new JCheckBoxPanelX(connections);  

		JScrollPane scrollpane = new JScrollPane(connectionSelectionPanel);      
    	scrollpane.revalidate();		
    	
		return scrollpane;
	}	
	
	protected java.util.List readSelection()
	{		
		return connectionSelectionPanel.getSelections();
	}

	/**
	 * OPEN lists closedConnections and CLOSE lists openConnections; each element is cast to
	 * String.
	 */
	protected String[] getConnections(int action) 
	{		
		Object[] objects = new Object[0];
		
		if (action == OPEN)
			objects = closedConnections().toArray();
		
		if (action == CLOSE)
			objects = openConnections().toArray();
		
		String[] connections = new String[objects.length];
		
		for (int i = 0; i < connections.length; i++) 
		{
			connections[i] = (String) objects[i];
		}
		return connections;
    }
	protected String[] getConnections() 
	{		
		return getConnections(action);
    }	
	/**
	 * Rebuilds the checkbox list from the current connection names.
	 */
	public void updateSelector()
	{
		String[] connections = getConnections();
		connectionSelectionPanel.setData(connections); 
	}
	/**
	 * Reads the current names from the session handler again instead of the panel, then checks
	 * each one.
	 */
	public void selectAllConnections()
	{
		String[] connections = getConnections();
		String connection;
		
 		for (int i = 0; i < connections.length; i++) 
  		{
			connection = connections[i];
  			connectionSelectionPanel.setSelection(connection,true);  		  
  		}
	}
	public void deselectAllConnections()
	{
		String[] connections = getConnections();
		String connection;
		
 		for (int i = 0; i < connections.length; i++) 
  		{
			connection = connections[i];
  			connectionSelectionPanel.setSelection(connection,false);  		  
  		}
	}	
	/**
	 * Static, so it can be called without a dialog.
	 */
	public static Collection openConnections()
	{
 		return AppEventController.get().getInfoSessionHandler().getOpenConnectionNames();		
	}
	// names of existing connections that are not currently open
	public List closedConnections()
	{
		// Worked example: existing [a, b, c] and open [b] give [a, c]; names match only when
		// compareTo returns 0.
		List result = new ArrayList();
		
	 	List existingCon = existingConnections();
 		List openCon = new ArrayList();
 		
  		// A null result from the handler counts as no open connections.
  		if (openConnections() != null)
  			openCon = new ArrayList(openConnections());
  		
 		if (existingCon == null || existingCon.size() < 1)
 		{
 			return result;
 		}
		else if (openCon == null || openCon.size() < 1)
		{
			// With nothing open, the existing list itself is returned, not a copy.
			return existingCon;
		}
 		else if (existingCon.size() == openCon.size())
 		{		    
 			return result;
 		}

		String tmpCon;
 		Iterator tmpIter = existingCon.iterator();
  		while (tmpIter.hasNext())
 		{
 			tmpCon = (String)tmpIter.next();

 			Iterator tmpOpenIter = openCon.iterator();
 			boolean connectionIsOpen = false;
  			while (tmpOpenIter.hasNext())
 			{
 				String tmpOpenCol = (String)tmpOpenIter.next();
 				if (tmpOpenCol.compareTo(tmpCon) == 0) connectionIsOpen = true;
			}
 			
 			if (connectionIsOpen != true)
 			{
 				result.add(tmpCon);
 			}
 		}
 	    return result;
	}
	public List existingConnections()
	{
		return AppEventController.get().getInfoSessionHandler().getConnectionNames();
	}	
	/**
	 * Falls back from the application frame to the root frame, and then to a new unshown JFrame,
	 * so callers always get a frame.
	 */
	public JFrame getAppFrame()
	{
		JFrame appFrame;

		try
		{
			appFrame = AppEventController.get().getAppFrame();
		}	
		catch (AppFrameNotFoundException afnf)
		{
			if (AppEventController.get().getRootFrame() != null)
			{
				appFrame = AppEventController.get().getRootFrame();	
			}
			else
			{
				appFrame = new JFrame();
			}
		}
		return appFrame;
	}	
	public int getValue()
	{			
		return value;
	}
		
	public List getSelection()
	{	
		return selectionList;
	}		

	/**
	 * Both setSize overrides validate after resizing, so the layout follows every size change,
	 * including the one from sizeChecker.
	 */
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		validate(); 
	}
	public void setSize(Dimension dim)
	{
  		super.setSize(dim);
 		validate(); 
	}
}
