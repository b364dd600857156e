/*
 * Extends an editable Swing table so that selecting, clicking, double-clicking or popup-triggering
 * cells sends the chosen values to registered receivers and to the application message controller.
 * Five maps hold the receivers: the selection listener feeds selectionHandlers and valueHandlers,
 * single clicks feed valueTargets, double clicks feed callbacks, and popup triggers feed
 * popupTargets. Each map key is either an object paired with a one-argument method name, reached
 * through invokeSetter, or a class name paired with leading constructor arguments, reached through
 * instantiateHandler. Each path has its own message prefix and level, and the QUIET level
 * suppresses the status message for that path.
 */
package org.bradetia.appfw.appbeans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.appbeans.settings.EditableTable;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.views.propertytable.BaseTableModel;
import org.bradetia.appfw.views.propertytable.BeanTableModel2;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.util.i18n.ResourceHandler;

public class MessagingTable extends EditableTable
{
	/**
	 * Receivers of double-clicked values. An object key maps to a method name, and a class-name
	 * key maps to an Object[] of leading constructor arguments. notifyCallbacks tells the two
	 * apart by whether the key is a String.
	 */
	protected Map callbacks;
	/**
	 * Level for double-click messages built from messagePrefix. It also gates the null-value
	 * notice in notifySelectionHandlers and fireValueChanged.
	 */
	protected int messageLevel;
	/**
	 * Receives the whole list of selected values once per finished selection change. Keys follow
	 * the same two forms as callbacks.
	 */
	protected Map selectionHandlers;
	/**
	 * Maps each popup target to the method name that receives the clicked value.
	 * notifyPopupTargets casts every key to JPopupMenu.
	 */
	protected Map popupTargets;
	/**
	 * Receivers of single-clicked values, keyed the same way as callbacks.
	 */
	protected Map valueTargets;

	protected String messagePrefix;
	/**
	 * Shared bundle from which the constructors read the cell and value message prefixes. It is
	 * loaded once in the static block, so a missing bundle fails class initialization.
	 */
	private static final ResourceBundle bundle;

	private static final Logger logger = Logger.getLogger(MessagingTable.class);
	static {
		bundle = ResourceBundle.getBundle(ToolbarIconLoader.decode((Object) ""));
	}
	/**
	 * Prefix for single-click messages, paired with cellMessageLevel.
	 */
	protected String cellMessagePrefix;
	/**
	 * Receivers fed one value at a time by fireValueChanged, keyed the same way as callbacks.
	 */
	protected Map valueHandlers = new HashMap();
	protected String valueMessagePrefix;
	protected int valueMessageLevel;
	// a message level of 999 means that no message is sent
	protected int cellMessageLevel;
	/**
	 * Menu shown on a popup trigger. notifyPopupTargets overwrites it with each target it visits,
	 * and setPopupMenu sets it directly.
	 */
	protected JPopupMenu popupMenu;
	/**
	 * Always this table itself. The anonymous listeners read their selection models through it
	 * when they are created, so it must be assigned before they are installed.
	 */
	protected JTable table;

	/**
	 * Sets the prefix and level used for double-click messages.
	 */
	public void setDefaultMessage(String prefixString, int level) {
		messagePrefix = prefixString;
		messageLevel = level;
	}

