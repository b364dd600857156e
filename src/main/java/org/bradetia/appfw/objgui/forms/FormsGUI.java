/*
 * Builds a Swing form for one object wrapper from its GUI specification, adding one tab per spec
 * group to a tabbed pane. For each group, an inner builder makes two passes over the group's
 * items. The first pass builds a JGoodies FormLayout row specification and records each
 * attribute's Java type in attributeTypes. The second pass places a label and a field for each
 * attribute. Each field comes from a create method that reads the attribute as JAXB-marshalled XML
 * converted to a XOM element, binds it to the wrapper through an ObjectWrapperAdapter value model,
 * and derives editability from the wrapper's isEditable and the attribute's access string.
 */
package org.bradetia.appfw.objgui.forms;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;

import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.converters.DOMConverter;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.DropListener;
import org.bradetia.appfw.objgui.ObjectGUI;
import org.bradetia.appfw.objgui.ObjectGUIHelper;
import org.bradetia.appfw.objgui.ObjectGUIPopupListener;
import org.bradetia.appfw.objgui.ObjectGUISelectionListener;
import org.bradetia.appfw.objgui.binding.ListAdapter;
import org.bradetia.appfw.objgui.binding.ObjectWrapperAdapter;
import org.bradetia.appfw.objgui.tables.TableGUI;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Separator;

/**
 * Form based GUI for an object wrapper, built from its GUI specification
 * with one tab per group.
 *
 * @param <T>
 */
public class FormsGUI<T extends ObjectWrapper> extends ObjectGUI<T> {

	private static Logger log = Logger.getLogger(FormsGUI.class);
	/**
	 * NAME, LABEL, CLASS, HELPID and CBTEXT name XML attributes read from an attribute element.
	 * ATTRIBUTE is that element's own name. GUITYPE is both an XML attribute and the client
	 * property key that records each field's kind, alongside the "attrName" and "access" keys.
	 */
	public static final String NAME = "name", LABEL = "label", GUITYPE = "guitype", ATTRIBUTE = "attribute", CLASS = "class", HELPID = "helpID", LASTDIR = "lastDir", CBTEXT = "checkBoxText";
	private JTabbedPane tabbedPane;
	/**
	 * Components that updateGUI removes from the tabbed pane before it adds new tabs.
	 */
	private final List myTabs = new ArrayList();
	/**
	 * Maps an attribute name to the Class given by the spec's type, or String when no type is
	 * given. createPanel's row-spec pass fills it and createText reads it. It is keyed by name
	 * alone, so a later group's attribute with the same name replaces the earlier entry.
	 */
	private final Map attributeTypes = new HashMap();
	/** Writes an attribute of the spec as the XML element the create methods read; made on first use. */
	private Marshaller marshaller;
	/**
	 * Set once by the constructor; setWrapper refuses any change.
	 */
	private T wrapper;

