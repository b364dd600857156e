/*
 * Builds a Swing form with one read-only table showing the state of object instances: every
 * wrapper cached by the object event broker, plus new and retired objects held in dirty
 * transactions. update() turns each source into a StateView row, taking the flags from the owning
 * ObjectManager's current transaction, and stores the sorted set in the wrapper's "table"
 * attribute. A background Updater repeats update() while the panel is visible; setAutoUpdate
 * starts, retunes or stops it through the shared autoUpdateShouldRun flag and myUpdater field.
 * showAsDialog hosts one shared instance in a lazily built dialog.
 */
package org.bradetia.gui.component.db;

import java.awt.Dimension;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.Transaction;
import org.bradetia.util.InformationObjectOrPOIDComparator;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.util.thread.TaskThreadPool;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.SimpleArrayObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

@SuppressWarnings("all")
public class ObjectInstanceStateView extends FormPanel<SimpleArrayObjectWrapper> {

	private static final Logger log = Logger.getLogger(ObjectInstanceStateView.class);
	
	private static final long serialVersionUID = 20130502015L;

	/**
	 * One table row per object instance; the column names in the gui specs below refer to these
	 * properties.
	 */
	public static class StateView {
		private POID poid;
		private boolean created;
		private boolean isNew;
		private boolean isRetired;
		private boolean inEditor;
		private boolean modified;

		private String notes;

		StateView(POID poid, boolean created, boolean isNew, boolean isRetired, boolean inEditor,
				boolean modified, String notes) {
			this.poid = poid;
			this.created = created;
			this.isNew = isNew;
			this.isRetired = isRetired;
			this.inEditor = inEditor;
			this.modified = modified;
			this.notes = notes;
		}

		public POID getPOID() {
			return poid;
		}

		public void setPOID(POID poid) {
			this.poid = poid;
		}

		public boolean isCreated() {
			return created;
		}

		public void setCreated(boolean created) {
			this.created = created;
		}

		public boolean isIsNew() {
			return isNew;
		}

		public void setIsNew(boolean isNew) {
			this.isNew = isNew;
		}

		public boolean isIsRetired() {
			return isRetired;
		}

		public void setIsRetired(boolean isRetired) {
			this.isRetired = isRetired;
		}

		public boolean isInEditor() {
			return inEditor;
		}

		public void setInEditor(boolean inEditor) {
			this.inEditor = inEditor;
		}

		public boolean isModified() {
			return modified;
		}

		public void setModified(boolean modified) {
			this.modified = modified;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		/**
		 * Hash and equality use only the POID and the retired flag, so the other flags and notes
		 * never make two rows distinct.
		 */
		@Override
		public int hashCode() {
			int hash = 3;
			hash = 59 * hash + Objects.hashCode(this.poid);
			hash = 59 * hash + (this.isRetired ? 1 : 0);
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final StateView other = (StateView) obj;
			if (!Objects.equals(this.poid, other.poid)) {
				return false;
			}
			if (this.isRetired != other.isRetired) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			// Calls print() on the POID, so a row built with a null POID cannot be printed.
			return poid.print() + (isNew ? ", New" : "") + (isRetired ? ", Retired" : "");
		}

	}

	/**
	 * Built once and shared by every view instance.
	 */
	private static final ObjGUI myGuiSpec = new GuiSpec();

	private static class GuiSpec extends ObjGUI {
		GuiSpec() {
			init();
		}

		final void init() {
			Group topG = addGroup(new Group("Object States"));
			Attribute attr;
			{
				attr = new Attribute("table", "Objects", Set.class, Attribute.Access.RO);
				attr.setGuitype(Attribute.GuiType.table);
				attr.setItemClass(StateView.class.getName());
				// Each name here must match an Attribute name in StateViewGuiSpec.
				attr.setShowColumns(new String[] { "pOID", "created", "inEditor", "modified", "isNew", "isRetired", "notes" });
				attr.setRows(20);
				attr.setItemGuiSpec(new StateViewGuiSpec());
				topG.addAttribute(attr);
			}
		}

	}

	private static class StateViewGuiSpec extends ObjGUI {

