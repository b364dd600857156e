/*
 * Shows a modal dialog with the status of one tree node's request, and lets the user abort it. A
 * static map keyed by dialog title keeps one open dialog per title; asking again for an open title
 * only brings that dialog to the front. The two-argument constructor builds the dialog and its
 * buttons, and the content is a second instance built by the one-argument constructor. updateProp
 * reads the open-request count from the session's information directory, derives the node status
 * from it and rebuilds the form. abortRequest cancels the request, fires events for other views
 * and then refreshes the form.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppTextForm;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.util.i18n.ResourceHandler;

/**
 *	A dialog showing the status of a retrieval request.
 */
public class ViewRequestStatus extends JPanel {
    /**
     * Shared by all instances: maps a title to the instance that owns the open dialog. An entry is
     * removed by window closing or by the OK button.
     */
    static protected HashMap standalonePropertyViewers=new HashMap();
    private String titleName = null;
    protected AppTreeNode node = null;
    protected ResourceHandler resource =ResourceHandler.getFrameworkResHandler();
    /** field width for editing line entries */
    public int fieldLength = 37; //TODO resize text fields acc. to dimension
    /**
     * Set only on instances built by the two-argument constructor that create a new dialog; it
     * stays null on the content panel and on instances that found their title already open.
     */
    public JDialog toplevel = null;
    public JPanel prop = null;
    public AppTextForm form = null;

