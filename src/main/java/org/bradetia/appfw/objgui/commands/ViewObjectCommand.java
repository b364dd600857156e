/*
 * Opens a form view for the object behind a selected plugin tree node. run finds the node, falling
 * back to the current tree plugin's selection, and turns its user object into the object to show.
 * It also picks an object manager, then chooses a WrapperGuiSpecDescriptor: the configured one, or
 * the spec map's View entry for the node's class. Only BoundObjectInstance objects reach
 * showFormPanelForObject. That method reuses a cached wrapper or builds one by reflection, builds
 * the form panel, registers it with AppGUI under its display name and shows it.
 */
package org.bradetia.appfw.objgui.commands;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.appfw.objgui.OperationTargetDescriptor;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.ObjectWrapperCache;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ViewObjectCommand extends TreePopupCommand implements FileNewCommand {
  private static final Logger log = Logger.getLogger(ViewObjectCommand.class);

  /**
   * Both fields stay null with the ResourceBundle-only constructor; run then asks the tree plugin
   * for a manager, and showFormPanelForObject accepts a null cache.
   */
  private ObjectWrapperCache wrapperCache;
  private ObjectManager objectManager;

  /**
   * constructor
   */
  public ViewObjectCommand(final ResourceBundle resourceBundle) {
    // With no node and no descriptor, run relies on the current tree selection and the wrapper
    // spec map.
    this(null, null, null, null, resourceBundle);
  }

  /**
   * constructor
   */
  public ViewObjectCommand(final PluginTreeNode selectedNode,
                           final ObjectManager objectManager,
                           final WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor,
                           final ObjectWrapperCache wrapperCache,
                           final ResourceBundle resourceBundle) {
    super(selectedNode, wrapperGuiSpecDescriptor, resourceBundle);
    this.objectManager = objectManager;
    this.wrapperCache = wrapperCache;
  }

  /**
   * runs the command to view a form for its selectedNode object
   */
  public void run(final EventObject actionEvent) {
    Object object = null;
    PluginTreeNode selectedNode = getSelectedNode();
    // A command built without a node acts on whatever is selected in the current tree plugin.
    if (selectedNode == null) {
      TreePath selectionPath = PluginManager.getInstance().getCurrentTreePlugin().getSelectionPath();
      if (selectionPath != null) {
        selectedNode = (PluginTreeNode) selectionPath.getLastPathComponent();
      }
    }
    // Nothing is selected at all, so there is nothing to view and run returns silently.
    if (selectedNode == null) return;
    Class targetType = selectedNode.getUserObjectClass();
    Object objID = selectedNode.getUserObject();
    ObjectManager tmpObjectManager = getObjectManager();
    // A POID is resolved through an object manager, so one is fetched from the tree plugin for
    // this node when none was set.
    if (objID instanceof POID) {
      if (tmpObjectManager == null) {
        tmpObjectManager =
            PluginManager.getInstance().getCurrentTreePlugin().getObjectManager(selectedNode);
      }
      object = tmpObjectManager.getObjectById((POID) objID);
    } else if (objID instanceof BoundObjectInstance) {
      // Bound instances are used as they are, but they still need a manager, because it is passed
      // on to the wrapper.
      if (tmpObjectManager == null) {
        tmpObjectManager =
            PluginManager.getInstance().getCurrentTreePlugin().getObjectManager(selectedNode);
      }
      object = (BoundObjectInstance) objID;
    } else if (objID instanceof DirectoryEntry) {
      object = (DirectoryEntry) objID;
    } else if (objID instanceof Class) {
      // its a virtual grouping node, can not view that
      throw new IllegalStateException("wrong GUI configuration: ViewObjectCommand " +
          "called on a Virtual Grouping Node");
    } else {
      // Unknown user objects leave object null, so the descriptor lookup below still runs but no
      // form is shown.
      log.warn("ViewObjectCommand run on an unknown type of node: " + selectedNode);
    }

    try {
      WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor = getWrapperGuiSpecDescriptor();
      if (wrapperGuiSpecDescriptor == null) {
        // The spec map is consulted only when no descriptor was configured. A null map entry makes
        // showFormPanelForObject throw ParameterNullException for a bound object.
        if (getWrapperGuiSpecMap() != null) {
          wrapperGuiSpecDescriptor = getWrapperGuiSpecMap().
              getEntry(OperationTargetDescriptor.OperationType.View, targetType);
        } else {
          throw new IllegalStateException("neither wrapperGuiSpecDescriptor " +
              "nor wrapperGuiSpecMap configured");
        }
      }
      // Only bound objects can be shown. Other resolved objects, such as a POID lookup result of
      // another type or a directory entry that is not a BoundObjectInstance, end here without a
      // form.
      if (object instanceof BoundObjectInstance) {
        showFormPanelForObject(wrapperGuiSpecDescriptor,
            getResourceBundle(),
            (BoundObjectInstance) object, targetType,
            getWrapperCache(),
            tmpObjectManager);
      }
    } catch (InvocationTargetException ex) {
      // Reflection failures while building the wrapper or panel are reported in a dialog and not
      // propagated.
      ErrorDialog.showException(AppGUI.getInstance(), ex, false);
    }
  }

  /**
   * gets the object manager
   *
   * @return object manager
   */
  public ObjectManager getObjectManager() {
    return objectManager;
  }

  /**
   * sets the object manager
   *
   * @param objectManager object manager to be used
   */
  public void setObjectManager(final ObjectManager objectManager) {
    this.objectManager = objectManager;
  }

  /**
   * gets the ObjectWrapperCache
   *
   * @return object wrapper cache
   */
  public ObjectWrapperCache getWrapperCache() {
    return wrapperCache;
  }

  /**
   * sets the ObjectWrapperCache
   *
   * @param wrapperCache wrapper cache to be used
   */
  public void setWrapperCache(final ObjectWrapperCache wrapperCache) {
    this.wrapperCache = wrapperCache;
  }

  /**
   * shows a document
   *
   * @param wrapperGuiSpecDescriptor the wrapper and gui to use
   * @param resourceBundle           to use for localization   
   * @param object                   attempt to show this object, create a object wrapper, a form and show it.
   * @param targetClass              target class
   * @param wrapperCache             wrapper cache to use for creation or retrieval of wrappers
   * @param objectManager            the object manager to be set on the new wrapper
   * @return the new formpanel added
   * @throws InvocationTargetException if creation of wrapper or formpanel fails
   */
  public static FormPanel showFormPanelForObject(final WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor,
                                                 final ResourceBundle resourceBundle,
                                                 final BoundObjectInstance object,
                                                 final Class targetClass,
                                                 /* nullable */ final ObjectWrapperCache<POID, PersistentObjectWrapper> wrapperCache,
                                                 final ObjectManager objectManager)
      throws InvocationTargetException {
    if (object == null) throw new ParameterNullException("object");
    if (wrapperGuiSpecDescriptor == null) throw new ParameterNullException("wrapperGuiSpecDescriptor");
    // With a cache, a wrapper already made for this POID is reused. Its display name, localized
    // through the bundle when one is given, is the key of the open document in AppGUI.
    PersistentObjectWrapper objWrapper = wrapperCache == null ? null : wrapperCache.getInstance(object.getPOID());
    FormPanel<PersistentObjectWrapper> formPanel = null;
    String displayName = objWrapper == null ? null : (resourceBundle == null ?
        objWrapper.getDisplayName() : resourceBundle.getString(
            objWrapper.getDisplayName()));

    // A form is built only when the name is still unknown or no document with that name is open.
    // Otherwise the open document is just shown again, formPanel stays null and the method returns
    // null.
    if ((displayName == null) || (!AppGUI.getInstance().getDocuments().containsKey(displayName))) {
      try {
        ObjGUI guiSpec = (ObjGUI) wrapperGuiSpecDescriptor.getGuiSpec().newInstance();
        Attribute attribute = guiSpec.getAttribute("commonName");
        // The commonName attribute, if the spec has one, is made read-only in the form.
        if (attribute != null) attribute.setAccess(Attribute.Access.RO);

        if (objWrapper == null) {
          PersistentObjectWrapper.pushResourceBundle(resourceBundle);
          Class<? extends ObjectWrapper> wrapperClass = wrapperGuiSpecDescriptor.getWrapperClass();
          // getConstructor needs a public constructor with exactly these parameter types:
          // (targetClass, ObjectManager, Object[]) for the wrapper, as EditorFormPanel builds it,
          // and ObjGUI plus ResourceBundle for the form panel.
          Constructor<? extends ObjectWrapper> constructor = wrapperClass.getConstructor(new Class[]{targetClass, ObjectManager.class, Object[].class});
          // The third constructor argument is always passed as null.
          objWrapper = (PersistentObjectWrapper) constructor.newInstance(new Object[]{object, objectManager, null});
          // New wrappers get a PluginManager name-change listener and are cached, so a later call
          // for the same POID reuses them.
          objWrapper.addObjectNameChangeListener(new PluginManager.NameChangeListener());
          if (wrapperCache != null) wrapperCache.addInstance(objWrapper);
          // For a new wrapper the display name can only be computed now that it exists.
          displayName = (resourceBundle == null ?
              objWrapper.getDisplayName() : resourceBundle.getString(objWrapper.getDisplayName()));
        }

        Class<? extends FormPanel> formPanelClass = wrapperGuiSpecDescriptor.getFormPanelClass();
        Constructor<? extends FormPanel> constructorFormPanel = formPanelClass.getConstructor(new Class[]{ObjGUI.class, ResourceBundle.class});
        formPanel = (FormPanel) constructorFormPanel.newInstance(new Object[]{guiSpec, resourceBundle});
        // The manager is set here as well, so a reused cached wrapper also gets the one passed in.
        objWrapper.setObjectManager(objectManager);
        formPanel.setWrapper(objWrapper);
      } catch (Exception ex) {
        // Any failure, such as a missing constructor, a failed cast or a missing bundle key, is
        // wrapped in InvocationTargetException. One that already has that type passes through
        // unchanged, so callers only catch one type.
        if (!(ex instanceof InvocationTargetException)) {
          throw new InvocationTargetException(ex, "could not create EditorFormPanel");
        } else {
          throw (InvocationTargetException) ex;
        }
      }
      // Only a newly built form is added as a document.
      AppGUI.getInstance().addDocument(formPanel, displayName);
    }
    AppGUI.getInstance().showDocument(displayName);
    // The document's modified flag follows the wrapper's changed state, for new and reused
    // documents alike.
    AppGUI.getInstance().setModifiedDocument(displayName, objWrapper.isChanged());
    return formPanel;
  }
}