		StateViewGuiSpec() {
			Group group = addGroup(new Group("group"));
			group.addAttribute(new Attribute("pOID", "POID", POID.class)).setConv(POIDFormatter.PoidMask.POID_MASK_RCID.name());
			group.addAttribute(new Attribute("created", "Created", Boolean.class));
			group.addAttribute(new Attribute("inEditor", "In Editor", Boolean.class));
			group.addAttribute(new Attribute("modified", "Modified", Boolean.class));
			group.addAttribute(new Attribute("isNew", "Is New", Boolean.class));
			group.addAttribute(new Attribute("isRetired", "Is Retired", Boolean.class));
			group.addAttribute(new Attribute("notes", "Notes", String.class));
		}
	}

	final SimpleArrayObjectWrapper w;

	public ObjectInstanceStateView() {
		super(myGuiSpec);
		setPreferredSize(new Dimension(800, 600));
		// The single "table" attribute of type Set matches the table Attribute in GuiSpec and is
		// what update() fills.
		w = new SimpleArrayObjectWrapper("Table", new String[] { "table" }, new Class[] { Set.class });
		setWrapper(w);
	}

	public void update() {
		ApplicationContext appCtx = ApplicationContext.getInstance();
		ObjectEventBroker oeb = (ObjectEventBroker) appCtx.getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
		
		// Wrappers that the comparator ranks as equal are kept only once.
		TreeSet<ObjectWrapper> allCachedWrappers = new TreeSet<ObjectWrapper>(new InformationObjectOrPOIDComparator());
		
		allCachedWrappers.addAll(oeb.getAllCachedWrappers());

		// Rows sort by type name, then name, then version; for the same POID the non-retired row
		// comes first, because a retired row compares as 1. Rows that compare as 0 are duplicates,
		// and add keeps the one already present.
		Set<StateView> viewItems = new TreeSet<>((StateView o1, StateView o2) -> {
			  int compareTo = o1.getPOID().getTypeName().compareTo(o2.getPOID().getTypeName());
			  if (compareTo == 0) {
			    compareTo = o1.getPOID().getName().compareTo(o2.getPOID().getName());
			    if (compareTo == 0) {
			      compareTo = o1.getPOID().getVersion().compareTo(o2.getPOID().getVersion());
			      if (compareTo == 0) {
			        compareTo = o1.isRetired
			              == o2.isRetired ? 0
			              : o1.isRetired ? 1 : -1 ;
			      }  
			    }
			  } 
			  return compareTo;
			});



		for (ObjectWrapper cachedWrapper : allCachedWrappers) {
			// Assumes every cached wrapper is persistent; any other kind throws here and aborts
			// the whole update.
			PersistentObjectWrapper<?> pw = (PersistentObjectWrapper<?>) cachedWrapper;
			
			ObjectManager om = ObjectManager.lookupManagerByRCID(pw.getPOID().getRCID());
			Transaction tx;
			String notes;
			// Without a manager there is no transaction, so isNew and isRetired stay false and the
			// notes record the RCID.
			if (om == null) {
				tx = null;
				notes = "UNMANAGED (RCID " + pw.getPOID().getRCID() + ")";
				log.debug("stop, error");
			} else {
				tx = om.currentTransaction();
				notes = "";
			}
			
			POID poid = pw.getPOID();
			ObjectInstance oi = pw.getObject();
			// True when the wrapper holds no object, otherwise the negation of isCommitted().
			boolean oldObjectCommitted = oi == null ? true : !oi.isCommitted();
			boolean isNew = tx == null ? false : tx.isNew(poid);
			boolean isRetired = tx == null ? false : tx.isRetired(poid);
			// Cached rows are marked as in an editor, and "modified" comes from the wrapper's own
			// change flag.
			StateView sv = new StateView(poid, oldObjectCommitted, isNew, isRetired, true, cachedWrapper.isChanged(), notes);
			viewItems.add(sv);			
		}

		// objects that exist only in dirty transactions and have no cached wrapper
		Set<ObjectManager> allDirtyTransactionManagers = ObjectManager.getAllDirtyTransactionManagers();
		if (!allDirtyTransactionManagers.isEmpty()) {
			for (ObjectManager om : allDirtyTransactionManagers) {
				Transaction tx = om.currentTransaction();			
				// These rows are added after the cached ones, so a POID with a cached wrapper and
				// the same retired state keeps the cached row and this one is dropped.
				for (ObjectInstance oi : tx.getNewObjects()) {
					POID poid = oi.getPOID();
					boolean oldObjectCommitted = false;
					boolean isNew = true;
					boolean isRetired = tx.isRetired(poid);
					StateView sv = new StateView(poid, oldObjectCommitted, isNew, isRetired, false, false, "");
					viewItems.add(sv);
				}		
				// A retired POID that is also new is reported under both flags.
				for (POID poid : tx.getRetiredObjects()) {
					boolean oldObjectCommitted = false;
					boolean isNew = tx.isNew(poid);
					boolean isRetired = true;
					StateView sv = new StateView(poid, oldObjectCommitted, isNew, isRetired, false, false, "");
					viewItems.add(sv);
				}
			}
		}
		
		// Replaces the table contents with the full new set on every call.
		w.setAttributeValue("table", viewItems);

		log.info("update finished");
	}

