/*
 * Builds a tabbed editor for an ObjectWrapper. showWrapper empties every per-wrapper map and adds
 * one tab per visible group of the wrapper's GUI spec, each built by a ClassicGUIGroup that
 * receives this GUI. It then registers a change listener on the wrapper and runs validation. Data
 * moves two ways: GuiCoupling listeners turn component edits into setAttributeValue calls, and
 * WrapperCoupling writes wrapper values into the components whenever the wrapper reports a change.
 * The updating flag is set while WrapperCoupling writes, so the component events this causes are
 * not saved back. Only components registered through GuiCoupling.add are reached by
 * updateAttributeValue.
 */
package org.bradetia.appfw.objgui;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.ValidationResultModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.model.ObjectAttributeValueModel;
import org.bradetia.appfw.objgui.tables.TableGUI;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * The classic object GUI: one tab per visible group of the wrapper's GUI spec, each built by a
 * ClassicGUIGroup. The GUI coupling writes what the user enters into the wrapper, the wrapper
 * coupling shows the wrapper's attribute values in the components.
 */
public class ClassicGUI<T extends ObjectWrapper> extends ObjectGUI<T> {

	static final Logger logger = Logger.getLogger(ClassicGUI.class);

	static final ResourceBundle messages = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	/** keeps the last directory chosen in a file chooser */
	static final Preferences preferences = Preferences.userNodeForPackage(ClassicGUI.class);

	/**
	 * Falls back to the user's home directory when the preference node holds no value.
	 */
	static File lastDirectory = new File(preferences.get("", System.getProperty("user.home")));

	/**
	 * Null while no wrapper is shown.
	 */
	T wrapper;

	/** set while components are changed by program, so their listeners write nothing back */
	boolean updating = false;

	/** attribute name to the components showing its value */
	final Map<String, List<JComponent>> attribute2component = new LinkedHashMap<>();

	/** list and combo box models to the components using them */
	final Map<Object, JComponent> listmodel2component = new HashMap<>();

	/**
	 * Attribute name to the table showing it. Tables here are refreshed by updateAttributeValue
	 * and receive the drop listener.
	 */
	final Map<String, TableGUI> tableMap = new HashMap<>();

	/** attribute name to the wrapper class of its table items */
	final Map<String, Class> attribute2wrapperclass = new HashMap<>();

