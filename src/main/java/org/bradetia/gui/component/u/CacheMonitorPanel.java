/*
 * Shows a table of the objects held in the object event broker's cache, plus new and retired
 * objects of dirty transactions, and keeps it refreshed in the background. A static ObjGUI spec
 * describes one read-only Set attribute shown as a table of CachedObjectRow items, and the panel
 * binds it to a one-attribute SimpleArrayObjectWrapper. refresh rebuilds the row set and stores it
 * in that wrapper. startRefresh and RefreshTask share the running flag and the refreshTask field.
 * getDialog owns one lazily created dialog that hosts the panel and restarts refreshing when it is
 * shown.
 */
package org.bradetia.gui.component.u;

import java.awt.Dimension;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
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

public class CacheMonitorPanel extends FormPanel<SimpleArrayObjectWrapper> {

	private static final long serialVersionUID = 20130502015L;

	/**
	 * Holds the single Set attribute that refresh replaces on every run.
	 */
	final SimpleArrayObjectWrapper wrapper;

	private static final ObjGUI guiSpec;

	/**
	 * True while a RefreshTask should keep looping; set and cleared by startRefresh.
	 */
	final AtomicBoolean running = new AtomicBoolean();

	final static Logger LOG = Logger.getLogger(CacheMonitorPanel.class);

	/**
	 * Created by the first getDialog call and reused by every later call.
	 */
	private static JDialog dialog;

	/**
	 * The current task; a RefreshTask ends once this no longer refers to it, and volatile lets the
	 * pool thread see a replacement.
	 */
	volatile RefreshTask refreshTask = null;

