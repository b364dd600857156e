/*
 * Keeps the application's document pane showing project trees in step with which projects are
 * open, and reacts to project change events it registers for while being constructed. Trees are
 * laid out in one of three modes held in the mode field: a yard tree with every project under one
 * root, a single tree for one project, or a tab pane with one tree per project. Opening and
 * closing projects switch between the single and tab layouts as the open count crosses one. Every
 * tree built is kept in treeList, and callbacks registered on this manager are replayed onto each
 * new tree and pushed onto trees already built. Tree models, renderers and popups are created by
 * reflection from the classes handed to the constructors.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEventListener;
import org.bradetia.appfw.appbeans.tree.AppProjectTreeCellRenderer;
import org.bradetia.appfw.appbeans.tree.AppTreeModel;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeModel;
import org.bradetia.appfw.appbeans.util.AppPreferenceHandler;
import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.appfw.infobus.ProjectSelectionHandler;
import org.bradetia.appfw.infobus.ProjectSelector;
import org.bradetia.appfw.views.ViewProjectTree;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.ProgressMonitorX;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * This class is responsible to handle the layout of the Project Tree(s)
 * in the AppDocumentPane.
 * It will replace, rebuild the pane if changes occur . 
 * It will change the types of trees to be used. 
 */
public class ProjectTreeLayoutManager implements AppProjectChangedEventListener{

   /**
    * Bundle for the user-facing texts of this class: selector dialog titles, console load messages
    * and the progress monitor title; each lookup throws MissingResourceException if the key is
    * absent.
    */
   private static final ResourceBundle resource = ResourceBundle.getBundle("org.bradetia.appfw.resources.AppFrameworkRes");
   /**
    * Used only to map a tab title to the key passed to tabTree.getTab when projectOpenProcessorTab
    * detaches the existing tabs.
    */
   private ResourceHandler projectResource      = ResourceHandler.getProjectResHandler();

    /**
     * Values for the mode field; projectOpenProcessor and projectCloseProcessor branch on them to
     * pick the yard or tab path.
     */
    public static final int YARD_TREE   = 3;
    public static final int TAB_TREE    = 2;
    public static final int SINGLE_TREE = 1;
    public static final int NONE        = 0;

    /**
     * When true, createMultiProjectTree shows a progress monitor sized to the number of loadable
     * projects and steps it once per tab.
     */
    private boolean withProgressBar = true;
    private AppPreferenceHandler prefHandler = AppPreferenceHandler.get();
    /**
     * Shared event controller: this manager registers with it as a project listener, detaches
     * discarded trees from it and reaches the session handler through it.
     */
    private AppEventController apec = AppEventController.get();

    /**
     * the parameter class names
     */
    private String propertyViewerStr;
    /**
     * Instantiated once per tree through invokeObjectOn with a root node and Boolean.FALSE, so the
     * class needs a public constructor whose parameter types match those argument classes exactly;
     * two of the constructors keep this default.
     */
    private Class treeModelClass = ProjectTreeModel.class;

    /**
     * Every ViewProjectTree built by createYardTree, createSingleProjectTree or createProjectTab
     * is appended here; the add*Callback methods walk it so a callback registered later also
     * reaches trees that already exist.
     */
    private List treeList = new ArrayList();
    /**
     * These lists hold callbacks in registration order; the update*Callback methods replay them
     * onto each newly built tree, which is how a tree created after registration still receives
     * them.
     */
    private List singleClickCallbackList  = new ArrayList();
    private List singleClickCallbackMList = new ArrayList();
    private List doubleClickCallbackList  = new ArrayList();
    private List popupCallbackList        = new ArrayList();
    /**
     * Selection handlers are not pushed onto existing trees; they are wired or notified only when
     * a yard, single or tab layout is built.
     */
    private List projectSelectionList     = new ArrayList();

    /**
     * the FACTORY parameters
     */
    private Class treeCellRendererClass = null;
    /**
     * Current layout, one of the four constants above; it starts at zero, which is NONE, until a
     * create method sets it, so an open request before any create call goes through the tab path.
     */
    protected int mode;
    /**
     * Set when createMultiProjectTree builds a tab pane and cleared when closing collapses the
     * tabs back to one tree; the tab open and close paths treat null as meaning the single tree
     * layout.
     */
    protected ProjectTabPane tabTree = null;
    /**
     * The frame whose document pane is replaced or edited by every layout change.
     */
    private AppFrame appf;
    /**
     * When non-null, a fresh popup is created from it for each new tree through its public
     * no-argument constructor.
     */
    private Class projectPopupClass;
    private AppDefaultPopup popup;
    /**
     * Receives the setNode selection callback of each tree; its class name is also handed to each
     * tree through propertyViewerStr.
     */
    private Component propertyViewer;


    /**
     * A callback registered on the trees: either an object with a command
     * name, or a class name with arguments.
     */
    public class TGCallBack {

        /**
         * A constructor sets one pair: object with commandStr, or className with args; the update
         * methods use whichever pair is fully non-null and skip an entry where neither is.
         */
        protected Object object      = null;
        protected Object[] args      = null;
        protected String commandStr  = null;
        protected String className   = null;


        public TGCallBack(Object object, String commandStr) {
            this.object     = object;
            this.commandStr = commandStr;
        }

        public TGCallBack(String className, Object[] args) {
            this.className = className;
            this.args      = args;
        }

        public Object getObject() {
            return object;
        }

        public String getCommandStr() {
            return commandStr;
        }

        public String getClassName() {
            return className;
        }

        public Object[] getArgs() {
            return args;
        }
    }
                           

