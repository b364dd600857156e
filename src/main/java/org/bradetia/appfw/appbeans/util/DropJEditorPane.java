package org.bradetia.appfw.appbeans.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFontChooser;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;

/**
 * Extended Text Panel with Drag and Drop facility.
 */
public class DropJEditorPane extends JEditorPane {
    /** Logger */
    private static final Logger log = Logger.getLogger(DropJEditorPane.class);
    /** Serialization UID */
    private static final long serialVersionUID = 100120180810185201L;

    /** The droptarget corresponding to this instance. */
    private DropTarget dropTarget = null;
    /** The drop target listener. */
    private DropTargetListener dtListener = null;
    
    /** Font chooser */
    protected AppFontChooser chooser = null;
    /** JToplevel Container Frame */
    protected JFrame toplevel = null;
    /** Container title */
    protected String title;
    /** Loaded resource URI */
    private URI uri;
    
    /** Drop possible action: move */
    private int acceptableActions = DnDConstants.ACTION_MOVE;
	/** Parent application */
	protected Object parentApplication;
	
	/**
	 * Default class constructor.
	 * Initializes listener and target for move action.
	 */
    public DropJEditorPane() {
        // The final true makes the target active at once; with the default action only moves are
        // accepted.
        super();
        // The listener and its corresponding target.
        dtListener = new DTListener();
        dropTarget = new DropTarget (this, acceptableActions, dtListener, true);
        
    }

    /**
	 * Overloaded class constructor.
	 */
    public DropJEditorPane(int action) {
        super();

        // Only these DnDConstants values are allowed; any other value throws. ACTION_NONE passes,
        // but since (x & 0) is always 0, such a pane rejects every drag and drop.
        switch (action) {
            case DnDConstants.ACTION_NONE:
            case DnDConstants.ACTION_COPY:
            case DnDConstants.ACTION_MOVE:
            case DnDConstants.ACTION_COPY_OR_MOVE:
            case DnDConstants.ACTION_LINK:
                
                break;

            default:
                throw new IllegalArgumentException ("action" + action);
        }

        acceptableActions = action;

        // The listener and its corresponding target.
        dtListener = new DTListener();
        dropTarget = new DropTarget (this, acceptableActions, dtListener, true);
    }
    
    public void load(Object file) {
    	// Throws ClassCastException unless the argument is a File.
    	load((File)file);
    }
    
    public void load(File file) {
    	load(file.toURI());
    }
    
    /**
     * Only nodes of type 23 are loaded, and only if their object is an existing regular file;
     * directories and missing paths are silently ignored.
     */
    public void load(AppTreeNode node) {
    	// node type 23: data file
    	if (node.getNodeType() == 23) {
    		File tmpFile = (File)node.getObjectInst();
    		if (tmpFile.isFile()) {
	    		load(tmpFile);
	    	}
    	}	
    }
    
    /**
     * A URL that is not a valid URI throws URISyntaxException to the caller instead of being
     * logged.
     */
    public void load(URL url) throws URISyntaxException {
    	load(url.toURI());
    }
	
	/**
     * Load method with URI dropped.
     * @param uri dropped.
     */
    public void load(URI uri) {
    	
        // set uri
        this.uri = uri;
        // The URI is stored before loading, so after an IOException the title still shows the URI
        // that failed to load.
        try {
        	// load file
            setPage(this.uri.toURL());
        } catch (IOException ioe) {
        	// log exception
            log.error("while loading file", ioe);
        }
        // The chooser's font and color are applied only when it has a new font.
        if (chooser != null) {
        	if (chooser.getNewFont() != null) {
	        	setFont(chooser.getNewFont());
	        	setForeground(chooser.getNewColor());
        	}
        }
        
        // set window title
        AppFrame appFrame = (toplevel != null) ? getAppFrame() : null;
        if (toplevel != null && appFrame != null) {
        	// Title format is "<product> <title> : <uri>".
        	toplevel.setTitle(appFrame.getProductName()+" "+title+" : "+this.uri);
        }
    }
    
    /**
     * Class implementing the drop listener.
     */
    class DTListener implements DropTargetListener {
        /**
         * Returns true if the flavor is acceptable.
         */
        private boolean isDragFlavorSupported(DropTargetDragEvent e) {
            boolean ok = false;
            // Only AppNodeInfo.INFO_FLAVOR is accepted during a drag.
            if (e.isDataFlavorSupported(AppNodeInfo.INFO_FLAVOR)) {
                ok = true;
            }
            return ok;
        }

        /**
         * Return an acceptable drop flavor.
         */
        private DataFlavor chooseDropFlavor(DropTargetDropEvent e) {
            DataFlavor chosen = null;
            if (e.isDataFlavorSupported(AppNodeInfo.INFO_FLAVOR)) {
                chosen = AppNodeInfo.INFO_FLAVOR;
            }
            return chosen;
        }

        /**
         * Returns true if the drag is acceptable.
         */
        private boolean isDragOk (DropTargetDragEvent e) {

            // Check flavor.
            if (!isDragFlavorSupported(e)) {
            	if (log.isDebugEnabled()) log.debug("isDragOk:no flavors chosen");
                return false;
            }

            // Check suggested actions.
            int da = e.getDropAction();
            if (log.isDebugEnabled()) log.debug("dt drop action "+da);
            if (log.isDebugEnabled()) log.debug(" my acceptable actions "+acceptableActions);
            // Bitwise match of the user's action against the allowed mask. With MOVE (2) allowed,
            // a COPY (1) drag gives 1 & 2 = 0 and is rejected, while COPY_OR_MOVE (3) gives 3 & 2
            // = 2 and is accepted.
            if ((da & acceptableActions) == 0)
                return false;
            else
                return true;

        }