	/**
	 * Creates its own tabbed pane and fills this panel with it. The delegated constructor has
	 * already built the tabs before the pane is added here.
	 */
	public FormsGUI(T wrapper) {
		this(wrapper, new JTabbedPane());
		this.setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * Uses a caller-supplied pane and does not add it to this component, so placing it is the
	 * caller's job. Tabs are built at once, so the wrapper must already hold its GUI spec.
	 */
	public FormsGUI(T wrapper, final JTabbedPane tabbedPane) {
		this.wrapper = wrapper;
		this.tabbedPane = tabbedPane;
		updateGUI();
	}

	/**
	 * False because the wrapper is fixed after construction; setWrapper throws.
	 */
	public boolean isChangeObjectEnabled() {
		return false;
	}

	public boolean isDNDEnabled() {
		return true;
	}

	public boolean isPopupSupported() {
		return true;
	}

	/**
	 * The listener is ignored and nothing is stored.
	 */
	public void setDropListener(DropListener lst) throws IllegalStateException {
	}

	public void setPopupListener(ObjectGUIPopupListener lst) throws IllegalStateException {
	}

	public void setSelectionListener(ObjectGUISelectionListener lst) throws IllegalStateException {
	}

	/**
	 * Always throws: the form is built once, for the wrapper given to the constructor.
	 */
	public void setWrapper(T wrapper) throws IllegalStateException, IllegalArgumentException {
		throw new UnsupportedOperationException();
	}

	/**
	 * An explicit, non-empty helpID attribute wins. Otherwise the id is the wrapper's help prefix
	 * joined to the attribute name with a dot: prefix "orders" and name "qty" give "orders.qty".
	 * With an empty prefix the id is just "qty".
	 */
	private String getHelpID(Element node) {
		String helpID = node.getAttributeValue(HELPID);
		if (helpID == null || helpID.length() < 1){
			helpID = wrapper.getHelpIDPrefix().length() > 0 ? wrapper.getHelpIDPrefix() + "." + node.getAttributeValue(NAME) : node.getAttributeValue(NAME);
		}
		return helpID;
	}

	/**
	 * Seed for table ids: the spec's hashCode, or 0 when the wrapper has no spec. createTable adds
	 * the attribute name's hash to it.
	 */
	private int modelToHashCode() {
		if (wrapper.getGUISpec() == null) {
			return 0;
		}
		return wrapper.getGUISpec().hashCode();
	}

	/**
	 * Removes the components listed in myTabs, then adds one tab per spec group, in spec order.
	 * Each tab is titled with the group label and holds that group's built panel. If a panel fails
	 * to build, the exception from createPanel stops this method.
	 */
	private void updateGUI() {

		for (Iterator it = myTabs.iterator(); it.hasNext();) {
			JComponent comp = (JComponent) it.next();
			tabbedPane.remove(comp);
		}
		myTabs.clear();
		final ObjGUI objgui = wrapper.getGUISpec();

		for (org.bradetia.wrapper.guispec.Group group : objgui.getGroups()) {
			// A fresh builder for each group; its row-spec pass also records the attribute types
			// that createText reads later.
			FGGroupPanel gp = new FGGroupPanel(group);
			log.debug("gp " + gp);
			tabbedPane.add(group.getLabel(), gp.createPanel());
		}
	}

	public T getWrapper() {
		return wrapper;
	}

	/**
	 * A one-element list holding the single wrapper.
	 */
	public List<T> getWrappers() {
		return Collections.singletonList(wrapper);
	}

	public ObjGUI getSpec() {
		// Null when there is no wrapper.
		return wrapper == null ? null : wrapper.getGUISpec();
	}

	/**
	 * Builds the form panel for one group. It holds only the group and uses the outer wrapper,
	 * attributeTypes and marshaller.
	 */
	private class FGGroupPanel {

		private final org.bradetia.wrapper.guispec.Group group;

		FGGroupPanel(org.bradetia.wrapper.guispec.Group group) {
			this.group = group;
		}

		/**
		 * Both passes must count row pairs the same way: the first appends a gap row and a content
		 * row per pair, and the second puts labels and fields on the content rows. Example: right
		 * A, left B, separator, left C give " 3dlu, p, 9dlu, p, 3dlu, p". A's label then goes at
		 * column 1, row 2, and B's at column 5, row 2. The separator takes row 4, and C starts at
		 * row 6.
		 */
		public JComponent createPanel() {
			/* Build the row specification: attributes and separators each add
			 * a gap row and a content row.
			 */
			StringBuilder rowSpec = new StringBuilder();
			// Starting at left means the first attribute always opens a row pair, whatever its
			// column.
			GroupItem.ColumnPos lastColumn = GroupItem.ColumnPos.left;

			for (GroupItem groupItem : group.getItems()) {

				if (groupItem instanceof Attribute) {
					Attribute attr = (Attribute) groupItem;
					String attrName = attr.getName();
					if (attrName == null) {
						log.error("got an attribute description without name, skipping");
						continue;
					}
					// No type means String. A type whose class can't be loaded drops the attribute
					// from the row spec.
					String attributeClassName = attr.getType();

					if (attributeClassName == null) {
						attributeTypes.put(attrName, String.class);
					} else {
						try {
							attributeTypes.put(attrName, Class.forName(attributeClassName));
						} catch (ClassNotFoundException cfexp) {
							log.error("got an ClassNotFoundException for class <<" + attributeClassName + ">>, skipping attribute " + attrName);
							continue;
						}
					}

					Attribute.GuiType guitype = attr.getGuitype();
					GroupItem.ColumnPos column = attr.getColumn();
					log.debug("column " + column + ", lastColumn " + lastColumn);

					// A left attribute right after a right one shares that row pair, so it adds no
					// rows. This continue also skips the comma step below.
					if (column == GroupItem.ColumnPos.left && lastColumn == GroupItem.ColumnPos.right) {
						lastColumn = column;
						continue;
					}
					lastColumn = column;

					// Each listed guitype adds a 3dlu gap and a content row. Only textarea gets a
					// top-aligned row of at least 50dlu. An unlisted guitype aborts this group's
					// build before any component is made.
					switch (guitype) {
						case text:
							rowSpec.append(" 3dlu, p");
							break;
						case textarea:
							rowSpec.append(" 3dlu, TOP:max(50dlu;p)");
							break;
						case choice:
							rowSpec.append(" 3dlu, p");
							break;
						case check:
							rowSpec.append(" 3dlu, p");
							break;
						case time:
						case datetime:
							rowSpec.append(" 3dlu, p");
							break;
						case date:
							rowSpec.append(" 3dlu, p");
							break;
						case duration:
							rowSpec.append(" 3dlu, p");
							break;
						case file:
							rowSpec.append(" 3dlu, p");
							break;
						case image:
							rowSpec.append(" 3dlu, p");
							break;
						case list:
							rowSpec.append(" 3dlu, p");
							break;
						case table:
							rowSpec.append(" 3dlu, p");
							break;
						case information:
							rowSpec.append(" 3dlu, p");
							break;
						default:
							throw new IllegalArgumentException("found unsupported guitype " + guitype + " in gui description");
					}
				} else if (groupItem instanceof Method) {
					// methods add no rows
				} else if (groupItem instanceof Separator) {
					// A separator's gap is 9dlu, wider than an attribute's 3dlu. Resetting
					// lastColumn makes a following left attribute open a new pair.
					rowSpec.append(" 9dlu, p");
					lastColumn = GroupItem.ColumnPos.left;
				} else {
					throw new IllegalArgumentException("found unsupported item type " + groupItem.getClass().getName() + " in gui description");
				}
				// A comma follows each item that added rows; a trailing one is dropped after the loop.
				if (rowSpec.length() > 0 && rowSpec.charAt(rowSpec.length() - 1) != ',') {
					// Skipped when the last character is already a comma, so a Method item, which
					// added nothing, can't double it; an empty spec gets no comma at all.
					rowSpec.append(",");
				}
			}
			if (rowSpec.length() > 0 && rowSpec.charAt(rowSpec.length() - 1) == ',') {
				rowSpec.setLength(rowSpec.length() - 1);
			}

			// Seven columns: label column 1, a gap, growing field column 3, a 7dlu gap, label
			// column 5, a gap, and growing field column 7. FormLayout numbers rows from 1, so row
			// 1 is the first gap row and row 2 the first content row.
			FormLayout layout = new FormLayout(
					"right:max(50dlu;pref), 3dlu, 70dlu:grow, 7dlu, right:max(50dlu;pref), 3dlu, 70dlu:grow",
					rowSpec.toString());
			DefaultFormBuilder builder = new DefaultFormBuilder(layout);

			builder.setDefaultDialogBorder();
			// Reset so the placement pass counts row pairs exactly as the row-spec pass did.
			lastColumn = GroupItem.ColumnPos.left;
			int col = 1;
			// Starting at 0 and adding 2 puts the first attribute on content row 2, after the
			// leading gap row.
			int row = 0;
			int width = 1;
			int height = 1;
			CellConstraints cc = new CellConstraints();

			// place a label for each attribute, in label column 1 or 5
			for (GroupItem groupItem : group.getItems()) {

				// A separator takes its own row pair, as in the row-spec pass, and the next left
				// attribute starts a fresh one.
				if (groupItem instanceof Separator) {
					row += 2;
					lastColumn = GroupItem.ColumnPos.left;
				}
				if (!(groupItem instanceof Attribute)) {
					continue;
				}
				Attribute attr = (Attribute) groupItem;
				GroupItem.ColumnPos column = attr.getColumn();

				if (column == GroupItem.ColumnPos.left) {
					col = 5;
					width = 1;
					height = 1;
					// Left labels go in label column 5 and share the current row only when the
					// previous attribute was on the right; otherwise they start a new row pair.
					// Right labels (line 281) take column 1 and start a new row pair. Rows step by
					// 2 past each gap row: 2, 4, 6.
					row = lastColumn == GroupItem.ColumnPos.right ? row : row + 2;
					lastColumn = column;
				} else if (column == GroupItem.ColumnPos.center) {
					// A center attribute opens a new pair, with its label at column 1 and a field
					// five columns wide, covering columns 3 to 7.
					col = 1;
					width = 5;
					height = 1;
					row = row + 2;
					lastColumn = column;
				} else if (column != GroupItem.ColumnPos.left) {
					// A right attribute, or any other column value, opens a new pair with its
					// label at column 1 and its field at column 3.
					col = 1;
					width = 1;
					height = 1;
					lastColumn = column;
					row = row + 2;
				}
				log.debug("");
				log.debug("type " + attr.getName() + " ," + "col " + col + ", row " + row + ", width " + width + " ," + "height " + height);

				String attrName = null;
				Attribute.GuiType guitype = null;
				// Any failure while building a field, such as a bad class name or a marshalling
				// error, is logged with its cause. It is then rethrown as IllegalStateException
				// without that cause, which ends this group's build.
				try {
					attrName = attr.getName();
					String label = attr.getLabel();
					guitype = attr.getGuitype();

					log.debug("attr " + attrName + " , label " + label + " ," + "col " + col + ", row " + row + ", width " + width + " ," + "height " + height);

					// Table attributes get no label; the table also takes the label cell.
					if (guitype == Attribute.GuiType.table && guitype != Attribute.GuiType.information) {
						// The table starts at the label column and spans width plus 2. A right
						// table covers columns 1 to 3, a left table 5 to 7, and a center table 1
						// to 7.
						builder.add(createField(attr), cc.xywh(col, row, width + 2, height));
						continue;
					}
					// The label always spans one cell; width and height size the field. TOP keeps
					// it level with the top of tall textarea rows (TOP:max(50dlu;p)).
					JLabel lab = builder.addLabel(label, cc.xywh(col, row, 1, 1, CellConstraints.RIGHT, CellConstraints.TOP));
					// The tooltip is set only when the spec gives one.
					String tooltip = attr.getTooltip();
					if (tooltip != null){
						lab.setToolTipText(tooltip);
					}
					// Moves to the field column of the same pair (1→3, 5→7), where the field goes.
					// The next attribute sets col again.
					col += 2;
					builder.add(createField(attr), cc.xywh(col, row, width, height));
				} catch (Exception exp) {
					log.error("an error occured when creating gui element " + guitype + " for attribute " + attrName, exp);
					throw new IllegalStateException("failed to generate gui");
				}
			}
			return builder.getPanel();
		}

		/** Creates the field of an attribute from its XML element, by its guitype. */
		private JComponent createField(Attribute attr) throws JAXBException, ClassNotFoundException {
			// Created once and kept in the outer field, so every group reuses it.
			if (marshaller == null) {
				marshaller = JAXBContext.newInstance(Attribute.class).createMarshaller();
			}
			DOMResult result = new DOMResult();
			// Wraps the attribute in a root element named "attribute" so JAXB can write it. The
			// DOM result then holds a Document whose root element is converted to a XOM element
			// for the create methods.
			marshaller.marshal(new JAXBElement(new QName(ATTRIBUTE), Attribute.class, attr), result);
			Element node = DOMConverter.convert(((org.w3c.dom.Document) result.getNode()).getDocumentElement());
			// Dispatches on the spec object's guitype. Time, datetime and date share createDate,
			// which picks its format from the element's own guitype attribute.
			switch (attr.getGuitype()) {
				case text:
					return createText(node);
				case textarea:
					return createTextArea(node);
				case choice:
					return createChoice(node);
				case check:
					return createCheck(node);
				case time:
				case datetime:
				case date:
					return createDate(node);
				case duration:
					return createDuration(node);
				case file:
					return createFile(node);
				case image:
					return createImage(node);
				case list:
					return createList(node);
				case table:
					return createTable(node);
				default:
					// information: the row-spec pass stopped the build on any other guitype
					return createInformation(node);
			}
		}

		/**
		 * Binds the box's selected state to the named wrapper property through a
		 * ToggleButtonAdapter. The text beside the box is the checkBoxText attribute, or empty
		 * when that is absent.
		 */
		private JComponent createCheck(Element node) {
			String name = node.getAttributeValue(NAME);
			String label = node.getAttributeValue(LABEL);
			ValueModel vm = new ObjectWrapperAdapter(wrapper, name, true);

			ToggleButtonAdapter tba = new ToggleButtonAdapter(vm);

			String cbt = node.getAttributeValue(CBTEXT);
			cbt = cbt == null ? "" : cbt;
			JCheckBox checkBox = new JCheckBox(cbt);
			checkBox.setModel(tba);
			checkBox.putClientProperty(GUITYPE, "check");
			checkBox.putClientProperty("attrName", name);
			CSH.setHelpIDString(checkBox, getHelpID(node));

			// Access rw or wo allows edits. Access ro, a missing access or an unknown access
			// leaves the box read-only and stores "ro". The box is enabled only when the wrapper
			// is also editable.
			String access = node.getAttributeValue("access");
			boolean writable = false;
			if (access != null) {
				switch (access) {
					case "rw":
						writable = true;
						break;
					case "ro":
						writable = false;
						break;
					case "wo":
						writable = true;
						break;
					default:
						log.warn("got unknown access type " + access + " for attribute " + name);
						access = "ro";
				}
			} else {
				access = "ro";
			}
			checkBox.putClientProperty("access", access);

			checkBox.setEnabled(FormsGUI.this.wrapper.isEditable() && writable);
			return checkBox;
		}

		/**
		 * Builds a combo box only for the single selection mode. For the interval modes nothing is
		 * built and null is returned.
		 */
		private JComponent createChoice(Element node) throws ClassNotFoundException {
			JComponent retval = null;
			String name = node.getAttributeValue(NAME);
			String label = node.getAttributeValue(LABEL);
			String className = node.getAttributeValue(CLASS);
			// A missing class attribute means String values. A class that can't be loaded throws
			// ClassNotFoundException up to createPanel.
			Class valueClass = className == null ? null : Class.forName(className);
			valueClass = valueClass == null ? String.class : valueClass;

			String selection = node.getAttributeValue("selection");
			// Boolean.parseBoolean gives false when extensible is absent. An extensible combo is
			// made editable, so a value outside the options can be typed.
			boolean extensible = Boolean.parseBoolean(node.getAttributeValue("extensible"));
			String access = node.getAttributeValue("access");
			boolean writable = false;
			if (access != null) {
				switch (access) {
					case "rw":
						writable = true;
						break;
					case "ro":
						writable = false;
						break;
					case "wo":
						writable = true;
						break;
					default:
						log.warn("got unknown access type " + access + " for attribute " + name);
						access = "ro";
				}
			} else {
				access = "ro";
			}

			// A missing selection mode means single, and an unknown one falls back to single with
			// a warning. Both interval modes turn extensible off.
			if (selection == null) {
				selection = "single";
			} else {
				switch (selection) {
					case "single":
						selection = "single";
						break;
					case "single_interval":
						if (extensible) {
							log.warn("no extensions in single_interval mode supported, setting extensible to false");
							extensible = false;
						}
						break;
					case "multiple_interval":
						if (extensible) {
							log.warn("no extensions in multiple_interval mode supported, setting extensible to false");
							extensible = false;
						}
						break;
					default:
						log.warn("got an unknown selection mode " + selection + ", set selection mode to single");
						selection = "single";
						break;
				}
			}
			if (selection.equals("single")) {

				Elements options = node.getChildElements("option");
				List items = new ArrayList();

				// Each option's value string is converted to valueClass. The combo's items are
				// therefore typed values in spec order, and its selection is the wrapper property
				// held by vm.
				for (int i = 0; i < options.size(); i++) {
					Element inN = options.get(i);
					String stringValue = inN.getAttributeValue("value");
					Object value = ObjectGUIHelper.stringToObject(valueClass, Attribute.GuiType.choice, stringValue);
					String optLabel = inN.getAttributeValue("label");
					optLabel = optLabel == null ? stringValue : optLabel;
					log.debug("value " + value + ", label " + optLabel);
					items.add(value);
				}
				ValueModel vm = new ObjectWrapperAdapter(wrapper, name, true);

				ComboBoxAdapter cba = new ComboBoxAdapter(items, vm);
				JComboBox combo = new JComboBox(cba);

				combo.putClientProperty(GUITYPE, "choice");
				combo.putClientProperty("attrName", name);
				combo.putClientProperty("access", access);

				// Enabled only when the wrapper is editable and access is rw or wo. Whether text
				// can be typed follows extensible.
				combo.setEnabled(wrapper.isEditable() && writable);
				combo.setEditable(extensible);

				CSH.setHelpIDString(combo, getHelpID(node));
				retval = combo;
			} else {
				log.warn("selection in list not implemented yet");
			}
			return retval;
		}

		private JComponent createDate(Element node) {
			String name = node.getAttributeValue(NAME);
			String label = node.getAttributeValue(LABEL);
			String guitype = node.getAttributeValue(GUITYPE).toLowerCase();
			ValueModel vm = new ObjectWrapperAdapter(wrapper, name);
			// The format defaults to date-time. The switch replaces it for date, datetime, time
			// and duration, matched on the lower-cased guitype attribute.
			DateFormat format = ObjectGUIHelper.localDateTimeFormater;
			switch (guitype) {
				case "date":
					format = ObjectGUIHelper.localDateFormater;
					break;
				case "datetime":
					format = ObjectGUIHelper.localDateTimeFormater;
					break;
				case "time":
					format = ObjectGUIHelper.localTimeFormater;
					break;
				case "duration":
					format = ObjectGUIHelper.gmtFormater;
					break;
			}
			JTextField text = BasicComponentFactory.createFormattedTextField(vm, format);
			text.putClientProperty(GUITYPE, guitype);
			text.putClientProperty("attrName", name);

			CSH.setHelpIDString(text, getHelpID(node));

			// Unlike check, choice and list, a missing access here means read-write.
			String access = node.getAttributeValue("access");
			boolean writable = false;
			if (access != null) {
				switch (access) {
					case "rw":
						writable = true;
						break;
					case "ro":
						writable = false;
						break;
					case "wo":
						writable = true;
						break;
					default:
						log.warn("got unknown access type " + access + " for attribute " + name);
						access = "ro";
				}
			} else {
				writable = true;
				access = "rw";
			}
			text.putClientProperty("access", access);

			// Uses setEditable, so a read-only date field stays enabled and its text can still be
			// selected.
			text.setEditable(wrapper.isEditable() && writable);

			return text;
		}

		private JComponent createDuration(Element node) {
			return new JTextField();
		}

		private JComponent createFile(Element node) {
			log.warn("not implemented");
			return new JTextField();
		}

		private JComponent createImage(Element node) {
			log.warn("not implemented");
			return new JLabel();
		}

		private JComponent createInformation(Element node) {
			// Fixed text is used only when the element is named "information". Elements coming
			// from createField are named "attribute", so that path builds the bound text area.
			boolean fixed = node.getLocalName().equals("information");
			JComponent retval;
			if (fixed) {
				String text = node.getValue();
				// One label per non-empty line, stacked in a single column. StringTokenizer skips
				// empty lines, and empty text gives an empty panel.
				StringTokenizer tok = new StringTokenizer(text, "\n");
				JPanel panel = new JPanel(new GridLayout(0, 1));
				while (tok.hasMoreTokens()) {
					JLabel label = new JLabel(tok.nextToken());
					CSH.setHelpIDString(label, getHelpID(node));
					panel.add(label);
				}
				retval = panel;
			} else {
				// A bound text area, disabled and marked "ro", wrapped in a scroll pane.
				String name = node.getAttributeValue(NAME);
				ValueModel vm = new ObjectWrapperAdapter(wrapper, name);
				JTextArea text = BasicComponentFactory.createTextArea(vm);
				text.putClientProperty(GUITYPE, "information");
				text.putClientProperty("attrName", name);
				text.putClientProperty("access", "ro");
				text.setEnabled(false);
				CSH.setHelpIDString(text, getHelpID(node));
				JScrollPane pane = new JScrollPane(text);

				retval = pane;
			}
			return retval;
		}

		private JComponent createList(Element node) {

			String access = null;
			String name = node.getAttributeValue(NAME);
			boolean writable = false;
			access = node.getAttributeValue("access");
			// Access rw or wo allows edits. Access ro, a missing access or an unknown access
			// leaves the list read-only as "ro".
			if (access != null) {
				switch (access) {
					case "rw":
						writable = true;
						break;
					case "ro":
						writable = false;
						break;
					case "wo":
						writable = true;
						break;
					default:
						log.warn("got unknown access type " + access + " for attribute " + name);
						access = "ro";
				}
			} else {
				access = "ro";
			}
			ValueModel vm = new ObjectWrapperAdapter(wrapper, name);
			ListAdapter la = new ListAdapter(vm);
			JList list = new JList(la);
			CSH.setHelpIDString(list, getHelpID(node));

			// The visible row count comes from "rows" and defaults to 5. A non-numeric value
			// throws NumberFormatException, which createPanel turns into IllegalStateException.
			if (node.getAttributeValue("rows") !=null){
				list.setVisibleRowCount(Integer.parseInt(node.getAttributeValue("rows")));
			}else{
				list.setVisibleRowCount(5);
			}
			log.debug("rows "+list.getVisibleRowCount());
			// Multiple-interval selection is set whatever the spec says. The list is enabled only
			// when the wrapper is editable and access is rw or wo.
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			list.putClientProperty(GUITYPE, "list");
			list.putClientProperty("attrName", name);
			list.putClientProperty("access", access);
			list.setEnabled(wrapper.isEditable() && writable);
			JScrollPane sp = new JScrollPane(list);
			return sp;
		}

		private JComponent createMethod(Element node) {
			return new JTextField();
		}

		private JComponent createNewPassword(Element node, int index) {
			return new JTextField();
		}

		private JComponent createPassword(Element node) {
			return new JTextField();
		}

		private JComponent createTable(Element node) {
			String name = node.getAttributeValue(NAME);
			// The table key is the spec hash plus the name hash, wrapping on int overflow. With no
			// spec the seed is 0, so the key is just the name's hash.
			int hashCode = FormsGUI.this.modelToHashCode() + name.hashCode();
			TableGUI table = new TableGUI(hashCode, "test");

			// The filter's visibility is set only when filterVisible is present; otherwise
			// TableGUI keeps its own setting.
			if (node.getAttribute("filterVisible") != null) {
				table.setFilterVisible(Boolean.parseBoolean(node.getAttributeValue("filterVisible")));
			}
			ValueModel vm = new ObjectWrapperAdapter(wrapper, name);
			table.setValueModel(vm);
			return table;
		}

		private JComponent createText(Element node) {
			String name = node.getAttributeValue(NAME);
			String label = node.getAttributeValue(LABEL);
			// The field kind depends on the Class recorded for this name during the row-spec pass.
			// A missing entry gives null and a plain text field.
			Class itemClass = (Class) attributeTypes.get(name);
			log.info("name " + name + "itemClass " + itemClass);

			String access = node.getAttributeValue("access");
			boolean writable = false;
			boolean dropable = false;
			// Access rw or wo allows edits and drops, and "do" allows drops only. Access ro or an
			// unknown access allows neither. A missing access means rw.
			if (access != null) {
				switch (access) {
					case "rw":
						writable = true;
						dropable = true;
						break;
					case "ro":
						writable = false;
						dropable = false;
						break;
					case "wo":
						writable = true;
						dropable = true;
						break;
					case "do":
						writable = false;
						dropable = true;
						break;
					default:
						log.warn("got unknown access type " + access + " for attribute " + name);
						access = "ro";
				}
			} else {
				writable = true;
				dropable = true;
				access = "rw";
			}

			ValueModel vm = new ObjectWrapperAdapter(wrapper, name, true);
			JTextField text;
			// Double and Float share decform; Integer and Short use an integer field, and Long a
			// long field. COMMIT_OR_REVERT commits valid text when focus is lost and restores the
			// last value otherwise.
			if (Double.class.equals(itemClass)) {
				text = BasicComponentFactory.createFormattedTextField(vm, ObjectGUIHelper.decform);
				((JFormattedTextField) text).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			} else if (Float.class.equals(itemClass)) {
				text = BasicComponentFactory.createFormattedTextField(vm, ObjectGUIHelper.decform);
				((JFormattedTextField) text).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			} else if (Integer.class.equals(itemClass)) {
				text = BasicComponentFactory.createIntegerField(vm);
				((JFormattedTextField) text).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			} else if (Long.class.equals(itemClass)) {
				text = BasicComponentFactory.createLongField(vm);
				((JFormattedTextField) text).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			} else if (Short.class.equals(itemClass)) {
				text = BasicComponentFactory.createIntegerField(vm);
				((JFormattedTextField) text).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			} else {
				text = BasicComponentFactory.createTextField(vm);
			}

			// Editable only when both the wrapper and the access permit it.
			text.setEditable(wrapper.isEditable() && writable);

			text.putClientProperty(GUITYPE, "text");
			text.putClientProperty("attrName", name);
			// The background is set white whatever the access.
			text.setBackground(Color.WHITE);
			text.putClientProperty("access", access);

			CSH.setHelpIDString(text, getHelpID(node));
			// The etched border marks drop-only fields, those with access "do".
			if (dropable && !writable) {
				text.setBorder(BorderFactory.createEtchedBorder());
			}

			return text;
		}

		private JComponent createTextArea(Element node) {
			return new JScrollPane(new JTextArea());
		}
	}

	@Override
	public List getComponentsFor(String attrName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