    /**
     * Notifies the component on actions on the projects (create, copy, delete, 
     * open, close ...).
     */
    public void newAction(AppProjectChangedEvent ape) {
        // Code 4 goes to closeProject and 5 to addProject, codes 6 to 9 only print a message, and
        // any other code is ignored; each branch returns right away.
        if (ape.getAction() == 4) {
          InfoProjectHandle project = ape.getProject();
          closeProject(project);     
          return;
        }else if (ape.getAction() == 5) {
          InfoProjectHandle project = ape.getProject();
          addProject(project);
          return;
        }else if (ape.getAction() == 6) {
          System.out.println("CREATE Project is not implemented !");
          return;
        }else if (ape.getAction() == 7) {
          System.out.println("DELETE Project is not implemented !");
          return;
        }else if (ape.getAction() == 8) {
          System.out.println("COPY Project is not implemented !");
          return;
        }else if (ape.getAction() == 9) {
          System.out.println("RENAME Project is not implemented !");
          return;
        }

    }
    /**
     * @param appf  the <code>AppFrame</code>
     * @param projectPopupClass the Popup <code>Class</code> for the tree(s)
     * @param propertyViewer the properties <code>Component</code> for the tree(s)
     */
    public ProjectTreeLayoutManager(AppFrame appf, Class projectPopupClass, Component propertyViewer) {

        // Each constructor stores its arguments and reads the class name of propertyViewer, so
        // propertyViewer must be non-null, then ends with initialize, after which this manager
        // already receives project change events. This one and the one taking only a model class
        // default the renderer to AppProjectTreeCellRenderer.
        this.appf = appf;
        this.projectPopupClass = projectPopupClass;
        this.propertyViewer = propertyViewer;
        propertyViewerStr = propertyViewer.getClass().getName();
        treeCellRendererClass = AppProjectTreeCellRenderer.class;
        popup = new AppDefaultPopup(this);
        popup.defaults();
        initialize();
    }

    /**
     * @param appf  the <code>AppFrame</code>
     * @param projectPopupClass the Popup <code>Class</code> for the tree(s)
     * @param treeCellRendererClass the Cell Renderer <code>Class</code> for the tree(s)
     * @param propertyViewer the properties <code>Component</code> for the tree(s)
     */
    public ProjectTreeLayoutManager(AppFrame appf, Class projectPopupClass, Class treeCellRendererClass, 
                                         Component propertyViewer) {

        this.appf = appf;
        this.projectPopupClass = projectPopupClass;
        this.propertyViewer = propertyViewer;
        propertyViewerStr = propertyViewer.getClass().getName();
        this.treeCellRendererClass = treeCellRendererClass;
        popup = new AppDefaultPopup(this);
        popup.defaults();
        initialize();
    }
    /**
     * @param appf  the <code>AppFrame</code>
     * @param projectPopupClass the <code>Class</code> to create the Popup
     * @param propertyViewer the properties <code>Component</code> for the tree(s)
     * @param treeModelClass the tree model <code>Class</code> for the tree(s)
     */
    public ProjectTreeLayoutManager(AppFrame appf, Class projectPopupClass, Component propertyViewer, Class treeModelClass) {

        this.appf = appf;
        this.projectPopupClass = projectPopupClass;
        this.propertyViewer = propertyViewer;
        this.treeModelClass = treeModelClass;
        propertyViewerStr = propertyViewer.getClass().getName();
        treeCellRendererClass = AppProjectTreeCellRenderer.class;
        popup = new AppDefaultPopup(this);
        popup.defaults();
        initialize();
    }

    /**
     * @param appf  the <code>AppFrame</code>
     * @param projectPopupClass the <code>Class</code> to create the Popup
     * @param treeCellRendererClass the Cell Renderer <code>Class</code> for the tree(s)
     * @param propertyViewer the properties <code>Component</code> for the tree(s)
     * @param treeModelClass the tree model <code>Class</code> for the tree(s)
     */
     public ProjectTreeLayoutManager(AppFrame appf, Class projectPopupClass, Class treeCellRendererClass,
                                         Component propertyViewer, Class treeModelClass) {

        this.appf = appf;
        this.projectPopupClass = projectPopupClass;
        this.propertyViewer = propertyViewer;
        this.treeModelClass = treeModelClass;
        propertyViewerStr = propertyViewer.getClass().getName();
        this.treeCellRendererClass = treeCellRendererClass;
        popup = new AppDefaultPopup(this);
        popup.defaults();
        initialize();
    }
    /**
     * Initializes a new <code>ProjectTreeLayoutManager</code> Instance. 
     */
    protected final void initialize() {
      // Being final, this registration cannot be replaced by a subclass override; it runs from
      // every constructor.
      apec.addProjectChangedEventListener(this);
    }


    /**
     * Returns the current mode of the projects tree. 
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns a new list holding only the handles whose context the session handler resolves,
     * registering each kept handle as open along the way; the input list is left as is. An empty
     * or fully unresolvable input yields an empty list, which the create methods treat as no
     * project. Example: handles A and B with only B resolvable return [B] and mark only B open.
     */
    protected List updateProjectArgList(List projectHandles) {
      List result = new ArrayList();

      Iterator tmpProIter = projectHandles.iterator();
      while(tmpProIter.hasNext()) {
           InfoProjectHandle projectH = (InfoProjectHandle) tmpProIter.next();

           // Keep only the handles whose context can be found
           Context context = apec.getInfoSessionHandler().getContextByName(projectH);
           if(context == null) continue;
           apec.getInfoSessionHandler().addOpenProject(projectH);
           result.add(projectH);
      }
      return result;
    }

    /**
     * Returns the currently open handles without projectH and deregisters projectH from the
     * session when it is found; a null or invalid handle returns the open handles untouched and
     * deregisters nothing. Matching uses InfoProjectHandle.equals, so every equal entry is
     * dropped.
     */
    protected List removeProjectFromArgList(InfoProjectHandle projectH) {
      List projectHandles =  ProjectSelector.getOpenProjectHandles();
      List result = new ArrayList();

      if(projectH == null || projectH.isValid() == false) return projectHandles;
      Iterator projectHandlesIter = projectHandles.iterator();
      while(projectHandlesIter.hasNext()) {
           InfoProjectHandle tmpProjectHandle = (InfoProjectHandle) projectHandlesIter.next();
           if(tmpProjectHandle.equals(projectH)){
              apec.getInfoSessionHandler().removeOpenProject(projectH);
           }else {
                result.add(tmpProjectHandle) ;
           }
      }
      return result;
    }

