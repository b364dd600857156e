/*
 * Lists the open data requests held by the information session handler and lets the user abort or
 * retry the selected ones. The title constructor opens a standalone window kept in a static map,
 * one window per title. The no-argument constructor embeds only the table in this panel, with no
 * buttons. Table selections reach setSelection, which stores the chosen DataRequestStatus rows and
 * toggles the buttons. Abort and retry act on those rows, fire project-tree events, then rebuild
 * the table. Only the standalone window listens for information directory events, which also
 * rebuild the table.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppOpenRequestPopup;
import org.bradetia.appfw.appbeans.AppTable;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEventListener;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.views.models.AppDefaultTableModel;
import org.bradetia.appfw.views.models.RequestTableModel;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.message.DataRequestStatus;
import org.bradetia.util.i18n.ResourceHandler;

public class ViewOutstandingRequests extends JPanel implements  AppInformationDirectoryEventListener{

  /**
   * Maps a window title to its standalone viewer; an entry stays until that window's OK button
   * removes it.
   */
  protected static HashMap standalonePropertyViewers=new HashMap();

  /**
   * Every information directory event rebuilds the whole table, which also discards the current
   * selection.
   */
  public void notify(AppInformationDirectoryEvent ide)
  {
     updateAll();
  }

  protected void connectListener()
  {
    AppEventController.get().addInformationDirectoryEventListener(this);
  }

  protected void disconnectListener()
  {
     AppEventController.get().removeInformationDirectoryEventListener(this);
  }

  private String titleName=null;

  protected ResourceHandler resource=ResourceHandler.getFrameworkResHandler();
  protected AppTable table=null;
  /**
   * Holds the selected rows as DataRequestStatus objects; while it is null, abort and retry return
   * immediately.
   */
  protected List selectionList=null;
  protected JButton abortBTN=null;
  protected JButton retryBTN=null;
  protected JButton cancelBTN=null;
  public int fieldLength=37;
  public JFrame toplevel=null;
  public JPanel prop=null;


  /**
   * When the title is already registered, the existing viewer is refreshed and raised, and this
   * new instance gets no frame, table or listener.
   */
  public ViewOutstandingRequests(String title)
  {
    titleName=title;
    if(standalonePropertyViewers.containsKey(titleName)){
      raiseViewer(titleName);
      return;
    }

    standalonePropertyViewers.put(titleName,this);
    // The listener is disconnected in the OK button's handler.
    connectListener();
    AppFrame appFrame=getAppFrame();
    // When an AppFrame is available, its product name and a space precede the title, so product
    // "X" with title "Requests" gives "X Requests".
    toplevel=new JFrame((appFrame!=null ? appFrame.getProductName()+" " : "")+
    titleName);
    if(appFrame!=null)
      toplevel.setIconImage(appFrame
                            .loadApplicationIcon());
    toplevel.setSize(700,200);
    toplevel.setLocation(100,100);

    Container c=toplevel.getContentPane();

    JPanel fontPanel=new JPanel();

    abortBTN=new JButton(resource.getString("Abort Request"));
    abortBTN.addActionListener(new ActionListener(){

      public void actionPerformed(ActionEvent e){
        abortRequests();
      }
    });
    retryBTN=new JButton(resource.getString("Retry Request"));
    retryBTN.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        retryRequests();
      }
    });

    // Closes the window rather than cancelling requests: it frees the title, drops the listener
    // and disposes the frame, so the next viewer with this title builds a new window.
    cancelBTN=new JButton(resource.getString("OK"));
    cancelBTN.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent e){
        if(standalonePropertyViewers.containsKey(titleName)){
          standalonePropertyViewers.remove(titleName);
        }
        disconnectListener();
        toplevel.dispose();
      }
    });
    fontPanel.add(abortBTN);
    fontPanel.add(retryBTN);
    fontPanel.add(cancelBTN);

    c.add(fontPanel,"South");
    // The table is built after the buttons exist, so the setSelection(null) inside createTable
    // disables them at the start.
    table=createTable();
    JScrollPane scrollpane=new JScrollPane(table);
    c.add(scrollpane);
    toplevel.setVisible(true);
  }

  /**
   * In embedded mode no buttons are created and no listener is registered, so the table only
   * refreshes through updateAll.
   */
  public ViewOutstandingRequests(){
    setLayout(new BorderLayout());
    table=createTable();
    add(table,BorderLayout.CENTER);
  }

  /**
   * Each selected request that has a POID is cancelled through the information directory for that
   * POID and reported as a user message, and a project-tree event is fired with a "Template" node
   * info whose status is 4. Requests without a POID are skipped. The table is rebuilt and the
   * selection cleared afterwards.
   */
  public void abortRequests(){
    if(selectionList ==null) return;
    DataRequestStatus request=null;
    POID poid=null;
    Iterator selectionListIter=selectionList.iterator();
    while(selectionListIter.hasNext()){
      request=(DataRequestStatus)selectionListIter.next();
      poid=request.getPOID();
      if(poid!=null){
        AppEventController.get().getInfoSessionHandler().getInformationDirectory(poid).cancelRequest(poid);
        AppEventController.get().fireNewMessage(resource.getString("Request canceled for:")+" "+poid.getName(),AppMessageEvent.USERINFO);
        AppNodeInfo tmpNodeInfo=new AppNodeInfo("Template",998,false);
        tmpNodeInfo.setStatus(4);
        AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this,poid,tmpNodeInfo));
      }
    }
    updateAll();
    setSelection(null);
  }

  /**
   * Each selected request is cancelled, then retrieved again from its InformationObjectEntry. A
   * retrieve result above -1 becomes status 1 and anything else becomes status 2, so 0 gives 1 and
   * -1 gives 2. That status goes into the project-tree event.
   */
  public void retryRequests(){
    if(selectionList==null) return;
    DataRequestStatus request=null;
    POID poid=null;
    Iterator selectionListIter=selectionList.iterator();
    while(selectionListIter.hasNext()){
      request=(DataRequestStatus)selectionListIter.next();
      poid=request.getPOID();
      if(poid!=null){
        InformationDirectory infoDir=AppEventController.get().getInfoSessionHandler().getInformationDirectory(poid);
        InformationObjectEntry ioe=infoDir.getInformationObjectEntry(poid);
        // When the entry is missing, a warning is printed to standard output and no event is fired
        // for that POID.
        if(ioe!=null){
          infoDir.cancelRequest(poid);
          int result=infoDir.retrieve(ioe);
          AppEventController.get().fireNewMessage(resource.getString("Retrying request for:")+" "+ioe.getCommonName(),AppMessageEvent.USERINFO);
          int status;
          if(result > -1){
            status=1;
          }
          else{
            status=2;
          }
          AppNodeInfo tmpNodeInfo=new AppNodeInfo("Template",998,false);
          tmpNodeInfo.setStatus(status);
          AppEventController.get().fireProjectTreeAction(new AppProjectTreeEvent(this,poid,tmpNodeInfo));
        }
        else{
          System.out.println("Warning in ViewOutstandingRequests.retryRequests(): Should not happend. InformationObjectEntry = null !");
          System.out.println("Current POID : "+poid.toString());
        }
      }
    }
    updateAll();
    setSelection(null);
  }

  /**
   * Builds a new model on each call from the values of the open-request map, skipping null
   * entries. With no requests left, the model is built from the DataRequestStatus class instead of
   * a list.
   */
  protected AppDefaultTableModel updateTableModel() {
    Map requestMap = AppEventController.get().getInfoSessionHandler().getOpenRequests();
    Iterator requestIter=requestMap.values().iterator();
    List requests=new ArrayList();
    while(requestIter.hasNext()){
      DataRequestStatus tmpObj=(DataRequestStatus)requestIter.next();
      if(tmpObj!=null){
        requests.add(tmpObj);
      }
    }
    RequestTableModel tm=null;
    if(requests.size()<1)
      tm=new RequestTableModel(DataRequestStatus.class);
    else
      tm=new RequestTableModel(requests);
    return tm;
  }

  /**
   * The table is given this method's name as a string in createTable, so renaming it breaks the
   * selection callback.
   */
  public void setSelection(ArrayList selectionList){
    this.selectionList=selectionList;
    // the embedded view has no buttons
    if(retryBTN==null || abortBTN==null) return;
    // Abort and retry are enabled only while at least one row is selected; both null and an empty
    // list disable them.
    if(selectionList!=null && selectionList.size()>0){
      retryBTN.setEnabled(true);
      abortBTN.setEnabled(true);
    }
    else{
      retryBTN.setEnabled(false);
      abortBTN.setEnabled(false);
    }
  }

  /**
   * Besides the model, the table gets row-only selection, the setSelection callback and the
   * open-request popup menu bound to this view.
   */
  protected AppTable createTable() {
    AppTable table = new AppTable(updateTableModel());
    table.setCellSelectionEnabled(true);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    table.addTableSelectionCallback(this, "setSelection");
    setSelection(null);
    AppOpenRequestPopup popup=new AppOpenRequestPopup(this);
    table.addPopupCallback(popup);
    return table;
  }

  /**
   * Drops the stored selection and swaps in a freshly built model; validate and updateUI then
   * redraw the panel.
   */
  public void updateAll(){
    selectionList=null;
    table.setModel(updateTableModel());
    validate();
    updateUI();
  }

  /**
   * Refreshes the registered viewer before showing it, bringing it to the front and requesting
   * focus.
   */
  synchronized void raiseViewer(String key){
    ((ViewOutstandingRequests)standalonePropertyViewers.get(key)).updateAll();
    ((ViewOutstandingRequests)standalonePropertyViewers.get(key)).toplevel.setVisible(true);
    ((ViewOutstandingRequests)standalonePropertyViewers.get(key)).toplevel.toFront();
    ((ViewOutstandingRequests)standalonePropertyViewers.get(key)).toplevel.requestFocus();
  }

  /**
   * Returns null when no application frame exists, and the standalone constructor then omits the
   * product name and icon.
   */
  public AppFrame getAppFrame(){
    try {
      return AppEventController.get().getAppFrame();
    }catch(AppFrameNotFoundException afnf) {
      System.err.println(afnf);
      afnf.printStackTrace();
      return null;
    }
  }

  public Dimension getMinimumSitze(){
    return new Dimension(150,150);
  }

  /**
   * Reports a fixed 150 by 150 minimum through getMinimumSitze.
   */
  public Dimension getMinimumSize(){
    return getMinimumSitze();
  }

  /**
   * Both setSize overloads validate right away so the layout follows the new size.
   */
  public void setSize(int width,int height){
    super.setSize(width,height);
    validate();
  }

  public void setSize(Dimension dim){
    super.setSize(dim);
    validate();
  }

}
