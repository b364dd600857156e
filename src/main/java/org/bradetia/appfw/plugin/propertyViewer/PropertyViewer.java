/*
 * Shows the properties of one object as rows of an AppTable built from an
 * ObjectPropertyTableModel, either embedded in a plugin's scroll pane or inside a modal dialog. In
 * plugin mode the table is refilled from tree selections: stateChanged (called by the
 * AppEventController) and setTreeNode both resolve the node's user object and hand it to
 * setObject, which rebuilds the model. In dialog mode one viewer is kept per model type name in a
 * static map, capped by a system property. A later request for the same type reloads and raises
 * the viewer already stored.
 */
package org.bradetia.appfw.plugin.propertyViewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppTable;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppEventListener;
import org.bradetia.appfw.appbeans.util.RowEditorModel;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;

public class PropertyViewer extends JScrollPane implements AppEventListener
{
  /**
   * Dialog-mode viewers keyed by model type name and shared by all instances, so a second request
   * for a type reuses the viewer already stored.
   */
  protected static HashMap standalonePropertyViewers = new HashMap();
  /**
   * Keys in insertion order, used for eviction; the first element is the oldest entry.
   */
  protected static Stack standaloneKeys = new Stack();

  /**
   * Lower bounds that sizeChecker applies when a stored dialog is raised again.
   */
  protected static double minWidth = 250;
  protected static double minHeight = 200;

  protected static Logger log = Logger.getLogger(PropertyViewer.class);

  protected AppTable table = null;
  protected JDialog toplevel;

  protected ObjectPropertyTableModel tableModel;
  protected PluginBase plugin;

  protected Project project = null;
  /**
   * Viewer that owns the table: this one, or the stored viewer for the same type when the dialog
   * constructor returned early; getAppTable reads through it.
   */
  protected PropertyViewer thisPointer;
  protected String tableModelName = null;
  protected String title = "";

  private static final ResourceBundle i18n = java.util.ResourceBundle.getBundle("org.bradetia.appfw.i18n");

  //-------------------------------------------------------------
  //--- constructor
  //-------------------------------------------------------------