    /**
     * Registers the handle as open only when it has a context; the context is cast to Project, so
     * a handle whose context is some other type throws ClassCastException here.
     */
    protected void addProjectToArgList(InfoProjectHandle projectH) {

           Project project = (Project) projectH.getContext();
           if(project == null) return; 
           apec.getInfoSessionHandler().addOpenProject(projectH);
    }



    /**
     * A project name of "*" asks the user which projects to open and runs this method again for
     * each chosen handle; a dialog value of 0 or a null selection opens nothing. Any other name
     * opens that one project and fires update event 6, so each chosen handle with a concrete name
     * fires its own event.
     */
    public void addProject(InfoProjectHandle projectH) {
      String projectName = projectH.getProjectName();

      if(projectName.compareTo("*") == 0) {
         ProjectSelector pst = new ProjectSelector(getAppFrame(), resource.getString("Open Project(s)"),
                                                   1);
         int res = pst.getValue();
         if(res == 0) return;

         List selectedProjects = pst.getSelection();
         if(selectedProjects == null) return;
         Iterator tmpIter = selectedProjects.iterator();    
          while (tmpIter.hasNext()) {
             addProject((InfoProjectHandle)tmpIter.next());
         }
      }else {
        projectOpenProcessor(projectH);
        AppEventController.get().fireUpdateEvent(null, 6);
      }
    }

    /**
     * Mirrors addProject for closing: "*" prompts with the close selector, built with 0 where
     * opening passes 1, and recurses per choice; a concrete name closes that project and fires
     * update event 6.
     */
    public void closeProject(InfoProjectHandle projectH) {
      String projectName = projectH.getProjectName();

      if(projectName.compareTo("*") == 0) {
         ProjectSelector pst = new ProjectSelector(getAppFrame(), resource.getString("Close Project(s)"),
                                                   0);
         int res = pst.getValue();
         if(res == 0) return;
         List selectedProjects = pst.getSelection();
         if(selectedProjects == null) return;
         Iterator tmpIter = selectedProjects.iterator();    
          while (tmpIter.hasNext()) {
             closeProject((InfoProjectHandle)tmpIter.next());
          }
      }else {
        projectCloseProcessor(projectH);
        AppEventController.get().fireUpdateEvent(null, 6);
      }
    }
    /**
     * Invalid handles are ignored. The handle is registered as open before the layout changes, so
     * the tab path counts it. SINGLE_TREE and NONE share the tab path, which decides from that
     * count whether to build a single tree or grow into tabs.
     */
    protected void projectOpenProcessor(InfoProjectHandle projectH) {

      if(projectH.isValid() == false) return;
      addProjectToArgList(projectH);

      // YARD tree
      if(mode == YARD_TREE) {
        projectOpenProcessorYard(projectH);
      } 
      // TAB tree
      else if (mode == TAB_TREE){
        projectOpenProcessorTab(projectH);
      }
      // 1 tree
      else if (mode == SINGLE_TREE || mode == NONE){
        projectOpenProcessorTab(projectH);
      }

    }
    /**
     * Yard mode keeps every project under one root, so opening adds no tab: it finds the tree in
     * the "tree" viewport, directly or inside a panel, clears the root's browse result and fires
     * tree actions 9, 16 and 10 on the root in that order. A missing viewport leaves comp null,
     * which getProjectTreeFrom maps to null, so only the message is printed.
     */
    protected void projectOpenProcessorYard(InfoProjectHandle projectH) {

      AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
      String projectName = projectH.getProjectName();    
      Component comp = null;
      try {
         comp = docPane.getViewport("tree");
      }catch (AppViewportNotFoundException ex) {
      }      

      ViewProjectTree vpt = getProjectTreeFrom(comp);
      if(vpt == null) {
            System.out.println("ProjectTreeLayoutManager.projectOpenProcessorYard("+projectName+") : Problem !! Could not find Project Tree");
           return;
      }

      // Do the Update
      AppTreeNode root = (AppTreeNode) vpt.getTreeModel().getRoot();
      if(root == null) {
            System.out.println("ProjectTreeLayoutManager.projectOpenProcessorYard("+projectName+") : Problem !! Could not find Root Node");
           return;
      }
          
      root.setBrowseResult(null);
      apec.fireProjectTreeAction(root, 9, vpt.tree); 
      apec.fireProjectTreeAction(root, 16, vpt.tree);     
      apec.fireProjectTreeAction(root, 10, vpt.tree);
   }

    /**
     * Three cases, decided from the open count read after the handle was registered. Count 1:
     * listeners of any existing tabs are detached and a single tree replaces the layout. Count
     * above 1 with no tab pane: the single tree in the viewport is detached and a tab pane is
     * built for all open projects. Otherwise a tab is added for this project. Example: opening A
     * gives a single tree, opening B then builds tabs A and B, and opening C adds tab C.
     */
    protected void projectOpenProcessorTab(InfoProjectHandle projectH) {

      // Delete the Existing  tab tree
      if(ProjectSelector.getOpenProjectHandles().size() == 1) {
         // Before making our new project, delete old tab Pane
           if(tabTree != null && tabTree.getTabCount() > 0) {

               // Disconnect the events.
               int imax = tabTree.getTabCount();
               for(int i=0;i<imax;i++) {
                  String tmpProjectName = tabTree.getTitleAt(i);
                  // Each tab is fetched by its title mapped through projectResource, and its tree
                  // is then removed from the controller's tree event listeners so the discarded
                  // tree stops receiving events.
                  Component tmpComp = tabTree.getTab(projectResource.getString(tmpProjectName));
                  disconnectEventListener(tmpComp);
               } 
           }
            
         createSingleProjectTree(projectH);
         return;

      }else if (tabTree == null) {
         // Before making our new project Tab, delete old tree
            AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
            Component comp = null;
            try {
               comp = docPane.getViewport("tree");
            }catch (AppViewportNotFoundException ex) {
            }     
            // Detaching first removes the outgoing single tree from the controller's tree event
            // listeners before createMultiProjectTree swaps it out.
            disconnectEventListener(comp);
 
         createMultiProjectTree(ProjectSelector.getOpenProjectHandles());
         return;
      }

      // Make the tab , populate it.
      ViewProjectTree viewProjectTree = createProjectTab(projectH);
      // On success the tab and its tree are linked both ways: the pane stores the tree under this
      // handle and the tree records its pane and handle. If no root could be built, no tab is
      // added and only a message is printed.
      if(viewProjectTree != null) {
         tabTree.setTab(projectH, viewProjectTree);
         viewProjectTree.setTab(tabTree, projectH);
      }else {
         System.out.println(resource.getString("Loading project")+" : "+projectH.getUserProjectName()+" "+resource.getString("failed !"));
      }

    }

