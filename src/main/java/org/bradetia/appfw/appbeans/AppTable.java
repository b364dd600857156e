/*
 * Shows a JTable that turns cell selections, clicks and popup triggers into status messages and
 * into callbacks registered by the caller. A list-selection handler, a click handler and a popup
 * listener all read the table's row and column selection models and gather the selected values.
 * Each value then goes to a callback map. A String key names a class to construct, with the value
 * as the last constructor argument. Any other key is an object whose named method is called with
 * the value. Status messages go through AppEventController, and only when the message type for
 * that event is not QUIET.
 */
package org.bradetia.appfw.appbeans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.util.JTableX;
import org.bradetia.appfw.appbeans.util.RowEditorModel;
import org.bradetia.appfw.views.models.AppDefaultTableModel;
import org.bradetia.appfw.views.models.ObjectTableModel;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Main Table class.
 */

public class AppTable extends JTableX {

    private static final Logger log = Logger.getLogger(AppTable.class);	
    
    /**
     * AppTable constructor of same as JTable.
     */
    
    public AppTable() {
           super();                                
           // Cell, row and column selection are all switched on, so a press or drag can select a
           // rectangle of cells; the listeners below read both selection models to rebuild that
           // rectangle.
           this.setCellSelectionEnabled(true);
           this.setRowSelectionAllowed(true);
           this.setColumnSelectionAllowed(true);
           // Field initializers run after super() returns, so table and the callback maps are
           // already set when these three calls build the listeners from the constructor body.
           initialize();
           initSelectionListener();
	   initMouseListener();
    }

    /**
     * AppTable constructor with a given AppDefaultTableModel.
     * @param model AppDefaultTableModel
     */
    
    public AppTable(AppDefaultTableModel model) {
           // Same setup as the no-argument constructor; only the model passed to JTableX differs.
           super( model );                                
           this.setCellSelectionEnabled(true);
           this.setRowSelectionAllowed(true);
           this.setColumnSelectionAllowed(true);
           initialize();
           initSelectionListener();
	   initMouseListener();
    }

    /**
     * AppTable constructor similar to JTable
     * @param model AppDefaultTableMode
     * @param rm RowEditor
     */
    
    public AppTable(AppDefaultTableModel model, RowEditorModel rm ) {
           // Same setup again; the model and rm go unchanged to the JTableX constructor.
           super( model, rm );                                
           this.setCellSelectionEnabled(true);
           this.setRowSelectionAllowed(true);
           this.setColumnSelectionAllowed(true);
           initialize();
           initSelectionListener();
	   initMouseListener();
    }

	//-------------------------------
	// Set various listeners
	//-------------------------------

    private final static ResourceBundle resource =
                ResourceBundle.getBundle("org.bradetia.appfw.resources.AppFrameworkRes");
    /** Callback when table cells change selection */
    protected Map callbackTableSelectItem = new HashMap();
    /** Callback when table gets a selection */
    protected Map callbackTableSelection = new HashMap();
    /** Callback when table gets a click */
    protected Map callbackSingleClick = new HashMap();
    /** Callback when table gets a double-click */
    protected Map callbackDoubleClick = new HashMap();
    /** Callback when popup style drops */
    protected Map callbackPopup = new HashMap();// for handle right click in table

    // a message type of 999 means no automatic message
    protected String singleClickMessageText = resource.getString("Selected :")+" ";
    /**
     * All three types start as QUIET, so no automatic status message is fired until a set*Message
     * call picks another type.
     */
    protected int singleClickMessageType = AppMessageEvent.QUIET;
    protected String doubleClickMessageText = "";
    protected int doubleClickMessageType = AppMessageEvent.QUIET;
    protected String tableSelectMessageText = resource.getString("Selected :")+" ";
    protected int tableSelectMessageType = AppMessageEvent.QUIET;
    /** access to the enclosing table */
    protected JTable table = this;

    /**
     * Fetch the array of indices when selection model changes
     */
    
    public class SelectionHandler implements ListSelectionListener {

        /**
         * Taken from the table's row selection model although named model; rowModel below holds
         * the column model's selection model.
         */
        ListSelectionModel model;
        ListSelectionModel rowModel;