        /**
         * Method for handling enter event.
         * @param e corresponding drag event.
         */
        @Override
		public void dragEnter (DropTargetDragEvent e) {
        	if (log.isDebugEnabled()) log.debug("dtlistener dragEnter");
            // dragEnter, dragOver and dropActionChanged apply the same test, so the cursor
            // feedback stays current as the user changes modifiers.
            if (!isDragOk(e)) {
            	if (log.isDebugEnabled()) log.debug("enter not ok");
                e.rejectDrag();
                return;
            } else {
            	if (log.isDebugEnabled()) log.debug("dt enter: accepting "+e.getDropAction());
                e.acceptDrag (e.getDropAction());
            }
        }

        /**
         * Method for handling drag over event.
         * @param e corresponding drag event.
         */
        @Override
		public void dragOver (DropTargetDragEvent e) {
            if (!isDragOk(e)) {
            	if (log.isDebugEnabled()) log.debug("dtlistener dragOver not ok");
                e.rejectDrag();
                return;
            } else {
            	if (log.isDebugEnabled()) log.debug("dt over: accepting");
                e.acceptDrag (e.getDropAction());
            }

        }

        /**
         * Method for handling drop action changed event.
         * @param e corresponding drag event.
         */
        @Override
		public void dropActionChanged (DropTargetDragEvent e) {
            if (!isDragOk(e)) {
            	if (log.isDebugEnabled()) log.debug("dtlistener changed not ok");
                e.rejectDrag();
                return;
            } else {
            	if (log.isDebugEnabled()) log.debug("dt changed: accepting"+e.getDropAction());
                e.acceptDrag (e.getDropAction());
            }
        }

        /**
         * Method for handling drag exit event.
         * @param e corresponding drag event.
         */
        @Override
		public void dragExit (DropTargetEvent e) {
        	if (log.isDebugEnabled()) log.debug("dtlistener dragExit");
        }

        /**
         * The drop work happens in the listener, not in the TransferHandler.
         */
        @Override
		public void drop (DropTargetDropEvent e) {
        	if (log.isDebugEnabled()) log.debug("dtlistener drop");

            // Select best data flavor.
            DataFlavor chosen = chooseDropFlavor(e);
            if (chosen == null) {
            	if (log.isDebugEnabled()) log.debug("No flavor match found");
                e.rejectDrop();
                return;

            } else {
            	if (log.isDebugEnabled()) log.debug("Chosen data flavor is "+chosen.getMimeType());
            }

            // Check suggested actions.
            int da = e.getDropAction();
            int sa = e.getSourceActions();

            if (log.isDebugEnabled()) log.debug("drop: sourceActions: "+sa);
            if (log.isDebugEnabled()) log.debug("drop: dropAction: "+da);


            // At drop time the source's supported actions are tested, not the current drop action,
            // and the drop is accepted with this pane's own actions.
            if ((sa & acceptableActions) == 0) {
            	log.warn("No action match found");
                e.rejectDrop();
                return;
            }

            // To do the drop, get the transfer data and perform the drop.
            Object data = null;
            // acceptDrop must come before getTransferData. Every path after it ends in exactly one
            // dropComplete call.
            try {

                // Accept the drop to get the transfer data.
                e.acceptDrop (acceptableActions);

                // Get the data.
                Transferable tr = e.getTransferable();
                data = tr.getTransferData (chosen);
                if (data == null) {
                    // A null payload is turned into an exception so that it takes the same failure
                    // path as a read error.
                    throw new NullPointerException();
                }

            } catch (UnsupportedFlavorException  |
            		 IOException | RuntimeException t) {
            	log.error("Couldn't get transfer data: " + t.getMessage(), t);
                e.dropComplete(false);
                return;
            }
            
            if (log.isDebugEnabled()) log.debug("Got data: " + data.getClass().getName());

            // An AppNodeInfo drop always completes as successful, even when its node type is not
            // 23 or it holds no object and nothing is loaded.
            if (data instanceof AppNodeInfo) {
            	// cast info
            	AppNodeInfo node = (AppNodeInfo)data;
            	// load file data (node type 23: data file)
            	if (node.getNodeType() == 23) {
            		if (node.getObjectInst() != null)
            			load((File)(node.getObjectInst()));
            	}
            	if (log.isDebugEnabled()) log.debug("drop: complete");
                e.dropComplete(true);
                return;
            }

            // Unknown data type. This should not happen.
            if (log.isDebugEnabled()) log.debug("drop: rejecting");
            e.dropComplete(false);
        } // drop
    }
    
    public void setToplevel(JFrame toplevel) {
		this.toplevel = toplevel;
	}
	
	public JFrame getToplevel() {
		return toplevel;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setChooser(AppFontChooser chooser) {
		this.chooser = chooser;
	}
	
	public AppFontChooser getChooser() {
		return chooser;
	}
	
	/**
	 * Returns null when the controller has no frame; the error is only logged.
	 */
	public AppFrame getAppFrame() {
		try {
			return AppEventController.get().getAppFrame();
		} catch (AppFrameNotFoundException afnf) {
			log.error("retrieving AppFrame reference", afnf);
			return null;
		}		
	}
}