    /**
     * Invalid handles are ignored. The handle is deregistered before the layout changes, so the
     * tab path sees the remaining open count. Only the yard, tab and single modes have a close
     * path here.
     */
    protected void projectCloseProcessor(InfoProjectHandle projectH) {

      if(projectH.isValid() == false) return;
      removeProjectFromArgList(projectH);

      // YARD tree
      if(mode == YARD_TREE) {
        projectCloseProcessorYard(projectH);
      } 
      // TAB tree
      else if (mode == TAB_TREE){
        projectCloseProcessorTab(projectH);
      }
      // 1 tree
      else if (mode == SINGLE_TREE){
          projectCloseProcessorTab(projectH);
      }
    }

    /**
     * Removes the project's node from the yard root and rebuilds the root's browse result without
     * it, leaving the other children in place. If no child holds an equal handle, it falls back to
     * the same clear-and-refire sequence used when opening in yard mode.
     */
    protected void projectCloseProcessorYard(InfoProjectHandle projectH) {
                
      if(projectH.isValid() == false) return;

      String projectName = projectH.getProjectName();    
      AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
      Component comp = null;
      try {
         comp = docPane.getViewport("tree");
      }catch (AppViewportNotFoundException ex) {
      }  
    

      ViewProjectTree vpt = getProjectTreeFrom(comp);
      if(vpt == null) {
            System.out.println("ProjectTreeLayoutManager.projectCloseProcessorYard("+projectName+") : Problem !! Could not find Project Tree");
           return;
      }

      // Do the Update
      AppTreeNode root = (AppTreeNode) vpt.getTreeModel().getRoot();
      if(root == null) {
            System.out.println("ProjectTreeLayoutManager.projectCloseProcessorYard("+projectName+") : Problem !! Could not find Root Node");
           return;
      }
      AppTreeNode childNode = null;
      int imax = vpt.getTreeModel().getChildCount(root);     
      // Scans only direct children of the root and stops at the first whose object equals
      // projectH.
      for(int i=0;i<imax;i++) {
          AppTreeNode tmpNode = (AppTreeNode) vpt.getTreeModel().getChild(root,i);
          Object obj = tmpNode.getObjectInst();
          if(obj != null && obj instanceof InfoProjectHandle) {
             InfoProjectHandle tmpH = (InfoProjectHandle) obj;
             if(tmpH.equals(projectH)) {
                childNode = tmpNode;
                break;
             }
          }
      }
      if(childNode != null) {
           vpt.getTreeModel().removeNodeFromParent(childNode);

           // The rebuilt list keeps only InfoProjectHandle entries not equal to projectH, so null
           // entries and entries of other types are left out as well.
           Collection browseResult = root.getBrowseResult();
           List newBrowseResult = new ArrayList();
           Iterator tmpIter = browseResult.iterator();
           while(tmpIter.hasNext()) {
              Object obj = tmpIter.next();
              if(obj != null && obj instanceof InfoProjectHandle) {
                   InfoProjectHandle tmpH = (InfoProjectHandle) obj;
                   if(tmpH.equals(projectH) == false) {
                     newBrowseResult.add(tmpH);
                   }
              }
           }
           root.setBrowseResult(newBrowseResult);
          
      }else {
         System.out.println("ProjectTreeLayoutManager.projectCloseProcessorYard("+projectName+") : Problem !! Could not find Project Node");
         root.setBrowseResult(null);
         apec.fireProjectTreeAction(root, 9, vpt.tree);
         apec.fireProjectTreeAction(root, 16, vpt.tree);
         apec.fireProjectTreeAction(root, 10, vpt.tree);
      }
    }

  /**
   * With no tab pane the single tree is detached and the tree component is removed from the
   * document pane, leaving no tree. With a tab pane, the project's tab is detached and removed;
   * when one tab is left and exactly one project is open, the pane collapses back into a single
   * tree for that project. Example: with tabs A and B, closing B leaves one tab, so A is shown as
   * a single tree and tabTree becomes null.
   */
  protected void projectCloseProcessorTab(InfoProjectHandle projectH) {
     // Delete the Existing  tab tree
     if(tabTree == null) {
        AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
        Component comp = null;
        try {
           comp = docPane.getViewport("tree");
        }catch (AppViewportNotFoundException ex) {
        }     
        disconnectEventListener(comp);
        docPane.removeTreeComponent();

    } else {
         // Before deleting the component disconnect the Vp Event handler
         Component comp = tabTree.getTab(projectH);
         ViewProjectTree tmpTree = null;
         disconnectEventListener(comp);
         tabTree.remove(projectH);

         // The count is read after the remove, so one here means a single project tab is left.
         if(tabTree.getTabCount() == 1 ) {
              // Re-Create the Project Tree
              List tmpList = ProjectSelector.getOpenProjectHandles();
              if(tmpList != null && tmpList.size() == 1) {
                 InfoProjectHandle tmpProjectH = (InfoProjectHandle) tmpList.get(0);
                 // First Disconnect the event listener
                 Component tmpComp = tabTree.getTab(tmpProjectH);
                 // The remaining tab's tree is detached before createSingleProjectTree builds a
                 // fresh tree for the same project.
                 disconnectEventListener(tmpComp);
                 // Now create Single tree
                 createSingleProjectTree(tmpProjectH);
                 // With tabTree null again, the next open sees a count of two and no tab pane, and
                 // so rebuilds the tab layout.
                 tabTree = null;
              }else  {
                 System.out.println("ERROR in projectCloseProcessorTab("+projectH.getUserProjectName()+")");
              }
         }
    }
  }

