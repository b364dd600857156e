package org.bradetia.wrapper.guispec;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An attribute of the wrapped object as the GUI shows it: its name in the wrapper, label, value
 * type, access, the kind of component (guitype) and how values are converted and formatted. For
 * lists and tables the item class and the item GUI description tell how the items are shown.
 */
public class Attribute extends GroupItem {

	/** Read-only, read-write, write-only, or defined only (shown read-only, set on creation). */
	public enum Access { @XmlEnumValue("ro") RO, @XmlEnumValue("rw") RW, @XmlEnumValue("wo") WO, @XmlEnumValue("do") DO }

	/** The kind of component an attribute is shown with. */
	public enum GuiType { text, textarea, textpane, password, newpassword, choice, editableChoice, check, date, datetime, time, duration, file, uri, image, icon, list, sortedlist, table, information, autocompletecombobox, measurecomposer, taskpane, gauge, spinner, tabs, chartarea }

	/** How many list or table rows can be selected. */
	public enum SelectionType { single, singleInterval, multipleInterval }

	/** Extra features of a component. */
	public enum FeatureType { editButton }

	/** What a file attribute's chooser does. */
	public enum FileOperation { open, save, opendir, savedir }

	@XmlAttribute(name = "class")
	@XmlJavaTypeAdapter(ClassName.class)
	private Class typeClass;
	@XmlAttribute
	private Access access = Access.RW;
	@XmlAttribute
	private GuiType guitype = GuiType.text;
	@XmlAttribute
	private String conv;
	@XmlAttribute
	private String converterClass;
	@XmlAttribute
	private String itemClass;
	@XmlElement(name = "itemgui")
	private ObjGUI itemGuiSpec;
	@XmlElement(name = "showColumn")
	private String[] showColumns;
	@XmlAttribute
	private boolean minimizable;
	@XmlAttribute
	private boolean sortable;
	@XmlAttribute
	private int rows;
	@XmlElement(name = "option")
	private List<Option> options = new ArrayList<>();
	@XmlElement(name = "itemSubClass")
	private Set<String> itemSubClasses;
	@XmlTransient
	private Map<String, Set<String>> columnSubClasses;
	@XmlElement(name = "distributionType")
	private Set<String> distributionTypes;
	@XmlElement(name = "feature")
	private EnumSet<FeatureType> feature = EnumSet.noneOf(FeatureType.class);
	@XmlAttribute
	private SelectionType selection = SelectionType.single;
	@XmlAttribute
	private String wrapper;
	@XmlAttribute
	private String checkBoxText;

	/** For reading a description from XML. */
	private Attribute() {
		this(null, (String) null);
	}

	public Attribute(String name, String label) {
		this(name, label, String.class);
	}

	public Attribute(String name, Class typeClass) {
		this(name, null, typeClass);
	}

	public Attribute(String name, String label, Class typeClass) {
		this(name, label, typeClass, Access.RW);
	}

	public Attribute(String name, String label, Class typeClass, Access access) {
		super(name, label);
		this.typeClass = typeClass;
		this.access = access;
	}

	public Attribute(String name, String label, Class typeClass, Access access, String format, String conv) {
		this(name, label, typeClass, access);
		setFormat(format);
		this.conv = conv;
	}

	public Class getTypeClass() {
		return typeClass;
	}

	/** The name of the value class. */
	public String getType() {
		return typeClass == null ? String.class.getName() : typeClass.getName();
	}

	public Access getAccess() {
		return access;
	}

	public void setAccess(Access access) {
		this.access = access;
	}

	/** True for read-write and write-only attributes. */
	public boolean isWritable() {
		return access == Access.RW || access == Access.WO;
	}

	public GuiType getGuitype() {
		return guitype;
	}

	public void setGuitype(GuiType guitype) {
		this.guitype = guitype;
	}

	/** The conversion (unit, POID mask, ...) the value is shown with. */
	public String getConv() {
		return conv;
	}

	public void setConv(String conv) {
		this.conv = conv;
	}