    /**
     *  Property view as toplevel
     *  @param node any deliverable or VersionGraph (Deliv, Task, Proj..)
     *  @param title the title of the frame
     */
    public ViewRequestStatus (AppTreeNode node, String title) {

        this.node = node;
        titleName = title + " : " + node.getName();
        // The same title is already open, so this instance raises that dialog and is dropped
        // without building a window.
        if (standalonePropertyViewers.containsKey(titleName)) {
          raiseViewer(titleName);
          return;
        }
        standalonePropertyViewers.put(titleName, this);

        AppFrame appFrame = getAppFrame();
        // Modal; with no application frame the owner is null and no product prefix is added.
        toplevel = new JDialog(appFrame, (appFrame != null ? appFrame.getProductName() + " " : "")+ titleName, true);
        toplevel.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                standalonePropertyViewers.remove(titleName);
                toplevel.dispose();
            }
        });

        // The panel actually shown is this inner instance, so the abort button must act on it
        // rather than on this one.
        final ViewRequestStatus propertyView = new ViewRequestStatus(node);
        toplevel.getContentPane().add(propertyView);

        toplevel.setSize (600, 200);
        toplevel.setLocation(100, 100);
        Container c = toplevel.getContentPane();

        JPanel fontPanel= new JPanel();
        final JButton abortBTN = new JButton(resource.getString("Abort Request"));
        abortBTN.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  propertyView.abortRequest();
                  abortBTN.setEnabled(false);
              }
          }
        );

        JButton cancelBTN = new JButton(resource.getString("OK"));
        cancelBTN.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent e) {
               // dispose does not fire windowClosing, so OK must remove the map entry itself or
               // later requests for this title would only raise a disposed dialog.
               if (standalonePropertyViewers.containsKey(titleName)) {
                 standalonePropertyViewers.remove(titleName);
               }
               toplevel.dispose();
              }
          }
        );

        // pending or requested: the request can still be aborted
        if (node.getStatus() == 3
        || node.getStatus() == 1) {
         // The abort button is offered only while the status is 3 or 1.
         fontPanel.add(abortBTN);
        }
        fontPanel.add(cancelBTN);

        c.add(fontPanel,"South");

        // The panel was already added above; Swing removes it from its parent before adding it
        // again, so it appears once, in the content pane's default BorderLayout center.
        c.add(propertyView);

        // Because the dialog is modal, this call blocks the constructor until the dialog is
        // closed.
        toplevel.setVisible(true);
    }

    public ViewRequestStatus (AppTreeNode node) {
        this.node = node;
        prop=new JPanel();
        updateProp();
        setLayout(new BorderLayout());
        add (prop, BorderLayout.CENTER);
    }

    public void abortRequest(){
      if (node==null)
          return;
      POID poid=node.getPOID();
      if (poid==null)
          return;
      AppEventController.get().getInfoSessionHandler().
      getInformationDirectory(poid).cancelRequest(poid);

      // The tree event carries a temporary node info whose status is 4, so other views can redraw
      // this node as aborted.
      AppEventController.get().fireInformationDirectoryEvent("NO",4);
      //show abort and redraw the icon in tree and set node status correctly
      AppNodeInfo tmpNodeInfo=new AppNodeInfo("Template",998,false);
      tmpNodeInfo.setStatus(4);
      AppEventController.get().fireProjectTreeAction(
      new AppProjectTreeEvent(this,poid,tmpNodeInfo));
      // Re-reads the open-request count, so the status shown follows the directory after the
      // cancel.
      updateProp();

    }

    protected void updateProp(){

      int statusKey=0;
      if (node==null)
          return;
      POID poid=node.getPOID();
      if (poid==null)
          return;
      int requests=AppEventController.get().getInfoSessionHandler().
      getInformationDirectory(poid).getOpenRequest(poid);
      // A count of 0 sets status 1, a positive count sets 3, and a negative count leaves the
      // node's status unchanged.
      if (requests==0){
          node.setStatus(1);
      }
      if (requests>0){
          node.setStatus(3);
      }
      //see AppTreeNode for statusKeys
      String status= resource.getString("unknown");
      statusKey = node.getStatus();

      // Any key not matched below keeps the "unknown" text.
      if (  statusKey == 4){
        status= resource.getString("abort");}
      if (  statusKey == 999){
        status= resource.getString("none");}
      if (  statusKey == 3){
        status= resource.getString("pending");}
      if (  statusKey == 1){
        status= resource.getString("requested");}
      if (  statusKey == 2){
        status= resource.getString("retrieved");}
      if (  statusKey == 5){
        status= resource.getString("unavailable");}
      String requestStr= resource.getString("none");
      // The count shown is one more than the open count: 0 gives "1", 2 gives "3"; a negative
      // count shows the localized "none".
      if (requests> -1){
          requestStr= ""+(requests+1);}

      prop.setLayout(new BorderLayout());

      String[] labels={resource.getString("Name")+" ", resource.getString("Version")+" ", resource.getString("Number of Requests")+" ", resource.getString("Status")+" " };
      String[] tips={ resource.getString("Name of the requested object") , resource.getString("Version of the requested object"), resource.getString("Number of Requests"), resource.getString("Request Status")};
      int[] widths={fieldLength, fieldLength, fieldLength, fieldLength};

      // The old form is removed first so repeated refreshes do not stack forms in the panel.
      if (form != null) { prop.remove(form); }
      form=new AppTextForm(labels, tips, widths);

      form.setEnteredText(0,node.getName());
      form.setEnteredText(1,poid.getVTS().toString());
      form.setEnteredText(2, requestStr);
      form.setEnteredText(3, status);
      prop.add(form,BorderLayout.NORTH);
      prop.validate();
      prop.updateUI();

    }
  /**
   * Relies on the stored instance having a dialog, which holds because only instances that build
   * one are put in the map.
   */
  synchronized void raiseViewer(String titleN){
    ((ViewRequestStatus)standalonePropertyViewers.get(titleN)).toplevel.toFront();
    ((ViewRequestStatus)standalonePropertyViewers.get(titleN)).toplevel.requestFocus();
    ((ViewRequestStatus)standalonePropertyViewers.get(titleN)).toplevel.setVisible(true);
  }
  /**
   * Returns null, after printing the exception, when the controller has no application frame.
   */
  public AppFrame getAppFrame(){
  try{return AppEventController.get().getAppFrame();}
  catch(AppFrameNotFoundException afnf){System.err.println(afnf);afnf.printStackTrace(); return null;}
  }
  /**
   * Fixed 150 by 150 size that getMinimumSize returns.
   */
  public  Dimension getMinimumSitze(){ return new Dimension(150,150);}
  public  Dimension getMinimumSize(){ return getMinimumSitze();}

  /**
   * Set the new size of this window.
   */
  public void setSize(int width, int height) {
    // Validates right after resizing so the layout follows the new size at once.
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