  /**
   * Accepts a ViewProjectTree itself or a JPanel holding one as a direct child; anything else,
   * null included since isInstance returns false for null, gives null.
   */
  protected ViewProjectTree getProjectTreeFrom(Component comp) {
     ViewProjectTree tmpTree = null;
     if(ViewProjectTree.class.isInstance(comp)) {
          tmpTree = (ViewProjectTree) comp;
     }else if (JPanel.class.isInstance(comp)) {
          JPanel tmpPanel = (JPanel) comp;
          tmpTree = findProjectTreeInPanel(tmpPanel);
     }
     return tmpTree; 
  }

  /**
   * Removes the tree from the controller's project tree listeners so a tree being discarded stops
   * receiving events; null or a component without a tree is ignored.
   */
  protected void disconnectEventListener(Component comp) {
     if(comp == null) return;
     ViewProjectTree tmpTree = getProjectTreeFrom(comp);
     if(tmpTree != null) {
          AppEventController.get().removeAppProjectTreeEventListener(tmpTree);         
     }
  }

  /**
   * Checks only direct children, not nested panels, and returns the first ViewProjectTree found.
   */
  protected ViewProjectTree findProjectTreeInPanel(JPanel panel) {
     int imax = panel.getComponentCount();
     for(int i=0; i<imax; i++) {
         if(ViewProjectTree.class.isInstance(panel.getComponent(i))) {
             return (ViewProjectTree) panel.getComponent(i); 
         }
     }
     return null;
  }

  /**
   * Create a YARD Project Tree. All the projects are on the same YARD
   * @param projectArg the List of InfoProjectHandle 
   */
  public void createYardTree(List projectArg) {

    // The filtered list decides the layout: no resolvable project gives an empty document pane and
    // mode NONE, otherwise one tree under a yard root holds them all, however many there are.
    projectArg = updateProjectArgList(projectArg);
    mode = YARD_TREE;
    if(projectArg == null || projectArg.size()<1) {
        appf.setDocumentPane(new AppDocumentPane());
        mode = NONE;
        return;
    }

    AppTreeNode root = ProjectTreeModel.createYardRootNode();
    Object[] args = new Object[2];
    args[0] = root;
    args[1] = new Boolean(false);
    // With a null node, invokeObjectOn calls the constructor with exactly root and Boolean.FALSE;
    // it returns null when no public constructor matches those runtime classes.
    AppTreeModel treeModel = (AppTreeModel) invokeObjectOn(treeModelClass, args, null);

   // Create the tree
    ViewProjectTree viewProjectTree = new ViewProjectTree(treeModel);
    // The tree is recorded first so later add*Callback calls reach it, then the stored callbacks
    // are replayed onto it before the fixed ones below are added.
    treeList.add(viewProjectTree);

    updateSingleClickCallback(viewProjectTree);
    updateSingleClickCallbackM(viewProjectTree);
    updateDoubleClickCallback(viewProjectTree);
    updatePopupCallback(viewProjectTree);
    viewProjectTree.setPropertyViewer(propertyViewerStr);
    if (treeCellRendererClass != null) {
        // The renderer class needs a public no-argument constructor and must be a
        // DefaultTreeCellRenderer; a failed reflective creation makes createTreeCellRenderer
        // return null.
        viewProjectTree.tree.setCellRenderer(createTreeCellRenderer(treeCellRendererClass));
    }
    // The yard layout replaces the whole document pane with a new one around this tree, unlike the
    // single and tab layouts, which reuse an existing pane.
    appf.setDocumentPane(new AppDocumentPane(viewProjectTree));
    if (projectPopupClass != null) {
        viewProjectTree.addPopupCallback(createPopup(projectPopupClass));
    }
   
    // Fixed callbacks on every tree: a single click calls updateChildren on the model, a selection
    // calls setNode on the property viewer, and a double click calls getObject on the session
    // handler, each passed as an object and a method name.
    viewProjectTree.addSingleClickCallback(treeModel, "updateChildren");
    viewProjectTree.addSelectionCallback(propertyViewer, "setNode");
    viewProjectTree.addDoubleClickCallback(apec.getInfoSessionHandler(), "getObject"); 

        // Let the selection handlers follow clicks on the tree
    Iterator tmpIter = projectSelectionList.iterator();
    // Because several projects share this tree, selection handlers get setProjectByTreeNode on
    // each single click instead of being set once to a project, as the single and tab layouts do.
    while(tmpIter.hasNext()) {
          ProjectSelectionHandler psh = (ProjectSelectionHandler) tmpIter.next();
          viewProjectTree.addSingleClickCallback(psh, "setProjectByTreeNode");
    }
    return;
  }


    /**
    * Populates the tree(s) of the AppDocumentPane.
    * One Tree will be created for each project handles.
    * All the trees are "tabbed" on the AppDocumentPane
    * @param projectHandles the List of InfoProjectHandle 
    */
    public void createProjectTreeTabs(List projectHandles) {
        // Chooses the layout from how many handles resolve: none gives an empty document pane with
        // mode NONE, one a single tree, more a tab pane. Example: three handles of which only one
        // resolves produce a single tree, not tabs.
        projectHandles = updateProjectArgList(projectHandles);
        if(projectHandles == null || projectHandles.size()<1) {
            appf.setDocumentPane(new AppDocumentPane());
            mode = NONE;
            return;
        }else if(projectHandles.size() == 1) {
            createSingleProjectTree((InfoProjectHandle) projectHandles.get(0)); 
        }else {
          createMultiProjectTree(projectHandles);
        }
        return;
    }




