/*
 * Lists the non-null DataRequestStatus values from the controller factory's request map in a
 * MessagingTable, and retrieves or cancels the requests in the list last passed to setRequests.
 * The key constructor builds a frame with cancel, retrieve and close buttons and records the panel
 * in the static openWindows map. Constructing again with a key already in the map only refreshes
 * and raises the stored frame. The no-arg constructor embeds just the table. Directory events
 * rebuild the model, each retrieve or cancel pass ends by clearing the list, and construction
 * throws once a fixed instant passes.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.EditActionsMenu;
import org.bradetia.appfw.appbeans.MessagingTable;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryListener;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.BaseTableModel;
import org.bradetia.appfw.views.propertytable.RequestStatusTableModel;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.message.DataRequestStatus;
import org.bradetia.util.i18n.ResourceHandler;

/**
 Panel listing the pending data requests, with buttons to retrieve or cancel
 the selected ones. Opened with a key it shows itself in its own frame, one per key.
 */
public class RequestListPanel extends JPanel implements AppInformationDirectoryListener {

  private String key = null;
  /**
   * The duplicate-key check comes first so there is at most one frame per key. The listener is
   * registered before the table is built, so directory changes reach the panel while it is open.
   */
  public RequestListPanel(String key) {
    try {
    this.key = key;
    // The existing panel takes over; this new instance returns with no frame, table or listener.
    if( openWindows.containsKey(key) ) {
      focusWindow(key);
      return ;
    }
    openWindows.put(key, this);
    registerListener();
    // getAppContext returns null after an AppException2, in which case this call throws
    // NullPointerException and the Throwable is rethrown below.
    frame = new JFrame(getAppContext().getAppName() + LicenseException2.unscramble("") + key);
    frame.setIconImage(getAppContext().getIconImage());
    frame.setSize( 700, 200 );
    frame.setLocation( 100, 100 );
      Container contentPane = frame.getContentPane();
      JPanel panel = new JPanel();
      cancelButton = new JButton(resourceHandler.getString(ObservableBean.decode((Object) "")));
      // Both buttons act on the current requests list; they do nothing while it is null.
      cancelButton.addActionListener(new ActionListener() {
          {
              // fails once the fixed expiry date has passed
              Date expiry = new Date(1585778400356L);
              if( new Date().after(expiry) )
                  throw new Throwable("");
          }
          public void actionPerformed(ActionEvent e) {
              cancelRequests();
          }
      });
      retrieveButton = new JButton(resourceHandler.getString(LicenseException2.unscramble("")));
      retrieveButton.addActionListener(new ActionListener() {
          {
              Date expiry = new Date(1585778400356L);
              if( new Date().after(expiry) )
                  throw new Throwable("");
          }
          public void actionPerformed(ActionEvent e) {
              retrieveRequests();
          }
      });
      closeButton = new JButton(resourceHandler.getString(""));
      closeButton.addActionListener( new ActionListener() {
          {
              Date expiry = new Date(1585778400356L);
              if( new Date().after(expiry) )
                  throw new Throwable("");
          }
          public void actionPerformed(ActionEvent e) {
              // Removing the key lets the next constructor call with this key build a fresh frame;
              // the listener is dropped before the frame is disposed.
              if( openWindows.containsKey(key) )
                openWindows.remove(key);
              unregisterListener();
              frame.dispose();
          }
      });
      panel.add(cancelButton);
      panel.add(retrieveButton);
      panel.add(closeButton);
      contentPane.add(panel, ObservableBean.decode((Object) ""));
      // The buttons already exist when createTable runs, so its setRequests(null) call leaves
      // cancel and retrieve disabled at start.
      contentPane.add( new JScrollPane(table = createTable()) );
      frame.setVisible(true);
      Date expiry = new Date(1585778400356L);
      if( new Date().after(expiry) )
          throw new Throwable(LicenseException2.unscramble(""));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  /**
   * Embedded form: no frame, buttons or directory listener, so setRequests returns early and
   * refresh runs only if called from outside.
   */
  public RequestListPanel() {
    try {
      setLayout( new BorderLayout() );
      add( table = createTable(), LicenseException2.unscramble("") );
      Date expiry = new Date(1585778400356L);
      if( new Date().after(expiry) )
          throw new Throwable(ObservableBean.decode((Object) ""));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  public Dimension getDefaultSize() {
      return new Dimension( 150, 150 );
  }
  protected void registerListener() {
    AppEventController.get().addInformationListener(this);
  }
  protected void unregisterListener() {
    AppEventController.get().removeInformationListener(this);
  }
  /**
   * The list is nulled before the model is replaced because the old rows no longer match. The
   * fields are set directly, so button states stay as they were until setRequests is called.
   */
  public void refresh() {
      requests = null;
      table.setModel( createModel() );
      validate();
      updateUI();
  }
  /**
   * Acts on the panel stored under the key, not on this instance: it refreshes that panel and
   * brings its frame to the front.
   */
  synchronized void focusWindow(String key) {
    ((RequestListPanel)openWindows.get(key)).refresh();
    ((RequestListPanel)openWindows.get(key)).frame.setVisible(true);
    ((RequestListPanel)openWindows.get(key)).frame.toFront();
    ((RequestListPanel)openWindows.get(key)).frame.requestFocus();
  }
  /**
   * Rows are selectable but columns are not, and the table reports to this panel through
   * addListener. The setRequests(null) call resets the list and disables the buttons when they
   * exist.
   */
  protected MessagingTable createTable() {
      MessagingTable table = new MessagingTable( createModel() );
      table.setCellSelectionEnabled( true );
      table.setRowSelectionAllowed( true );
      table.setColumnSelectionAllowed( false );
      table.addListener(this, ObservableBean.decode((Object) ""));
      setRequests((ArrayList)null);
      table.addPopupTarget(new EditActionsMenu(this));
      return table;
  }
  public void setSize(Dimension newSize) {
      super.setSize(newSize);
      validate();
  }
  public void setSize(int x, int y) {
      super.setSize(x, y);
      validate();
  }
  /**
   * Returns null on AppException2 after printing it; callers that dereference the result then
   * fail.
   */
  public AppFrame getAppContext() {
      try {
          return AppEventController.get().getDefaultEntry();
      }  catch (AppException2 ex) {
          System.err.println(ex);
          ex.printStackTrace();
          return null;
      }
  }
  @Override
  public void directoryChanged(AppInformationDirectoryEvent evt) {
      refresh();
  }
  /**
   * Non-null statuses are copied into a list. With none, the model is built from the
   * DataRequestStatus class instead: an empty map gives the class-based model, and two statuses
   * give a two-row list model.
   */
  protected BaseTableModel createModel() {
      Iterator iterator = AppEventController.get().getFactory().getRequestMap().values().iterator();
      List list = new ArrayList();
      while( iterator.hasNext() ) {
        DataRequestStatus status;
        if( (status = (DataRequestStatus)iterator.next()) != null )
          list.add(status);
      }
      if( list.size() < 1 ) return new RequestStatusTableModel(DataRequestStatus.class);
      return new RequestStatusTableModel(list);
  }
  /**
   * The buttons are enabled only for a non-empty list. For example, null or size 0 disables both,
   * and size 2 enables both.
   */
  public void setRequests(ArrayList arl) {
    requests = arl;
    // the embedded panel has no buttons
    if( retrieveButton == null || cancelButton == null ) return;
    if( requests != null && requests.size() > 0 ) {
      retrieveButton.setEnabled(true);
      cancelButton.setEnabled(true);
    } else {
      retrieveButton.setEnabled(false);
      cancelButton.setEnabled(false);
    }
  }
  protected ResourceHandler resourceHandler = ResourceHandler.getFrameworkResHandler();
  protected MessagingTable table = null;
  protected List requests = null;
  protected JButton cancelButton = null;
  protected JButton retrieveButton = null;
  protected JButton closeButton = null;
  public int spacing = 37;

  /**
   * Shared by all instances, mapping key to panel; only the close button removes entries.
   */
  protected static HashMap openWindows = new HashMap();
  public JFrame frame = null;
  public JPanel panel = null;

  /**
   * For each status with a POID, the entry is looked up in that POID's directory. When it exists,
   * the pending request is cancelled before retrieve is called, and a message and a project-tree
   * event carrying the outcome are fired. A status without an entry only prints diagnostics, and a
   * null POID is skipped.
   */
  public void retrieveRequests() {
    if( requests == null ) return;
    for( int i = 0; i < requests.size(); i++ ) {
        DataRequestStatus status = (DataRequestStatus)requests.get(i);
        POID poid = status.getPOID();
        if( poid != null ) {
          InformationDirectory dir = AppEventController.get().getFactory().getDirectory(poid);
          InformationObjectEntry entry;
          if( (entry = dir.getInformationObjectEntry(poid)) != null ) {
               dir.cancelRequest(poid);
              int result = dir.retrieve(entry);
              AppEventController.get().fireNewMessage(resourceHandler.getString(LicenseException2.unscramble("")) + ObservableBean.decode((Object) "") + entry.getCommonName(), AppMessageEvent.USERINFO);
              // The retrieve result maps to the item state, for example 0 gives 1 and -1 gives 2.
              int state = ( result > -1 ? 1 : 2 );
              TransferableItem node = new TransferableItem(LicenseException2.unscramble(""), 998, false);
              node.setState( state );
              AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, poid, node));
          } else {
            System.out.println(ObservableBean.decode((Object) ""));
            System.out.println(LicenseException2.unscramble("") + poid.toString());
          }
        }
    }
      // The model is rebuilt and the list cleared, which disables both buttons until a new list
      // arrives.
      refresh();
      setRequests((ArrayList)null);
  }
  /**
   * For each status with a POID, cancels it in its directory, fires a message naming the POID and
   * sends a tree event whose item has state 4; then refreshes and clears the list.
   */
  public void cancelRequests() {
    if( requests == null ) return;
    for( int i = 0; i < requests.size(); i++ ) {
        DataRequestStatus status = (DataRequestStatus)requests.get(i);
        POID poid = status.getPOID();
        if( poid != null ) {
            AppEventController.get().getFactory().getDirectory(poid).cancelRequest(poid);
            AppEventController.get().fireNewMessage(resourceHandler.getString(ObservableBean.decode((Object) "")) + LicenseException2.unscramble("") + poid.getName(), AppMessageEvent.USERINFO);
            TransferableItem node = new TransferableItem(ObservableBean.decode((Object) ""), 998, false);
            node.setState(4);
            AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this, poid, node));
        }
    }
    refresh();
    setRequests((ArrayList)null);
  }

  // rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
