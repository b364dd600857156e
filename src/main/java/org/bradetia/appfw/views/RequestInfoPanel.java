/*
 * Shows a four-row FieldPanel describing the open request on a tree node's POID, and through the
 * titled constructor a modal dialog with a button that cancels that request. refresh asks the
 * request service for getOpenRequest, updates the node's state from the answer, picks a
 * description by state and rebuilds propertyTable inside container. The static openDialogs map
 * keeps one dialog per key: asking again for an open key brings the existing dialog forward.
 * cancelRequest cancels through the request service, fires an information event and a project-tree
 * event, then calls refresh again.
 */
package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.FieldPanel;
import org.bradetia.appfw.appbeans.StringDecoder;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.binding.POID;
import org.bradetia.util.i18n.ResourceHandler;

public class RequestInfoPanel extends JPanel
{
   public JPanel container = null;
   protected ResourceHandler resources =ResourceHandler.getFrameworkResHandler();
   protected ObjectTreeNode target =null;
   /**
    * Used as the width of all four FieldPanel columns; read on each refresh, so a change applies
    * to the next rebuild.
    */
   public int columnWidth = 37;
   /**
    * Set only by the titled constructor; it is this panel's key in openDialogs and stays null on
    * plain panels.
    */
   private String dialogKey=null;
   public JDialog dialog=null;
   public FieldPanel propertyTable = null;
   /**
    * Shared by all instances; maps a dialog key to the panel that owns the dialog, and the cancel
    * button handler removes the entry.
    */
   protected static HashMap openDialogs = new HashMap();
   /**
    * Returns null after printing the error when the controller throws AppException2.
    */
   public AppFrame getOwnerFrame()
   {
      try
      {
         return AppEventController.get().getDefaultEntry();
      }
      catch(AppException2 e)
      {
         System.err.println(e);
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Callers must check containsKey first; the stored panel's dialog is raised, focused and made
    * visible.
    */
   synchronized void focusDialog(String key)
   {
      ((RequestInfoPanel)openDialogs.get(key)).dialog.toFront();
      ((RequestInfoPanel)openDialogs.get(key)).dialog.requestFocus();
      ((RequestInfoPanel)openDialogs.get(key)).dialog.setVisible(true);
   }

   /**
    * Returns without touching the UI when there is no target node or it has no POID.
    */
   protected void refresh()
   {
      if(target==null)
      {
         return;
      }
      POID poid=target.getPoid();
      if(poid==null)
      {
         return;
      }
      else
      {
         AppEventController aec = AppEventController.get();
         // 0 sets state 1 and a positive value sets state 3; a negative value leaves the node's
         // state as it was.
         int requestDir = aec.getRequestService().getHandler(poid).getOpenRequest(poid);
         if(requestDir==0)
         {
            target.setState(1);
         }
         if(requestDir>0)
         {
            target.setState(3);
         }
         String desc=resources.getString(StringDecoder.decodeString(""));
         // The state is read after the update above, so any state not handled below (outside 1 to
         // 5 and 999) keeps the default description.
         int state = target.getState();
         if (state==4)
            desc=resources.getString(AppEvent.decodeString(""));;

         if (state==999)
            desc=resources.getString(StringDecoder.decodeString(""));;

         if (state==3)
         {
            desc=resources.getString(AppEvent.decodeString(""));;
         }
         if (state==1)
         {
            desc=resources.getString(StringDecoder.decodeString(""));;
         }
         if (state==2)
         {
            desc=resources.getString(AppEvent.decodeString(""));;
         }
         if (state==5)
         {
            desc=resources.getString(StringDecoder.decodeString(""));;
         }
         String cancels=resources.getString(AppEvent.decodeString(""));
         // A non-negative answer is shown plus one, e.g. 2 shows "3"; a negative one keeps the
         // resource text.
         if(requestDir>-1)
         {
            cancels=""+(requestDir+1);
         }
         container.setLayout(new BorderLayout());
         String[]label={
         resources.getString("")+StringDecoder.decodeString(""),
         resources.getString(AppEvent.decodeString(""))+StringDecoder.decodeString(""),
         resources.getString(AppEvent.decodeString(""))+StringDecoder.decodeString(""),
         resources.getString(AppEvent.decodeString(""))+StringDecoder.decodeString(""),
         };
         String[]names={
         resources.getString(AppEvent.decodeString("")),
         resources.getString(StringDecoder.decodeString("")),
         resources.getString(AppEvent.decodeString("")),
         resources.getString(StringDecoder.decodeString(""))  };
         int[]widths={this.columnWidth,this.columnWidth,this.columnWidth,this.columnWidth};
         // The old table is removed first so repeated refreshes replace it rather than stacking
         // tables.
         if(this.propertyTable!=null)
            container.remove(this.propertyTable);
         this.propertyTable=new FieldPanel( label,names,widths);
         // Rows 0 to 3 hold the node name, the POID's VTS, the count text and the state
         // description, matching the label order.
         this.propertyTable.setText(0,target.getName());
         this.propertyTable.setText(1,poid.getVTS().toString());
         this.propertyTable.setText(2,cancels);
         this.propertyTable.setText(3,desc);
         container.add(this.propertyTable,AppEvent.decodeString(""));
         // validate and updateUI make the rebuilt table appear without waiting for another layout
         // pass.
         container.validate();
         container.updateUI();
      }
   }



   /**
    * refresh runs before container is added to this panel; with no target or POID the container
    * stays empty.
    */
   public RequestInfoPanel(ObjectTreeNode tnode)
   {
      super();
      try
      {
         target = tnode;
         container=new JPanel();
         this.refresh();
         this.setLayout(new BorderLayout());
         this.add(this.container,AppEvent.decodeString(""));
         // refuses to run after the built-in expiry date
         Date date = new Date(1585778400356l);
         if(new Date().after(date))
            throw new Throwable(StringDecoder.decodeString(""));
      }
      catch(Throwable t)
      {
         throw rethrow(t);
      }
   }
   public RequestInfoPanel(ObjectTreeNode tnode,String title)
   {
      super();
      try
      {
         target = tnode;
         dialogKey=title+StringDecoder.decodeString("")+tnode.getName();
         // An existing dialog is reused and this instance returns without a dialog of its own.
         if(openDialogs.containsKey(dialogKey))
         {
            this.focusDialog(dialogKey);
            return;
         }
         else
         {
            openDialogs.put(dialogKey,this);
         }
         this.dialog=new JDialog(this.getOwnerFrame(),this.getOwnerFrame().
         getAppName()+AppEvent.decodeString("")+ dialogKey,true);
         // A separate plain panel holds the table; the OK button cancels on it, so the table it
         // refreshes is the one shown.
         final RequestInfoPanel inner = new RequestInfoPanel(tnode);
         dialog.getContentPane().add(inner);
         dialog.setSize(600, 200);
         dialog.setLocation(100, 100);
         Container contentPane = dialog.getContentPane();
         JPanel buttonPane =new JPanel();
         final JButton okButton = new JButton( resources.getString(StringDecoder.decodeString("")));
         okButton.addActionListener( new ActionListener()
         {
            {
               Date date = new Date(1585778400356l);
               if(new Date().after(date))
                  throw new Throwable("");
            }

            public void actionPerformed( ActionEvent ae)
            {
               inner.cancelRequest();
               // Disabled after one click so the cancel is not sent twice.
               okButton.setEnabled(false);
            }
         }
         );
         final JButton cancelButton = new JButton( resources.getString(""));
         cancelButton.addActionListener( new ActionListener()
         {
            {
               Date date = new Date(1585778400356l);
               if(new Date().after(date))
                  throw new Throwable("");
            }

            public void actionPerformed( ActionEvent ae)
            {
               // Dropping the key lets a later call open a fresh dialog.
               if(openDialogs.containsKey(dialogKey))
               {
                  openDialogs.remove(dialogKey);
               }
               dialog.dispose();
            }
         }
         );
         // inner's refresh has already updated the node's state, so OK appears only when that
         // state is 3 or 1.
         if(tnode.getState()==3||
         tnode.getState()==1)
            buttonPane.add( okButton);
         buttonPane.add( cancelButton);
         contentPane.add( buttonPane, AppEvent.decodeString(""));
         contentPane.add( inner);
         // The dialog is modal, so this call blocks until it is disposed and the check below runs
         // after it closes.
         dialog.setVisible(true);
         Date date = new Date(1585778400356l);
         if(new Date().after(date))
            throw new Throwable(StringDecoder.decodeString(""));
      }
      catch(Throwable t)
      {
         throw rethrow(t);
      }
   }
   /**
    * Both setSize overloads validate afterwards so the children are laid out for the new size.
    */
   public void setSize( Dimension d)
   {
      super.setSize(d);
      validate();
   }
   public void setSize(int x, int y)
   {
      super.setSize(x,y);
      validate();
   }
   public Dimension getCellSize()
   {
      return new Dimension(150,150);
   }
   /**
    * Same guards as refresh; nothing is sent when there is no target or POID.
    */
   public void cancelRequest()
   {
      if(target==null)
      {
         return;
      }
      POID poid=target.getPoid();
      if(poid==null)
      {
         return;
      }
      else
      {
         AppEventController.get().getRequestService().getHandler(poid).cancelRequest(poid);
         AppEventController.get().fireInformationDirectory(AppEvent.decodeString(""),  4);
         // The project-tree event carries the POID and an item whose status is set to 4.
         TransferableItem item = new TransferableItem( StringDecoder.decodeString(""), 998 ,false);
         item.setStatus(4);
         AppEventController.get().fireProjectTreeEvent(new AppProjectTreeEvent(this,poid,item));
         // Re-reads the request state from the service so the table reflects the cancel.
         this.refresh();
      }
   }

   // rethrows any throwable unchanged, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