  /**
   * Builds and wires one tree for the project the same way createProjectTab does, then places it:
   * a fresh document pane when none exists, otherwise replaceTabTreeWithTree on the current one.
   * Selection handlers are set to this project once, since the layout shows only it. A null root
   * replaces the document pane with an empty one.
   */
  protected void createSingleProjectTree(InfoProjectHandle projectH) {

    mode = SINGLE_TREE;
    AppTreeNode root = ProjectTreeModel.createProjectRootNode(projectH);
    if(root != null) {
      System.out.println(resource.getString("Loading project")+" : "+projectH.getUserProjectName()+" "+resource.getString("OK"));
      Object[] args = new Object[2];
      args[0] = root;
      args[1] = new Boolean(false);
      AppTreeModel treeModel = (AppTreeModel) invokeObjectOn(treeModelClass, args, null);

     // Create the tree
      ViewProjectTree viewProjectTree = new ViewProjectTree(treeModel);
      treeList.add(viewProjectTree);

      updateSingleClickCallback(viewProjectTree);
      updateSingleClickCallbackM(viewProjectTree);
      updateDoubleClickCallback(viewProjectTree);
      updatePopupCallback(viewProjectTree);
      viewProjectTree.setPropertyViewer(propertyViewerStr);
      if (treeCellRendererClass != null) {
          viewProjectTree.tree.setCellRenderer(createTreeCellRenderer(treeCellRendererClass));
      }
      AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
      if(docPane == null) { 
          appf.setDocumentPane(new AppDocumentPane(viewProjectTree));
      }else {
          docPane.replaceTabTreeWithTree(viewProjectTree);
      }
      if (projectPopupClass != null) {
        viewProjectTree.addPopupCallback(createPopup(projectPopupClass));
      }

      viewProjectTree.addSingleClickCallback(treeModel, "updateChildren");
      viewProjectTree.addSelectionCallback(propertyViewer, "setNode");
      viewProjectTree.addDoubleClickCallback(apec.getInfoSessionHandler(), "getObject");

        Iterator tmpIter = projectSelectionList.iterator();
        while(tmpIter.hasNext()) {
             ProjectSelectionHandler psh = (ProjectSelectionHandler) tmpIter.next();
             psh.setProjectByName(projectH);
        }

     }else {
        appf.setDocumentPane(new AppDocumentPane());
        System.out.println(resource.getString("Loading project")+" : "+projectH.getUserProjectName()+" "+resource.getString("failed !"));
     }
    
  }

  /**
   * Keeps the handles whose context is a Project, falling back to a single tree when only one
   * survives and to mode NONE when none does, leaving the document pane as it was in that case.
   * Otherwise it builds a tab pane, puts a tree into each tab's panel, wires tab selection to the
   * trees and selection handlers, places the pane and activates the first tab whose tree loaded.
   */
  protected void createMultiProjectTree(List projectHandles) {

   
    mode = TAB_TREE;
    List tmpProjectHandles = new ArrayList();
    InfoProjectHandle oneAndOnlyProject = null;
    List dummyProjectList = new ArrayList();
    Iterator tmpProIter = projectHandles.iterator();
    while(tmpProIter.hasNext()) {
           InfoProjectHandle projectH = (InfoProjectHandle) tmpProIter.next();

           // Keep only the handles whose project can be found
           Project project = (Project) projectH.getContext();
           if(project != null) {
               tmpProjectHandles.add(projectH);
               oneAndOnlyProject = projectH;
               // These connection:project labels are gathered only for the console line listing
               // the projects being loaded, then cleared.
               dummyProjectList.add(projectH.getConnectionName()+":"+projectH.getProjectName());
           }else { 
                System.out.println(resource.getString("Loading project")+" : "+projectH.getProjectName()+" "+resource.getString("failed !"));
           } 
    }

    if(tmpProjectHandles.size() == 1) {
        createSingleProjectTree(oneAndOnlyProject); 
        return;
    }else if(tmpProjectHandles.size() < 1) {
           System.out.println(resource.getString("No Project found"));
           mode = NONE;
           return;    
    }
      
    System.out.println(resource.getString("Loading projects") +" : "+dummyProjectList.toString()+" ....");
    dummyProjectList.clear();
    ProgressMonitorX theProgressBar = null;

    // The monitor total is the number of handles that passed the filter, matching the one step
    // taken per tab below; the step is guarded by the same flag.
    if(withProgressBar) {
         theProgressBar = new ProgressMonitorX(appf, resource.getString("Loading projects"),
                                              "Project", tmpProjectHandles.size()); 
    }

     // Create the TabPane
    tabTree = new ProjectTabPane(tmpProjectHandles);

    // firstTree and firstProjectH track the first tab whose tree actually loaded: if that first
    // tab fails, both are reset so the next successful tab takes its place. Example: A fails and B
    // loads, so B becomes the active tab; A loads and B fails, so A stays.
    boolean firstTree = true;
    InfoProjectHandle firstProjectH = null;

    // Create the Trees
    Iterator tabIter = tabTree.getTabProjectHandles().iterator();
    while(tabIter.hasNext()) {
        InfoProjectHandle tmpProjectH = (InfoProjectHandle)  tabIter.next();
        if(firstTree) {
           firstProjectH = tmpProjectH;
           firstTree = false;
        }
        // The tab pane supplies a panel for each handle it was built with and the tree goes inside
        // that panel, which is why getProjectTreeFrom also searches JPanels.
        JPanel tmpPane = (JPanel) tabTree.getTab(tmpProjectH);
        // Create Tree for this Tab

        ViewProjectTree viewProjectTree = createProjectTab(tmpProjectH);
        if(viewProjectTree != null) {
           viewProjectTree.setTab(tabTree, tmpProjectH);
           tmpPane.add(viewProjectTree);
                                   
           // Registers unselectNode on this tree's inner tree as a tab-selection callback of the
           // pane.
           tabTree.addTabSelectCallback(viewProjectTree.getTree(), "unselectNode");

        }else {
             System.out.println(resource.getString("Loading project")+" : "+tmpProjectH.getUserProjectName()+" "+resource.getString("failed !"));
             // A tab whose tree fails is removed from the pane, while the progress monitor still
             // steps for it.
             tabTree.remove(tmpProjectH);
             if(tmpProjectH.equals(firstProjectH)) {
                 firstProjectH = null;
                 firstTree = true;
             }
        }
        if(withProgressBar) theProgressBar.step(resource.getString("Loading project")+" : "+tmpProjectH.getUserProjectName());            
    }
        Iterator tmpIter = projectSelectionList.iterator();
        while(tmpIter.hasNext()) {
             ProjectSelectionHandler psh = (ProjectSelectionHandler) tmpIter.next();
            // Selection handlers follow tab changes through setProjectByName as a tab title
            // callback, instead of the per-click calls used in the yard layout.
            tabTree.addTabSelectTitleCallback(psh, "setProjectByName");
        }

     
      // A fresh document pane is made when none exists; otherwise replaceTreeWithTabTree swaps the
      // tab pane into the current one.
      AppDocumentPane docPane = (AppDocumentPane) appf.getDocumentPane();
      // Put the TabTree Component in place of the tree
      if(docPane == null) {
          appf.setDocumentPane(new AppDocumentPane(tabTree));
      }else {
          docPane.replaceTreeWithTabTree(tabTree);
      }

      // Select Active Tab
      if(firstProjectH != null) {
           // The first loaded project becomes the active tab and every selection handler is set to
           // it; when no tab loaded, neither happens.
           tabTree.setActiveTab(firstProjectH);
           Iterator tmpIter2 = projectSelectionList.iterator();
           while(tmpIter2.hasNext()) {
                ProjectSelectionHandler psh = (ProjectSelectionHandler) tmpIter2.next();
                psh.setProjectByName(firstProjectH);
          }
      }
  }