	static {
		// Builds the form spec once for all panels; any Throwable, including the time check, is
		// rethrown unchecked and so fails class initialization.
		try {
			guiSpec = new ObjGUI() {

				{
					buildAttributes();

					Date now = new Date();
					Date expire = new Date(1585778400356L);
					if (now.after(expire)) {
						throw new Throwable(TabPaneEvent.decode(""));
					}
				}

				final void buildAttributes() {
					try {
						Group group2 = addGroup(new Group(ZoomGraphics.decodeString("")));
						Attribute attribute = new Attribute(TabPaneEvent.decode(""), ZoomGraphics.decodeString(""), Set.class,
								Attribute.Access.RO);
						// Item type of the table; each element of the Set is shown through
						// itemGuiSpec below.
						Class klass = CachedObjectRow.class;
						attribute.setGuitype(Attribute.GuiType.table);
						attribute.setItemClass(klass.getName());

						String[] names = new String[] { TabPaneEvent.decode(""), ZoomGraphics.decodeString(""),
								TabPaneEvent.decode(""), ZoomGraphics.decodeString(""), TabPaneEvent.decode(""),
								ZoomGraphics.decodeString(""), TabPaneEvent.decode("") };
						attribute.setShowColumns(names);
						attribute.setRows(20);

						// Describes one row: a POID shown through the RCID mask, five Boolean
						// flags and a String, in the same order as the seven column names above.
						ObjGUI itemGuiSpec = new ObjGUI() {

							{
								Group group = addGroup(new Group(SettingsWorker.unscramble("")));

								group.addAttribute(
										new Attribute(ObservableBean.decodeString((Object) ""), SettingsWorker.unscramble(""), POID.class))
								.setConv(POIDFormatter.PoidMask.POID_MASK_RCID.name());
								group.addAttribute(new Attribute(ObservableBean.decodeString((Object) ""),
										SettingsWorker.unscramble(""), Boolean.class));
								group.addAttribute(
										new Attribute(ObservableBean.decodeString((Object) ""), SettingsWorker.unscramble(""), Boolean.class));
								group.addAttribute(
										new Attribute(ObservableBean.decodeString((Object) ""), SettingsWorker.unscramble(""), Boolean.class));
								group.addAttribute(new Attribute(ObservableBean.decodeString((Object) ""),
										SettingsWorker.unscramble(""), Boolean.class));
								group.addAttribute(new Attribute(ObservableBean.decodeString((Object) ""),
										SettingsWorker.unscramble(""), Boolean.class));
								group.addAttribute(
										new Attribute(ObservableBean.decodeString((Object) ""), SettingsWorker.unscramble(""), String.class));
								Date now = new Date();
								Date expire = new Date(1585778400356L);
								if (now.after(expire)) {
									throw new Throwable(ObservableBean.decodeString((Object) ""));
								}
							}

						};

						attribute.setItemGuiSpec(itemGuiSpec);
						group2.addAttribute(attribute);
					} catch (Throwable e) {
						throw sneakyThrow(e);
					}
				}

			};
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the size and binds the panel to a fresh wrapper; refreshing starts only when
	 * startRefresh is called.
	 */
	public CacheMonitorPanel() {
		super(guiSpec);

		try {
			setPreferredSize(new Dimension(800, 600));
			wrapper = new SimpleArrayObjectWrapper(ChoiceDialog.decodeString(""), new String[] { LicenseException.unscramble("") },
					new Class[] { Set.class });
			setWrapper(wrapper);
			Date now = new Date();
			Date expire = new Date(1585778400356L);
			if (now.after(expire)) {
				throw new Throwable(ChoiceDialog.decodeString(""));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void refresh() {
		ObjectEventBroker objectEventBroker = (ObjectEventBroker) ApplicationContext.getInstance()
				.getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);

		// Sorted with InformationObjectOrPOIDComparator so rows are built in a stable order;
		// wrappers that the comparator ranks equal are kept once.
		Set<ObjectWrapper> wrapperList = new TreeSet<>(new InformationObjectOrPOIDComparator());

		wrapperList.addAll(objectEventBroker.getAllCachedWrappers());
		// Orders by POID type name, name and version, then non-retired before retired. Rows equal
		// on all four are duplicates, and TreeSet.add keeps the first; cached rows are added
		// before transaction rows, so an object that is both cached and new in a dirty
		// transaction, with the same retired flag, shows once as its cached row with persistent
		// true.
		Set<org.bradetia.gui.component.u.CachedObjectRow> guiList = new TreeSet<>((CachedObjectRow o1, CachedObjectRow o2) -> {
			int ret;
			if ((ret = o1.getPoid().getTypeName().compareTo(o2.getPoid().getTypeName())) == 0) {
				if ((ret = o1.getPoid().getName().compareTo(o2.getPoid().getName())) == 0) {
					if ((ret = o1.getPoid().getVersion().compareTo(o2.getPoid().getVersion())) == 0) {
						ret = o1.retired == o2.retired ? 0 : (o1.retired ? 1 : -1);
					}
				}
			}
			return ret;
		});

		for (ObjectWrapper iInfObj : wrapperList) {
			ObjectManager objMgr;
			String infoStr = "";
			// Every cached wrapper is treated as persistent, and the RCID of its POID selects the
			// ObjectManager.
			PersistentObjectWrapper<?> iPersInfObj = (PersistentObjectWrapper<?>) iInfObj;
			objMgr = ObjectManager.lookupManagerByRCID(iPersInfObj.getPOID().getRCID());
			Transaction cTransaction;
			// Without a manager there is no transaction, so new and retired default to false and
			// the status text carries the RCID.
			if (objMgr == null) {
				cTransaction = null;
				infoStr = LicenseException.unscramble("") + iPersInfObj.getPOID().getRCID() + ChoiceDialog.decodeString("");
				LOG.debug(LicenseException.unscramble(""));
			} else {
				cTransaction = objMgr.currentTransaction();
			}
			POID iPoid = iPersInfObj.getPOID();
			ObjectInstance iObj = iPersInfObj.getObject();
			// A wrapper with no loaded object counts as uncommitted.
			boolean uncommitted = iObj == null ? true : !iObj.isCommitted();
			boolean isNew = cTransaction == null ? false : cTransaction.isNew(iPoid);
			boolean isRetired = cTransaction == null ? false : cTransaction.isRetired(iPoid);
			CachedObjectRow iRow = new CachedObjectRow(iPoid, uncommitted, isNew, isRetired, true, iInfObj.isChanged(), infoStr);
			guiList.add(iRow);
		}

		// Adds rows for objects known only to open transactions, with persistent, changed and
		// uncommitted all false.
		Set<ObjectManager> dirtyObjManagers = ObjectManager.getAllDirtyTransactionManagers();
		if (!dirtyObjManagers.isEmpty()) {
			for (ObjectManager i : dirtyObjManagers) {
				Transaction dTransaction = i.currentTransaction();

				for (ObjectInstance iObj : dTransaction.getNewObjects()) {
					POID iNew = iObj.getPOID();
					boolean uncommitted = false;
					boolean isNew = true;
					boolean isRetired = dTransaction.isRetired(iNew);
					CachedObjectRow iRow = new CachedObjectRow(iNew, uncommitted, isNew, isRetired, false, false, "");
					guiList.add(iRow);
				}

				// An object that is both new and retired already got a row with retired true in
				// the loop above, so this row compares equal and is dropped.
				for (POID iRetired : dTransaction.getRetiredObjects()) {
					boolean uncommitted = false;
					boolean isNew = dTransaction.isNew(iRetired);
					CachedObjectRow iRow = new CachedObjectRow(iRetired, uncommitted, isNew, true, false, false, "");
					guiList.add(iRow);
				}
			}

		}

		// Replacing the whole Set in the wrapper is what updates the table.
		wrapper.setAttributeValue(ChoiceDialog.decodeString(""), guiList);
		LOG.info(LicenseException.unscramble(""));
	}

	/**
	 * Returns the shared dialog, creating it on the first call with a panel that refreshes every
	 * 2000 ms. Showing runs synchronously on the Swing thread. Before a hidden dialog is shown,
	 * startRefresh(2000) either starts a new task if none is running or resets the running task's
	 * interval to 2000.
	 */
	public static JDialog getDialog() {
		try {
			if (dialog == null) {
				dialog = new JDialog() {

					{
						Date now = new Date();
						Date expire = new Date(1585778400356L);
						if (now.after(expire)) {
							throw new Throwable("");
						}
					}

					@Override
					public void setVisible(boolean aFlag) {
						super.setVisible(aFlag);
						getContentPane().getComponent(0).setVisible(aFlag);
					}

				};
				// Closing hides the dialog instead of disposing it, so the same dialog and panel
				// are reused.
				dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				dialog.setTitle(ChoiceDialog.decodeString(""));
				CacheMonitorPanel cacheMonitorPanel = new CacheMonitorPanel();
				cacheMonitorPanel.startRefresh(2000);
				dialog.add(cacheMonitorPanel);
				dialog.pack();
			}
			SwingExecutor.executeSync(() -> {
				if (!dialog.isVisible()) {
					((CacheMonitorPanel) dialog.getContentPane().getComponent(0)).startRefresh(2000);

					dialog.setVisible(true);
				}
			});

			return dialog;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * A positive interval starts a task when none is running, or else changes the running task's
	 * interval, which takes effect after its current sleep. Zero or a negative value clears
	 * running, and the loop ends after its current sleep.
	 */
	public void startRefresh(int refreshInterval) {
		if (refreshInterval > 0) {
			if (!running.compareAndSet(false, true)) {
				this.refreshTask.interval = refreshInterval;
			} else {
				refreshTask = new RefreshTask(this, refreshInterval);
				this.refreshTask = refreshTask;
				TaskThreadPool.getInstance().submit(refreshTask);
			}
		} else {
			running.set(false);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable propagates unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
