/*
 * Shows a table of objects from a PartListTableModel built from one given object. The title
 * constructor opens a standalone window with a Cancel button, registered per title in a static
 * map; a repeated title raises the existing window. The single-argument constructor puts the table
 * in this scroll pane. The tm field always holds the latest model: add appends to it, selectItem
 * searches it, and clear replaces it. The callback registration methods forward directly to the
 * table.
 */
package org.bradetia.appfw.views;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.AppTable;
import org.bradetia.appfw.views.models.AppDefaultTableModel;
import org.bradetia.appfw.views.models.PartListTableModel;
import org.bradetia.util.i18n.ResourceHandler;

public class ViewPartList extends JScrollPane{

  /**
   * This map is static to ViewPartList, so a part list and an outstanding-requests viewer can
   * share a title without conflict.
   */
  protected static HashMap standalonePropertyViewers=new HashMap();
  private String titleName=null;

  protected ResourceHandler resource=ResourceHandler.getFrameworkResHandler();
  protected AppTable table=null;
  protected JButton cancelBTN=null;

  /**
   * Replaced on each updateTableModel call; add and selectItem always act on the most recent
   * model.
   */
  protected  PartListTableModel tm;

  public int fieldLength=37;
  public JFrame toplevel=null;
  public JPanel prop=null;


  /**
   * A repeated title raises the registered window instead, and this instance is left with no frame
   * or table.
   */
  public ViewPartList(String title, Object obj) {
    titleName=title;
    if(standalonePropertyViewers.containsKey(titleName)){
      raiseViewer(titleName);
      return;
    }

    standalonePropertyViewers.put(titleName,this);
    AppFrame appFrame=getAppFrame();
    toplevel=new JFrame((appFrame!=null ? appFrame.getProductName()+" " : "")+
    titleName);
    if(appFrame!=null){
      toplevel.setIconImage(appFrame
                            .loadApplicationIcon());
    }
    toplevel.setSize(700,200);
    toplevel.setLocation(100,100);

    Container c=toplevel.getContentPane();

    JPanel fontPanel=new JPanel();

    // Cancel frees the title and disposes the frame, so the next construction with this title
    // builds a new window.
    cancelBTN=new JButton(resource.getString("Cancel"));
    cancelBTN.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent e){
        if(standalonePropertyViewers.containsKey(titleName)){
          standalonePropertyViewers.remove(titleName);
        }
        toplevel.dispose();
      }
    });
    fontPanel.add(cancelBTN);

    c.add(fontPanel,"South");
    table=createTable(obj);
    JScrollPane scrollpane=new JScrollPane(table);

    c.add(scrollpane);
    toplevel.setVisible(true);
  }

  /**
   * Embedded mode puts the table in this scroll pane's viewport, with no frame or button.
   */
  public ViewPartList(Object obj){
    table=createTable(obj);
    getViewport().add(table);
  }

  protected AppDefaultTableModel updateTableModel(Object obj) {
    tm=new PartListTableModel(obj);
    return tm;
  }

  /**
   * Assigns the table field as well as returning the table, so the forwarding methods reach the
   * same table.
   */
  protected AppTable createTable(Object obj) {
    table = new AppTable(updateTableModel(obj));
    table.setCellSelectionEnabled(true);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    table.addTableSelectionCallback(this, "setSelection");
    setSelection(null);
    return table;
  }

  public void setSelection(ArrayList selections){
  };


  /**
   * Compares by identity, not equals, using each object's position in tm.getObjects() as the row.
   * Each match resets the selection, so an object at positions 1 and 3 ends with row 3 selected.
   * With no match, the selection is unchanged.
   */
  public void selectItem(Object object){
    Vector objects = tm.getObjects();
    Iterator iter = objects.iterator();
    Object tmpObj;
    int count = 0;
    while(iter.hasNext()){
      tmpObj = iter.next();
      if(tmpObj == object){
        table.setRowSelectionInterval(count,count);
      }
      count++;
    }
    table.updateUI();
  }

  public void addSingleClickCallback(Object obj, String command){
    table.addSingleClickCallback(obj,command);
  }
  public void addSingleClickCallback(String className, Object[] args){
    table.addSingleClickCallback(className,args);
  }
  public void addTableSelectionCallback(Object obj, String command){
    table.addTableSelectionCallback(obj,command);
  }
  public void addTableSelectionCallback(String className, Object[] args){
    table.addTableSelectionCallback(className,args);
  }
  public void addTableSelectItemCallback(Object obj, String command){
    table.addTableSelectItemCallback(obj,command);
  }
  public void addTableSelectItemCallback(String className, Object[] args){
    table.addTableSelectItemCallback(className,args);
  }

  /**
   * Unlike the outstanding-requests viewer, this only shows the existing window and does not
   * refresh its contents.
   */
  synchronized void raiseViewer(String key){
    ((ViewPartList)standalonePropertyViewers.get(key)).toplevel.setVisible(true);
    ((ViewPartList)standalonePropertyViewers.get(key)).toplevel.toFront();
    ((ViewPartList)standalonePropertyViewers.get(key)).toplevel.requestFocus();
  }

  /**
   * Appends to the current model only; a model swapped in by clear receives later additions.
   */
  public void add(Object obj){
    tm.addRow(obj);
    revalidate();
    updateUI();
  }

  /**
   * Rebuilds the model from null, replacing both tm and the table's model.
   */
  public void clear(){
    table.setModel(updateTableModel(null));
    revalidate();
    updateUI();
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

  public Dimension getMinimumSize(){
    return getMinimumSitze();
  }
}
