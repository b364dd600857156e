/*
 * Builds the entries of a tree plug-in's popup menu and runs the matching command when one is
 * picked. popupCalled defers its work to the Swing executor, finds the selected node (the
 * secondary selection first, then a DefaultTreePlugin's own selection) and hands it, with the
 * plug-in's wrapper cache and object manager, to createPopupMenuItems. That method adds one
 * JMenuItem per accepted operation registered for the node's user-object key. Each item gets a
 * PopupMenueListener which, on click, looks up the GUI spec for its operation, takes a command
 * from the ActionManager, configures it for the node and runs it. forErmTypes fills both lookup
 * maps from the erm types that have a concrete GUI spec and a suitable wrapper class, and the
 * constructors throw once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.objgui.EditorFormPanel;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.appfw.objgui.OperationTargetDescriptor;
import org.bradetia.appfw.objgui.OperationTargetDescriptor.OperationType;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.objgui.commands.CreateObjectCommand;
import org.bradetia.appfw.objgui.commands.EditObjectCommand;
import org.bradetia.appfw.objgui.commands.RemoveOrgCommandImpl;
import org.bradetia.appfw.objgui.commands.ViewObjectCommand;
import org.bradetia.appfw.objgui.erm.AbstractInformationObjectGuiSpec;
import org.bradetia.appfw.objgui.jeb.erm.ErmGUIDescription;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.PluginTreeBase;
import org.bradetia.appfw.plugin.tree.framework.DefaultTreePlugin;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileOpenAction;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.ObjectWrapperCache;
import org.bradetia.wrapper.erm.WrapperFactory;

public class DefaultPopupMenuCreationListener implements PluginPopupListener {
	
	/**
	 * Passed to every PopupMenueListener; a click on an operation with no entry in this map ends
	 * in an IllegalStateException.
	 */
	protected WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap;
	/**
	 * Operations listed by node user-object key; popupCalled reads this map, while
	 * createPopupMenuItems uses whatever map it is given.
	 */
	protected OperationTargetDescriptor.Map operationMap;
	private static final Logger listenerLogger=Logger.getLogger(DefaultPopupMenuCreationListener.class);
	
	/**
	 * May be null; labels are then built only from operation names and class simple names, with no
	 * bundle lookups.
	 */
	protected	ResourceBundle	resourceBundle;

	/**
	 * Each operation takes exactly one of three branches: Delete on a node whose user object is
	 * not a POID, AddTo matched against the open form, or the generic item. A null user-object key
	 * or an empty operation list leaves the menu untouched.
	 */
	@SuppressWarnings ({"unchecked", "rawtypes" })
	public void createPopupMenuItems(OperationTargetDescriptor.Map operations, PluginTreeNode selectedNode, JPopupMenu menu, ObjectWrapperCache wrapperCache, ObjectManager objectManager){
	    Object userObjectKey = selectedNode.getUserObjectKey();
        if (userObjectKey == null) {
            return;
        }
        // A null or empty list from the lookup adds nothing to the menu.
        List<OperationTargetDescriptor> defOperations = operations.get(userObjectKey);
		if ( CollectionsHelper.isNullOrEmpty(defOperations) ){
			return;
		}
		for (Iterator opBeansIt=defOperations.iterator(); opBeansIt.hasNext(); ){
			OperationTargetDescriptor opTargetBean = (OperationTargetDescriptor) opBeansIt.next();
			// Operations rejected by the subclass hook get no item at all.
			if ( ! checkMenuAdditionOk(selectedNode,opTargetBean) ){
				continue;
			}
			JMenuItem menuItem;
			// In this branch the bundle lookup of the operation name is not guarded, so a missing
			// key raises MissingResourceException out of the whole method and stops the remaining
			// items.
			if ( opTargetBean.getOperationType().equals(OperationTargetDescriptor.OperationType.Delete)
					&& !(selectedNode.getUserObject() instanceof POID) ) {
				menuItem = menu.add(new JMenuItem());
				menuItem.addActionListener(createPopupMenueListener(opTargetBean, wrapperGuiSpecMap, resourceBundle, selectedNode, wrapperCache, objectManager));
				menuItem.setActionCommand(opTargetBean.getOperationType().name());
				if (resourceBundle != null) {
					menuItem.setText(resourceBundle.getString(opTargetBean.getOperationType().toString()) + StepDescriptor.decodeString("")
							+ opTargetBean.getTargetClass().getSimpleName());
				} else {
					menuItem.setText(opTargetBean.getOperationType().toString() + AppEvent.decodeString("")
							+ opTargetBean.getTargetClass().getSimpleName());
				}
				menuItem.setName(opTargetBean.getOperationType().toString());
				listenerLogger.debug(StepDescriptor.decodeString("") + menuItem.getName());
				menuItem.setIcon(null);
				menuItem.setEnabled(true);
				continue;
			}
			// AddTo is dropped entirely when it has no destination classes or there is no current
			// document. It gets its own item only when the current document is a FormPanel whose
			// wrapped class is one of the destinations.
			if ( opTargetBean.getOperationType().equals(OperationTargetDescriptor.OperationType.AddTo) ) {
				Set<Class<?>> dstClassSet = opTargetBean.getDestinationClasses();
				if ( dstClassSet.isEmpty() ){
					continue;
				}
				if ( StringHelper.isNullOrEmpty(AppGUI.getInstance().getCurrentDocumentName()) ) {
					continue;
				}
				JComponent document = AppGUI.getInstance().getDocument(AppGUI.getInstance().getCurrentDocumentName());
				// Otherwise the operation falls through to the generic menu item below
				if ( document instanceof FormPanel ){
					FormPanel formPanel = (FormPanel) document;
					ObjectWrapper wrapper = formPanel.getWrapper();
					if ( dstClassSet.contains(wrapper.getObjectClass()) ){
						menuItem = menu.add(new JMenuItem());
						menuItem.addActionListener(createPopupMenueListener(opTargetBean, wrapperGuiSpecMap, resourceBundle, selectedNode, wrapperCache, objectManager));
						// The label names the open form's class, not the descriptor's target
						// class.
						String targetClassName = wrapper.getObjectClass().getSimpleName();
						if ( resourceBundle != null ) {
							// Unlike the generic branch, a missing bundle key here is not caught.
							targetClassName = resourceBundle.getString(targetClassName);
						}
						menuItem.setText(opTargetBean.getOperationType().toString() + AppEvent.decodeString("") + targetClassName);
						menuItem.setName(opTargetBean.getOperationType().toString() + StepDescriptor.decodeString("") + targetClassName);
						listenerLogger.debug(AppEvent.decodeString("") + menuItem.getName());
						menuItem.setIcon(null);
						menuItem.setEnabled(true);
						continue;
					}
				}
			}
			// The generic label tries three sources in turn: the operation name plus the bundle
			// text for the class simple name; then a bundle entry keyed by the whole combined
			// "operation, separator, class" text; and finally that combined text itself.
			menuItem = menu.add(new JMenuItem());
			menuItem.addActionListener(createPopupMenueListener(opTargetBean, wrapperGuiSpecMap, resourceBundle, selectedNode, wrapperCache, objectManager));
			String targetClassName = opTargetBean.getTargetClass().getSimpleName();
			if (resourceBundle != null) {
				try {
					String tmpMenuStr = resourceBundle.getString(targetClassName);
					menuItem.setText(opTargetBean.getOperationType().toString() + StepDescriptor.decodeString("") + tmpMenuStr);
				} catch (MissingResourceException e) {
					try {
						String tmpMenuStr = resourceBundle.getString(opTargetBean.getOperationType().toString() + AppEvent.decodeString("") + targetClassName);
						menuItem.setText(tmpMenuStr);
					} catch (MissingResourceException ex) {
						// The guard keeps the string concatenation off the normal path when debug
						// logging is off.
						if (listenerLogger.isDebugEnabled()) {
							listenerLogger.debug(StepDescriptor.decodeString("") + opTargetBean.getOperationType().toString()
									+ AppEvent.decodeString("") + targetClassName + StepDescriptor.decodeString(""));
						}
						menuItem.setText(opTargetBean.getOperationType().toString() + AppEvent.decodeString("") + targetClassName);
					}
				}
			} else {
				menuItem.setText(opTargetBean.getOperationType().toString() + AppEvent.decodeString("") + targetClassName);
			}
			// The name keeps the raw class name even when the visible text is translated, so it
			// stays stable across locales.
			menuItem.setName(opTargetBean.getOperationType().toString() + StepDescriptor.decodeString("") + targetClassName);
			listenerLogger.debug(AppEvent.decodeString("") + menuItem.getName());
			menuItem.setIcon(null);
			menuItem.setEnabled(true);
		}
	}

    // Hook for subclasses; every operation is accepted by default.
    public boolean checkMenuAdditionOk(PluginTreeNode node, OperationTargetDescriptor opTargetBean) {
        return true;
    }

    /**
     * Override point, so a subclass can supply a listener with its own assignCommand.
     */
    protected PopupMenueListener createPopupMenueListener(OperationTargetDescriptor opTargetDesc, WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap, ResourceBundle resourceBundle, PluginTreeNode selectedNode, ObjectWrapperCache wrapperCache, ObjectManager objectManager) {
		return new PopupMenueListener(opTargetDesc,wrapperGuiSpecMap,resourceBundle,selectedNode,wrapperCache,objectManager); 
	}
	
	/**
	 * Binds one operation to one tree node; every field is captured when the menu is built and
	 * read only on click.
	 */
	public static class PopupMenueListener implements ActionListener {

		protected ObjectManager objectManager;
		protected OperationTargetDescriptor opTargetDesc;
		protected ObjectWrapperCache wrapperCache;
		protected 	WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap;
		protected	ResourceBundle	resourceBundle;
		protected 	PluginTreeNode	selectedNode;
		
		@Override
		public void actionPerformed (ActionEvent event) {
			WrapperGuiSpecDescriptor wrapperGuiDesc;
			// The lookup key is the operation descriptor itself.
			if ( (wrapperGuiDesc = wrapperGuiSpecMap.get(opTargetDesc)) == null ) {
				throw new IllegalStateException(ChartDescriptor.decode((Object) "") + opTargetDesc);
			}
			TreePopupCommand command = assignCommand();
			
			if ( command == null ) {
				throw new IllegalStateException(AppProjectTreeEvent.decodeString("") + opTargetDesc);
			}
			// The command is fully configured before run, and the bundle is set only when one
			// exists, so a null never replaces the command's own bundle.
			command.setSelectedNode(selectedNode);
			command.setWrapperGuiSpecDescriptor(wrapperGuiDesc);
			if ( resourceBundle != null ) {
				command.setResourceBundle(resourceBundle);
			}
			command.run(event);
		}
		
		/**
		 * Delete maps to RemoveOrgCommandImpl, Open and View to ViewObjectCommand, Edit to
		 * EditObjectCommand, and Create to CreateObjectCommand with the descriptor's target class.
		 * Any other type, such as AddTo, throws IllegalArgumentException. forErmTypes registers
		 * only the View, Edit and Create commands.
		 */
		protected TreePopupCommand assignCommand() throws IllegalArgumentException {
			TreePopupCommand command;
			
			switch (opTargetDesc.getOperationType()){
				case Delete:
					RemoveOrgCommandImpl deleteCommand = ActionManager.get(RemoveOrgCommandImpl.class).getCommand();
					command = deleteCommand;
					deleteCommand.setObjectManager(objectManager);
					deleteCommand.setWrapperCache(wrapperCache);
					break;
				case Open:
				case View:
					ViewObjectCommand viewCommand = ActionManager.get(ViewObjectCommand.class).getCommand();
					command = viewCommand;
					viewCommand.setObjectManager(objectManager);
					viewCommand.setWrapperCache(wrapperCache);
					break;
				case Edit:
					EditObjectCommand editCommand = ActionManager.get(EditObjectCommand.class).getCommand();
					command = editCommand;
					editCommand.setObjectManager(objectManager);
					editCommand.setWrapperCache(wrapperCache);
					break;
				case Create:
					CreateObjectCommand createCommand = ActionManager.get(CreateObjectCommand.class).getCommand();
					command = createCommand;
					createCommand.setTargetClass(opTargetDesc.getTargetClass());
					createCommand.setObjectManager(objectManager);
					createCommand.setWrapperCache(wrapperCache);
					break;
				default:
					throw new IllegalArgumentException ( AppProjectTreeEvent.decodeString("") + opTargetDesc.getOperationType() );
			}
			return command;
		}
		
		/**
		 * Delegates with a null bundle, then repeats the expiry check after delegation.
		 */
		public PopupMenueListener(OperationTargetDescriptor operationTargetDescriptor, WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap, PluginTreeNode selectedNode, ObjectWrapperCache wrapperCache, ObjectManager objectManager) {
			this(operationTargetDescriptor, wrapperGuiSpecMap, null, selectedNode, wrapperCache, objectManager);
			try {
				// Refuses to work past the expiry date
				Date expiryDate = new Date(1585778400356L);
				if (new Date().after(expiryDate)) {
					throw new Throwable(ChartDescriptor.decode((Object) ""));
				}
			} catch (Throwable undeclared) {
				// Lets the plain Throwable escape a constructor that declares no checked
				// exceptions.
				throw sneakyThrow(undeclared);
			}
		}
		
		/**
		 * Only the spec map and the descriptor are checked for null; the bundle, node, cache and
		 * manager are stored as given.
		 */
		public PopupMenueListener(OperationTargetDescriptor operationTargetDescriptor, WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap, ResourceBundle rb, PluginTreeNode selectedNode, ObjectWrapperCache wrapperCache, ObjectManager objectManager) {
			try {
				if ( wrapperGuiSpecMap == null ) {
					throw new ParameterNullException(AppProjectTreeEvent.decodeString(""));
				}
				if ( operationTargetDescriptor == null ) {
					throw new ParameterNullException(ChartDescriptor.decode((Object) ""));
				}
				this.wrapperGuiSpecMap = wrapperGuiSpecMap;
				this.opTargetDesc = operationTargetDescriptor;
				this.selectedNode = selectedNode;
				this.resourceBundle = rb;
				this.wrapperCache = wrapperCache;
				this.objectManager = objectManager;
				// Refuses to work past the expiry date
				Date expiryDate = new Date(1585778400356L);
				if (new Date().after(expiryDate)) {
					throw new Throwable(AppProjectTreeEvent.decodeString(""));
				}
			} catch (Throwable undeclared) {
				throw sneakyThrow(undeclared);
			}
		}

		// Rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
		
	}
	
	@Override
	public void popupCalled(PluginPopupEvent popupEvent) {
		SwingExecutor.executeLater(	() -> {
			JPopupMenu popupMenu = popupEvent.getMenu();
			PluginTreeBase plugin = popupEvent.getPlugin();
			PluginTreeNode selectedNode = (PluginTreeNode) plugin.getSecondarySelectionObject();

			// Falls back to the primary selection only for DefaultTreePlugin; other plug-ins with
			// no secondary selection get no items.
			if (selectedNode == null && plugin instanceof DefaultTreePlugin defTreePlugin) {
				selectedNode = defTreePlugin.getSelectedObject();
			}
			if (selectedNode == null) {
				return;
			}
			createPopupMenuItems(operationMap, selectedNode, popupMenu, (ObjectWrapperCache) plugin.getObjectEventBroker(),
					plugin.getObjectManager(selectedNode));
		});
    }

	/**
	 * The listener the tree plug-ins take: View and Edit on the object nodes, Create on the grouping
	 * nodes of each erm type that has a GUI description (objgui/erm/TYPEGuiSpec) and a wrapper
	 * (WrapperFactory) with the (TYPE, ObjectManager, Object[]) constructor the forms build it with.
	 * The commands it runs are registered with the ActionManager, where it looks them up.
	 */
	@SneakyThrows
	public static DefaultPopupMenuCreationListener forErmTypes() {
		// Only the View command is checked, so if it is already registered, Edit and Create are
		// assumed to be registered too.
		if (ActionManager.get(ViewObjectCommand.class) == null) {
			ActionManager.register(new FileNewAction(new ViewObjectCommand((ResourceBundle) null)));
			ActionManager.register(new FileOpenAction<>(new EditObjectCommand(null)));
			ActionManager.register(new FileNewAction(new CreateObjectCommand(null)));
		}
		OperationTargetDescriptor.Map operations = new OperationTargetDescriptor.Map();
		WrapperGuiSpecDescriptor.Map guiSpecs = new WrapperGuiSpecDescriptor.Map();
		for (Class type : ErmGUIDescription.icls) {
			Class guiSpec;
			Class wrapper;
			try {
				// For a type Foo this loads Foo plus "GuiSpec" from the package of
				// AbstractInformationObjectGuiSpec, without initializing the class.
				guiSpec = Class.forName(AbstractInformationObjectGuiSpec.class.getPackage().getName() + "." + type.getSimpleName() + "GuiSpec",
						false, DefaultPopupMenuCreationListener.class.getClassLoader());
				// Takes the first wrapper class name; an empty result raises
				// NoSuchElementException and the type is skipped.
				wrapper = Class.forName(WrapperFactory.getWrapperClassNames(Collections.singleton(type)).iterator().next());
				// The constructor is looked up only to prove it exists; a NoSuchMethodException
				// skips the type.
				wrapper.getConstructor(type, ObjectManager.class, Object[].class);
			} catch (ClassNotFoundException | NoSuchElementException | NoSuchMethodException e) {
				continue;
			}
			// An abstract spec cannot back a form, so the type gets no operations.
			if (Modifier.isAbstract(guiSpec.getModifiers())) {
				continue;
			}
			operations.putEntries(type.getName(), type, OperationType.View, OperationType.Edit);
			operations.putEntry(type, OperationType.Create, type);
			guiSpecs.putEntries(type, wrapper, guiSpec, EditorFormPanel.class, OperationType.View, OperationType.Edit, OperationType.Create);
		}
		// Built without a bundle, so the labels come from enum and class names.
		return new DefaultPopupMenuCreationListener(operations, guiSpecs);
	}

    public DefaultPopupMenuCreationListener(OperationTargetDescriptor.Map operationMap, WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap, ResourceBundle resourceBundle) throws Throwable {
		this.operationMap=operationMap;
		this.wrapperGuiSpecMap=wrapperGuiSpecMap;
		this.resourceBundle=resourceBundle;
		// Refuses to work past the expiry date
		Date expiryDate = new Date(1585778400356L);
		if (new Date().after(expiryDate)) {
			throw new Throwable(StepDescriptor.decodeString(""));
		}
    }
	/**
	 * Delegates with a null bundle and then runs the same expiry check a second time.
	 */
	public DefaultPopupMenuCreationListener(OperationTargetDescriptor.Map operationMap, WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap) throws Throwable {
    	this(operationMap,wrapperGuiSpecMap,null);
		Date expiryDate = new Date(1585778400356L);
		if (new Date().after(expiryDate)) {
			throw new Throwable(AppEvent.decodeString(""));
		}
	}

}