        /**
         * Both models are captured once here, so replacing the table's selection model or column
         * model later leaves this handler reading the old ones.
         */
        public SelectionHandler() {
            model = table.getSelectionModel();
            rowModel = table.getColumnModel().getSelectionModel();
        }

        public void valueChanged(ListSelectionEvent lse) {
        	// Intermediate events during a drag are skipped; callbacks fire once, with the final
        	// selection.
        	if ( ! lse.getValueIsAdjusting() ){
	            StringBuilder buf = new StringBuilder();
	            // colSelection holds selected row indexes and rowSelection holds selected column
	            // indexes, which is why the loop below takes row from colSelection and col from
	            // rowSelection.
	            int [] colSelection = getSelectedIndices( model,
	                                    model.getMinSelectionIndex(),
	                                    model.getMaxSelectionIndex() );
	            int [] rowSelection = getSelectedIndices( rowModel,
	                                    rowModel.getMinSelectionIndex(),
	                                    rowModel.getMaxSelectionIndex() );
	
	            buf.append( "Columns, " );
	            if ( colSelection.length == 0 )
	                buf.append( "none" );
	            else {
	                for ( int i=0; i<colSelection.length-1; i++ ) {
	                    buf.append( colSelection[i] );
	                    buf.append( ", " );
	                }
	                buf.append( colSelection[ colSelection.length-1 ] );
	            }
	
	            buf.append( ", Rows, " );
	            if ( rowSelection.length == 0 )
	                buf.append( "none" );
	            else {
	                for ( int i=0; i<rowSelection.length-1; i++ ) {
	                    buf.append( rowSelection[i] );
	                    buf.append( ", " );
	                }
	                buf.append( rowSelection[ rowSelection.length-1 ] );
	            }
	            List selectionList = new ArrayList();
	            
	            // Outer loop walks columns, inner loop walks rows: rows {1,3} with columns {0,2}
	            // give the order (1,0), (3,0), (1,2), (3,2), four values in all.
	            for ( int j=0; j<rowSelection.length; j++ ) {
	                int col = rowSelection[j];
	                for ( int i=0; i<colSelection.length; i++ ) {
	                    int row = colSelection[i];
	                    Object value;
	                    // With an ObjectTableModel the whole row object is used, so the same
	                    // object is added once for every selected column.
	                    if( getModel() instanceof ObjectTableModel){
	                    	value = ((ObjectTableModel)getModel()).getObject( row );
	                    }else{
	                    	value = getValueAt(row,col);
	                    }
	                    selectionList.add( value );
	                     // Item callbacks run for each value as it is found, before the list
	                     // callback sees the whole selection.
	                     runTableSelectItemCallback(value);
	                }
	            }
	            // The list is never null here, even when empty, so the "Nothing selected" branch
	            // of runTableSelectionCallback is not reached from this handler.
	            runTableSelectionCallback(selectionList);
        	}
        }
    }

	/**
	 * Turn on a listener for selecting table cells.  Method is invoked by any given constructor
	 */