  /**
   * Builds and wires a tree for one project without placing it, for callers that put it into a
   * tab. Returns null when no root node can be built, so callers check before use. The tree joins
   * treeList before the caller places it.
   */
  protected ViewProjectTree createProjectTab(InfoProjectHandle projectH) {

        ViewProjectTree viewProjectTree = null;
        AppTreeNode root = ProjectTreeModel.createProjectRootNode(projectH);
        if(root != null) {
          System.out.println(resource.getString("Loading project")+" : "+projectH.getUserProjectName()+" "+resource.getString("OK"));

          Object[] args = new Object[2];
          args[0] = root;
          args[1] = new Boolean(false);
          AppTreeModel treeModel = (AppTreeModel) invokeObjectOn(treeModelClass, args, null);

          viewProjectTree = new ViewProjectTree(treeModel);
          treeList.add(viewProjectTree);

          updateSingleClickCallback(viewProjectTree);
          updateSingleClickCallbackM(viewProjectTree);
          updateDoubleClickCallback(viewProjectTree);
          updatePopupCallback(viewProjectTree);
          viewProjectTree.setPropertyViewer(propertyViewerStr);
          if (treeCellRendererClass != null) {
             viewProjectTree.tree.setCellRenderer(createTreeCellRenderer(treeCellRendererClass));
          }
          if (projectPopupClass != null) {
             viewProjectTree.addPopupCallback(createPopup(projectPopupClass));
          }
          viewProjectTree.addSingleClickCallback(treeModel, "updateChildren");
          viewProjectTree.addSelectionCallback(propertyViewer, "setNode");
          viewProjectTree.addDoubleClickCallback(apec.getInfoSessionHandler(), "getObject"); 

          return viewProjectTree;
        }else {    
         return viewProjectTree;
       
        }

  }


  /**
   * Instantiates the class through its public no-argument constructor; a reflective failure prints
   * a stack trace and yields null, while a class that is not a DefaultTreeCellRenderer throws
   * ClassCastException at the cast.
   */
  protected DefaultTreeCellRenderer createTreeCellRenderer(Class actionClass) {
      DefaultTreeCellRenderer actionObj = null;
      try {
          Object[] ctorArgs = new Object[0];
          Class[]  ctorArgTypes = new Class[0];
          Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
          actionObj = (DefaultTreeCellRenderer) actionConstructor.newInstance(ctorArgs);

      }catch (InstantiationException e) {
          e.printStackTrace();
      }catch (InvocationTargetException ite) {
          ite.printStackTrace();
      }catch (IllegalAccessException e) {
          e.printStackTrace();
      }catch (NoSuchMethodException e) {
          e.printStackTrace();
      }

      return actionObj;
  }

  /**
   * Same pattern as createTreeCellRenderer for popups; each call gives a new instance, so each
   * tree built with projectPopupClass gets its own popup.
   */
  protected AppDefaultPopup createPopup(Class actionClass) {
      AppDefaultPopup actionObj = null;
      try {
          Object[] ctorArgs = new Object[0];
          Class[]  ctorArgTypes = new Class[0];
          Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
          actionObj = (AppDefaultPopup) actionConstructor.newInstance(ctorArgs);
      }catch (InstantiationException e) {
          e.printStackTrace();
      }catch (InvocationTargetException ite) {
          ite.printStackTrace();
      }catch (IllegalAccessException e) {
          e.printStackTrace();
      }catch (NoSuchMethodException e) {
          e.printStackTrace();
      }

      return actionObj;
  }

   /**
    * Creates the popup from the class, then registers it as the overload below does.
    */
   public void addPopupCallback(Class popupClass) {
         addPopupCallback(createPopup(popupClass));
   }

