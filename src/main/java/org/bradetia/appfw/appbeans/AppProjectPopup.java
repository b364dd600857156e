package org.bradetia.appfw.appbeans;

import java.util.List;

import org.bradetia.appfw.appbeans.commands.AppDocumentSaveAsCommand;
import org.bradetia.appfw.appbeans.commands.AppDocumentShowCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRefreshCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRequestStatusCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetrieveAllCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetrieveCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirVersionCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeAddBookmarkCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeCollapseCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeExpandCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeGoToReferenceCommand;
import org.bradetia.appfw.appbeans.commands.AppTreePropertiesCommand;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.erm.Document;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.gui.actions.FileSaveAsAction;
import org.bradetia.gui.actions.InfoDirRefreshAction;
import org.bradetia.gui.actions.InfoDirRequestStatusAction;
import org.bradetia.gui.actions.InfoDirRetrieveAction;
import org.bradetia.gui.actions.InfoDirRetrieveAllAction;
import org.bradetia.gui.actions.InfoDirVersionAction;
import org.bradetia.gui.actions.TreeAddBookmarkAction;
import org.bradetia.gui.actions.TreeCollapseAction;
import org.bradetia.gui.actions.TreeExpandAction;
import org.bradetia.gui.actions.TreeGoToReferenceAction;
import org.bradetia.gui.actions.TreePropertiesAction;
import org.bradetia.gui.actions.ViewDocumentAction;

/**
 * Default popup menu in application trees
 *
 */

public class AppProjectPopup extends AppDefaultPopup
{

  /** Context tree node - status updated according to node properties*/

  protected AppTreeNode   node             = null;

  /** if menu should be managed (node properties) manually or not */

  protected boolean   manualSetup         = false;

  /** if menu actions concerning Nodes should be enabled or not */

  protected boolean   nodeStatus          = true;

  /** if menu actions concerning IO/E should be enabled or not */

  protected boolean   ioeStatus           = false;

  /** if menu action Add Bookmark should be enabled or not */

  protected boolean   bookmarkStatus      = false;

  /** if menu Toolkit should be enabled or not  */

  protected boolean   weldStatus          = true;

  /** if menu actions Expand should be enabled or not  */

  protected boolean   expandStatus        = true;


  /** if menu actions Collapse should be enabled or not  */

  protected boolean   collapseStatus      = true;

  /** if menu actions Refresh Data should be enabled or not  */

  protected boolean   refreshStatus       = false;

  /** if menu actions Retrieve Data should be enabled or not  */

  protected boolean   retrieveStatus       = false;

  /** if menu actions Save (on document) should be enabled or not  */

  protected boolean   documentSaveStatus       = false;

  /** if menu actions 'gantt' (view gantt view) should be enabled or not  */

  protected boolean   ganttStatus     = false;

  /** if menu action Go To Reference should be enabled or not  */

  protected boolean   refStatus      = false;



/**
 * Constructor
 */

  public AppProjectPopup()
  {
    // The default constructor adds the tree items at once. The custom-command constructor leaves
    // them out and only marks the setup as manual.
    super();
    initializeTree();
  }


  /**
   * Constructor
   * @param cmds     custom Actions and Commands list ["action" , "command"]
   */

  public AppProjectPopup(String cmds[][])
  {
    super(cmds);
    manualSetup = true;
  }

  /**
   * Initialize basic tree menu actions
   */

  protected void initializeTree()
  {
    // Uses a non-short-circuit OR, so Properties is enabled when either the node has an Ioe or an
    // object instance.
    addActionAndCommand(TreePropertiesAction.class      , AppTreePropertiesCommand.class     , (ioeStatus | nodeStatus) );
    addSeparator();
    addActionAndCommand(TreeExpandAction.class          , AppTreeExpandCommand.class         , expandStatus);
    addActionAndCommand(TreeCollapseAction.class        , AppTreeCollapseCommand.class       , collapseStatus);
  }

  /**
   * Initialize refresh info dir actions
   */