   protected final void initSelectionListener() {
        // Multiple-interval mode lets ctrl-click build gaps, which getSelectedIndices must skip.
        ListSelectionModel rsm = getSelectionModel();
        rsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rsm.addListSelectionListener(new SelectionHandler());
        // This setting is static, so it applies to every JPopupMenu created in the application
        // afterwards, not only this table's.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }
                                
	/**
	 * This method will initialize any defaults of AppTable.
	 */
   
   protected final void initialize() {
       // Repeats the static popup setting also made in initSelectionListener.
       JPopupMenu.setDefaultLightWeightPopupEnabled(false);
   }

	/**
	 * Given a Model, return an array of selected indices
	 */

    public int [] getSelectedIndices(ListSelectionModel m, int start, int stop) {

        // A selection model reports -1 for both min and max when nothing is selected, which gives
        // an empty array.
        if ( (start == -1) || (stop == -1) )
            return new int[0];
        // Sized for the whole min..max span, then trimmed; start 2, stop 5 with 2, 3 and 5
        // selected fills [2,3,5,0], index ends at 3, and the copy returns [2,3,5].
        int[] guesses = new int[ (stop - start) +1 ];
        int index = 0;
        for (int i=start; i<=stop; i++) {
            if ( m.isSelectedIndex(i) ) {
                guesses[index++] = i;
            }
        } 
        int [] realthing = new int[index];
        System.arraycopy(guesses, 0, realthing, 0, index);
        return realthing;
    }

 

    /**
     * Append {@code className} and {@code args} as a 'callback.'
     * @param className {@link String} representing a class name.
     * @param args {@link Object}... arguments for {@code className}'s constructor.
     */

    public void addTableSelectItemCallback(String className,Object args[]) {
        // A duplicate class name is ignored, so the first args array registered for a name is
        // kept.
        if (!callbackTableSelectItem.containsKey(className)) {
            callbackTableSelectItem.put(className, args);
        }
    }

	/**
	 * Register an object so that the command is called on it
	 * when a callback is run
 	 * @param o Any object
	 * @param commandString String name of a method to call
	 */
	
    public void addTableSelectItemCallback(Object o,String commandString) {
        // Keys that are not Strings are objects whose method named commandString is called; a
        // second registration of the same object is ignored.
        if (!callbackTableSelectItem.containsKey(o)) {
            callbackTableSelectItem.put(o, commandString);
        }
    }

	/**
	 * Remove a callback registered by class name.
	 * @param objectName String 
	 */
	
    public void removeTableSelectItemCallback(String objectName) {
        // Removes the entry whether it was added with args or with a command name.
        if (callbackTableSelectItem.containsKey(objectName)) {
            callbackTableSelectItem.remove(objectName);
        }
    }
	/**
	 * Remove a callback registered for an object.
	 */

    public void removeTableSelectItemCallback(Object obj) {
        if (callbackTableSelectItem.containsKey(obj)) {
            callbackTableSelectItem.remove(obj);
        }
    }

	/**
	 * Run any and all callbacks set by add*Callback *object.
  	 */

    public void runTableSelectItemCallback(Object comp) {
    	// A non-null value only fires the optional status message; a null value fires the optional
    	// "Nothing Selected" text and always an ERROR message.
    	if( comp!=null ){
	    	if( this.tableSelectMessageType!=AppMessageEvent.QUIET ){
	    		AppEventController.get().fireNewMessage(this.tableSelectMessageText+comp,
	    				this.tableSelectMessageType);
	    	}
    	}else{
        	if( this.tableSelectMessageType!=AppMessageEvent.QUIET ){
        		AppEventController.get().fireNewMessage(
        				ResourceHandler.getFrameworkResHandler()
        				.getString("Nothing Selected"),this.tableSelectMessageType);
        	}
    		AppEventController.get().fireNewMessage("AppTable.tableSelectionItem : Nothing selected",
    				AppMessageEvent.ERROR);
    	}
        // Each callback is run by key type: a String key constructs that class, any other key has
        // its command method invoked; with a null comp both helpers return without doing anything.
        Iterator iter = callbackTableSelectItem.keySet().iterator();
        while (iter.hasNext()) {
            Object object =  iter.next();
            if (object instanceof String) {
                String className = (String)object;
                Object args[] = (Object[])callbackTableSelectItem.get(object);
                invokeObjectOn((String)object,args,comp);
            } else {
                String commandString = (String)callbackTableSelectItem.get(object);
                invokeCommandOn(object,commandString,comp);
            }
        }
    }

    /**
     * Append {@code className} and {@code args} as a 'callback.'
     * @param className {@link String} representing a class name.
     * @param args {@link Object}... arguments for {@code className}'s constructor.
     */

    public void addTableSelectionCallback(String className,Object args[]) {
        if (!callbackTableSelection.containsKey(className)) {
            callbackTableSelection.put(className, args);
        }
    }
	/**
	 * Register an object so that the command is called on it
	 * when a callback is run
 	 * @param o Any object
	 * @param commandString String name of a method to call
	 */
    public void addTableSelectionCallback(Object o,String commandString) {
        if (!callbackTableSelection.containsKey(o)) {
            callbackTableSelection.put(o, commandString);
        }
    }
	/**
	 * Remove a callback registered by class name.
	 */
    public void removeTableSelectionCallback(String objectName) {
        if (callbackTableSelection.containsKey(objectName)) {
            callbackTableSelection.remove(objectName);
        }
    }
	/**
	 * Remove a callback registered for an object.
	 */
    public void removeTableSelectionCallback(Object obj) {
        if (callbackTableSelection.containsKey(obj)) {
            callbackTableSelection.remove(obj);
        }
    }

	/**
	 * Run any and all callbacks set by add*Callback *object.
  	 */

    public void runTableSelectionCallback(Object comp) {
    	if( comp!=null ){
	    	// Uses the table-select text and type, the same pair as runTableSelectItemCallback;
	    	// the message carries comp's string form, which for the handler's list is the printed
	    	// list.
	    	if( this.tableSelectMessageType!=AppMessageEvent.QUIET ){
	    		AppEventController.get().fireNewMessage(this.tableSelectMessageText+comp,
	    				this.tableSelectMessageType);
	    	}
    	}else{
        	if( this.tableSelectMessageType!=AppMessageEvent.QUIET ){
        		AppEventController.get().fireNewMessage(
        				ResourceHandler.getFrameworkResHandler()
        				.getString("Nothing Selected"),this.tableSelectMessageType);
        	}
    		AppEventController.get().fireNewMessage("AppTable.tableSelection : Nothing selected",
    				AppMessageEvent.ERROR);
    	}
        // Callbacks are dispatched by key type here too, with comp passed whole, so a list from
        // the selection handler arrives as one argument.
        Iterator iter = callbackTableSelection.keySet().iterator();
        while (iter.hasNext()) {
            Object object =  iter.next();
            if (object instanceof String) {
                String className = (String)object;
                Object args[] = (Object[])callbackTableSelection.get(object);
                invokeObjectOn((String)object,args,comp);
            } else {
                String commandString = (String)callbackTableSelection.get(object);
                invokeCommandOn(object,commandString,comp);
            }
        }
    }

	/**
	 * Action taken for callbacks.
	 */

   

    protected void invokeObjectOn(String action, Object[] args, Object comp) {
        String errorString = "";
        // Every element of args must be non-null, since getClass is called on each; a null comp
        // means nothing is invoked, otherwise comp becomes the last constructor argument.
        if (comp == null) return;
        // args itself must be non-null as well, since its length is read here.
        int imax = args.length;
        Class ctorArgTypes[] = new Class[imax+1];
        Object ctorArgs[] = new Object[imax+1];
        for (int i=0; i<imax; i++) {
            ctorArgTypes[i] = args[i].getClass();
            ctorArgs[i] = args[i];
            errorString += ctorArgTypes[i].toString() + " , ";
        }
        // comp is always the last constructor argument; errorString ends with its class.
        ctorArgTypes[imax] = comp.getClass();
        ctorArgs[imax] = comp;
        errorString += ctorArgTypes[imax];
        try {
            Class actionClass = Class.forName(action);
            // getConstructor needs a public constructor whose parameter types match the runtime
            // classes exactly; args {"a"} with an Integer comp needs a (String, Integer)
            // constructor, and an (Object, Number) one is not found.
            Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
            actionConstructor.newInstance(ctorArgs);
        } catch (InstantiationException | IllegalAccessException
        		| ClassNotFoundException | NoSuchMethodException e) {
            // Lookup and construction failures are only logged; no exception reaches the caller
            // and the remaining callbacks still run.
            log.error(e+", ctor "+action+"(\""+errorString+"\")");
        } catch (InvocationTargetException ite) {
        	// The log shows the exception the constructor itself threw, not the reflection
        	// wrapper.
        	log.error(""+ite.getTargetException()+", ctor "+action+"(\""+errorString+"\")");
        }
    }

    /**
    *  The table cell highlighted passed on to the method.
    */
   
    protected void invokeCommandOn(Object target, String command, Object comp) {
        // Nothing is called without a method name or a value.
        if (command == null) return;
        if (comp == null) return;
        try {
            Method m = null;
            try {
                // try the comp's class first
                Class attrClass = comp.getClass();
                // getMethod matches parameter types exactly, so an ArrayList comp finds
                // command(ArrayList) but not command(List).
                m = target.getClass().getMethod(command,attrClass);
            } catch (NoSuchMethodException | SecurityException exp) {
            	// had better be Object!
                Class attrClass = Object.class;
            	// Falls back to command(Object); if that is missing too, the exception goes to the
            	// outer catch.
            	m = target.getClass().getMethod(command, attrClass);
            }
            if (m != null) {
                m.invoke(target, comp);
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the invoked method, is printed and swallowed.
            e.printStackTrace();
        }
    }
    
    //----------------------------------------
    // Mouse event support
    //----------------------------------------

    protected final void initMouseListener(){
    	//---add popupListener for table
        MouseListener popupListener = new PopupListener();
        // The popup listener is added first; the click handler below is added separately and runs
        // on the same presses.
        addMouseListener(popupListener);
        
        //---Handler for table selection
        MouseListener ml = new MouseAdapter() {
        	// Captured once, with the same naming as in SelectionHandler: model is the row
        	// selection model, rowModel the column one.
        	ListSelectionModel model = table.getSelectionModel();
            ListSelectionModel rowModel = table.getColumnModel().getSelectionModel();
            
            // Reads the selection on each press and passes every selected value, in the same
            // column-then-row order as SelectionHandler, to the single- or double-click handler.
            public void mousePressed(MouseEvent e) {
            	
            StringBuilder buf = new StringBuilder();
            int [] colSelection = getSelectedIndices( model,
                                    model.getMinSelectionIndex(),
                                    model.getMaxSelectionIndex() );
            int [] rowSelection = getSelectedIndices( rowModel,
                                    rowModel.getMinSelectionIndex(),
                                    rowModel.getMaxSelectionIndex() );

            buf.append( "Columns, " );
            if ( colSelection.length == 0 )
                buf.append( "none" );
            else {
                for ( int i=0; i<colSelection.length-1; i++ ) {
                    buf.append( colSelection[i] );
                    buf.append( ", " );
                }
                buf.append( colSelection[ colSelection.length-1 ] );
            }

            buf.append( ", Rows, " );
            if ( rowSelection.length == 0 )
                buf.append( "none" );
            else {
                for ( int i=0; i<rowSelection.length-1; i++ ) {
                    buf.append( rowSelection[i] );
                    buf.append( ", " );
                }
                buf.append( rowSelection[ rowSelection.length-1 ] );
            }
            
            for ( int j=0; j<rowSelection.length; j++ ) {
                int col = rowSelection[j];
                for ( int i=0; i<colSelection.length; i++ ) {
                    int row = colSelection[i];
                    Object value;
                    if( getModel() instanceof ObjectTableModel){
	                    value = ((ObjectTableModel)getModel()).getObject( row );
                    }else{
	                    value = getValueAt(row,col);
                    }
                    //---Handler for single click
                     if(e.getClickCount() == 1){
                        mySingleClick(row,col,value);
                     }
                    //---Handler for double click
                     else if (e.getClickCount() == 2) {
                        myDoubleClick(row,col,value);
                   }
               }
            }
            }
        };
        this.addMouseListener(ml);
    }

    public void mySingleClick(int selRow, int selCol, Object selection){

            // The DEBUG message is fired on every call, before the null check.
            AppEventController.get().fireNewMessage("AppTable.mySingleClick : "+selection,
            		AppMessageEvent.DEBUG);
            // Single-click callbacks run only for a non-null value; null gives the optional
            // localized "Nothing Selected" text and always an ERROR message.
            if( selection!=null ){
	        	if( this.singleClickMessageType!=AppMessageEvent.QUIET ){
	        		AppEventController.get().fireNewMessage(this.singleClickMessageText+selection,
	        				this.singleClickMessageType);
	        	}
	            // Call the registered single click listeners
	            runSingleClickCallback(selection);
            }else{
            	if( this.singleClickMessageType!=AppMessageEvent.QUIET ){
            		AppEventController.get().fireNewMessage(
            				ResourceHandler.getFrameworkResHandler()
            				.getString("Nothing Selected"),this.singleClickMessageType);
            	}
        		AppEventController.get().fireNewMessage("AppTable.mySingleClick : Nothing selected",
        				AppMessageEvent.ERROR);
            }
    }

    public void myDoubleClick(int selRow, int selCol, Object selection){

            AppEventController.get().fireNewMessage("AppTable.myDoubleClick : "+selection,
            		AppMessageEvent.DEBUG);
            if( selection!=null ){
	        	if( this.doubleClickMessageType!=AppMessageEvent.QUIET ){
	        		AppEventController.get().fireNewMessage(this.doubleClickMessageText+selection,
	        				this.doubleClickMessageType);
	        	}
	            // Call the registered double click listeners
	            runDoubleClickCallback(selection);
            }else{
	        	if( this.doubleClickMessageType!=AppMessageEvent.QUIET ){
	        		// The text here is used as written, without the resource lookup done for
	        		// single clicks.
	        		AppEventController.get().fireNewMessage("Nothing Selected",
	        				this.doubleClickMessageType);
	        	}
        		AppEventController.get().fireNewMessage("AppTable.myDoubleClick : Nothing selected",
        				AppMessageEvent.ERROR);
            }
    }
    
    /* Callbacks for single click */
    
    /**
     * addSingleClickCallback
     */     
    public void addSingleClickCallback(String className,Object args[]) {
        // First registration for a class name wins; later ones are ignored.
        if (!callbackSingleClick.containsKey(className)) {
            callbackSingleClick.put(className, args);
        }
    }

    /**
     * addSingleClickCallback
     */  
    public void addSingleClickCallback(Object o,String commandString) {
        if (!callbackSingleClick.containsKey(o)) {
            callbackSingleClick.put(o, commandString);
        }
    }

    /* Callbacks for double click */


    /**
     * addDoubleClickCallback
     */       
    public void addDoubleClickCallback(String className,Object args[]) {
        if (!callbackDoubleClick.containsKey(className)) {
            callbackDoubleClick.put(className, args);
        }
    }

	/**
	 * addDoubleClickCallback
	 */
    public void addDoubleClickCallback(Object o,String commandString) {
        if (!callbackDoubleClick.containsKey(o)) {
            callbackDoubleClick.put(o, commandString);
        }
    }
    
	 /**
	 * addPopupCallback
	 */
	 
    public void addPopupCallback(Object o) {
    	// Every popup callback invokes a method named setup with the selected value.
    	String commandString = "setup";
    	// Only one popup callback is kept: once the map has an entry, further registrations are
    	// ignored until it is removed.
    	if (callbackPopup.isEmpty()) {
	        if (!callbackPopup.containsKey(o)) {
	            callbackPopup.put(o, commandString);
	        }
    	}			 
    }

    /* Callbacks removal */


    /**
     * removeSingleClickCallback
     */     
    public void removeSingleClickCallback(String objectName) {
        if (callbackSingleClick.containsKey(objectName)) {
            callbackSingleClick.remove(objectName);
        }
    }
    
     /**
      * removeSingleClickCallback
      */     
   public void removeSingleClickCallback(Object obj) {
       if (callbackSingleClick.containsKey(obj)) {
           callbackSingleClick.remove(obj);
       }
   }


    /**
     *removeDoubleClickCallback
     * @param obj
     */
    public void removeDoubleClickCallback(Object obj) {
        if (callbackDoubleClick.containsKey(obj)) {
            callbackDoubleClick.remove(obj);
        }
    }
    /**
     *removeDoubleClickCallback
     * @param objectName
     */
    public void removeDoubleClickCallback(String objectName) {
        if (callbackDoubleClick.containsKey(objectName)) {
            callbackDoubleClick.remove(objectName);
        }
    }

	/**
     *removePopupCallback
     */
   public void removePopupCallback(Object obj) {
       if (callbackPopup.containsKey(obj)) {
           callbackPopup.remove(obj);
       }
   }
   

   /* Callback run */

	/**
	 * Run Single click callback
	 */
	 
    public void runSingleClickCallback(Object selection) {
        Iterator iter = callbackSingleClick.keySet().iterator();
        while (iter.hasNext()) {
            Object object =  iter.next();
            if (object instanceof String) {
                String className = (String)object;
                Object args[] = (Object[])callbackSingleClick.get(object);
                invokeObjectOn((String)object,args,selection);
            } else {
                String commandString = (String)callbackSingleClick.get(object);
                invokeCommandOn(object,commandString,selection);
            }
        }
    }


    /**
     * runDoubleClickCallback
     */     
    public void runDoubleClickCallback(Object selection) {
        Iterator iter = callbackDoubleClick.keySet().iterator();
        while (iter.hasNext()) {
            Object object =  iter.next();
            if (object instanceof String) {
                String className = (String)object;
                Object args[] = (Object[])callbackDoubleClick.get(object);
                invokeObjectOn((String)object,args,selection);
            } else {
                String commandString = (String)callbackDoubleClick.get(object);
                invokeCommandOn(object,commandString,selection);
            }
        }
    }
   
	/**
	 * Popup menu
	 */
	protected JPopupMenu popup;
	/**
	 * Set a menu for this table
	 *
	 */
    public void setPopupMenu(JPopupMenu popup) {
	// runPopupCallback overwrites this field with each registered popup object, so a menu set here
	// is replaced as soon as a popup callback exists.
	this.popup = popup;
    }

    public JPopupMenu getPopupMenu() {
	return this.popup;
    }

    /**
     * runPopupCallback
     */    
   public void runPopupCallback(Object selection) {
       // Each key must be a JPopupMenu, since it is cast and stored as the menu to show before its
       // setup method is called.
       Iterator iter = callbackPopup.keySet().iterator();
       while (iter.hasNext()) {
           Object object =  iter.next();
            popup = (JPopupMenu) object;
            String commandString = (String)callbackPopup.get(object);
            invokeCommandOn(object,commandString,selection);
       }
   } 
       
    class PopupListener extends MouseAdapter {
    	/**
    	 * Captured when the listener is built, with the same naming as in the other handlers.
    	 */
    	ListSelectionModel model = table.getSelectionModel();
      ListSelectionModel rowModel = table.getColumnModel().getSelectionModel();
    	
    	/**
    	 * Returns only the value of the first selected row in the first selected column, or null
    	 * when nothing is selected.
    	 */
    	public Object getValue( MouseEvent e){
           StringBuilder buf = new StringBuilder();
           int [] colSelection = getSelectedIndices( model,
                                   model.getMinSelectionIndex(),
                                   model.getMaxSelectionIndex() );
           int [] rowSelection = getSelectedIndices( rowModel,
                                   rowModel.getMinSelectionIndex(),
                                   rowModel.getMaxSelectionIndex() );

         buf.append( "Columns, " );
         if ( colSelection.length == 0 )
             buf.append( "none" );
         else {
             for ( int i=0; i<colSelection.length-1; i++ ) {
                 buf.append( colSelection[i] );
                 buf.append( ", " );
             }
             buf.append( colSelection[ colSelection.length-1 ] );
         }
         
         buf.append( ", Rows, " );
         if ( rowSelection.length == 0 )
             buf.append( "none" );
         else {
             for ( int i=0; i<rowSelection.length-1; i++ ) {
                 buf.append( rowSelection[i] );
                 buf.append( ", " );
             }
             buf.append( rowSelection[ rowSelection.length-1 ] );
         }
         
         for ( int j=0; j<rowSelection.length; j++ ) {
             int col = rowSelection[j];
             for ( int i=0; i<colSelection.length; i++ ) {
                 int row = colSelection[i];
                 Object value;
                 if( getModel() instanceof ObjectTableModel){
                     value = ((ObjectTableModel)getModel()).getObject( row );
                    }else{
                    	value = getValueAt(row,col);
                    }
            	   return value;
                }
          }
          // With a null value, invokeCommandOn returns early, so setup is not called, but the
          // popup is still stored and shown.
          return	null;
        }
    	
    	
        public void mousePressed(MouseEvent e) {
            // Both press and release are checked because platforms differ on which of them
            // isPopupTrigger reports as the trigger.
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if ( e.isPopupTrigger() ) {
                // execute menu popup appearance actions
                runPopupCallback(getValue(e));
                // Callbacks run before showing, so setup can change the menu; with no menu set and
                // no popup callback, nothing is shown.
                if( popup!=null ){
                	popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

	/**
	 * Set the message that will appear in the messagelog.
	 *
	 */
    public void setSingleClickMessage(String message,int msgType){
    	// A msgType of QUIET turns the automatic single-click message off; the text is prefixed to
    	// the selected value.
    	singleClickMessageText = message;
    	singleClickMessageType = msgType;
    }
	/**
	 * Set the message that will appear in the messagelog.
	 *
	 */
    public void setDoubleClickMessage(String message,int msgType){
    	doubleClickMessageText = message;
    	doubleClickMessageType = msgType;
    }
	/**
	 * Set the message that will appear in the messagelog.
	 *
	 */
    public void setTableSelectMessage(String message,int msgType){
    	// This pair is shared by the per-item and the whole-selection callbacks.
    	tableSelectMessageText = message;
    	tableSelectMessageType = msgType;
    }
}