  public PropertyViewer(final ObjectPropertyTableModel tm, String title)
  {
    // When a viewer for this type name is already stored, the model is loaded into that viewer and
    // it is raised, and this instance is left without a table or dialog of its own.
    this.tableModelName = tm.getTypeName();
    if (standalonePropertyViewers.containsKey( tableModelName )) {
      this.thisPointer = (PropertyViewer) standalonePropertyViewers.get(tableModelName);
      ((PropertyViewer)standalonePropertyViewers.get( tableModelName)).raiseViewer(tm);
      return;
    }

    // Registering may evict the oldest stored viewer when the cap is reached.
    putPropertyViewer(tableModelName);

    this.thisPointer = this;
    this.title = title;
    // The dialog must exist before updateTitle, which does nothing while toplevel is null; its
    // owner is whatever getAppFrame finds.
    toplevel = new JDialog(getAppFrame(), true);
    updateTitle(tm.getCommonName());
    initialize(tm);
    toplevel.getContentPane().add(new JScrollPane(table));
    toplevel.setSize( 450, 350 );
    toplevel.setLocation(100, 100);

    // set panel and placements for the button panel
    Container c = toplevel.getContentPane();
    JPanel fontPanel = new JPanel();

    // add the buttons to the panel
    JButton cancelBTN = new JButton(i18n.getString("Close"));
    cancelBTN.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e ) {
        if (standalonePropertyViewers.containsKey(tableModelName)) {
        }

        // close the dialog
        toplevel.dispose();

      } // actionPerformed
    });
    fontPanel.add(cancelBTN);
    // add panel to Container
    c.add(fontPanel, BorderLayout.SOUTH);

    JScrollPane scrollpane = new JScrollPane(table);
    c.add(scrollpane);
    // The dialog is modal, so setVisible blocks until it is closed, and the revalidate below runs
    // only afterwards.
    toplevel.setVisible(true);
    scrollpane.revalidate();
  }

  /**
   * Plugin mode: starts with an empty table registered for app events, filled by later selections.
   */
  public PropertyViewer(PluginBase plugin) {
    this.plugin= plugin;
    initialize();
    table.updateUI();
    getViewport().add(table);
  }

  /**
   * Embeds a table for a given model without a dialog; toplevel stays null, so title updates are
   * skipped.
   */
  public PropertyViewer(final ObjectPropertyTableModel tm) {
    initialize(tm);
    table.updateUI();
    getViewport().add(table);
  }

  //-------------------------------------------------------------
  //--- Methods
  //-------------------------------------------------------------

  public JFrame getAppFrame()
  {
    // Falls back from the application frame to the GUI root frame and finally to a new, unshown
    // JFrame, so the dialog always gets an owner.
    try {
      return AppEventController.get().getAppFrame();
    }
    catch (AppFrameNotFoundException afnf) {
      // no AppFrame available, is there a GUI Root frame?
      if (AppEventController.get().getRootFrame() != null)
          return AppEventController.get().getRootFrame();

      // Let PropertyViewer run in commandline mode
      return new JFrame();
    }
  }

  public AppTable getAppTable() {
    if (thisPointer != null) {
      return thisPointer.table;
    }

    return table;
  }

  public void setAutoResize(boolean mode) {

    if (mode) table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    else table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
  }

  /**
   * Revalidates the <code>PropertyViewer</code> object.
   */

  public void setSize(int width, int height) {
    // Validating right after the resize lays out the viewport for the new size at once.
    super.setSize(width, height);
    validate();
  }

  public void setSize(Dimension dim) {
    super.setSize(dim);
    validate();
  }

  public void setTreeNode(PluginTreeNode obj)
  {
    // Only IOETreeNodes are handled; the node's project is kept because setObject builds the model
    // with it.
    if(obj instanceof IOETreeNode) {
      IOETreeNode node= (IOETreeNode)obj;

      this.project = node.getProject();
      Object userObj = node.getUserObject();
      if(userObj == null) return;

      if (userObj instanceof InformationObjectEntry) {
        setObject(userObj);
      }
      else
      if (userObj instanceof BoundObjectInstance) {
          setObject(userObj);
      }
      else // retrieve the pointed to EarlyBound object from the InfoDir
      if(userObj instanceof POID) {
        // A POID is resolved to its directory entry and the stored object is retrieved; a null
        // result shows the entry itself. Unlike stateChanged, exceptions from retrieve reach the
        // caller.
        POID poid= (POID) userObj;
        InformationDirectory infoDir = project.getInfoDir();
        InformationObjectEntry ioe = infoDir.getInformationObjectEntry(poid);

        BoundObjectInstance boi= infoDir.retrieve(ioe, 1L);
        if(boi != null)
            setObject(boi);
        else
            setObject(ioe);
      }
      else {
        setObject(userObj);
      }
    }
  }

  /**
    * Shows the properties of the object of an activated tree node.
    * Will be called by the AppEventController.
    * @param event AppEvent
    */
  public void stateChanged( AppEvent event ) {

    // Inside an AppGUI with a plugin, events are ignored unless this plugin's document is the one
    // currently shown, so a hidden viewer does not rebuild its table.
    Object frame = AppEventController.get().getRootFrame();

    if (frame != null && frame instanceof AppGUI && plugin != null) {
      final AppGUI appGUI = (AppGUI) frame;

      // PropertyViewer is running in AppGUI mode
      // check if the plugin is displayed in
      if (!appGUI.getCurrentDocumentName().equals( plugin.toString() )) {
        log.debug( plugin.toString() + i18n.getString("_is_not_visible,_quit_(")
                   + appGUI.getCurrentDocumentName()+ ")" );
        return;
      }
    }
    // Only tree selections are handled; the dispatch mirrors setTreeNode, also names
    // EarlyBoundObject, and shows the entry when retrieve throws.
    if ( event.getType() == AppEvent.TREE_SELECTION ) {
        Object obj= event.getUserObject();

        if(obj == null) return;

       if(obj instanceof IOETreeNode) {
          IOETreeNode node= (IOETreeNode)obj;
          this.project = node.getProject();
          Object userObj = node.getUserObject();
          if(userObj == null) return;

          if (userObj instanceof InformationObjectEntry) {
              setObject(userObj);
          }
          else
          if (userObj instanceof BoundObjectInstance) {
              setObject(userObj);
          }
          else
          if (userObj instanceof EarlyBoundObject) {
              setObject(userObj);
          }
          else // retrieve the pointed to EarlyBound object from the InfoDir
          if(userObj instanceof POID) {
            POID poid= (POID) userObj;
            InformationDirectory infoDir = node.getProject().getInfoDir();
            InformationObjectEntry ioe = infoDir.getInformationObjectEntry(poid);

            try {
              BoundObjectInstance boi= infoDir.retrieve(ioe, 1L);
              if(boi != null)
                  setObject(boi);
              else
                  setObject(ioe);

            } catch (Exception e) {
              e.printStackTrace();
              setObject(ioe);
            }
          }
          else {
            setObject(userObj);
          }
       }
    }
  }

  /**
    * Sets the ObjectClass to view in the property viewer
    * via ObjectPropertyTableModel
    * @param object Object a model object
    */
  protected void setObject(Object object) {
    // A null object leaves the current model in place.
    if (object == null) return;
    try {
      ObjectPropertyTableModel pptm= null;
      // A new model is built each time, using the project taken from the last handled tree node.
      pptm= new ObjectPropertyTableModel(this.project, object);
      table.setModel(pptm);
      tableModel= pptm;

      table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

      // custom renderer for the "Values" column
      String columnName= i18n.getString("Values");

      RowEditorModel rm = new RowEditorModel();
      table.setRowEditorModel(rm);
      table.setRowSelectionAllowed(false);
      table.setColumnSelectionAllowed(false);
      table.getColumn(columnName).setCellRenderer(
          new ObjectPropertyTableRenderer( pptm.getProject(), rm ));

      table.updateUI();
    }
    catch(Exception exp) {
      // On any failure the table is emptied before the exception is rethrown, so the previous
      // object's properties do not stay on screen.
      table.setModel(new DefaultTableModel());
      throw new IllegalStateException("Unable_to_access_object_properties:" + exp);
    }
  }

  protected void initialize() {
    // toplevel is still null on this path, so this call has no effect.
    updateTitle("");
    table = new AppTable();
    table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    registerListener();
  }

  protected void initialize(ObjectPropertyTableModel pptm) {
    tableModel= pptm;

    updateTitle(pptm.getCommonName());

    // A stored dialog viewer reloaded with a new model keeps its table; a new table is made only
    // on first use.
    if(table != null)
        table.setModel(pptm);
    else
        table= new AppTable(pptm);

    table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    // custom renderer for the "Values" column
    String columnName= i18n.getString("Values");
    RowEditorModel rm = new RowEditorModel();
    table.setRowEditorModel(rm);
    table.setRowSelectionAllowed(false);
    table.setColumnSelectionAllowed(false);
    try {
        table.getColumn(columnName).setCellRenderer(
            new ObjectPropertyTableRenderer( pptm.getProject(), rm));
    } catch (IllegalArgumentException iaex) {
        // getColumn throws when no column has the localized header; the rethrown message adds that
        // name.
        throw new IllegalArgumentException("while accessing column "
            + columnName +": " + iaex);
    }
    registerListener();
  }

  protected void putPropertyViewer(String tableModelName) {

    // Cap on stored dialog viewers, read from a system property on each call with a default of
    // 100.
    String  maxSizeStr= System.getProperty(
        "org.bradetia.appfw.views.MaxOpenViewers", "100");
    Integer maxSizeObj=  null;

    try {
      maxSizeObj= new Integer(maxSizeStr);
      int maxSize= maxSizeObj;
      // When full, the oldest key is evicted: with a cap of 2 and keys A then B, adding C removes
      // A and leaves B, C. A non-numeric property, or a cap of zero or less with nothing stored,
      // throws here; it is printed and the new viewer is still stored.
      if (standalonePropertyViewers.size() >= maxSize ) {
        String key= (String)standaloneKeys.firstElement();
        standaloneKeys.remove(key);
        standalonePropertyViewers.remove(key);
      }
    } catch (Exception e) {
       e.printStackTrace();
    }

    standalonePropertyViewers.put(tableModelName, this );
    standaloneKeys.add(tableModelName);
  }

  protected void registerListener()
  {
    AppEventController.get().
        addAppEventListener(this);
  }

  protected void sizeChecker() {
    // Only dialog viewers are resized; a 200 by 150 dialog becomes 250 by 200, while larger
    // dimensions stay as they are.
    if (toplevel == null) return;

    Dimension dim = toplevel.getSize();
    double width = dim.getWidth();
    double height = dim.getHeight();

    if (width < minWidth) width = minWidth;
    if (height < minHeight) height = minHeight;

    int widthI = (int)Math.ceil(width);
    int heightI = (int)Math.ceil(height);
    dim.setSize( widthI, heightI);
    toplevel.setSize(dim);
    validate();
  }

  protected void updateTitle(String objectName) {
    if (toplevel == null) return;

    JFrame frame = getAppFrame();
    String productName= "";

    // An AppFrame supplies its product name and an AppGUI its title; any other frame leaves the
    // product name empty.
    if (frame instanceof AppFrame)
      productName= ((AppFrame)getAppFrame()).getProductName();
    else if (frame instanceof AppGUI)
      productName= ((AppGUI)getAppFrame()).getTitle();

    // The title is the product name, a space, this viewer's title, then " : " and the object name.
    toplevel.setTitle(productName + " " + this.title + " : " + objectName);
  }

  /**
   * Called on the stored viewer for a type: loads the new model into its existing table, then
   * shows the dialog.
   */
  synchronized void raiseViewer(ObjectPropertyTableModel tm) {
    initialize(tm);
    raiseViewer();
  }

  synchronized void raiseViewer() {
    toplevel.toFront();
    toplevel.requestFocus();
    // The dialog may have been disposed by its Close button; setVisible shows it again with its
    // content intact.
    toplevel.setVisible(true);
    sizeChecker();
  }
}