  protected void initializeRefresh()
  {
    // Refresh is offered only for nodes with a POID that the info session handler has a
    // subscription for.
    if(node == null) return;
    if(node.getPOID() == null) return;
    if(AppEventController.get().getInfoSessionHandler().getInfoSubscribe(node.getPOID()) == null) return;
    addSeparator();
    addActionAndCommand(InfoDirRefreshAction.class          , AppInfoDirRefreshCommand.class         , refreshStatus);
  }


  /**
   * Initialize add bookmark action
   */

  protected void initializeBookmarks()
  {
    addActionAndCommand(TreeAddBookmarkAction.class    , AppTreeAddBookmarkCommand.class        , ioeStatus);
  }


  /**
   * Initialize document menu actions
   * Save document
   * Show document
   */

  protected void initializeDocuments()
  {
    addActionAndCommand(FileSaveAsAction.class    , AppDocumentSaveAsCommand.class  						 , nodeStatus);
    addActionAndCommand(ViewDocumentAction.class    , AppDocumentShowCommand.class  						 , documentSaveStatus);
  }


  /**
   * Initialize infodir menu actions
   */

  protected void initializeInfoDir()
  {
    if(node == null) return;
    if(node.getPOID() == null) return;
    if(AppEventController.get().getInfoSessionHandler().getInfoSubscribe(node.getPOID()) == null) return;

    // if end of life , version only
    if(isEndOfLife(node))
    {
    	 addSeparator();
         addActionAndCommand(InfoDirVersionAction.class          , AppInfoDirVersionCommand.class         , ioeStatus);
    	return;
    }


    addSeparator();
    addActionAndCommand(TreeGoToReferenceAction.class          , AppTreeGoToReferenceCommand.class         , refStatus);

    // else display all info dir actions
    addSeparator();
    addActionAndCommand(InfoDirVersionAction.class          , AppInfoDirVersionCommand.class         , ioeStatus);

    addActionAndCommand(InfoDirRequestStatusAction.class    , AppInfoDirRequestStatusCommand.class   , ioeStatus);
    // Retrieve appears only while the Ioe data is not yet retrieved. It is enabled only when the
    // node has no object instance.
    if(retrieveStatus) addActionAndCommand(InfoDirRetrieveAction.class         , AppInfoDirRetrieveCommand.class        , (!nodeStatus) );
    // Retrieve All follows expandStatus, so it is disabled on leaf nodes.
    addActionAndCommand(InfoDirRetrieveAllAction.class      , AppInfoDirRetrieveAllCommand.class     , expandStatus);

  }


  /**
   * Check if node has references in the tree
   *
   * @return 	true if node has references , false otherwise
   */

  protected boolean hasReferences()
  {
    if(node == null) return false;
    if(node.getIoe() == null) return false;
    List poidList = node.getIoe().getParents();
    if(poidList == null) return false;
    // A node counts as referenced only when its Ioe has at least two parents.
    if(poidList.size() < 2) return false;
    return true;
  }

  /**
   * Check if the EndOfLife
   *
   * @param thenode
   * @return 	true if nodeInfo has POlicyEndOfLife status false otherwise
   */

  protected boolean isEndOfLife(AppTreeNode thenode)
  {
	if(thenode == null) return false;

	// A bound object instance's POID takes precedence over the Ioe's POID for the end-of-life
	// check.
	if(thenode.getObjectInst() != null && thenode.getObjectInst() instanceof BoundObjectInstance )
	{
		 return  ((BoundObjectInstance)thenode.getObjectInst()).getPOID().isEOL();
	}

	if(thenode.getIoe() != null)
	{
		 return thenode.getIoe().getPOID().isEOL();
	}

	return false;

  }


  /**
   * Initialize view menu actions
   * Show view
   * Hide view
   */

  protected void initializeView()
  {
    // View items require a registered 3D view listener and are never added for end-of-life nodes.
    if(!AppEventController.get().hasView3dListener()) return;

    if(isEndOfLife(node)) return;
    
    addSeparator();
    addActionAndCommand("org.bradetia.gui.actions.ViewShowItemAction"            , "org.bradetia.appfw.views.view3d.commands.AppViewShowItemCommand" , nodeStatus);
    addActionAndCommand("org.bradetia.gui.actions.ViewHideItemAction"            , "org.bradetia.appfw.views.view3d.commands.AppViewHideItemCommand" , nodeStatus);
  }

