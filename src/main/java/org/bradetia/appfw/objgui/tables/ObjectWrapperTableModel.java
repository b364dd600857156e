/*
 * Presents a list of ObjectWrapper objects as a Swing table, with one row per wrapper and one
 * column per displayable attribute of the wrappers' GUI spec. The first wrapper added, or the one
 * passed to setHeader while the table is empty, defines the columns via parseGUIDescription. Each
 * later wrapper's spec is only checked against those columns and is rejected with
 * IllegalArgumentException if it differs. One listener is registered on every wrapper held;
 * attribute changes are queued in events and later flushed by actionPerformed, called back through
 * WeakSwingTimer, as cell or whole-table update events. Changes to the row list are made under a
 * lock on wrappers.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUIHelper;
import org.bradetia.gui.WeakSwingTimer;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;

public class ObjectWrapperTableModel<T extends ObjectWrapper> extends AbstractTableModel implements
		ActionListener {

	private static final Logger	log	= Logger.getLogger(ObjectWrapperTableModel.class);

	/**
	 * Column metadata copied from one Attribute of the GUI spec; parseGUIDescription fills every
	 * field, and choices stays null unless the gui type is choice.
	 */
	public static class AttributeProps {
		public String	name;
		public org.bradetia.wrapper.guispec.Attribute.Access	      access;
		public List<ListItem>	choices;
		public Class	clazz;
		public String	label;
		public String	tooltip;
		public String format;
		public String converterName;
		public org.bradetia.wrapper.guispec.Attribute.GuiType      type;
	}
	
	/**
	 * Attribute names in column order, so index i is table column i. Only parseGUIDescription
	 * fills it, together with attributeProps, so every entry has props.
	 */
	private final List<String> attributes = new ArrayList<>();
	private final Map<String, AttributeProps> attributeProps =
			new HashMap<>();
	/**
	 * The same props keyed by label; when two attributes share a label, the one parsed later
	 * replaces the earlier one.
	 */
	private final Map<String, AttributeProps> attributePropsByLabel =
			new HashMap<>();
	/**
	 * Row list, where row i is wrappers.get(i); methods that change it lock on this list.
	 */
	private final List<T> wrappers = new ArrayList<>();
	/**
	 * Unmodifiable view handed out by getWrappers; it reflects later changes to the rows rather
	 * than being a snapshot.
	 */
	private final List<T> wrappersReadOnly = Collections.unmodifiableList(wrappers);
	/**
	 * Attribute change events waiting for actionPerformed; valueChanged and actionPerformed both
	 * lock on this list while touching it.
	 */
	private final List<ObjectAttributeChangedEvent> events =
			Collections.synchronizedList(new ArrayList<>());
	/**
	 * A single listener instance is added to each wrapper, so the same instance can be removed
	 * again in setWrappers and removeWrapper.
	 */
	private final ObjectAttributeChangeListener objListener =
			new OWTMObjectListener();
	protected String id;

	public ObjectWrapperTableModel(String string) {
		id = string;
	}

	public String getAttribute(int col) {
		return attributes.get(col);
	}

	public List<ListItem> getAttributeChoices(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.choices != null) {
			return props.choices;
		} else {
			throw new IllegalArgumentException(
					"no choices available for attribute "+attrName);
		}
	}

	public Class getAttributeClass(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.clazz != null) {
			return props.clazz;
		} else {
			throw new IllegalArgumentException(
					"no class available for attribute "+attrName);
		}
	}

	/**
	 * Scans attributeProps linearly instead of using attributePropsByLabel; if several attributes
	 * share the label, which name comes back depends on HashMap iteration order.
	 */
	public String getAttributeForLabel(String label) {
		String name = null;
			for (Map.Entry<String, AttributeProps> entry : attributeProps.entrySet()) {
				if (label.equals(entry.getValue().label)) {
					name = entry.getKey();
					break;
				}
			}
		if (name == null) {
			throw new IllegalArgumentException(
					"no attribute with label "+label+" found");
		}
		return name;
	}

	public AttributeProps getAttributePropsByLabel(String label) {
		AttributeProps aps = attributePropsByLabel.get(label) ;
		if (aps ==null) {
			throw new IllegalArgumentException(
					"no attribute with label "+label+" found");
		}
		
		return aps;
	}
	
	public org.bradetia.wrapper.guispec.Attribute.GuiType getAttributeGuiType(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.type != null) {
			return props.type;
		} else {
			throw new IllegalArgumentException(
					"no type available for attribute "+attrName);
		}
	}

	/**
	 * Throws only when the attribute is unknown or has no gui type; the returned format itself may
	 * be null.
	 */
	public String getAttributeFormat(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.type != null) {
			return props.format;
		} else {
			throw new IllegalArgumentException(
					"no type available for attribute "+attrName);
		}
	}

	public String getAttributeConverterName(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.type != null) {
			return props.converterName;
		} else {
			throw new IllegalArgumentException(
					"no type available for attribute "+attrName);
		}
	}

	public String getAttributeLabel(String attrName) {
		AttributeProps props = attributeProps.get(attrName);
		if (props != null && props.label != null) {
			return props.label;
		} else {
			throw new IllegalArgumentException(
					"no label available for "+attrName);
		}
	}

	/**
	 * Returns the internal column list itself, not a copy.
	 */
	public List<String> getAttributes() {
		return attributes;
	}

	/**
	 * A cell is editable only when its row's wrapper reports isEditable and the column's access is
	 * RW or WO; any other access keeps it read-only.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		boolean retval = false;
		
		T wrapper = wrappers.get(row);
		log.debug("wrapper "+wrapper+", editable "+wrapper.isEditable());
		if (wrapper.isEditable()) {
			String attr = attributes.get(column);
			org.bradetia.wrapper.guispec.Attribute.Access access = attributeProps.get(attr).access;
			if (access==org.bradetia.wrapper.guispec.Attribute.Access.RW || access==org.bradetia.wrapper.guispec.Attribute.Access.WO)
				retval = true;
		}
		
		return retval;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getColumnClass(int col) {
		String attr = attributes.get(col);
		
		// No null check is needed because every name in attributes has an entry in attributeProps.
		Class retval = attributeProps.get(attr).clazz;
		
		return retval;
	}

	@Override
	public int getColumnCount() {
		return attributes.size();
	}

	@Override
	public String getColumnName(int column) {
		AttributeProps props = attributeProps.get(getAttribute(column));
		// Falls back to an empty header when the attribute has no props or an empty label.
		return props != null ? (StringHelper.isNullOrEmpty(props.label)? "": props.label): "";
	}

	/**
	 * Defines the columns from w's spec without adding a row, and only while there are no rows;
	 * once rows exist the call does nothing.
	 */
	public void setHeader(T w) {
		if (wrappers.isEmpty()) {
			parseGUIDescription(w.getGUISpec(), false);
			fireTableStructureChanged();
		}
	}

	@Override
	public int getRowCount() {
		log.debug("getRowCount "+wrappers.size());
		synchronized (wrappers) {
			return wrappers.size();
		}
	}

	public String getToolTipText(int column) {
		AttributeProps props = attributeProps.get(getAttribute(column));
		return props==null?"": (StringHelper.isNullOrEmpty(props.tooltip)?"": props.tooltip);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		synchronized (wrappers) {
			T wrapper = wrappers.get(row);
			String attrName = attributes.get(column);
			wrapper.setAttributeValue(attrName, value);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		T ow;	
		synchronized (wrappers) {
			// The index can be stale if rows were removed after the view read the row count; a
			// structure change is then fired so the view re-reads the model, and null is returned.
			if (rowIndex >= wrappers.size()) {
				log.warn("access to row "+rowIndex+" impossible, have only "+wrappers.size()+" wrappers");
				fireTableStructureChanged();
				return null;
			} else {
				ow = wrappers.get(rowIndex);
			}
		}
		String attrName = attributes.get(columnIndex);
		Object retval = ow.getAttributeValue(attrName);

		return retval;
	}

	/**
	 * Replaces all rows. The old wrappers lose the listener first, so they stop queueing events;
	 * null or empty input leaves an empty table.
	 */
	public void setWrappers(Collection<? extends T> wrs, boolean checkEach) {
		synchronized (wrappers) {
			for (T w: wrappers) {
				log.debug("remove listener on "+w);
				w.removeObjectAttributeChangeListener(objListener);
			}
			wrappers.clear();
			fireTableStructureChanged();
			if (wrs==null || wrs.isEmpty()) {
			
				// remove all
			} else {
				Iterator<? extends T> wrIt = wrs.iterator();
				// With checkEach, every wrapper goes through addWrapper. The first one rebuilds
				// the columns from its spec, because the list is empty after clear. Each later one
				// is checked against those columns, and one row-inserted event is fired per
				// wrapper.
				if (checkEach) {
					while (wrIt.hasNext()) {
						T ow = wrIt.next();
						addWrapper(ow);
					}
				} else {
					T ow = wrIt.next();
					addWrapper(ow);
					while (wrIt.hasNext()) {
						ow = wrIt.next();
						ow.addObjectAttributeChangeListener(objListener);
						wrappers.add(ow);
					}
					fireTableRowsInserted(1, wrappers.size()-1);
				}
			}
		}
	}

	/**
	 * @return read-only list of wrappers
	 */
	public List<T> getWrappers() {
		return wrappersReadOnly;
	}

	private class OWTMObjectListener implements ObjectAttributeChangeListener {

		@Override
		public void valueChanged(ObjectAttributeChangedEvent ev) {
			log.debug("valueChanged "+ev);
			// Queues the event and registers this model with WeakSwingTimer, so events that arrive
			// before the callback are handled together in actionPerformed.
			synchronized (events) {
				events.add(ev);
				WeakSwingTimer.addActionListener(250, ObjectWrapperTableModel.this);	
			}			
		}

		@Override
		public String toString() {
			return "ObjectWrapperTableModel listener "+id;
		}
	}

	public void actionPerformed(ActionEvent ev) {
		if (events.size() < 1) {
			return;
		}
		List myEvents;
		// The queue is copied and cleared under the same lock valueChanged uses, so no event slips
		// in between the copy and the clear. The model then leaves the timer until the next event
		// registers it again.
		synchronized(events) {
			myEvents = new ArrayList(events);
			events.clear();
			WeakSwingTimer.removeActionListener(this);
		}
		// Fewer than 10 events become single cell updates; 10 or more become one event that
		// updates rows 0 to getRowCount() in all columns.
		if (myEvents.size() < 10) {
			Iterator it = myEvents.iterator();
			while (it.hasNext()) {
				ObjectAttributeChangedEvent ocev = (ObjectAttributeChangedEvent) it.next();
				T ow = (T) ocev.getSource();
				String attrName = ocev.getAttributeName();
				// Events whose wrapper reports isChanged() false fire nothing. Row and column are
				// looked up only now, so a wrapper removed since queueing, or an attribute without
				// a column, yields -1 and is just logged.
				if (ow.isChanged()) {
					int row = wrappers.indexOf(ow);
					int col = attributes.indexOf(attrName);
					if (row >= 0 && col >= 0) {					
						log.debug("update " + row + ":" + col);
						fireTableCellUpdated(row, col);
					} else {
						log.debug("could not update "+ow+", "+attrName);
						// Only this event is skipped; the rest of the batch is still handled.
						continue;
					}
				}
			}
		} else {
			this.fireTableChanged(new TableModelEvent(this, 0, getRowCount()));
		}
	}

	/**
	 * Adds a row without firing a row event. The spec is parsed before the add. For the first row
	 * it redefines the columns, and a structure change follows. For later rows a mismatch throws
	 * IllegalArgumentException and the wrapper is not added.
	 */
	protected void addWrapperData(T w) {
		synchronized(wrappers) {
			parseGUIDescription(w.getGUISpec(), !wrappers.isEmpty());
			wrappers.add(w);
			w.addObjectAttributeChangeListener(objListener);
			if (wrappers.size()==1) { 
				log.debug("structureChanged");
				fireTableStructureChanged();
			}
		}
	}
	
	public void addWrapper(T w) {
		synchronized(wrappers) {
			addWrapperData(w);
			fireTableRowsInserted(wrappers.size()-1, wrappers.size()-1);
		}
	}

	/**
	 * Rows are added one by one without events, then one event covers initialSize up to the new
	 * last index; e.g. 3 existing rows plus 2 new ones fire rows 3 to 4.
	 */
	public void addWrappers(Collection<? extends T> wrappersToBeAdded) {
		synchronized(wrappers) {
			int initialSize = wrappers.size();
			Iterator<? extends T> iter = wrappersToBeAdded.iterator();
			while(iter.hasNext()) {
				addWrapperData(iter.next());
			}
			fireTableRowsInserted(initialSize, wrappers.size()-1);
		}
	}

	/**
	 * A wrapper not in the table is ignored; otherwise its listener is detached before the row is
	 * removed and announced.
	 */
	public void removeWrapper(T w) {
		synchronized(wrappers) {
			int index = wrappers.indexOf(w);
			if (index >= 0) {
				wrappers.get(index).removeObjectAttributeChangeListener(objListener);
				wrappers.remove(w);
				fireTableRowsDeleted(index, index);
			}
		}
	}

	public void removeWrappers(Collection<? extends T> wrappersToBeRemoved) {
		synchronized(wrappers) {
			// Iterates a copy, so passing getWrappers(), a live view of the list being shrunk,
			// does not disturb the iteration.
			List<? extends T> copyOfWrappersToBeRemoved =
					new ArrayList(wrappersToBeRemoved);
			Iterator<? extends T> iter = copyOfWrappersToBeRemoved.iterator();
			while(iter.hasNext()) {
				removeWrapper(iter.next());
			}
		}
	}
	
	/**
	 * Walks every Attribute item of every group. With testOnly false it rebuilds all three lookup
	 * structures. With testOnly true it only checks that each displayable attribute is already a
	 * column with the same class, label and gui type, and throws IllegalArgumentException
	 * otherwise.
	 */
	@SuppressWarnings("unchecked")
	private void parseGUIDescription(ObjGUI objgui, boolean testOnly) {
		if (!testOnly) {
			attributeProps.clear();
			attributePropsByLabel.clear();
			attributes.clear();
		}
		List<Group> groups = objgui.getGroups();
		int counter = 0;
		for (Group group : groups) {
			List<GroupItem> items = group.getItems();
			for (GroupItem item : items) {
				if (!(item instanceof Attribute))
					continue;
				Attribute attr = (Attribute) item;

				String name = attr.getName();

				Class attributeClass = attr.getTypeClass();

				org.bradetia.wrapper.guispec.Attribute.GuiType guitype = attr.getGuitype();

				String label = attr.getLabel();

				String tooltip = attr.getTooltip() == null ? "" : attr
						.getTooltip();

				org.bradetia.wrapper.guispec.Attribute.Access access = attr.getAccess();
				List<ListItem> choiceItems = null;
				// For choice attributes, each option's string value is converted to the
				// attribute's type class and paired with the option's label.
				if (org.bradetia.wrapper.guispec.Attribute.GuiType.choice == guitype) {
					// read choices
					Class valueClass = attr.getTypeClass();
					choiceItems = new ArrayList<>();
					for (Option option : attr.getOptions()) {
						String stringValue = option.getValue();
						Object value = ObjectGUIHelper.stringToObject(valueClass, guitype, stringValue);
						String optLabel = option.getLabel();
						choiceItems.add(new ListItem(value, optLabel));
					}
				}
				
				// do not parse number format
				String format = attr.getFormat();
				String converterName = attr.getConv();
				
				
				// Attributes of these gui types get no column and are not counted.
				switch (guitype) {
				case information:
				case textarea:
				case password:
				case newpassword:
				case list:
				case table:
					continue;
				default:
				}
				counter++;

				if (testOnly) {
					if (!attributes.contains(name)) {
						throw new IllegalArgumentException("gui description differs in attribute "
								+ name);
					}
					AttributeProps props = attributeProps.get(name);
					if (props == null) {
						throw new IllegalArgumentException("no existing properties for attribute "
								+ name);
					} else {
						if (!attributeClass.equals(props.clazz)) {
							throw new IllegalArgumentException(
									"gui description differs in attribute2class for attribute "
											+ name + ": "
											+ attributeClass
											+ " != "
											+ props.clazz);
						} else if (!label.equals(props.label)) {
							throw new IllegalArgumentException(
									"gui description differs in label for attribute "
											+ name + ": "
											+ label
											+ " != "
											+ props.label);
						} else if (guitype != props.type) {
							throw new IllegalArgumentException(
									"gui description differs in guitype for attribute "
											+ name + ": "
											+ guitype
											+ " != "
											+ props.type);
						}
					}
				} else {
					log.debug("add attribute "+name);
					attributes.add(name);
					AttributeProps props = new AttributeProps();
					props.name = name;
					props.clazz = attributeClass;
					props.label = label;
					props.tooltip = tooltip;
					props.type = guitype;
					props.access = access;
					props.choices = choiceItems;
					props.format = format;
					props.converterName = converterName;
					attributeProps.put(name, props);
					attributePropsByLabel.put(label, props);
				}
			}
		}
		// The name check above catches extra attributes; this count catches a spec that lacks some
		// existing columns.
		if (testOnly && counter != attributes.size()) {
			throw new IllegalArgumentException("gui description differs in number of attributes");
		}
	}

}