	/**
	 * Set while an Updater is meant to run; compareAndSet on it ensures that only one Updater is
	 * started per start request.
	 */
	final AtomicBoolean autoUpdateShouldRun = new AtomicBoolean();
	
	private volatile Updater myUpdater = null;

	private class Updater implements Runnable {		
		int msecs;
		
		Updater(int msecs) {
			this.msecs = msecs;
		}
		
		@Override
		public void run() {
			// Ends when auto update is switched off or when a newer Updater has replaced this one;
			// myUpdater is volatile so the replacement is seen.
			while (autoUpdateShouldRun.get() && myUpdater == this) {
				try {
					// Refreshes only while the panel is visible; the dialog override below keeps
					// this in step with the dialog.
					if (ObjectInstanceStateView.this.isVisible()) {
						update();
					}
				} catch (Throwable t) {
					log.error("auto update of ObjectInstanceStateView failed", t);
				}
				try {
					// Interruption is ignored, so the loop ends only through the checks in the
					// while condition.
					Thread.sleep(msecs);
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	/**
	 * A positive interval starts an Updater or, if one is already running, only changes its
	 * interval; zero or less stops it. For example, calling this with 2000 twice starts one loop
	 * at 2 s. Stopping and then restarting submits a fresh Updater, and the old one exits on its
	 * next check.
	 */
	public void setAutoUpdate(int msecs) {
		if (msecs > 0) { 
			if (autoUpdateShouldRun.compareAndSet(false, true)) {
				myUpdater = new Updater(msecs);
				TaskThreadPool.getInstance().submit(myUpdater);
			} else {
				myUpdater.msecs = msecs;
			}
		} else {
			autoUpdateShouldRun.set(false);
		}
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	private static JDialog dialog;

	public static JDialog showAsDialog() {
		if (dialog == null) {
			dialog = new JDialog() {
		        @Override
		        public void setVisible (boolean b) {
		            super.setVisible(b);
		            getContentPane().getComponent(0).setVisible(b);
		        }
		    };
			dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			dialog.setTitle("Object Instance States");
			ObjectInstanceStateView objectInstanceStateView = new ObjectInstanceStateView();
			objectInstanceStateView.setAutoUpdate(2000);
			// The view sits at content pane index 0, which the setVisible override and the lambda
			// below rely on.
			dialog.add(objectInstanceStateView);
			dialog.pack();
		}
		// Does nothing if the dialog is already showing; otherwise it restarts or retunes auto
		// update before making the dialog visible.
		SwingExecutor.executeSync(() -> {
			if (!dialog.isVisible()) {
				ObjectInstanceStateView objectInstanceStateView = (ObjectInstanceStateView) dialog.getContentPane().getComponent(0);
				objectInstanceStateView.setAutoUpdate(2000);
				dialog.setVisible(true);
			}
		});
		return dialog;
	}

	
}