  /**
   * Initialize assembly menu actions
   */

  protected void initializeAssembly()
  {
	if(isEndOfLife(node)) return;
  }

  /**
   * Initialize Edit menu actions
   */

  protected void initializeEdit()
  {

  }


  /**
   * Setup method (before popup is visible)
   */

  public void setup()
  {
    // Tree items are built with nodeStatus, expandStatus and collapseStatus false, so they start
    // disabled. The flags are then set back to true for the next build. Properties can still be
    // enabled if ioeStatus is left true from an earlier node.
    removeAll();
    nodeStatus = false;
    expandStatus = false;
    collapseStatus = false;
    initializeTree();
    nodeStatus = true;
    expandStatus = true;
    collapseStatus = true;
  }


  /**
   * Setup method for Multi Selection (before popup is visible)
   */

  protected void setupMultiSelection()
  {
      // With several nodes selected, all items are enabled. The info-dir and 3D items are decided
      // only from the node last passed to setup.
      removeAll();
      addActionAndCommand(TreeExpandAction.class          , AppTreeExpandCommand.class         , true);
      addActionAndCommand(TreeCollapseAction.class        , AppTreeCollapseCommand.class       , true);


      if(!isEndOfLife(node))
      {
	      // Retrieving Data
	      if(node != null  && node.getPOID() != null && AppEventController.get().getInfoSessionHandler().getInfoSubscribe(node.getPOID()) != null)
	      {
	        addSeparator();
	        addActionAndCommand(InfoDirRetrieveAction.class       , AppInfoDirRetrieveCommand.class      , true);
	        addActionAndCommand(InfoDirRetrieveAllAction.class    , AppInfoDirRetrieveAllCommand.class   , true);
	        addSeparator();
	        addActionAndCommand(InfoDirRefreshAction.class        , AppInfoDirRefreshCommand.class       , true);
	      }


	      // 3d
		  if(AppEventController.get().hasView3dListener() && !isEndOfLife(node))
	  	  {
	    	addSeparator();
	    	addActionAndCommand("org.bradetia.gui.actions.ViewShowItemAction"            , "org.bradetia.appfw.views.view3d.commands.AppViewShowItemCommand" , true);
	    	addActionAndCommand("org.bradetia.gui.actions.ViewHideItemAction"            , "org.bradetia.appfw.views.view3d.commands.AppViewHideItemCommand" , true);
		  }
      }


  }

  /**
   * Setup method (for a specific tree node) update node properties and manage customized menu
   * @param theNode                 Context Node
   */