	public String getConverterClass() {
		return converterClass;
	}

	public void setConverterClass(String converterClass) {
		this.converterClass = converterClass;
	}

	/** The class name of the items of a list or table attribute. */
	public String getItemClass() {
		return itemClass;
	}

	public void setItemClass(String itemClass) {
		this.itemClass = itemClass;
	}

	public ObjGUI getItemGuiSpec() {
		return itemGuiSpec;
	}

	public void setItemGuiSpec(ObjGUI itemGuiSpec) {
		this.itemGuiSpec = itemGuiSpec;
	}

	/** The item GUI description by item class: the one of getItemGuiSpec for the item class. */
	public Map<Class<?>, ObjGUI> getItemGuiSpecs() {
		Map<Class<?>, ObjGUI> specs = new HashMap<>();
		if (itemGuiSpec != null && itemClass != null) {
			try {
				specs.put(Class.forName(itemClass), itemGuiSpec);
			} catch (ClassNotFoundException ex) {
				throw new IllegalStateException(itemClass, ex);
			}
		}
		return specs;
	}

	/** The names of the item attributes shown as table columns, or null for all. */
	public String[] getShowColumns() {
		return showColumns;
	}

	public void setShowColumns(String[] showColumns) {
		this.showColumns = showColumns;
	}

	public boolean isMinimizable() {
		return minimizable;
	}

	public void setMinimizable(boolean minimizable) {
		this.minimizable = minimizable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	/** The choices of a choice attribute. */
	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public void addOption(Option option) {
		options.add(option);
	}

	/** The class names of the items that may be added besides the item class. */
	public Set<String> getItemSubClasses() {
		return itemSubClasses;
	}

	public void setItemSubClasses(Set<String> itemSubClasses) {
		this.itemSubClasses = itemSubClasses;
	}

	/** The class names a table column accepts, by column property name. */
	public Map<String, Set<String>> getColumnSubClasses() {
		return columnSubClasses;
	}

	public void setColumnSubClasses(Map<String, Set<String>> columnSubClasses) {
		this.columnSubClasses = columnSubClasses;
	}

	/** The names of the distributions a stochastic value may take. */
	public Set<String> getDistributionTypes() {
		return distributionTypes;
	}

	public void setDistributionTypes(Set<String> distributionTypes) {
		this.distributionTypes = distributionTypes;
	}

	public EnumSet<FeatureType> getFeature() {
		return feature;
	}

	public void setFeature(EnumSet<FeatureType> feature) {
		this.feature = feature;
	}

	public SelectionType getSelection() {
		return selection;
	}

	public void setSelection(SelectionType selection) {
		this.selection = selection;
	}

	/** The class name of the wrapper the items of a table are shown with. */
	public String getWrapper() {
		return wrapper;
	}

	public void setWrapper(String wrapper) {
		this.wrapper = wrapper;
	}

	public void setWrapperByClass(Class wrapperClass) {
		this.wrapper = wrapperClass.getName();
	}

	public String getCheckBoxText() {
		return checkBoxText;
	}

	public void setCheckBoxText(String checkBoxText) {
		this.checkBoxText = checkBoxText;
	}

	/** The preferred number of characters of a text field; 0 leaves it to the layout. */
	public int getFieldSize() {
		return 0;
	}

	public boolean isExtensible() {
		return isWritable();
	}

	/** Secondary attributes can be hidden; every attribute here is primary. */
	public boolean isPrimary() {
		return true;
	}

	/** Whether values can be dropped onto the component. */
	public boolean isDropable() {
		return false;
	}

	public String getDefaultValue() {
		return null;
	}

	public FileOperation getFileOperation() {
		return FileOperation.open;
	}

	/** Writes the value class of an attribute by its name. */
	static class ClassName extends XmlAdapter<String, Class> {

		@Override
		public Class unmarshal(String name) throws ClassNotFoundException {
			return Class.forName(name);
		}

		@Override
		public String marshal(Class type) {
			return type.getName();
		}
	}
}