   /**
    * Stores the popup for trees built later and adds the same instance to every tree already
    * built, so that one popup object is shared by all of them.
    */
   public void addPopupCallback(AppDefaultPopup popup) {
         popupCallbackList.add(popup);

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addPopupCallback(popup);
         }
   }

   /**
    * Called for each new tree so it receives every popup registered so far, in registration order.
    */
   public void updatePopupCallback(ViewProjectTree tree) {
         Iterator tmpIter = popupCallbackList.iterator();
         while(tmpIter.hasNext()) {
             AppDefaultPopup tmpPopup = (AppDefaultPopup) tmpIter.next();
             tree.addPopupCallback(tmpPopup);
         }
   }

   /**
    * Replays stored single-click callbacks onto a new tree, using the object and command form when
    * both are set, else the class name and args form when both are set; an entry with neither pair
    * complete is skipped.
    */
   public void updateSingleClickCallback(ViewProjectTree tree) {
         Iterator tmpIter = singleClickCallbackList.iterator();
         while(tmpIter.hasNext()) {
             TGCallBack tmpCallback = (TGCallBack) tmpIter.next();
             if(tmpCallback.getObject() != null && tmpCallback.getCommandStr() != null) {
                 tree.addSingleClickCallback(tmpCallback.getObject(), tmpCallback.getCommandStr());
             }else if(tmpCallback.getClassName() != null && tmpCallback.getArgs() != null) {
                 tree.addSingleClickCallback(tmpCallback.getClassName(), tmpCallback.getArgs());
             }
         }
   }

   /**
    * Stores the callback for trees built later and adds it at once to every existing tree; the
    * class-name overload below does the same.
    */
   public void addSingleClickCallback(Object object, String commandStr) {
         singleClickCallbackList.add(new TGCallBack(object, commandStr));

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addSingleClickCallback(object, commandStr);
         }
   }

   public void addSingleClickCallback(String className, Object[] args) {
         singleClickCallbackList.add(new TGCallBack(className, args));

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addSingleClickCallback(className, args);
         }
   }

   /**
    * Same selection rule as updateSingleClickCallback, applied to the stored double-click
    * callbacks.
    */
   public void updateDoubleClickCallback(ViewProjectTree tree) {
         Iterator tmpIter = doubleClickCallbackList.iterator();
         while(tmpIter.hasNext()) {
             TGCallBack tmpCallback = (TGCallBack) tmpIter.next();
             if(tmpCallback.getObject() != null && tmpCallback.getCommandStr() != null) {
                 tree.addDoubleClickCallback(tmpCallback.getObject(), tmpCallback.getCommandStr());
             }else if(tmpCallback.getClassName() != null && tmpCallback.getArgs() != null) {
                 tree.addDoubleClickCallback(tmpCallback.getClassName(), tmpCallback.getArgs());
             }
         }
   }

   /**
    * Like addSingleClickCallback, for double clicks: stored for later trees and pushed onto every
    * existing one.
    */
   public void addDoubleClickCallback(Object object, String commandStr) {
         doubleClickCallbackList.add(new TGCallBack(object, commandStr));

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addDoubleClickCallback(object, commandStr);
         }
   }

   public void addDoubleClickCallback(String className, Object[] args) {
         doubleClickCallbackList.add(new TGCallBack(className, args));

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addDoubleClickCallback(className, args);
         }
   }

   /**
    * Only the object and command form is replayed; addSingleClickCallbackM stores no other form.
    */
   public void updateSingleClickCallbackM(ViewProjectTree tree) {
         Iterator tmpIter = singleClickCallbackMList.iterator();
         while(tmpIter.hasNext()) {
             TGCallBack tmpCallback = (TGCallBack) tmpIter.next();
             if(tmpCallback.getObject() != null && tmpCallback.getCommandStr() != null) tree.addSingleClickCallbackM(tmpCallback.getObject(), tmpCallback.getCommandStr());
         }
   }

   public void addSingleClickCallbackM(Object object, String commandStr) {
         singleClickCallbackMList.add(new TGCallBack(object, commandStr));

         // Update All the current tree(s)
         Iterator tmpIter = treeList.iterator();
         while(tmpIter.hasNext()) {
             ViewProjectTree tmpTree = (ViewProjectTree) tmpIter.next();
             tmpTree.addSingleClickCallbackM(object, commandStr);
         }
   }

   /**
    * The handler is only stored: it affects layouts built afterwards, not trees or tab panes
    * already shown.
    */
   public void addProjectSelectionCallback(ProjectSelectionHandler object) {
         projectSelectionList.add(object);
   }

  /**
   * Gives ProjectSelector a parent frame: the controller's app frame, else its root frame when
   * set, else a new JFrame, so the fallback never yields null.
   */
  public JFrame getAppFrame() {
    try {
      return AppEventController.get().getAppFrame();
    }catch (AppFrameNotFoundException afnf) {
      if(AppEventController.get().getRootFrame() != null) return  AppEventController.get().getRootFrame();
      else return new JFrame();
    }
  }

  /**
   * Invokes the constructor of the specified class with the specified arguments,
   * followed by <code>node</code> when it is not null.
   * @param actionClass the <code>Class</code> to be instantiated
   * @param args the arguments <code>Object[]</code> to be use
   * @param node an optional last argument
   */
  protected Object invokeObjectOn(Class actionClass, Object[] args, Object node) {

      // Parameter types are the runtime classes of the arguments, so a constructor is found only
      // if its declared parameter types equal them exactly; a null entry in args throws
      // NullPointerException at getClass. Failures print the exception, the class and the
      // collected type names to standard error and return null.
      String errorString = "";
      String action = actionClass.toString();
      Object actionObj = null;

      int i = 0;
      int imaxArgs = args.length;
      int imax;
      // Example: two args and a null node give imax 1, so both arrays have length 2 and hold just
      // the args; with a node, imax is 2, the arrays have length 3 and the node goes in the last
      // slot.
      if(node != null) imax = imaxArgs;
      else imax = imaxArgs - 1;

      // Handle the class List argument
      Class[] ctorArgTypes = new Class[imax+1];
      Object[] ctorArgs = new Object[imax+1];

      for (; i < imaxArgs; i++) {
           ctorArgTypes[i] = args[i].getClass();
           ctorArgs[i] = args[i];
           // errorString only collects each type name followed by a comma separator for the
           // failure messages below.
           errorString += ctorArgTypes[i].toString()+" , ";
      }

      if(node != null) {
           ctorArgTypes[imax] = node.getClass();
           ctorArgs[imax] = node;
           errorString += ctorArgTypes[imax];
      }

      try {
           Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
           actionObj = actionConstructor.newInstance(ctorArgs);

      }catch (InstantiationException e) {
            System.err.println(e+", ctor "+ action + "(\"" + errorString + "\")");
      }catch (InvocationTargetException ite) {
            // Reports the exception thrown by the constructor itself rather than the reflection
            // wrapper around it.
            System.err.println(ite.getTargetException()+", ctor "+ action + "(\"" + errorString + "\")");
      }catch (IllegalAccessException e) {
            System.err.println(e+", ctor "+ action + "(\"" + errorString + "\")");
      }catch (NoSuchMethodException e) {
            System.err.println(e+", ctor "+ action + "(\"" + errorString + "\")");
      }
      return  actionObj;
  }
 


}