  public void setup(AppTreeNode theNode)
  {
    // The node is stored before the multi-selection check because setupMultiSelection reads it.
    this.node = theNode;
    
    if(hasMultiSelection())
    {
      // some nodes are selected
      setupMultiSelection();
      return;

    }


    // initStatus returns early on null and leaves the flags from the previous node. The menu is
    // then cleared and left empty.
    initStatus(theNode);
    removeAll();
    if(theNode == null)
    {
      AppEventController.get().fireNewMessage("AppProjectPopup.setup , Internal Error : invalid tree node" , AppMessageEvent.ERROR);
      return;
    }
    AppEventController.get().fireNewMessage("Popup Setup for : " + theNode.getName() , AppMessageEvent.DEBUG);

    initializeTree();

    // Nodes with an Ioe get the edit, refresh and info-dir items. The listed types without an Ioe
    // get refresh only.
    if(theNode.getIoe() != null)
    {
        initializeEdit();
        initializeRefresh();
        initializeInfoDir();
    }
    else if( theNode.getNodeType() == 9 ||
             theNode.getNodeType() == 19 ||
             theNode.getNodeType() == 14 ||
             theNode.getNodeType() == 8 ||
             theNode.getNodeType() == 12
    		)
    {
        refreshStatus = true;
        initializeRefresh();
    }

    // The show-document flag is recomputed only when the node has an object instance; otherwise
    // the previous value stays. It ends up true only for a Document whose data is not null.
    if(theNode.getNodeType() == 20)
    {
	      addSeparator();
	      if(nodeStatus)
	      {

	          Object object =  theNode.getObjectInst();
	          Document doc=null;

	          if(DocumentAssignment.class.isInstance(object))
	          {
	           DocumentAssignment docAssi= (DocumentAssignment) theNode.getObjectInst() ;
	          }
		      else if(Document.class.isInstance(object))
		          doc=(Document) theNode.getObjectInst();

		      if(doc!= null && doc.getData() != null)
		           documentSaveStatus = true;
		      else
		           documentSaveStatus = false;
	      }
	      initializeDocuments();
    }

    if(theNode.getNodeType() == 13) initializeAssembly();
    if(theNode.getNodeType() == 15 ||
    		 theNode.getNodeType() == 13  ||
    		 theNode.getNodeType() == 12  ||
    		 theNode.getNodeType() == 18 ||
    		 theNode.getNodeType() == 17 ||
    		 theNode.getNodeType() == 9 ||
    		 theNode.getNodeType() == 16 ||
    		 theNode.getNodeType() == 11
    		)
    {
        initializeView();
    }
    else
    if(theNode.getNodeType() == 14)
    {
    	// Type 14 offers view items only when it has browse results. nodeStatus is forced true so
    	// the items are enabled, then restored.
    	if(theNode.getBrowseResult() != null && theNode.getBrowseResult().size() > 0 )
    	{
    		
    		boolean tmpStatus = nodeStatus;
    		nodeStatus = true;
    		initializeView();
    		nodeStatus = tmpStatus;
    	}

    }
    // Bookmarking is offered only while a bookmark editor exists (see initStatus).
    if(bookmarkStatus)
    {
      addSeparator();
      initializeBookmarks();
    }

  }

  /**
   * Check if multi selection on tree is actif or not
   * @return   true if multi selection
   */

  protected boolean hasMultiSelection()
  {
      // Multi-selection can only be detected when the popup's application is an AppTree. More than
      // one selected node counts.
      if( target != null && (target instanceof AppTree))
      {
          AppTree tree = (AppTree) target;
          AppTreeNode[] nodes= tree.getSelections();

          if(nodes != null && nodes.length > 1)
             return true;
      }
      return false;
  }

  /**
   * Update Menu status
   * @param theNode       Context Node
   */


  protected void initStatus(AppTreeNode theNode)
  {
    if(theNode == null) return;
    this.node = theNode;
    // Leaves cannot be expanded or collapsed.
    if(theNode.isLeaf()) expandStatus = false;
    else     expandStatus = true;


    if(theNode.isLeaf()) collapseStatus = false;
    else     collapseStatus = true;

    // Node-level actions follow the presence of an object instance.
    if(theNode.getObjectInst() == null)
    {
      nodeStatus = false;
      ganttStatus = false;
    }
    else
    {
      nodeStatus = true;
      ganttStatus = true;
    }

    // Weld toolkit


    weldStatus = nodeStatus;
    refreshStatus = true;
    if(theNode.getIoe() == null)   ioeStatus = false;
    else
    {
      ioeStatus = true;
      
      // retrieveStatus and refStatus are recomputed only for nodes with an Ioe. Otherwise they
      // keep the values from the previous node.
      if( theNode.getIoe().isDataRetrieved()) retrieveStatus = false;
      else retrieveStatus = true;
      // References are looked up only for node types 15 and 9.
      if(theNode.getNodeType() == 15 || theNode.getNodeType() == 9)
      {
          refStatus = hasReferences();
      }
      else
      	refStatus = false;
    }
    // if edit bookmark not null activates bookmark menu
    if(AppEventController.get().getBookmarkEditor() != null) bookmarkStatus = true;
    else bookmarkStatus = false;

  }

}