	/** keeps the focus in a formatted field until its text parses */
	final InputVerifier verifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			if (!(input instanceof JFormattedTextField) || ((JFormattedTextField) input).getFormatter() == null) {
				return true;
			}
			JFormattedTextField field = (JFormattedTextField) input;
			// Empty text passes, so a formatted field can be cleared.
			if (field.getText().trim().isEmpty()) {
				return true;
			}
			// Text that does not parse colours the field and returns false, which keeps the focus
			// in the field.
			try {
				field.getFormatter().stringToValue(field.getText());
				field.setBackground(java.awt.Color.WHITE);
				return true;
			} catch (ParseException e) {
				field.setBackground(errorColor);
				return false;
			}
		}
	};

	/** invokes the wrapper method named by the action command */
	final ActionListener methodListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Calls the wrapper method named by the command with no arguments.
				wrapper.invoke(e.getActionCommand(), new Class[0], new Object[0]);
			} catch (RuntimeException ex) {
				logger.error("method " + e.getActionCommand() + " failed", ex);
				JOptionPane.showMessageDialog(ClassicGUI.this, ex.getMessage(), e.getActionCommand(),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	final ActionListener fileSelectionListener = new FileChooserAction(this);

	private final GuiCoupling guiCoupling = new GuiCoupling();

	private final WrapperCoupling wrapperCoupling = new WrapperCoupling();

	private final Map<String, Class> attributeTypes = new HashMap<>();

	private final JTabbedPane tabs = new JTabbedPane();

	/**
	 * The wrapper may report changes from any thread. Swing components are changed only on the
	 * event thread, so calls from other threads are queued with invokeLater.
	 */
	private final ObjectAttributeChangeListener changeListener = ev -> {
		if (SwingUtilities.isEventDispatchThread()) {
			updateAttributeValue(ev.getAttributeName());
		} else {
			SwingUtilities.invokeLater(() -> updateAttributeValue(ev.getAttributeName()));
		}
	};

	private ValidationResultModel validationResultModel;

	private DropListener dropListener;

	private boolean hideSecondaryAttributes = false;

	public ClassicGUI(T wrapper) {
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		showWrapper(wrapper);
	}

	@Override
	public void setWrapper(T ow) throws IllegalStateException, IllegalArgumentException {
		showWrapper(ow);
	}

	/**
	 * Shows the wrapper: the components of the former wrapper are dropped and those of the groups
	 * of the new wrapper's GUI spec are built.
	 */
	private void showWrapper(T ow) {
		// The old wrapper must stop notifying this GUI, or its changes would be written into the
		// new components.
		if (wrapper != null) {
			wrapper.removeObjectAttributeChangeListener(changeListener);
		}
		// The maps are cleared before the new groups are built, because the groups register their
		// components into them.
		tabs.removeAll();
		attribute2component.clear();
		listmodel2component.clear();
		tableMap.clear();
		attribute2wrapperclass.clear();
		attributeTypes.clear();
		wrapper = ow;
		// A null wrapper, or one without a GUI spec, leaves an empty tab pane with no listener.
		if (ow != null && ow.getGUISpec() != null) {
			for (Group group : ow.getGUISpec().getGroups()) {
				if (group.isVisible()) {
					tabs.add(group.getLabel(), new ClassicGUIGroup(this, group).getComponent());
				}
			}
			// The listener is added after the tabs exist, so its first update finds the
			// components.
			ow.addObjectAttributeChangeListener(changeListener);
			validate(ow);
		}
		revalidate();
		repaint();
	}

	@Override
	public T getWrapper() {
		return wrapper;
	}

	@Override
	public ObjGUI getSpec() {
		return (wrapper == null) ? null : wrapper.getGUISpec();
	}

	@Override
	public List<JComponent> getComponentsFor(String attrName) {
		List<JComponent> comps = attribute2component.get(attrName);
		// Returns a read-only view, or an empty list for an unknown attribute, never null.
		return (comps == null) ? Collections.<JComponent>emptyList() : Collections.unmodifiableList(comps);
	}

	@Override
	public JComponent getValueComponentFor(String attrName) {
		List<JComponent> comps = getComponentsFor(attrName);
		return comps.isEmpty() ? null : comps.get(0);
	}

	/** shows the wrapper's current value of the attribute in its components */
	@Override
	public void updateAttributeValue(String attrName) {
		for (JComponent comp : getComponentsFor(attrName)) {
			wrapperCoupling.updateComponent(attrName, comp);
		}
		// A table attribute is refreshed by giving the table a new value model.
		if (tableMap.containsKey(attrName)) {
			wrapperCoupling.updateTable(attrName, tableMap.get(attrName));
		}
	}

	@Override
	public boolean isPopupSupported() {
		return true;
	}

	@Override
	public DropListener getDroplistener() {
		return dropListener;
	}

	@Override
	public void setDropListener(DropListener dl) {
		dropListener = dl;
		// Tables built before this call also get the listener.
		for (TableGUI table : tableMap.values()) {
			table.setDropListener(dl);
		}
	}

	public void setAttributeType(String attrName, Class type) {
		attributeTypes.put(attrName, type);
	}

	public Class getAttributeType(String attrName) {
		return attributeTypes.get(attrName);
	}

	public boolean isHideSecondaryAttributes() {
		return hideSecondaryAttributes;
	}

	public ValidationResultModel getValidationResultModel() {
		return validationResultModel;
	}

	public void setValidationResultModel(ValidationResultModel model) {
		validationResultModel = model;
	}

	public GuiCoupling getGuiCoupling() {
		return guiCoupling;
	}

	public WrapperCoupling getWrapperCoupling() {
		return wrapperCoupling;
	}

	/** shows the wrapper's validation report in the validation view, if the spec has one */
	private void validate(T ow) {
		// Validation is skipped when no result model has been set or the wrapper has validation
		// turned off.
		if (validationResultModel == null || !ow.isValidationEnabled()) {
			return;
		}
		ValidationReport report = ow.validate();
		ValidationResult result = new ValidationResult();
		if (report != null) {
			for (ValidationRecord<?> record : report) {
				// ERROR and higher levels become errors, WARN becomes a warning, and lower levels
				// are dropped. A null report still sets an empty result, which clears earlier
				// messages.
				if (record.getLevel().isGreaterOrEqual(Level.ERROR)) {
					result.addError(record.getIssue());
				} else if (record.getLevel().isGreaterOrEqual(Level.WARN)) {
					result.addWarning(record.getIssue());
				}
			}
		}
		validationResultModel.setValidationResult(result);
	}

	private Attribute attributeSpec(String attrName) {
		ObjGUI spec = getSpec();
		return (spec == null) ? null : spec.getAttribute(attrName);
	}

	/**
	 * Writes the values the user enters in the components into the wrapper.
	 */
	public class GuiCoupling {

		/** registers the component of the attribute and writes its changes to the wrapper */
		public void add(final String attrName, String groupName, final JComponent comp) {
			// Several components may show one attribute; each is kept in registration order.
			attribute2component.computeIfAbsent(attrName, k -> new ArrayList<>()).add(comp);
			if (comp instanceof JFormattedTextField) {
				// Formatted fields save only when their committed value changes, not on each
				// keystroke.
				comp.addPropertyChangeListener("value", ev -> save(attrName, ev.getNewValue()));
			} else if (comp instanceof JTextComponent) {
				final JTextComponent text = (JTextComponent) comp;
				// Plain text is saved on focus loss and, for single-line fields, on Enter as well.
				text.addFocusListener(new FocusAdapter() {
					@Override
					public void focusLost(FocusEvent e) {
						saveText(attrName, text.getText());
					}
				});
				if (comp instanceof javax.swing.JTextField) {
					((javax.swing.JTextField) comp).addActionListener(e -> saveText(attrName, text.getText()));
				}
			} else if (comp instanceof AbstractButton) {
				final AbstractButton button = (AbstractButton) comp;
				// The item listener fires on both select and deselect, so either state is saved.
				button.addItemListener(e -> save(attrName, button.isSelected()));
			} else if (comp instanceof JComboBox) {
				final JComboBox combo = (JComboBox) comp;
				combo.addActionListener(e -> save(attrName, itemValue(combo.getSelectedItem())));
			} else if (comp instanceof JList && comp.getClientProperty("extensible") != null) {
				final JList list = (JList) comp;
				list.addListSelectionListener(e -> {
					// Waiting until the selection stops adjusting saves a drag selection once
					// instead of on every step.
					if (!e.getValueIsAdjusting()) {
						List<Object> values = new ArrayList<>();
						for (Object item : list.getSelectedValuesList()) {
							values.add(itemValue(item));
						}
						save(attrName, toAttributeCollection(attrName, values));
					}
				});
			}
		}

		/** writes the elements of the list's model into the collection attribute */
		public void saveListAttribute(String attrName, JList list) {
			ListModel model = list.getModel();
			List<Object> values = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++) {
				values.add(itemValue(model.getElementAt(i)));
			}
			save(attrName, toAttributeCollection(attrName, values));
		}

		private void saveText(String attrName, String text) {
			Attribute attr = attributeSpec(attrName);
			Object value;
			try {
				// With no attribute spec the raw text is saved. Otherwise the text is parsed to
				// the spec's type, and a parse failure marks the field without saving.
				value = (attr == null) ? text : ObjectGUIHelper.stringToObject(attr.getTypeClass(), attr, text);
			} catch (RuntimeException e) {
				logger.debug("invalid input for " + attrName + ": " + text, e);
				markError(attrName, true);
				return;
			}
			save(attrName, value);
		}

		private void save(String attrName, Object value) {
			// Nothing is saved while components are being filled by program, when no wrapper is
			// shown, or when the wrapper is not editable.
			if (updating || wrapper == null || !wrapper.isEditable()) {
				return;
			}
			// An unchanged value is not written, so leaving a field without editing fires no
			// attribute change.
			if (wrapper.equalsAttributeValue(attrName, value)) {
				return;
			}
			try {
				// A rejected value marks the components. Validation below runs whether or not the
				// set succeeded.
				wrapper.setAttributeValue(attrName, value);
				markError(attrName, false);
			} catch (IllegalArgumentException | IllegalStateException e) {
				logger.debug("attribute " + attrName + " not set: " + e.getMessage());
				markError(attrName, true);
			}
			validate(wrapper);
		}

		private void markError(String attrName, boolean error) {
			for (JComponent comp : getComponentsFor(attrName)) {
				// Only text components show the error colour.
				if (comp instanceof JTextComponent) {
					comp.setBackground(error ? errorColor : java.awt.Color.WHITE);
				}
			}
		}

		private Object itemValue(Object item) {
			return (item instanceof ListItem) ? ((ListItem) item).getValue() : item;
		}

		private Collection<Object> toAttributeCollection(String attrName, List<Object> values) {
			Class type = getAttributeType(attrName);
			// A Set-typed attribute gets a LinkedHashSet, which keeps list order and drops
			// repeats: [a, b, a] becomes {a, b}.
			if (type != null && Set.class.isAssignableFrom(type)) {
				return new LinkedHashSet<>(values);
			}
			return values;
		}
	}

	/**
	 * Shows the wrapper's attribute values in the components.
	 */
	public class WrapperCoupling {

		/** shows the attribute's current value in the component */
		public void updateComponent(String attrName, JComponent comp) {
			if (wrapper == null) {
				return;
			}
			Object value = wrapper.getAttributeValue(attrName);
			// The earlier flag is restored in the finally block rather than cleared, so a nested
			// update does not end the outer one early, even when an exception is thrown.
			boolean wasUpdating = updating;
			updating = true;
			try {
				if (comp instanceof JFormattedTextField) {
					((JFormattedTextField) comp).setValue(value);
				} else if (comp instanceof JTextComponent) {
					Attribute attr = attributeSpec(attrName);
					// Null shows as empty text. With a spec the value is formatted to match its
					// type; without one it uses toString.
					String text = (value == null) ? ""
							: (attr == null) ? value.toString() : ObjectGUIHelper.objectToString(attr, value);
					((JTextComponent) comp).setText(text);
				} else if (comp instanceof AbstractButton) {
					((AbstractButton) comp).setSelected(Boolean.TRUE.equals(value));
				} else if (comp instanceof JComboBox) {
					selectComboItem((JComboBox) comp, value);
				} else if (comp instanceof JList) {
					updateList((JList) comp, value);
				} else if (comp instanceof JLabel && value instanceof byte[]) {
					((JLabel) comp).setIcon(new ImageIcon((byte[]) value));
				}
			} finally {
				updating = wasUpdating;
			}
		}

		/**
		 * shows the wrappers of the attribute in the table; an item that is no wrapper is shown in
		 * a wrapper of the class stored for the attribute
		 */
		public void updateTable(String attrName, TableGUI table) {
			if (wrapper != null) {
				// The model wraps the attribute's items on each read, so the table always receives
				// wrappers.
				table.setValueModel(new ObjectAttributeValueModel(wrapper, attrName) {
					@Override
					public Object getValue() {
						return itemWrappers(attrName, super.getValue());
					}
				});
			}
		}

		/** the items of a table's value as a list of wrappers */
		private Object itemWrappers(String attrName, Object value) {
			Class wrapperClass = attribute2wrapperclass.get(attrName);
			if (!(value instanceof Collection)) {
				return value;
			}
			List<Object> items = new ArrayList<>();
			for (Object item : (Collection) value) {
				// Items that are already wrappers are kept, and all items are kept when no wrapper
				// class is stored for the attribute.
				items.add((item instanceof ObjectWrapper || wrapperClass == null) ? item : newItemWrapper(wrapperClass, item));
			}
			return items;
		}

		/** a wrapper of the class made for the item, by the class's constructor that takes it */
		private ObjectWrapper newItemWrapper(Class wrapperClass, Object item) {
			// The first public one-argument constructor whose parameter accepts the item is used.
			// Reflection failure becomes IllegalStateException; no matching constructor becomes
			// IllegalArgumentException.
			for (Constructor c : wrapperClass.getConstructors()) {
				if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(item)) {
					try {
						return (ObjectWrapper) c.newInstance(item);
					} catch (ReflectiveOperationException ex) {
						throw new IllegalStateException("could not wrap " + item + " in a " + wrapperClass.getName(), ex);
					}
				}
			}
			throw new IllegalArgumentException(wrapperClass.getName() + " does not wrap " + item);
		}

		private void selectComboItem(JComboBox combo, Object value) {
			for (int i = 0; i < combo.getItemCount(); i++) {
				Object item = combo.getItemAt(i);
				Object itemValue = (item instanceof ListItem) ? ((ListItem) item).getValue() : item;
				// Matches on the ListItem's value, with null matching only a null value.
				if ((value == null) ? itemValue == null : value.equals(itemValue)) {
					combo.setSelectedIndex(i);
					return;
				}
			}
			// With no match, an editable combo shows the raw value; otherwise the selection is
			// cleared.
			combo.setSelectedItem(combo.isEditable() ? value : null);
		}

		/** a choice list selects the values; any other list shows the collection's elements */
		private void updateList(JList list, Object value) {
			// A value "x" becomes [x], null becomes an empty list, and a collection is used as it
			// is.
			Collection values = (value instanceof Collection) ? (Collection) value
					: (value == null) ? Collections.emptyList() : Collections.singletonList(value);
			// In extensible lists the selection is rebuilt to the values. Other lists have their
			// DefaultListModel contents replaced; lists with any other model type are left
			// unchanged.
			if (list.getClientProperty("extensible") != null) {
				list.clearSelection();
				ListModel model = list.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					Object item = model.getElementAt(i);
					if (values.contains((item instanceof ListItem) ? ((ListItem) item).getValue() : item)) {
						list.addSelectionInterval(i, i);
					}
				}
			} else if (list.getModel() instanceof DefaultListModel) {
				DefaultListModel model = (DefaultListModel) list.getModel();
				model.clear();
				for (Object element : values) {
					model.addElement(element);
				}
			}
		}
	}
}