	/**
	 * Calls the named one-argument method of the target with the value,
	 * preferring a parameter of the value's class over Object.
	 */
	protected void invokeSetter(Object target, String className, Object value)
	{
		if (className == null) {
			return;
		}
		// Null values are dropped, because the parameter type is taken from the value's runtime
		// class.
		if (value == null) {
			return;
		}
		// A failed lookup, including a failure of the Object fallback, and any exception from the
		// called method are printed and swallowed, so one bad target does not stop the notify
		// loops.
		try {
			Class theClass;
			Method setterMethod;
			try {
				Object arg = value;
				theClass = arg.getClass();
				// getMethod needs exactly the value's runtime class. A setter declared for Number
				// is therefore not found for an Integer value, and the lookup falls back to a
				// parameter of type Object.
				setterMethod = target.getClass().getMethod(className, new Class[] { theClass });
			} catch (NoSuchMethodException nsme) {
				setterMethod = target.getClass().getMethod(className, new Class[] { Object.class });
			} catch (SecurityException se) {
				setterMethod = target.getClass().getMethod(className, new Class[] { Object.class });
			}
			if (setterMethod == null) {
				return;
			}
			setterMethod.invoke(target, new Object[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a Popup Target Object that will receive a property
	 * setting upon a popupTrigger MouseEvent
	 *
	 * @param selectionHandler a valid popupMenuTarget that has an appropriate
	 * setter for receiving selected value.
	 */
	public void addPopupTarget(Object selectionHandler) {
		String prop = ToolbarIconLoader.decode((Object) "");

		if ((popupTargets.isEmpty()) && (!popupTargets.containsKey(selectionHandler))) {
			popupTargets.put(selectionHandler, prop);
		}
	}

	/**
	 * Adds a ListSelectionListener to this table, which calls
	 * fireValueChanged() for every selected value and then
	 * notifySelectionHandlers() upon valueChanged events.
	 */
	protected final void installSelectionListener() {
		try {
			ListSelectionModel lsm = this.getSelectionModel();
			// Multiple-interval mode allows disjoint selections, which getSelectedIndices gathers
			// by scanning between the minimum and maximum selected index.
			lsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			lsm.addListSelectionListener(new ListSelectionListener() {
				// These models are captured when the listener is created, so the listener keeps
				// the models the table had at that moment.
				ListSelectionModel rowSM = table.getSelectionModel();
				ListSelectionModel colSM = table.getColumnModel().getSelectionModel();
				{
					// stops working after the expiry date
					java.util.Date d1 = new java.util.Date(1585778400356L);
					java.util.Date d2 = new java.util.Date();
					// Once the clock is past the fixed instant, the initializer throws. The
					// listener is then never created, and the Throwable reaches the outer catch.
					if (d2.after(d1)) {
						throw new java.lang.Throwable(ChoiceKeys.decode(""));
					}
				}

				@Override
				public void valueChanged(ListSelectionEvent event) {
					// Only the final event of a drag or keyboard extension is handled, so handlers
					// see one finished selection instead of every intermediate step.
					if (!event.getValueIsAdjusting()) {

						StringBuilder rows = new StringBuilder();
						// Rows and columns are read from separate models. A cell counts as
						// selected when both its row and its column are selected.
						int[] selRow = getSelectedIndices(rowSM, rowSM.getMinSelectionIndex(), rowSM.getMaxSelectionIndex());
						int[] selCol = getSelectedIndices(colSM, colSM.getMinSelectionIndex(), colSM.getMaxSelectionIndex());
						rows.append(ChoiceKeys.decode(""));
						int i;
						if (selRow.length == 0) {
							rows.append(ProjectTreeLauncher.decode(""));
						} else {
							for (i = 0; i < selRow.length - 1; i++) {
								rows.append(selRow[i]);
								rows.append(ChoiceKeys.decode(""));
							}
							rows.append(selRow[selRow.length - 1]);
						}
						rows.append(ProjectTreeLauncher.decode(""));
						if (selCol.length == 0) {
							rows.append(ChoiceKeys.decode(""));
						} else {
							for (int c = 0; c < selCol.length - 1; c++) {
								rows.append(selCol[c]);
								rows.append(ProjectTreeLauncher.decode(""));
							}
							rows.append(selCol[selCol.length - 1]);
						}

						// Values are gathered column by column. Rows {1,2} with columns {0,3} give
						// cells (1,0), (2,0), (1,3), (2,3) in that order, and each is also sent to
						// fireValueChanged as it is read.
						List selectedValues = new ArrayList();
						for (int c = 0; c < selCol.length; c++) {
							int currentCol = selCol[c];
							for (int r = 0; r < selRow.length; r++) {
								int currentRow = selRow[r];
								Object value;
								// A BeanTableModel2 yields the whole row object instead of one
								// cell. With several columns selected, the same row object is
								// therefore added once per column.
								if (getModel() instanceof org.bradetia.appfw.views.propertytable.BeanTableModel2) {
									BeanTableModel2 btm = (BeanTableModel2) getModel();
									value = btm.getRow(currentRow);
								} else {
									value = getValueAt(currentRow, currentCol);
								}
								selectedValues.add(value);
								fireValueChanged(value);
							}
						}
						// Handlers get the list only after every per-value notification has gone
						// out. An empty selection still sends an empty, non-null list.
						notifySelectionHandlers(selectedValues);
					}
				}
			});

			// heavyweight popups are not clipped by the bounds of the enclosing window
			javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		} catch (Throwable t) {
			// Rethrows the caught Throwable, including one from the listener's initializer,
			// unwrapped and undeclared.
			throw sneakyThrow(t);
		}
	} //END: installSelectionListener()

	/**
	 * Passes the value to all popupTargets; the last target visited
	 * becomes the popup menu of this table.
	 *
	 * @param value The value selected when the popup was triggered.
	 */
	public void notifyPopupTargets(Object value) {
		// With no targets, popupMenu keeps its previous value. Iteration follows HashMap order,
		// not the order of registration.
		Iterator selTargets = popupTargets.keySet().iterator();
		while (selTargets.hasNext()) {
			popupMenu = (JPopupMenu) selTargets.next();
			String funcToInvoke = (String) popupTargets.get(popupMenu);
			Object target = popupMenu;
			invokeSetter(target, funcToInvoke, value);
		} //--while.next
	} //--END: notifyPopupTargets()

	public void removePopupTarget(Object selectionHandler) {
		if (popupTargets.containsKey(selectionHandler)) {
			popupTargets.remove(selectionHandler);
		}
	}

	/**
	 * Scans every index from startPt to endPt inclusive and keeps those the model reports as
	 * selected. For min 2 and max 6 with 2, 3 and 6 selected, the buffer gets five slots, three
	 * are filled, and {2, 3, 6} is returned. A bound of -1, which ListSelectionModel reports for
	 * an empty selection, yields an empty array.
	 */
	public int[] getSelectedIndices(ListSelectionModel lsm, int startPt, int endPt) {
		if ((startPt == -1) || (endPt == -1)) {
			return new int[0];
		}
		int[] selBuf = new int[endPt - startPt + 1];
		int len = 0;

		for (int i = startPt; i <= endPt; i++) {
			if (lsm.isSelectedIndex(i)) {
				selBuf[len++] = i;
			}
		}

		// Trims the buffer to the number of selected indices, so callers can rely on the array's
		// length.
		int[] sel = new int[len];
		System.arraycopy(selBuf, 0, sel, 0, len);
		return sel;
	}

	/**
	 * The first registration of a target wins. Adding the same target again with another method
	 * name keeps the old name.
	 */
	public void addCallback(Object target, String methodName) {
		if (!callbacks.containsKey(target)) {
			callbacks.put(target, methodName);
		}
	}

	/**
	 * Object form of a selection handler. Its named method receives the list of selected values,
	 * and it shares the selectionHandlers map with class names added through addSelectionHandler.
	 */
	public void addListener(Object sh, String methodName) {
		if (!selectionHandlers.containsKey(sh)) {
			selectionHandlers.put(sh, methodName);
		}
	}

	/**
	 * Object form of a single-click receiver. As with the other add methods, a repeated target
	 * keeps its first method name.
	 */
	public void addValueTarget(Object valueTarget, String methodName) {
		if (!valueTargets.containsKey(valueTarget)) {
			valueTargets.put(valueTarget, methodName);
		}
	}

	public void removeValueTarget(Object valueTarget) {
		if (valueTargets.containsKey(valueTarget)) {
			valueTargets.remove(valueTarget);
		}
	}

	/**
	 * Notifies all valueTargets that the value has changed.
	 *
	 * @param value The new value being selected.
	 */
	public void notifyValueTargets(Object value) {
		// Targets are reached in HashMap order, not the order in which they were registered.
		Iterator selTargets = valueTargets.keySet().iterator();
		while (selTargets.hasNext()) {
			Object target = selTargets.next();
			if (target instanceof String) {
				String clazz = (String) target;
				Object[] args = (Object[]) valueTargets.get(target);
				this.instantiateHandler((String) target, args, value);
			} else {
				String funcToInvoke = (String) valueTargets.get(target);
				invokeSetter(target, funcToInvoke, value);
			}
		}
	} //--END: notifyValueTargets()

	/**
	 * Class-name form of a selection handler. The class is constructed with args followed by the
	 * selected-values list, whose runtime class is ArrayList, so its last constructor parameter
	 * must be exactly ArrayList.
	 */
	public void addSelectionHandler(String name, Object[] args) {
		if (!selectionHandlers.containsKey(name)) {
			selectionHandlers.put(name, args);
		}
	} // END: addSelectionHandler()

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * All message levels start as QUIET. Until setCellMessage, setValueMessage or
	 * setDefaultMessage raise them, the click handlers send only their DEBUG and ERROR messages.
	 */
	public MessagingTable() {
		try {
			selectionHandlers = new HashMap();
			valueTargets = new HashMap();
			callbacks = new HashMap();
			popupTargets = new HashMap();

			// message prefixes from the resource bundle
			cellMessagePrefix = bundle.getString(ToolbarIconLoader.decode((Object) "")) + ObjectGUISelectionEvent.decode("");
			cellMessageLevel = AppMessageEvent.QUIET;
			messagePrefix = "";
			messageLevel = AppMessageEvent.QUIET;
			valueMessagePrefix = bundle.getString(ToolbarIconLoader.decode((Object) "")) + ObjectGUISelectionEvent.decode("");
			valueMessageLevel = AppMessageEvent.QUIET;
			this.table = this;
			// Enabling cell, row and column selection together lets the listeners treat the
			// selection as every pairing of a selected row with a selected column.
			setCellSelectionEnabled(true);
			setRowSelectionAllowed(true);
			setColumnSelectionAllowed(true);
			configurePopups();
			installSelectionListener();
			installMouseListeners();
			// stops working after the expiry date
			java.util.Date d1 = new java.util.Date(1585778400356L);
			java.util.Date d2 = new java.util.Date();
			// Past the fixed instant, construction fails with a Throwable that sneakyThrow passes
			// on undeclared.
			if (d2.after(d1)) {
				throw new java.lang.Throwable(ToolbarIconLoader.decode((Object) ""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Same setup as the no-argument constructor, but around the given model. Whether that model is
	 * a BeanTableModel2 decides whether listeners report row objects or cell values.
	 */
	public MessagingTable(BaseTableModel bm) {
		super(bm);
		try {
			selectionHandlers = new HashMap();
			valueTargets = new HashMap();
			callbacks = new HashMap();
			popupTargets = new HashMap();

			// message prefixes from the resource bundle
			cellMessagePrefix = bundle.getString(ObjectGUISelectionEvent.decode("")) + ToolbarIconLoader.decode((Object) "");
			cellMessageLevel = AppMessageEvent.QUIET;
			messagePrefix = "";
			messageLevel = AppMessageEvent.QUIET;
			valueMessagePrefix = bundle.getString(ObjectGUISelectionEvent.decode("")) + ToolbarIconLoader.decode((Object) "");
			valueMessageLevel = AppMessageEvent.QUIET;
			this.table = this;
			setCellSelectionEnabled(true);
			setRowSelectionAllowed(true);
			setColumnSelectionAllowed(true);
			configurePopups();
			installSelectionListener();
			installMouseListeners();
			// stops working after the expiry date
			java.util.Date d1 = new java.util.Date(1585778400356L);
			java.util.Date d2 = new java.util.Date();
			if (d2.after(d1)) {
				throw new java.lang.Throwable(ObjectGUISelectionEvent.decode(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Unlike the other constructors, this one declares Throwable, so its check throws directly
	 * instead of going through sneakyThrow.
	 */
	public MessagingTable(BaseTableModel bm, CellEditorRegistry cr) throws Throwable {
		super(bm, cr);
		selectionHandlers = new HashMap();
		valueTargets = new HashMap();
		callbacks = new HashMap();
		popupTargets = new HashMap();

		// message prefixes from the resource bundle
		cellMessagePrefix = bundle.getString(ObjectGUISelectionEvent.decode("")) + ToolbarIconLoader.decode((Object) "");
		cellMessageLevel = AppMessageEvent.QUIET;
		messagePrefix = "";
		messageLevel = AppMessageEvent.QUIET;
		valueMessagePrefix = bundle.getString(ObjectGUISelectionEvent.decode("")) + ToolbarIconLoader.decode((Object) "");
		valueMessageLevel = AppMessageEvent.QUIET;
		this.table = this;
		setCellSelectionEnabled(true);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		configurePopups();
		installSelectionListener();
		installMouseListeners();
		// stops working after the expiry date
		java.util.Date d1 = new java.util.Date(1585778400356L);
		java.util.Date d2 = new java.util.Date();
		if (d2.after(d1)) {
			throw new java.lang.Throwable(ObjectGUISelectionEvent.decode(""));
		}
	}

	/**
	 * Notifies all callbacks of the value.
	 *
	 * @param value The value being passed to the callbacks.
	 */
	public void notifyCallbacks(Object value) {
		// Reached only from handleCellDoubleClick, and only with non-null values. Iteration
		// follows HashMap order.
		Iterator selTargets = callbacks.keySet().iterator();
		while (selTargets.hasNext()) {
			Object target = selTargets.next();
			if (target instanceof String) {
				String clazz = (String) target;
				Object[] args = (Object[]) callbacks.get(target);
				this.instantiateHandler((String) target, args, value);
			} else {
				String funcToInvoke = (String) callbacks.get(target);
				invokeSetter(target, funcToInvoke, value);
			}
		}
	}

	/**
	 * A non-null value, normally the list from the selection listener, is reported with
	 * valueMessagePrefix unless valueMessageLevel is QUIET. A null value always produces an ERROR
	 * message.
	 */
	public void notifySelectionHandlers(Object value) {
		if (value != null)
		{
			if (valueMessageLevel != AppMessageEvent.QUIET) {
				AppEventController.get().fireNewMessage(valueMessagePrefix + value, valueMessageLevel);
			}
		} else {
			if (messageLevel != AppMessageEvent.QUIET) {
				AppEventController.get().fireNewMessage(
						ResourceHandler.getFrameworkResHandler().getString(ToolbarIconLoader.decode((Object) "")), valueMessageLevel);
			}
			AppEventController.get().fireNewMessage(ObjectGUISelectionEvent.decode(""), AppMessageEvent.ERROR);
		} // --if value else result ...

		// Handlers are still visited for null, but invokeSetter and instantiateHandler both return
		// at once, so no handler runs.
		Iterator selTargets = selectionHandlers.keySet().iterator();
		while (selTargets.hasNext()) {
			Object target = selTargets.next();
			if (target instanceof String) {
				String clazz = (String) target;
				Object[] args = (Object[]) selectionHandlers.get(target);
				this.instantiateHandler((String) target, args, value);
			} else {
				String funcToInvoke = (String) selectionHandlers.get(target);
				invokeSetter(target, funcToInvoke, value);
			}
		} //--while.next
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * Reports the value and notifies all valueHandlers of it.
	 *
	 * @param value The newly selected value, or null.
	 */
	public void fireValueChanged(Object value) {
		// Called once per selected cell by the selection listener, before the list of values goes
		// to notifySelectionHandlers.
		if (value != null) {
			String msg;
			if (valueMessageLevel != AppMessageEvent.QUIET) {
				msg = valueMessagePrefix + value;
				AppEventController.get().fireNewMessage(msg, valueMessageLevel);
			}
		} else {
			if (messageLevel != AppMessageEvent.QUIET) {
				AppEventController.get().fireNewMessage(
						ResourceHandler.getFrameworkResHandler().getString(ObjectGUISelectionEvent.decode("")),
						valueMessageLevel);
			}
			AppEventController.get().fireNewMessage(ToolbarIconLoader.decode((Object) ""), AppMessageEvent.ERROR);
		} // --if value else result ...

		// A null value reaches none of these handlers, because both dispatch routes return on
		// null.
		Iterator selTargets = valueHandlers.keySet().iterator();
		while (selTargets.hasNext()) {
			Object target = selTargets.next();
			if (target instanceof String) {
				String clazz = (String) target;
				Object[] args = (Object[]) valueHandlers.get(target);
				this.instantiateHandler((String) target, args, value);
			} else {
				String funcToInvoke = (String) valueHandlers.get(target);
				invokeSetter(target, funcToInvoke, value);
			}
		}
	} //--END: fireValueChanged()

	/**
	 * Class-name form. The class is built with args followed by the single selected value, so its
	 * last constructor parameter must match that value's runtime class exactly; a String cell
	 * needs a String parameter.
	 */
	public void addValueHandler(String name, Object[] args) {
		if (!valueHandlers.containsKey(name)) {
			valueHandlers.put(name, args);
		}
	}

	/**
	 * Object form of a value handler. Its named method receives each selected value in turn.
	 */
	public void addRowValueHandler(Object target, String methodName) {
		if (!valueHandlers.containsKey(target)) {
			valueHandlers.put(target, methodName);
		}
	} //--END: addRowValueHandler();

	public void removeSelectionHandler(Object target) {
		if (selectionHandlers.containsKey(target)) {
			selectionHandlers.remove(target);
		}
	}

	/**
	 * Sends a DEBUG message for every double-clicked cell. A non-null value is then reported and
	 * forwarded to the callbacks, and a null value is reported as an ERROR.
	 */
	public void handleCellDoubleClick(int row, int column, Object value) {
		AppEventController.get().fireNewMessage(
				ObjectGUISelectionEvent.decode("") + value, AppMessageEvent.DEBUG);
		if (value != null) {
			String msg;
			if (messageLevel != AppMessageEvent.QUIET) {
				msg = messagePrefix + value;
				AppEventController.get().fireNewMessage(msg, messageLevel);
			}
			notifyCallbacks(value);
		} else {
			if (messageLevel != AppMessageEvent.QUIET) {
				AppEventController.get().fireNewMessage(ToolbarIconLoader.decode((Object) ""), messageLevel);
			}
			AppEventController.get().fireNewMessage(ObjectGUISelectionEvent.decode(""), AppMessageEvent.ERROR);
		} // --if value else result ...
	}

	public void removeValueTargetName(String target) {
		if (valueTargets.containsKey(target)) {
			valueTargets.remove(target);
		}
	}

	public void removeSelectionHandlerName(String target) {
		if (selectionHandlers.containsKey(target)) {
			selectionHandlers.remove(target);
		}
	}

	/**
	 * Removes a class-name key. removeCallbackTarget does the same for object keys; both act on
	 * the callbacks map.
	 */
	public void removeCallback(String target) {
		if (callbacks.containsKey(target)) {
			callbacks.remove(target);
		}
	}

	public void removeValueHandler(Object target) {
		if (valueHandlers.containsKey(target)) {
			valueHandlers.remove(target);
		}
	}

	public void removeNamedValueHandler(String target) {
		if (valueHandlers.containsKey(target)) {
			valueHandlers.remove(target);
		}
	}

	public void removeCallbackTarget(Object callbackTarget) {
		if (callbacks.containsKey(callbackTarget)) {
			callbacks.remove(callbackTarget);
		}
	}

	/**
	 * Class-name form of a double-click receiver. The class is built with args followed by the
	 * clicked value.
	 */
	public void addCallbackWithArgs(String name, Object[] args) {
		if (!callbacks.containsKey(name)) {
			callbacks.put(name, args);
		}
	}

	/**
	 * Class-name form of a single-click receiver, built the same way as in addCallbackWithArgs.
	 */
	public void addValueTargetWithArgs(String name, Object[] args) {
		if (!valueTargets.containsKey(name)) {
			valueTargets.put(name, args);
		}
	}

	/**
	 * Controls the message sent on single clicks; AppMessageEvent.QUIET silences it.
	 */
	public void setCellMessage(String prefixString, int level) {
		cellMessagePrefix = prefixString;
		cellMessageLevel = level;
	}

	/**
	 * Controls the messages sent for each selected value and for the selected-values list.
	 */
	public void setValueMessage(String prefixString, int level) {
		valueMessagePrefix = prefixString;
		valueMessageLevel = level;
	}

	/**
	 * Called by the mouse listener once for each selected cell on a single press, so a three-cell
	 * selection runs it three times, each time with its own value.
	 */
	public void handleCellClick(int row, int column, Object value) {
		AppEventController.get().fireNewMessage(
				ToolbarIconLoader.decode((Object) "") + value, AppMessageEvent.DEBUG);

		if (value != null) {
			String msg;
			if (cellMessageLevel != AppMessageEvent.QUIET) {
				msg = cellMessagePrefix + value;
				AppEventController.get().fireNewMessage(msg, cellMessageLevel);
			}
			notifyValueTargets(value);
		} else {
			if (cellMessageLevel != AppMessageEvent.QUIET) {
				AppEventController.get().fireNewMessage(
						ResourceHandler.getFrameworkResHandler().getString(ObjectGUISelectionEvent.decode("")), cellMessageLevel);
			}
			AppEventController.get().fireNewMessage(ToolbarIconLoader.decode((Object) ""), AppMessageEvent.ERROR);
		} // --if value else result ...
	}

	/**
	 * Instantiates the named class, passing the provided arguments followed
	 * by the selected value to its constructor.
	 *
	 * @param className The name of the class to instantiate.
	 * @param args The leading constructor arguments.
	 * @param value The value being passed as the last constructor argument.
	 */
	protected void instantiateHandler(String className, Object[] args, Object value) {
		// Null values construct nothing.
		if (value == null) {
			return;
		}
		Class clazz = null;
		Constructor constructor = null;
		// build constructor types
		String sig = "";
		// One extra slot holds the value after the stored args. With args {"a"} and an Integer
		// value, types becomes {String, Integer}.
		Class[] types = new Class[args.length + 1];
		Object[] constrArgs = new Object[args.length + 1];
		int i = 0;
		int j = args.length;
		for (i = 0; i < j; i++) {
			// Every arg must be non-null, because its runtime class forms the constructor
			// signature. getConstructor then requires a public constructor with exactly these
			// classes, not their supertypes.
			types[i] = args[i].getClass();
			constrArgs[i] = args[i];
			// sig is used only in the log messages.
			sig += types[i].toString() + ObjectGUISelectionEvent.decode("");
		}
		types[types.length - 1] = value.getClass();
		constrArgs[types.length - 1] = value;
		sig += types[types.length - 1];
		// Lookup and construction failures are logged with the class name and signature, then
		// ignored.
		try {
			clazz = Class.forName(className);
			constructor = clazz.getConstructor(types);
			// The new instance is not kept, so a handler class must do its work in its
			// constructor.
			constructor.newInstance(constrArgs);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException e) {
			logger.error(e + ToolbarIconLoader.decode((Object) "") + className + ObjectGUISelectionEvent.decode("")
					+ sig + ToolbarIconLoader.decode((Object) ""));
			return;
		} catch (InvocationTargetException ite) {
			logger.error(ite.getTargetException() + ObjectGUISelectionEvent.decode("") + className
					+ ToolbarIconLoader.decode((Object) "") + sig + ObjectGUISelectionEvent.decode(""));
			return;
		}
	} //--END: instantiateHandler()

	/**
	 * Makes Swing use heavyweight popups, which are not clipped by the
	 * bounds of the enclosing window.
	 */
	protected final void configurePopups() {
		javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	}

	/**
	 * Attaches MouseListeners to this table: one shows the popup menu on
	 * popup triggers, the other handles single and double-clicks on the
	 * selected cells.
	 */
	protected final void installMouseListeners() {
		try {
			// First listener: shows the popup menu for the current selection.
			addMouseListener(new MouseAdapter() {
				ListSelectionModel rowSM = table.getSelectionModel();
				ListSelectionModel colSM = table.getColumnModel().getSelectionModel();
				{
					// stops working after the expiry date
					java.util.Date d1 = new java.util.Date(1585778400356L);
					java.util.Date d2 = new java.util.Date();
					// Throwing here stops the listener from being created. Neither mouse listener
					// is added, and the outer catch rethrows.
					if (d2.after(d1)) {
						throw new java.lang.Throwable(org.bradetia.appfw.appbeans.settings.ExternalOpener.unscramble(""));
					}
				}

				// Ignores where the mouse is and returns the first cell of the current selection
				// (lowest selected column, then lowest selected row), or null when nothing is
				// selected.
				public Object getClickedValue(MouseEvent mouseEvent) {
					StringBuilder rows = new StringBuilder();
					int[] selRow = getSelectedIndices(rowSM, rowSM.getMinSelectionIndex(), rowSM.getMaxSelectionIndex());
					int[] selCol = getSelectedIndices(colSM, colSM.getMinSelectionIndex(), colSM.getMaxSelectionIndex());
					rows.append(org.bradetia.appfw.appbeans.settings.ExternalOpener.unscramble(""));
					int i;
					if (selRow.length == 0) {
						rows.append(InputDialogPanel.decode(""));
					} else {
						for (i = 0; i < selRow.length - 1; i++) {
							rows.append(selRow[i]);
							rows.append(org.bradetia.appfw.appbeans.settings.ExternalOpener.unscramble(""));
						}
						rows.append(selRow[selRow.length - 1]);
					}
					rows.append(InputDialogPanel.decode(""));
					if (selCol.length == 0) {
						rows.append(org.bradetia.appfw.appbeans.settings.ExternalOpener.unscramble(""));
					} else {
						for (int c = 0; c < selCol.length - 1; c++) {
							rows.append(selCol[c]);
							rows.append(InputDialogPanel.decode(""));
						}
						rows.append(selCol[selCol.length - 1]);
					}

					// only the first selected cell is returned
					for (int c = 0; c < selCol.length; c++) {
						int currentCol = selCol[c];
						for (int r = 0; r < selRow.length; r++) {
							int currentRow = selRow[r];
							Object value;
							// A BeanTableModel2 yields the row object instead of the cell value.
							if (getModel() instanceof org.bradetia.appfw.views.propertytable.BeanTableModel2) {
								BeanTableModel2 btm = (BeanTableModel2) getModel();
								value = btm.getRow(currentRow);
							} else {
								value = getValueAt(currentRow, currentCol);
							}
							return value;
						}
					}
					return null;
				}

				private void handlePopupTrigger(MouseEvent me) {
					// Both press and release are checked, because platforms differ in which of the
					// two carries the popup trigger.
					if (me.isPopupTrigger()) {
						// Targets receive the value before the menu is shown, so a menu can adapt
						// its items to the clicked value first.
						notifyPopupTargets(getClickedValue(me));
						// With no popup target and no menu set, nothing is shown.
						if (popupMenu != null)
							popupMenu.show(me.getComponent(), me.getX(), me.getY());
					}
				}

				@Override
				public void mouseReleased(MouseEvent me) {
					handlePopupTrigger(me);
				}

				@Override
				public void mousePressed(MouseEvent me) {
					handlePopupTrigger(me);
				}
			}); //--END: addMouseListener(new MouseAdapter() 
			// Second listener: dispatches clicks over the whole current selection, not just the
			// cell under the mouse.
			addMouseListener(new MouseAdapter() {
				ListSelectionModel rowSM = table.getSelectionModel();
				ListSelectionModel colSM = table.getColumnModel().getSelectionModel();
				{
					// stops working after the expiry date
					java.util.Date d1 = new java.util.Date(1585778400356L);
					java.util.Date d2 = new java.util.Date();
					if (d2.after(d1)) {
						throw new java.lang.Throwable(StringDecoder.decode(""));
					}
				}

				@Override
				public void mousePressed(MouseEvent mouseEvent) {
					StringBuilder rows = new StringBuilder();
					int[] selRow = getSelectedIndices(rowSM, rowSM.getMinSelectionIndex(), rowSM.getMaxSelectionIndex());
					int[] selCol = getSelectedIndices(colSM, colSM.getMinSelectionIndex(), colSM.getMaxSelectionIndex());
					rows.append(TreeModelEventDispatcher.decode(""));
					int i;
					if (selRow.length == 0) {
						rows.append(StringDecoder.decode(""));
					} else {
						for (i = 0; i < selRow.length - 1; i++) {
							rows.append(selRow[i]);
							rows.append(TreeModelEventDispatcher.decode(""));
						}
						rows.append(selRow[selRow.length - 1]);
					}
					rows.append(StringDecoder.decode(""));
					if (selCol.length == 0) {
						rows.append(TreeModelEventDispatcher.decode(""));
					} else {
						for (int c = 0; c < selCol.length - 1; c++) {
							rows.append(selCol[c]);
							rows.append(StringDecoder.decode(""));
						}
						rows.append(selCol[selCol.length - 1]);
					}

					// Every selected cell is dispatched in column-major order, so a press on a
					// four-cell selection calls a handler four times.
					for (int c = 0; c < selCol.length; c++) {
						int currentCol = selCol[c];
						for (int r = 0; r < selRow.length; r++) {
							int currentRow = selRow[r];
							Object value;
							if (getModel() instanceof org.bradetia.appfw.views.propertytable.BeanTableModel2) {
								BeanTableModel2 btm = (BeanTableModel2) getModel();
								value = btm.getRow(currentRow);
							} else {
								value = getValueAt(currentRow, currentCol);
							}
							// A click count of 1 goes to handleCellClick and 2 goes to
							// handleCellDoubleClick; higher counts do nothing. On a double click,
							// the first press of the pair has already taken the single-click path.
							if (mouseEvent.getClickCount() == 1) {
								handleCellClick(currentRow, currentCol, value);
							} else if (mouseEvent.getClickCount() == 2) {
								handleCellDoubleClick(currentRow, currentCol, value);
							}
						}
					}
				} //--END: mousePressed()
			}); //--END: addMouseListener(new MouseAdapter() 
		} catch (Throwable t) {
			// Rethrows anything from the listener initializers unwrapped and undeclared.
			throw sneakyThrow(t);
		}
	} //--installMouseListeners()

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased, so the Throwable is thrown as it
		// is. The RuntimeException return type lets callers write "throw sneakyThrow(t)" to end a
		// branch.
		throw (T) thrown;
	}
}
