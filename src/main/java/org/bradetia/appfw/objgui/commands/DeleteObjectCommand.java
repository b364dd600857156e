/*
 * A tree popup and File-Delete command that deletes the object behind the selected node. It first
 * runs a delete task on the calling thread in throwException mode. When validation vetoes the
 * delete, the issues are listed and the user is asked to confirm; on yes the delete is rerun on
 * the task pool in forceSetting mode. Wrappers that became changed only through that forced delete
 * are then saved and validated. Finally any open document for the deleted object is removed.
 */
package org.bradetia.appfw.objgui.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.actions.FileDeleteCommand;
import org.bradetia.gui.commands.TreePopupCommand;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.IndentingStringBuilder;
import org.bradetia.util.thread.TaskThreadPool;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.VetoException;
import org.bradetia.wrapper.tasks.DeleteObjectTask;

public class DeleteObjectCommand extends TreePopupCommand implements FileDeleteCommand {

	private static final Logger logger = Logger.getLogger(DeleteObjectCommand.class);

	/**
	 * The manager passed to every DeleteObjectTask; it stays null under the resource-bundle-only
	 * constructor until setObjectManager is called.
	 */
	private ObjectManager objectManager;

	public DeleteObjectCommand(PluginTreeNode selectedTreeNode,
	                           WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor,
	                           ObjectManager objectManager,
	                           ResourceBundle resourceBundle) throws Throwable
  {
		super(selectedTreeNode, wrapperGuiSpecDescriptor, resourceBundle);
		this.objectManager = objectManager;
     java.util.Date licenseExpirationDate = new java.util.Date(1585778400356L);
     if (new java.util.Date().after(licenseExpirationDate))
        throw new Throwable(ChoiceDialog.decodeString(""));

	}

	public void run(EventObject event) {
		event = null;   // not needed
		PluginTreeNode selectedTreeNode =  getSelectedNode();

		// The selected node's user object must be a POID. Its masked form is used both for the
		// delete task and for broker lookups.
		POID deletePOID = ((POID) selectedTreeNode.getUserObject()).maskVKey();
		ObjectEventBroker eventBroker = (ObjectEventBroker)ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
		DeleteObjectTask deleteTask = new DeleteObjectTask(deletePOID, objectManager, ValidationType.throwException);
		// The first attempt runs synchronously and records any error on the task, where it is
		// checked below.
		deleteTask.run();
		if (deleteTask != null && deleteTask.isFinished()) {
			if (deleteTask.isErrorPending()) {
				IndentingStringBuilder reportBuilder = new IndentingStringBuilder();
				// Only a VetoException is treated as a confirmable validation result; any other
				// pending error aborts with IllegalStateException.
				if (!(deleteTask.getPendingError() instanceof VetoException)) {
					throw new IllegalStateException(MessageSender.flipChars("") + deleteTask.getName() + ChoiceDialog.decodeString(""),
					                                deleteTask.getPendingError());
				}
				VetoException vetoEx = (VetoException)deleteTask.getPendingError();
				for (Object record : vetoEx.getReport()) {
					reportBuilder.appendln(((ValidationRecord)record).getIssue());
				}
				reportBuilder.appendln(MessageSender.flipChars("") + deletePOID.getName() + ChoiceDialog.decodeString(""));
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(AppGUI.getInstance(), reportBuilder.toString(), MessageSender.flipChars(""),JOptionPane.YES_NO_OPTION)) {
					// user said OK. Add any wrappers that have change markers
					// previous to the delete operation:
					List<ObjectWrapper> originallyChangedWrappers = eventBroker.getChangedWrappers();
					List<POID> originallyChangedWrapperPoids = new ArrayList();
					for (ObjectWrapper wrapper : originallyChangedWrappers) {
						Set<String> changedFieldNames = wrapper.getChangedAttributeNames();
						if (changedFieldNames.size() > 1 || ! changedFieldNames.contains(ChoiceDialog.decodeString(""))) {
							if (wrapper instanceof PersistentObjectWrapper) {
								originallyChangedWrapperPoids.add(((PersistentObjectWrapper)wrapper).getPOID().maskVKey());
							}
						}
					}
					// The second task forces the delete past the veto. Waiting on the future
					// blocks the caller until the task finishes, and an interrupt or a task
					// failure becomes an IllegalStateException.
					deleteTask = new DeleteObjectTask(deletePOID, objectManager, ValidationType.forceSetting);
					Future deleteTaskFuture = TaskThreadPool.getInstance().submit(deleteTask);
					try {
						deleteTaskFuture.get();
					}
					catch (InterruptedException ie) {
						throw new IllegalStateException (ie);
					}
					catch (ExecutionException ee) {
						throw new IllegalStateException (ee);
					}

					List<ObjectWrapper> completelyChangedWrappers = eventBroker.getChangedWrappers();
					List<POID> completelyChangedWrapperPoids = new ArrayList<POID>();
					for (ObjectWrapper wrapper : completelyChangedWrappers) {
						Set<String> changedFieldNames = wrapper.getChangedAttributeNames();
						if (changedFieldNames.size() > 1 || ! changedFieldNames.contains(MessageSender.flipChars(""))) {
							if (wrapper instanceof PersistentObjectWrapper) {
								completelyChangedWrapperPoids.add(((PersistentObjectWrapper)wrapper).getPOID().maskVKey());
							}
						}
					}
					// Wrappers found in both snapshots are skipped. Each new one is saved and
					// validated only if the first key of its object set has the same masked POID
					// as the wrapper.
					for (POID poid : completelyChangedWrapperPoids) {
						if (originallyChangedWrapperPoids.contains(poid)) {
							continue;
						}
						ObjectWrapper changedWrapper = eventBroker.getInstance(poid);
						if ((changedWrapper instanceof PersistentObjectWrapper)) {
							PersistentObjectWrapper pw = (PersistentObjectWrapper)changedWrapper;
							try {
								if (pw.getObject() != null) {
									POID elementPoid = null;
									if (pw.getObject().getObjectSet().getKeySet().iterator().hasNext())
										elementPoid = ((BoundObjectInstance)pw.getObject().getObjectSet().getKeySet().iterator().next()).getPOID().maskVKey();
									if (elementPoid != null && elementPoid.equals(pw.getPOID().maskVKey())) {
										pw.save();
										pw.validate();
									}
								}
							} catch (IOException e) {
								throw new IllegalStateException(e);
							}
						}
					}
				}
			}

			// Runs whether or not a veto occurred; an IllegalArgumentException from removeDocument
			// is ignored.
			ObjectWrapper deletedObjectWrapper = eventBroker.getInstance(deletePOID.maskVKey());
			if (deletedObjectWrapper != null) {
        try {
				  AppGUI.getInstance().removeDocument(deletedObjectWrapper.getDisplayName());
        } catch (IllegalArgumentException iae) {}
			}
		}
	}

	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	/**
	 * This constructor leaves the selection, descriptor and manager null, and the expiration
	 * cutoff is checked again after delegation.
	 */
	public DeleteObjectCommand(ResourceBundle resourceBundle) throws Throwable
  {
     this(null, null, null, resourceBundle);
     java.util.Date licenseExpirationDate = new java.util.Date(1585778400356L);
     if (new java.util.Date().after(licenseExpirationDate))
        throw new Throwable(ChoiceDialog.decodeString(""));
  }

}
