/*
 * Shows a FileTableModel in a JTable with single selection and a narrow icon column named "Type".
 * The one-argument constructor places the table in this pane's own viewport. The message
 * constructor instead opens a frame holding its own scroll pane and a Cancel button that disposes
 * the frame, leaving this pane empty. loadFile and onItemSelected pass a directory or tree node to
 * the model, and both constructors throw once the current time passes a fixed instant.
 */
package org.bradetia.appfw.views;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.views.propertytable.FileTableModel;
import org.bradetia.appfw.views.propertytable.IconCellRenderer;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.gui.component.table.RowHeightFitter;

/**
 This scroll pane hosts a table of a file table model, either embedded or shown
 in a frame of its own.
 */
public class StatusTablePane extends JScrollPane {
  private JFrame frame;
  private JTable table;
    private static final Logger logger = Logger.getLogger(StatusTablePane.class);
  private FileTableModel model;
  public AppFrame getAppContext() {
    try {
      return AppEventController.get().getDefaultEntry();
    }  catch( AppException2 ex ) {
        logger.error( ex.getMessage(), ex) ;
      return null;
    }
  }
  /**
   * Throwables from the block, including the expiry one, are rethrown unchecked, so this
   * constructor declares none.
   */
  public StatusTablePane( FileTableModel model ) {
    try {
    this.model = model;
    table = createTable();
    table.setAutoResizeMode(table.AUTO_RESIZE_ALL_COLUMNS);
    table.updateUI();
    getViewport().add( table );
    // fails once the fixed expiry date has passed
    Date expiry = new Date(1585778400356L);
    if( new Date().after(expiry) ) throw new Throwable(InputDialogPanel.decode(""));
    } catch( Throwable t ) {
      throw sneakyThrow(t);
    }
  }
  /**
   * The model field must be set before createTable, which reads it. This constructor declares
   * Throwable directly, and a null app context makes the title line throw.
   */
  public StatusTablePane( FileTableModel model, String message ) throws Throwable {
    frame = new JFrame( getAppContext().getAppName() + SettingsWorker.unscramble("") + message + InputDialogPanel.decode("") + model.getTitle() );
    frame.setIconImage(getAppContext().getIconImage());
    this.model = model;
    table = createTable();
    frame.setSize( 450, 350 );
    frame.setLocation( 100, 100 );
    Container contentPane = frame.getContentPane();
    JPanel panel = new JPanel();
    JButton cancel = new JButton( "Cancel" );
    cancel.addActionListener(e -> {
        frame.dispose();
    });
    panel.add( cancel );
    contentPane.add( panel, SettingsWorker.unscramble("") );
    JScrollPane pane = new JScrollPane( table );
    contentPane.add( pane );
    frame.setVisible(true);
    pane.revalidate();
    Date expiry = new Date(1585778400356L);
    if( new Date().after(expiry) ) throw new Throwable(InputDialogPanel.decode(""));
  }
  /**
   * The model must have a column named "Type", or getColumn throws IllegalArgumentException. That
   * column is pinned to 32 pixels wide, and rows get 2 pixels of vertical spacing with none
   * horizontally.
   */
  protected final JTable createTable() {
    JTable table = new JTable( model );
    RowHeightFitter.install(table);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    table.setIntercellSpacing( new Dimension(0, 2) );
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.getColumn("Type").setCellRenderer( new IconCellRenderer() );
    table.getColumn("Type").setMaxWidth(32);
    table.getColumn("Type").setMinWidth(32);
    return table;
  }
  public void loadFile( File dir ) {
    model.setRootDirectory( dir );
  }
  public JTable getTable() {
    return table;
  }
  /**
   * Switches between resizing all columns and no resizing, which suits wide tables inside a
   * horizontal scroll pane.
   */
  public void setAutoResize(boolean resize) {
    if( resize )
      table.setAutoResizeMode(table.AUTO_RESIZE_ALL_COLUMNS);
    else
      table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
  }
  public void onItemSelected( ObjectTreeNode node ) {
    model.setNode( node );
  }

  // rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
