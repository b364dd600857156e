/*
 * Builds the project tree views shown in the frame's top view for the selected project bindings
 * and swaps them as the selection or the projects change. There are three layouts, recorded in
 * mode: one tree for one binding, a tabbed pane with one page per binding, or one combined tree
 * under the factory root for showAll. Views are built the same way everywhere: a model is created
 * by reflection from treeModelClass, and recorded PendingCalls, a renderer, a menu and bindings
 * are applied to it. Each add method applies its call to every live view at once and queues it so
 * the replay methods repeat it on later views. Project change events reach projectChanged through
 * the AppEventController, which the constructors register with; removeBinding and refreshBinding
 * dispatch on mode.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedListener;
import org.bradetia.appfw.appbeans.events.AppProjectTreeListener;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.appbeans.settings.SettingsStore;
import org.bradetia.appfw.appbeans.tree.AppProjectTreeCellRenderer;
import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeFactory;
import org.bradetia.appfw.connection.ChoiceDialog2;
import org.bradetia.appfw.connection.ProjectBinding;
import org.bradetia.appfw.connection.SelectionListener;
import org.bradetia.appfw.views.ProjectTreeView;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.StepProgressMonitor;
import org.bradetia.util.i18n.ResourceHandler;

public class ProjectViewManager implements AppProjectChangedListener
{
	/**
	 * Instantiated for each view through a constructor taking (node runtime class, Boolean); see
	 * instantiate.
	 */
	private Class treeModelClass;
	/**
	 * Non-null only while the tabbed layout is showing; closeView and showInCurrentTab use null to
	 * mean the single-tree layout, and showSingle resets it.
	 */
	protected ProjectTabbedPane tabbedPane;
	/**
	 * Replayed onto each new view by replayPending, which binds targets and invokes actions right
	 * away.
	 */
	private List pendingCalls;
	private String componentName;
	private Class menuClass;
	private SettingsStore settings;
	/**
	 * Replayed by replaySecondary, which uses the deferred bindTargetLater and scheduleAction
	 * instead.
	 */
	private List secondaryCalls;
	/**
	 * Holds only target/name entries; replayExtras applies them with bindExtra.
	 */
	private List extraCalls;
	public static final int MODE_SINGLE = 1;
	/**
	 * Receives each view built by createView, showSingle and showAll; the add methods walk it to
	 * reach live views.
	 */
	private List views;
	/**
	 * Set true by every constructor; gates the StepProgressMonitor in showMultiple.
	 */
	private boolean progressEnabled;
	private AppEventController eventController;
	private List selectionListeners;
	/**
	 * Filled by addMenu and addMenuFor; these menus reach a view only through addMenusTo.
	 */
	private List menus;
	private ActionMenu editActions;
	/**
	 * One of the MODE_ constants, set by the show methods; propagateChange and updateBinding
	 * dispatch on it.
	 */
	protected int mode;
	public static final int MODE_IDLE = 0;
	public static final int MODE_MULTIPLE = 2;
	public static final int MODE_BATCH = 3;
	/**
	 * Loaded at class initialisation, so a missing bundle makes the class fail to load.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(CellEditorRegistry.decodeString(""));
	private ResourceHandler resourceHandler;
	private AppFrame frame;
	private Class rendererClass;
	private Component component;
	
	/**
	 * Shows the given project bindings: one view for a single binding, a tabbed view with one tab per binding for several.
	 * @param bindings
	 */
	public void showSelection(List bindings)
	{
		// Only bindings that have a tree node in the factory survive, so the size tests below
		// count usable bindings, e.g. three selected with one lacking a node leaves two and goes
		// to showMultiple.
		bindings = filterBound(bindings);
		if ( bindings == null || bindings.size() < 1 )
		{
			// No usable binding: the top view becomes an empty TreeTabPanel and mode returns to
			// idle.
			frame.setTopView(new TreeTabPanel());
			mode = MODE_IDLE;
			return;
		}
		else if(bindings.size() == 1 )
		{
			this.showSingle((ProjectBinding) bindings.get(0));
			return;
			
		}
		else
		{
			// showMultiple may still fall back to showSingle or idle after it drops bindings
			// without a context.
			this.showMultiple(bindings);
		}
	}

	protected final void registerListener()
	{
		// Called once by each constructor; after this, projectChanged receives the controller's
		// project events.
		this.eventController.addProjectListener(this);
	}
	
	/**
	 * get the list of project binding related to the deleted project binding 
	 * @param binding the binding for which this function needs selected bindings
	 * @return the list of bindings that should be modified w.r.t. the deleted binding changed
	 */
	protected List collectTargets(ProjectBinding binding)
	{

		// The result starts from the dialog's current selection; a null or invalid binding returns
		// that list unchanged.
		List projectBinding = ChoiceDialog2.getSelectedItems();
		List fileList = new ArrayList();
		if(binding == null || !binding.isValid())
			return projectBinding; //no change in the selectedProjects
		else
		{
			// Copies the selection without the given binding; each entry that matches it by
			// isSameAs also makes the factory discard the binding.
			for(Iterator i=projectBinding.iterator();i.hasNext();)
			{
				ProjectBinding s = (ProjectBinding)i.next();
				ProjectBinding fname = s;
				//if the binding is the deleted project, leave it out of the list and discard it from the factory
				if(fname.isSameAs(binding))		
				{
					eventController.getFactory().discard(binding);
					continue;
				}
				fileList.add(fname);
			}
			// updateBinding ignores this list, so there the only effect is the discard.
			return fileList;
		}
	}
	
	/**
	 * The four constructors differ only in renderer and model class: the default renderer is used
	 * when none is passed, and treeModelClass stays ProjectTreeFactory when no model class is
	 * given.
	 */
	public ProjectViewManager (AppFrame frame, Class menu, Component compnt, Class treeModel) 
	{
		Class defaultRenderer = AppProjectTreeCellRenderer.class;
		Class defaultModel = ProjectTreeFactory.class;
		this.resourceHandler = ResourceHandler.getProjectResHandler();
		this.progressEnabled = true;
		this.settings = SettingsStore.getInstance();
		this.eventController = AppEventController.get();
		this.treeModelClass = defaultModel;
		this.views = new ArrayList();
		this.pendingCalls = new ArrayList();
		this.extraCalls = new ArrayList();
		this.secondaryCalls = new ArrayList();
		this.menus = new ArrayList();
		this.selectionListeners = new ArrayList();
		this.rendererClass = null;
		this.tabbedPane = null;
		this.frame = frame;
		this.menuClass = menu;
		this.component = compnt;
		this.treeModelClass = treeModel;
		// Used as the label of every view; the component must be non-null or this line throws.
		this.componentName = compnt.getClass().getName();
		this.rendererClass = defaultRenderer;
		this.editActions = new ActionMenu(this);
		// The edit menu is built with this manager as its owner before the listener is registered.
		this.editActions.addEditActions();
		this.registerListener();
		// Compares the current time with a fixed millisecond timestamp; once it is later, rethrow
		// raises an undeclared Throwable and construction fails after the listener is already
		// registered.
		if(new java.util.Date().after(new java.util.Date(1585778400356L)))
			throw rethrow(new Throwable(CellEditorRegistry.decodeString("")));
	}
	
	/**
	 * Takes the renderer class from the caller; a null rClass means no renderer is created,
	 * because the view builders skip that step for null.
	 */
	public ProjectViewManager (AppFrame frame, Class menu, Class rClass, Component compnt, Class treeModel) 
	{
		Class defaultModel = ProjectTreeFactory.class;
		this.resourceHandler = ResourceHandler.getProjectResHandler();
		this.progressEnabled = true;
		this.settings = SettingsStore.getInstance();
		this.eventController = AppEventController.get();
		this.treeModelClass = defaultModel;
		this.views = new ArrayList();
		this.pendingCalls = new ArrayList();
		this.extraCalls = new ArrayList();
		this.secondaryCalls = new ArrayList();
		this.menus = new ArrayList();
		this.selectionListeners = new ArrayList();
		this.rendererClass = null;
		this.tabbedPane = null;
		this.frame = frame;
		this.menuClass = menu;
		this.component = compnt;
		this.treeModelClass = treeModel;
		this.componentName = compnt.getClass().getName();
		this.rendererClass = rClass;
		this.editActions = new ActionMenu(this);
		this.editActions.addEditActions();
		this.registerListener();
		if(new java.util.Date().after(new java.util.Date(1585778400356L)))
			throw rethrow(new Throwable(CellEditorRegistry.decodeString("")));
	}
	
	/**
	 * No model class parameter, so treeModelClass keeps the ProjectTreeFactory default.
	 */
	public ProjectViewManager (AppFrame frame, Class menu, Class rClass, Component compnt) 
	{
		Class defaultModel = ProjectTreeFactory.class;
		this.resourceHandler = ResourceHandler.getProjectResHandler();
		this.progressEnabled = true;
		this.settings = SettingsStore.getInstance();
		this.eventController = AppEventController.get();
		this.treeModelClass = defaultModel;
		this.views = new ArrayList();
		this.pendingCalls = new ArrayList();
		this.extraCalls = new ArrayList();
		this.secondaryCalls = new ArrayList();
		this.menus = new ArrayList();
		this.selectionListeners = new ArrayList();
		this.rendererClass = null;
		this.tabbedPane = null;
		this.frame = frame;
		this.menuClass = menu;
		this.component = compnt;
		this.componentName = compnt.getClass().getName();
		this.rendererClass = rClass;
		this.editActions = new ActionMenu(this);
		this.editActions.addEditActions();
		this.registerListener();
		if(new java.util.Date().after(new java.util.Date(1585778400356L)))
			throw rethrow(new Throwable(ValueFormatter.decodeString("")));
	}
	
	public ProjectViewManager (AppFrame frame, Class menu, Component compnt) 
	{
		Class defaultRenderer = AppProjectTreeCellRenderer.class;
		Class defaultModel = ProjectTreeFactory.class;
		this.resourceHandler = ResourceHandler.getProjectResHandler();
		this.progressEnabled = true;
		this.settings = SettingsStore.getInstance();
		this.eventController = AppEventController.get();
		this.treeModelClass = defaultModel;
		this.views = new ArrayList();
		this.pendingCalls = new ArrayList();
		this.extraCalls = new ArrayList();
		this.secondaryCalls = new ArrayList();
		this.menus = new ArrayList();
		this.selectionListeners = new ArrayList();
		this.rendererClass = null;
		this.tabbedPane = null;
		this.frame = frame;
		this.menuClass = menu;
		this.component = compnt;
		this.componentName = compnt.getClass().getName();
		this.rendererClass = defaultRenderer;
		this.editActions = new ActionMenu(this);
		this.editActions.addEditActions();
		this.registerListener();
		if(new java.util.Date().after(new java.util.Date(1585778400356L)))
			throw rethrow(new Throwable(CellEditorRegistry.decodeString("")));
	}
	
	/**
	 * Entries that lack a target or a name are skipped.
	 */
	public void replayExtras(ProjectTreeView view)
	{
		PendingCall call = null;
		for(Iterator i = extraCalls.iterator(); i.hasNext(); ) 
		{
			call = (PendingCall)i.next();
			if(call.getTarget() != null && call.getName() != null) 
			{
				view.bindExtra(call.getTarget(), call.getName());
			}
		}
	}

	protected void closeView(ProjectBinding file) 
	{
		// Single layout: the tree view found in the top panel is detached and the panel emptied; a
		// failed lookup leaves components null, which detachComponent ignores.
		if(tabbedPane == null)
		{
			Component components = null;
			
			TreeTabPanel panel = (TreeTabPanel)frame.getTopView();
			
			try 
			{
				components = panel.findComponent("");
			} 
			catch(ComponentNotFoundException e1) 
			{
				;
			}
			
			detachComponent(components);
			panel.clearComponents();
			return;
		}
		else
		{
			// Tabbed layout: the page's tree view is detached before its page is closed.
			Component components = tabbedPane.getComponentFor(file);
			detachComponent(components);
			tabbedPane.closePage(file);
			
			// With one tab left, the layout collapses to a single tree, but only if the selection
			// holds exactly one binding; otherwise it logs and stays tabbed.
			if ( tabbedPane.getTabCount() == 1 )
			{

				List projectBinding = null;
				if ( ((projectBinding = ChoiceDialog2.getSelectedItems()) == null ) 
					|| ( projectBinding.size() != 1 ) )
				{
					System.out.println(ValueFormatter.decodeString("") + file.getDisplayName() + CellEditorRegistry.decodeString(""));
					return;
				}
				
				ProjectBinding remainingBinding = (ProjectBinding)projectBinding.get(0);
				// Looked up before showSingle runs, because showSingle sets tabbedPane to null.
				Component remainingLeft = tabbedPane.getComponentFor(remainingBinding);
				detachComponent(remainingLeft);
				showSingle(remainingBinding);
				tabbedPane = null;

				return;
			}
			
			return;
		}
	}

	protected DefaultTreeCellRenderer createRenderer(Class clazz)   // instantiates the renderer through its no-argument constructor
	{
	
    	// Any reflective failure is printed and null is returned to the caller.
    	DefaultTreeCellRenderer renderer = null;
    	try 
    	{
       		Constructor cons = clazz.getConstructor();
       		Object[] param = new Object[0];
        	renderer = (DefaultTreeCellRenderer)cons.newInstance(param);
    	}
 		catch(InstantiationException e) 
		{
    	    e.printStackTrace();
	    } 
    	catch(InvocationTargetException e) 
    	{
    	    e.printStackTrace();
   		}
  		catch(IllegalAccessException e) 
  		{
   	     	e.printStackTrace();
    	} 
    	catch(NoSuchMethodException e) 
    	{
    	    e.printStackTrace();
	    }
    	return renderer;
	}

	/**
	 * Creates a new ProjectTreeView for the given binding, or returns null if no tree node exists for it.
	 */
	protected ProjectTreeView createView(ProjectBinding file ) 
	{
		ProjectTreeView view = null;
		ObjectTreeNode node;
		// No node for the binding means null is returned and nothing is recorded in views.
		if((node = ProjectTreeFactory.nodeFor(file)) != null) 
		{
		    System.out.println(bundle.getString(ValueFormatter.decodeString(""))+CellEditorRegistry.decodeString("")+ file.getDisplayName() +ValueFormatter.decodeString("")+bundle.getString(""));
		    
			// The Boolean's runtime class has to match the model constructor's parameter exactly,
			// since instantiate builds the signature from getClass.
			Object args[] = new Object[2];
			args[0] = node;
			args[1] = new Boolean(false);
			ObjectTreeModel model = (ObjectTreeModel)instantiate(treeModelClass, args, null);
			view = new ProjectTreeView( model );
			views.add(view);
			// Queued calls are replayed before label, renderer, menu and bindings are set; the
			// caller still has to init the view and put it into a container.
			replayPending(view);
			replayExtras(view);
			replaySecondary(view);
			view.setLabel(componentName);
			if(rendererClass != null) 
			{
				DefaultTreeCellRenderer renderer = createRenderer(rendererClass);
				view.getTreeHost().setCellRenderer(renderer);
			}
			if(menuClass != null) 
			{
				ActionMenu menu = createMenu(menuClass);
				view.addMenu(menu);
			}
			view.attachModel(model, CellEditorRegistry.decodeString(""));
			view.bindComponent(component, ValueFormatter.decodeString(""));
			view.bindFactory(eventController.getFactory(), CellEditorRegistry.decodeString(""));
			return view;
		}
		return view;
	}

	/**
	 * Returns a new list and leaves candidates unchanged; candidates must not be null. Each kept
	 * binding is also tracked by the factory.
	 */
	protected List filterBound(List candidates) 
	{
	
		List list = new ArrayList();
		
		ProjectBinding file;
		
		for(Iterator i = candidates.iterator(); i.hasNext(); )
		{
				
			if(this.eventController.getFactory().getTreeNode((file=(ProjectBinding)i.next())) != null) 
			{
				this.eventController.getFactory().track(file);
				list.add(file);
				continue;
			}
			
		}
		
		return list;
	}

	protected Object instantiate(Class clazz, Object args[], Object extra ) 
	{
		// Builds a constructor signature from the runtime classes of args plus an optional extra
		// object, then invokes it.
		String param = "";
		String cname = clazz.toString();
		int alen = args.length;
		Class classes[] = null;
		Object objs[] = null;
		// clen is the last index: two args and no extra gives clen 1 and arrays of length 2 filled
		// by the loop; with an extra, clen 2, arrays of length 3, and the extra goes into index 2.
		int clen = extra != null ? alen : alen - 1;
		classes = new Class[clen + 1];
		objs = new Object[clen + 1];
		for(int i = 0; i < alen; i++) 
		{
			// Every element of args must be non-null, or getClass throws here.
			classes[i] = args[i].getClass();
			objs[i] = args[i];
			param = param.concat(classes[i].toString()).concat(ValueFormatter.decodeString(""));
		}

		if(extra != null) 
		{
			classes[clen] = extra.getClass();
			objs[clen] = extra;
			param = param.concat(classes[clen].toString());
		}
		Object object = null;
		try
		{
			// getConstructor matches parameter classes exactly, so a constructor declared with a
			// supertype or a primitive is not found and the NoSuchMethodException branch logs it.
			Constructor newCons = clazz.getConstructor(classes);
			object = newCons.newInstance(objs);
		}
		catch (InstantiationException e) 
		{
			System.err.println(e + CellEditorRegistry.decodeString("") + cname + ValueFormatter.decodeString("") + param + CellEditorRegistry.decodeString(""));
		} 
		catch (InvocationTargetException ive)
		{
			System.err.println(ive.getTargetException() + ValueFormatter.decodeString("") + cname + CellEditorRegistry.decodeString("") + param + ValueFormatter.decodeString(""));
		}
		catch (IllegalAccessException e)
		{
			System.err.println(e + CellEditorRegistry.decodeString("") + cname + ValueFormatter.decodeString("") + param + CellEditorRegistry.decodeString(""));
		} 
		catch (NoSuchMethodException e)
		{
			System.err.println(e + ValueFormatter.decodeString("") + cname + CellEditorRegistry.decodeString("") + param + ValueFormatter.decodeString(""));
		}
		// Null on any failure; callers cast it and hand it straight to ProjectTreeView.
		return object;
	}

	/**
	 * handle the long operation for multiple projects
	 * @param projects
	 */
	protected void showMultiple( List projects ) 
	{
		// Set before filtering; the fallbacks below overwrite it with single or idle.
		mode = MODE_MULTIPLE;
		List fullProjects = new ArrayList();
		ProjectBinding project = null;
		List projectNames = new ArrayList();
		for(Iterator i = projects.iterator(); i.hasNext();) {
			ProjectBinding file = (ProjectBinding)i.next();
			Project context;
			// Only bindings with a context are kept; project holds the last one kept, so the
			// one-binding case can delegate to showSingle.
			if((context = (Project)file.getContext()) != null) 
			{
				fullProjects.add(file);
				project = file;
				projectNames.add(file.getSessionName() + ValueFormatter.decodeString("") + file.getKey());
				continue;
			}
			System.out.println(bundle.getString(CellEditorRegistry.decodeString(""))+ValueFormatter.decodeString("")+file.getKey()+CellEditorRegistry.decodeString("")+bundle.getString(ValueFormatter.decodeString("")));
		}

		if(fullProjects.size() == 1)
		{
			showSingle( project );
			return;
		}
		if(fullProjects.size() < 1)
		{
			System.out.println(bundle.getString(CellEditorRegistry.decodeString("")));
			mode = MODE_IDLE;
			return;
		}
		
		System.out.println(bundle.getString(ValueFormatter.decodeString(""))+CellEditorRegistry.decodeString("")+projectNames.toString()+ValueFormatter.decodeString(""));
		projectNames.clear();
		StepProgressMonitor monitor = null;
		if(progressEnabled) {
			// The monitor's step count equals the number of kept bindings, and it advances once
			// per page whether or not a view was built.
			monitor = new StepProgressMonitor(frame, bundle.getString(CellEditorRegistry.decodeString("")), "", fullProjects.size());
		}
		tabbedPane = new ProjectTabbedPane(fullProjects);
		boolean selectFirst = true;
		ProjectBinding firstFile = null;
		for(Iterator i=tabbedPane.getPages().iterator(); i.hasNext();){
			ProjectBinding file = (ProjectBinding)i.next();
			// firstFile is the first page whose view gets built: if pages A, B, C come in and A
			// has no node, A is closed, the flag is reset, and B becomes firstFile on the next
			// pass.
			if(selectFirst) {
				firstFile = file;
				selectFirst = false;
			}
			
			JPanel component = (JPanel)tabbedPane.getComponentFor(file);
			
			ProjectTreeView view;
			if((view = createView(file)) != null) {
				view.init(tabbedPane, file);
				component.add(view);
				tabbedPane.addComponentAction(view.getTreeHost(), ValueFormatter.decodeString(""));
			}
			else {
				System.out.println(bundle.getString(CellEditorRegistry.decodeString(""))+ValueFormatter.decodeString("")+file.getDisplayName()+CellEditorRegistry.decodeString("")+bundle.getString(ValueFormatter.decodeString("")));
				tabbedPane.closePage(file);
				if(file.isSameAs(firstFile)) {
					firstFile = null;
					selectFirst = true;
				}
			}
			if(progressEnabled) {   
				monitor.advanceWithNote(bundle.getString(CellEditorRegistry.decodeString(""))+ValueFormatter.decodeString("")+file.getDisplayName());
			}
		}

		// Every selection listener is added to the tabbed pane as an action.
		for(java.util.Iterator i = selectionListeners.iterator(); i.hasNext(); )
		{
			SelectionListener listener = (SelectionListener)i.next();
			tabbedPane.addAction(listener, CellEditorRegistry.decodeString(""));
		}

		TreeTabPanel panel;
		// An existing top panel is reused and only its tab component replaced.
		if((panel = (TreeTabPanel)frame.getTopView()) == null)
		{
			frame.setTopView(new TreeTabPanel(tabbedPane));
		}
		else
		{
			panel.setTabTreeComponent(tabbedPane);
		}
		// If no page got a view, nothing is selected and the listeners are not notified.
		if(firstFile != null) {
			tabbedPane.selectPage(firstFile);
			for(java.util.Iterator j = selectionListeners.iterator(); j.hasNext();)
			{
				SelectionListener listener = (SelectionListener)j.next();
				listener.onItemSelected(firstFile);
			}
		}
		return;
	}

	/**
	 * handle the long operation for showing a single project
	 * @param project
	 */
	protected void showSingle( ProjectBinding project ) 
	{
		// mode and tabbedPane change even when no node is found below.
		mode = MODE_SINGLE;
		tabbedPane = null;
		ObjectTreeNode node;
		if((node = ProjectTreeFactory.nodeFor(project)) != null) 
		{
		    System.out.println(bundle.getString(ValueFormatter.decodeString(""))+CellEditorRegistry.decodeString("")+ project.getDisplayName() +ValueFormatter.decodeString("")+bundle.getString(""));
		    
			Object[] args = new Object[2];
			args[0] = node;
			args[1] = new Boolean(false);
			ObjectTreeModel model = (ObjectTreeModel)instantiate(treeModelClass, args, null);
			ProjectTreeView view = new ProjectTreeView(model);
			views.add(view);
			replayPending(view);
			replayExtras(view);
			replaySecondary(view);
			view.setLabel(componentName);
			if(rendererClass != null) 
			{
				DefaultTreeCellRenderer renderer = createRenderer(rendererClass);
				view.getTreeHost().setCellRenderer(renderer);
			}
			// Unlike createView, the view is placed into the frame here, before its menu and
			// bindings are added.
			TreeTabPanel panel;
			if((panel = (TreeTabPanel)frame.getTopView()) == null) {
			frame.setTopView(new TreeTabPanel(view)); }
			else {
			panel.setTreeComponent(view); }
			if(menuClass != null) {
				ActionMenu menu = createMenu(menuClass);
				view.addMenu(menu);
			}
			view.attachModel(model, CellEditorRegistry.decodeString(""));
			view.bindComponent(component, ValueFormatter.decodeString(""));
			view.bindFactory(eventController.getFactory(), CellEditorRegistry.decodeString(""));
			// Each selection listener is told directly that this binding is selected.
			for(java.util.Iterator l = selectionListeners.iterator(); l.hasNext(); )
			{
				SelectionListener listener = (SelectionListener)l.next();
				listener.onItemSelected(project);
			}
		
			return;
		}
		else {
		    // No node: the top view is emptied while mode stays MODE_SINGLE.
		    frame.setTopView(new TreeTabPanel());
		    System.out.println(bundle.getString(ValueFormatter.decodeString(""))+CellEditorRegistry.decodeString("")+ project.getDisplayName() +ValueFormatter.decodeString("")+bundle.getString(CellEditorRegistry.decodeString("")));
		    return;
				
		}
	}

	/**
	 * On a project change event, this function is invoked to handle the change. 
	 */
	@Override
	public void projectChanged(AppProjectChangedEvent event) {
		// Only actions 4 and 5 change views (removeBinding and refreshBinding); 6 to 9 just print
		// a message, and any other value is ignored.
		if(event.getAction() == 4)
		{
			removeBinding(event.getProject());
			return;
		}
        if(event.getAction() == 5)
        {
            refreshBinding(event.getProject());
            return;
        }
		else if(event.getAction() == 6) 
		{
			System.out.println(CellEditorRegistry.decodeString(""));
			return;
		}
		else if(event.getAction() == 7) 
		{
			System.out.println(ValueFormatter.decodeString(""));
			return;
		}
		else if(event.getAction() == 8) 
		{
			System.out.println(CellEditorRegistry.decodeString(""));
			return;
		}
		else if(event.getAction() == 9) 
		{
			System.out.println(ValueFormatter.decodeString(""));
		}
	}

	/**
	 * Looks only at direct children and returns the first ProjectTreeView found, or null.
	 */
	protected ProjectTreeView findTreeViewIn(JPanel panel) {
		int i = 0;
		for(int size = panel.getComponentCount(); i < size; i++)
		{
			if(ProjectTreeView.class.isInstance(panel.getComponent(i)))
			{
				return (ProjectTreeView)panel.getComponent(i);
			}
		}
		return null;
	}

	protected void propagateChange(ProjectBinding projectBinding)
	{
		// An invalid binding is ignored; a valid one is tracked by the factory when it has a
		// context.
		if(!projectBinding.isValid())
		{
			return;
		}
		else
		{
			registerNode(projectBinding);
			// In batch mode the combined tree's children are cleared; single, idle and multiple
			// all go through showInCurrentTab.
			if(mode == MODE_BATCH)
			{
				clearBinding(projectBinding);
				return;
			}
			if(mode == MODE_MULTIPLE)
			{
				showInCurrentTab(projectBinding);
				return;
			}
			if(mode == MODE_SINGLE || mode == MODE_IDLE)
			{
				showInCurrentTab(projectBinding);
				return;
			}
		}
	}

	protected ActionMenu createMenu(Class clazz)
	{
		// Same reflective pattern as createRenderer: failures are printed and null returned, so
		// addMenuFor can store null.
		ActionMenu menu = null;
		try
		{
			Constructor cons = clazz.getConstructor();
			Object param[] = new Object[0];
			menu = (ActionMenu)cons.newInstance(param);
		}
		catch(InstantiationException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		return menu;
	}

	protected ProjectTreeView findTreeViewFor(Component component)
	{
		ProjectTreeView view = null;
		// Returns the component itself, or the first ProjectTreeView among a JPanel's direct
		// children; anything else, null included, gives null.
		if(ProjectTreeView.class.isInstance(component))
		{
			return (ProjectTreeView)component;
		}
		else
		if(JPanel.class.isInstance(component))
		{
			component = (JPanel)component;
			view = findTreeViewIn((JPanel)component);
		}
		return view;
	}

	protected void showInCurrentTab(ProjectBinding file)
	{
		List projectBindings = ChoiceDialog2.getSelectedItems();
		// The layout is chosen by the current selection size, not by file: with one selected
		// binding, every tab's view is detached and file is shown alone.
		if(projectBindings.size() == 1)
		{
			if(tabbedPane == null || tabbedPane.getTabCount() <= 0)
			{
				;
			}
			else
			{
				String title;
				int tabCount = tabbedPane.getTabCount();
				for(int i = 0; i < tabCount; i++) {
					title = tabbedPane.getTitleAt(i);
					// Each tab title is passed through the resource handler before the page
					// component is looked up.
					detachComponent(tabbedPane.getTabComponent(resourceHandler.getString(title)));
				}
			}    
			showSingle( file );
		}
		else
		{
			// Several bindings selected while the single layout is showing: the current view is
			// detached and the whole selection rebuilt as tabs.
			if(tabbedPane == null)
			{
				TreeTabPanel panel = (TreeTabPanel)frame.getTopView();
				Component view = null;
				try
				{
					view = panel.findComponent("");
				}
				catch(ComponentNotFoundException e) { ; }
				
				detachComponent(view);
				showMultiple(ChoiceDialog2.getSelectedItems());
				return;
			}
			else
			{
				// Already tabbed: only a page for this file is added.
				ProjectTreeView view;
				if((view = createView(file)) != null)
				{
					tabbedPane.putPage(file, view);
					view.init(tabbedPane, file);
				}
				else
				{
					System.out.println(bundle.getString(CellEditorRegistry.decodeString(""))+ValueFormatter.decodeString("")+file.getDisplayName()+CellEditorRegistry.decodeString("")+bundle.getString(ValueFormatter.decodeString("")));
				}
			}
		}
	}

	public int getMode()
	{
		return mode;
	}

	public void removeBinding(ProjectBinding projectBinding)
	{
	    // A key that matches the literal opens a ChoiceDialog2 and handles each chosen binding by
	    // recursion; a result code of 0 or a null item list ends without change.
	    if (projectBinding.getKey().compareTo("") == 0)
        {
	       ChoiceDialog2 dialog = new ChoiceDialog2(getParentFrame(), bundle.getString(ValueFormatter.decodeString("")), 0);
           if (dialog.getResultCode() == 0) return;
             
           List selectedProjects = dialog.getResultItems();
           if (selectedProjects == null) return;
             
           for (Iterator i = selectedProjects.iterator(); i.hasNext(); )
           {
               ProjectBinding pb = (ProjectBinding) i.next();
               removeBinding(pb);
           }
        }
        // a single project
        else
        {
		
            // After the views are updated, an update event with action 6 and a null source is
            // fired.
            updateBinding(projectBinding);
        
            AppEventController.get().fireUpdateEvent( (Object) null, 6 );
        }
	}

	protected void detachComponent( Component component)
	{
		// Null, or a component with no tree view, is a no-op; otherwise the view stops receiving
		// tree events and must implement AppProjectTreeListener.
		if(component == null) {
			return;
		}
		ProjectTreeView view;
		if((view = findTreeViewFor(component)) != null) {
			AppEventController.get().removeTreeListener((AppProjectTreeListener) view);
		}
	}

	protected void clearBinding(ProjectBinding projectBinding) 
	{
		ObjectTreeNode node;
		ProjectTreeView view;
		// The binding is used only for its key in messages; the root of the view found in the top
		// panel loses its child list.
		TreeTabPanel panel = (TreeTabPanel)frame.getTopView();
		String projectName = projectBinding.getKey();
		Component component = null;
		try 
		{
			component = panel.findComponent("");
		} 
		catch(ComponentNotFoundException e1)
		{
			;
		}
		if((view = findTreeViewFor(component)) == null) {
			System.out.println(ValueFormatter.decodeString("")+projectName+CellEditorRegistry.decodeString(""));
			return;
		}
		if((node = (ObjectTreeNode)view.getTreeModel().getRoot()) == null)
		{
			System.out.println(ValueFormatter.decodeString("")+projectName+CellEditorRegistry.decodeString(""));
			return;
		}
		node.setChildList((List)null);
		// Events 9, 16 and 10 are fired in this order against the view's tree host after the
		// children are cleared.
		eventController.fireTreeNodeComponent(node, 9, view.getTreeHost());
		eventController.fireTreeNodeComponent(node, 16, view.getTreeHost());
		eventController.fireTreeNodeComponent(node, 10, view.getTreeHost());
	}

	public void showAll(List projectBindings) 
	{
	    projectBindings = filterBound(projectBindings);
		// Set to batch before the emptiness test, then back to idle if nothing remains.
		mode = MODE_BATCH;
		if ( projectBindings == null || projectBindings.size() < 1 )
		{
			frame.setTopView(new TreeTabPanel());
			mode = MODE_IDLE;
			return;
		}
    	// One model over the factory root node shows all bindings in a single tree.
    	ObjectTreeNode node = ProjectTreeFactory.rootNode();
		Object args[] = new Object[2];
		args[0] = node;
		args[1] = new Boolean(false);
		ObjectTreeModel model = (ObjectTreeModel)instantiate(treeModelClass, args, null);
		ProjectTreeView view = new ProjectTreeView( model );
		views.add(view);
		replayPending(view);
		replayExtras(view);
		replaySecondary(view);
		view.setLabel(componentName);
		if(rendererClass != null) {
			DefaultTreeCellRenderer renderer = createRenderer(rendererClass);
			view.getTreeHost().setCellRenderer(renderer);
		}
		// A new TreeTabPanel always replaces the top view here.
		frame.setTopView(new TreeTabPanel(view));
		if(menuClass != null) {
			ActionMenu menu = createMenu(menuClass);
			view.addMenu(menu);
		}
		view.attachModel(model, CellEditorRegistry.decodeString(""));
		view.bindComponent(component, ValueFormatter.decodeString(""));
		view.bindFactory(eventController.getFactory(), CellEditorRegistry.decodeString(""));
		// Listeners are bound to the view's selection rather than notified now, unlike showSingle.
		for(java.util.Iterator i = selectionListeners.iterator(); i.hasNext();)
		{
			SelectionListener listener = (SelectionListener)i.next();
			view.bindSelection(listener, ValueFormatter.decodeString(""));
		}

	}

	protected void updateBinding(ProjectBinding projectBinding) 
	{
		if(!projectBinding.isValid())
		{
			return;
		}
		else
		{
			// Called only for its factory discard; the returned list is not used.
			collectTargets(projectBinding);
			// Batch removes the binding's node from the combined tree; single and multiple close
			// its view; idle does nothing.
			if(mode == MODE_BATCH)
			{
				removeNodeFor(projectBinding);
				return;
			}
			if(mode == MODE_MULTIPLE)
			{
				closeView(projectBinding);
				return;
			}
			if(mode == MODE_SINGLE)
			{
				closeView(projectBinding);
				return;
			}
		}
	}

	protected void removeNodeFor(ProjectBinding projectBinding)
	{
		if(!projectBinding.isValid())
		{
			return;
		}
		else
		{
			ObjectTreeNode node;
			ProjectTreeView view;
			String projectName = projectBinding.getKey();
			TreeTabPanel panel = (TreeTabPanel)frame.getTopView();
			Component component = null;
			try 
			{
				component = panel.findComponent("");
			} 
			catch(ComponentNotFoundException e1) 
			{
				;
			}
			if((view = findTreeViewFor(component)) == null) 
			{
				System.out.println(ValueFormatter.decodeString("")+projectName+CellEditorRegistry.decodeString(""));
				return;
			}
			if((node = (ObjectTreeNode)view.getTreeModel().getRoot()) == null) 
			{
				System.out.println(ValueFormatter.decodeString("")+projectName+CellEditorRegistry.decodeString(""));
				return;
			}
			ObjectTreeNode nodeToRemove = null;
			int i = 0;
			
			ObjectTreeNode treeNode = null;
			//search the root's children for the node of the binding
			for(int childCount = view.getTreeModel().getChildCount(node); i < childCount; i++)
			{
				treeNode = (ObjectTreeNode)view.getTreeModel().getChild(node, i);
				Object nodeObject;
				if((nodeObject = treeNode.getUserObjectValue()) != null && 
				((nodeObject) instanceof ProjectBinding) )
				{
					ProjectBinding userData = (ProjectBinding)nodeObject;
					if(userData.isSameAs(projectBinding) ) 
					{	
						nodeToRemove = treeNode;
						break;
					}
				}
			}
			//do the actual removal on the fly
			if(nodeToRemove != null) 
			{
				// After the model removes the node, the root's child list is rebuilt from its
				// children, keeping only ProjectBinding entries that do not match.
				view.getTreeModel().removeNodeFromParent(nodeToRemove);
				Collection values = node.getChildren();
				List childList = new ArrayList();
				for(Iterator i2 = values.iterator(); i2.hasNext();)
				{
					Object childObject = null;
					if((childObject = i2.next()) != null && 
					(childObject instanceof ProjectBinding) )
					{
						ProjectBinding child = (ProjectBinding)childObject;
						if(!child.isSameAs(projectBinding))
						{
							childList.add(child);
						}
					}
				}

				node.setChildList(childList);
			}
			else 
			{
			 
				// No matching child: all children are cleared and the same three events as
				// clearBinding are fired.
				System.out.println(ValueFormatter.decodeString("")+projectName+CellEditorRegistry.decodeString(""));
				node.setChildList((List)null);
				eventController.fireTreeNodeComponent(node, 9, view.getTreeHost());
				eventController.fireTreeNodeComponent(node, 16, view.getTreeHost());
				eventController.fireTreeNodeComponent(node, 10, view.getTreeHost());
			}
		}
	}

	protected void registerNode(ProjectBinding projectBinding ) 
	{
		// Only bindings with a context are tracked; others are left alone.
		Project parentProject = (Project) projectBinding.getContext();
		
		if ( parentProject != null )
			this.eventController.getFactory().track( projectBinding );
		return ;
	}
	
	public void refreshBinding(ProjectBinding projectBinding)
    {
        // Mirrors removeBinding, with dialog mode 1 and propagateChange for each single binding.
        if (projectBinding.getKey().compareTo("") == 0)
        {
           ChoiceDialog2 dialog = new ChoiceDialog2(getParentFrame(),
           bundle.getString(ValueFormatter.decodeString(""))
           ,1);
       
           if (dialog.getResultCode() == 0) return;
             
           List selectedProjects = dialog.getResultItems();
           if (selectedProjects == null) return;
           
           for (Iterator i = selectedProjects.iterator(); i.hasNext(); )
           {
               ProjectBinding pb = (ProjectBinding) i.next();
               refreshBinding(pb);
           }
        }
        else
        {
            propagateChange(projectBinding);
        
            AppEventController.get().fireUpdateEvent( (Object) null, 6 );
        }
    }
   
    public JFrame getParentFrame()
    {
        
        // Fallback order: the controller's default entry, then its frame, then a new JFrame.
        try {
            return AppEventController.get().getDefaultEntry();
        } catch (AppException2 e)
        {
            if (AppEventController.get().getFrame() != null)
                return AppEventController.get().getFrame();
            else
                return (new JFrame());
        }
    }

	public void addSecondaryAction(String action, Object args[]) 
	{
		// Live views get invokeAction right away; views built later get scheduleAction through
		// replaySecondary.
		secondaryCalls.add(new PendingCall(this, action, args));
		
		ProjectTreeView view;
		for(Iterator i = views.iterator(); i.hasNext(); ) {
			view = (ProjectTreeView)i.next();
			view.invokeAction(action, args);
		}
	}

	public void addExtraPending(Object target, String name)
	{
 
		// Live views are bound now, and views built later through replayExtras.
		extraCalls.add(new PendingCall(this, target, name));
		
		ProjectTreeView view;
		for(Iterator i = views.iterator(); i.hasNext(); ) {
			view = (ProjectTreeView)i.next();
			view.bindExtra(target, name);
		}
	}

	public void addMenusTo(ProjectTreeView view)
	{
		ActionMenu menu;
		// The update clause adds each menu after the body fetches it: for [m1, m2] the body sets
		// m1, the update adds m1, then the same for m2, so each is added once, in order.
		for(Iterator i = menus.iterator(); i.hasNext(); 
		  view.addMenu(menu))
			menu = (ActionMenu)i.next();
	}

	public void addPending(Object target, String name)
	{
 
		// Live views are bound now, and views built later through replayPending.
		pendingCalls.add(new PendingCall(this, target, name));
		
		ProjectTreeView view;
		for(Iterator i = views.iterator(); i.hasNext(); ) {
			view = (ProjectTreeView)i.next();
			view.bindTarget(target, name);
		}
	}

	public void addPendingAction(String action, Object args[])
	{
 
		// The action runs on live views now and on each later view when replayPending runs.
		pendingCalls.add(new PendingCall(this, action, args));
		
		ProjectTreeView view;
		for(Iterator i = views.iterator(); i.hasNext(); ) {
			view = (ProjectTreeView)i.next();
			view.invokeAction(action, args);
		}
	}

	public void addSelectionListener(SelectionListener listener)
	{
	
		selectionListeners.add(listener);
	}
	
	public void replaySecondary( ProjectTreeView view ) 
	{
		for(Iterator i = secondaryCalls.iterator(); i.hasNext(); ) {
			PendingCall call = (PendingCall)i.next();
			// Target/name entries take precedence; otherwise a method name and args are needed, or
			// the entry is skipped.
			if(call.getTarget() != null && call.getName() != null) {
				view.bindTargetLater(call.getTarget(), call.getName());
				continue;
			}
			if(call.getMethodName() != null && call.getArgs() != null) {
				view.scheduleAction(call.getMethodName(), call.getArgs());
			}
		}
	}

	public void replayPending(ProjectTreeView view)
	{
 
		for(Iterator i = pendingCalls.iterator(); i.hasNext(); ) 
		{
			PendingCall call = (PendingCall)i.next();
			// Same precedence as replaySecondary, but applied immediately instead of deferred.
			if(call.getTarget() != null && call.getName() != null) 
			{
				view.bindTarget(call.getTarget(), call.getName());
			}
 
			else if(call.getMethodName() != null && call.getArgs() != null)
			{
				view.invokeAction(call.getMethodName(), call.getArgs());
			}
		}
	}

	public void addMenuFor(Class clazz)
	{
	
		menus.add(createMenu(clazz));
	}

	public void addMenu(ActionMenu menu)
	{
	
		menus.add(menu);
	}

	public void addSecondaryPending(Object target, String name)
	{
		// Live views get bindTarget now, while views built later get bindTargetLater through
		// replaySecondary.
		secondaryCalls.add(new PendingCall(this, target, name));
		ProjectTreeView view;
		for(Iterator i = views.iterator(); i.hasNext(); ) {
			view = (ProjectTreeView)i.next();
			view.bindTarget(target, name);
		}
	}

	// throws a checked Throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked because of erasure, so any Throwable is thrown without being
		// declared.
		throw (T) thrown;
	}

}
