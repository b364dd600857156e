/*
 * ViewDirectory shows a DirectoryModel as a JTable with single-row selection and a 32-pixel "Type"
 * column drawn by DirectoryRenderer. The titled constructor opens its own frame holding the table
 * and a Cancel button. The other constructor puts the table straight into this scroll pane's
 * viewport. The setDirectory overloads change only the model, which the table reads from. When no
 * application frame is found, getAppFrame yields null and the frame title and icon leave out the
 * product parts.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.views.models.DirectoryModel;
import org.bradetia.appfw.views.models.DirectoryRenderer;
import org.bradetia.gui.component.table.JTableRowResizeHandler;

/**
 * The ViewDirectory class provides a JTable that displays the content of a 
 * DirectoryModel in the form of a directory listing. 
 */
public class ViewDirectory extends JScrollPane
{
	/**
	 * Used only by getAppFrame, to log a missing application frame.
	 */
	private final static Logger log = Logger.getLogger(ViewDirectory.class);
	
    private DirectoryModel directoryModel;
    /**
     * Set only by the titled constructor; it stays null in the viewport constructor.
     */
    private JFrame toplevel;
    /**
     * Both constructors build it through createTable, so setAutoResize and getJTable can rely on
     * it.
     */
    private JTable table;

    /**
     * Opens its own frame titled "<product name> <title> : <common name of the model>" (without
     * product name and icon when no application frame is registered) and puts
     * the table in a scroll pane inside it, so this component itself stays empty.
     */
    public ViewDirectory ( DirectoryModel directoryModel, String title )
    {
        AppFrame appFrame = this.getAppFrame();
        String productPrefix = appFrame != null ? appFrame.getProductName() + " " : "";
        this.toplevel = new JFrame ( productPrefix + title 
            + " : " + directoryModel.getCommonName() );
        if ( appFrame != null )
            this.toplevel.setIconImage ( appFrame.loadApplicationIcon() );
        this.directoryModel = directoryModel;
        // The model must be assigned first, because createTable builds the table from this field.
        this.table = this.createTable();
        this.toplevel.setSize(450, 350);
        this.toplevel.setLocation( 100, 100 );
        Container c = this.toplevel.getContentPane();
        JPanel fontPanel = new JPanel();
        JButton cancelBTN = new JButton("Cancel");
        // Disposing closes only the window; the model and table are left as they are.
        cancelBTN.addActionListener(e -> toplevel.dispose());
        fontPanel.add ( cancelBTN );
        c.add ( fontPanel, BorderLayout.SOUTH );
        JScrollPane scrollpane = new JScrollPane ( this.table );
        c.add ( scrollpane );
        this.toplevel.setVisible ( true );
        scrollpane.revalidate();
    }

    /**
     * JTable.getColumn throws IllegalArgumentException if the model has no column named "Type".
     */
    protected final JTable createTable ()
    {
        JTable dtable = new JTable ( this.directoryModel );
        JTableRowResizeHandler.assignTo(dtable);
        dtable.setShowHorizontalLines ( false );
        dtable.setShowVerticalLines ( false );
        // Grid lines are off, so this only adds a 2-pixel vertical gap between rows.
        dtable.setIntercellSpacing ( new Dimension ( 0, 2 ) );
        dtable.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        dtable.getColumn ( "Type" ).setCellRenderer ( new DirectoryRenderer () );
        // Equal minimum and maximum widths pin the icon column at 32 pixels.
        dtable.getColumn ( "Type" ).setMaxWidth ( 32 );
        dtable.getColumn ( "Type" ).setMinWidth ( 32 );
        return dtable;
    }

    public ViewDirectory ( DirectoryModel directoryModel )
    {
        this.directoryModel = directoryModel;
        this.table = this.createTable ();
        this.table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
        this.table.updateUI();
        // Adding the table to the viewport makes it the view of this scroll pane.
        this.getViewport().add( this.table );
    }
    
    public AppFrame getAppFrame()
    {
		try
		{
			return AppEventController.get().getAppFrame();
		}
		catch( AppFrameNotFoundException afnf )
		{
			log.error( afnf.getMessage(), afnf );
			return null;
		}
    }

    /**
     * True lets all columns share the width; false keeps each column's own width.
     */
    public void setAutoResize ( boolean mode )
    {
        if ( mode )
            this.table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
        else
            this.table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF );
    }

    public JTable getJTable()
    {
        return this.table;
    }

    /**
     * Both overloads only forward to the shared model.
     */
    public void setDirectory ( File file )
    {
        this.directoryModel.setDirectory ( file );
    }

    public void setDirectory ( AppTreeNode node )
    {
        this.directoryModel.setDirectory ( node );
    }
}
