/*
 * Holds one group of a GUI description: an ordered list of items and an ordered list of nested
 * groups, both written to and read from XML as child elements. Callers build it with the add
 * methods, which append and return what they added so calls can be chained. Lookups walk the
 * group's own items first and then recurse into nested groups. The column count comes from the
 * rightmost column any item uses.
 */
package org.bradetia.wrapper.guispec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of a GUI description: its items (attributes, methods, separators, ...) in order, and
 * the groups nested in it.
 */
public class Group {

	/** How a group is set off from its neighbours. */
	@XmlType(name = "groupGuiType")
	public enum GuiType { none, titled, tab, separated, framed }

	/** How a group is aligned in its parent. */
	public enum HorizontalAlignment { left, center, right, parentColumns }

	/**
	 * The XML label attribute is read into the name, so getName and getLabel always return the
	 * same value.
	 */
	@XmlAttribute(name = "label")
	private final String name;
	@XmlAttribute
	private GuiType guitype;
	@XmlAttribute
	private HorizontalAlignment horizontalAlignment = HorizontalAlignment.left;
	@XmlAttribute
	private boolean visible = true;
	private Information information;
	/**
	 * The XML element name picks the item subclass; for example, a "method" element becomes a
	 * Method. Items keep their document order.
	 */
	@XmlElements({ @XmlElement(name = "attribute", type = Attribute.class), @XmlElement(name = "method", type = Method.class),
			@XmlElement(name = "separator", type = Separator.class),
			@XmlElement(name = "validation", type = Validation.class) })
	private final List<GroupItem> items = new ArrayList<>();
	@XmlElement(name = "group")
	private final List<Group> groups = new ArrayList<>();

	/** For reading a description from XML. */
	private Group() {
		// Leaves the name null and the group titled; the XML reader fills the fields afterwards.
		this(null);
	}

	public Group(String name) {
		this(name, GuiType.titled);
	}

	public Group(String name, GuiType guitype) {
		this.name = name;
		this.guitype = guitype;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public GuiType getGuitype() {
		return guitype;
	}

	public void setGuitype(GuiType guitype) {
		this.guitype = guitype;
	}

	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The number of columns the items use. */
	public int getColumns() {
		// Starts at 1 so a group without items still has one column. Each item needs ordinal+1
		// columns, so items in left and center give max(1, 1, 3) = 3.
		int columns = 1;
		for (GroupItem item : items) {
			columns = Math.max(columns, item.getColumn().ordinal() + 1);
		}
		return columns;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

	/**
	 * Returns the live list, so changes made through it show in the group and in its XML.
	 */
	public List<GroupItem> getItems() {
		return items;
	}

	public <I extends GroupItem> I addItem(I item) {
		items.add(item);
		return item;
	}

	public Attribute addAttribute(Attribute attribute) {
		return addItem(attribute);
	}

	public Attribute addAttribute(int index, Attribute attribute) {
		// The index must lie between 0 and the item count, else the list throws
		// IndexOutOfBoundsException.
		items.add(index, attribute);
		return attribute;
	}

	public Method addMethod(Method method) {
		return addItem(method);
	}

	public Separator addSeparator(Separator separator) {
		return addItem(separator);
	}

	/** The attributes among the items. */
	public List<Attribute> getAttributes() {
		List<Attribute> attributes = new ArrayList<>();
		for (GroupItem item : items) {
			if (item instanceof Attribute) {
				attributes.add((Attribute) item);
			}
		}
		return attributes;
	}

	/** The attribute of the name, here or in a nested group, or null. */
	public Attribute getAttribute(String name) {
		// Own attributes are searched before nested groups, and nested groups depth-first in
		// order, so the first match wins when names repeat.
		for (Attribute attribute : getAttributes()) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		for (Group group : groups) {
			Attribute attribute = group.getAttribute(name);
			if (attribute != null) {
				return attribute;
			}
		}
		return null;
	}

	public Group addGroup(Group group) {
		groups.add(group);
		return group;
	}

	public List<Group> getGroups() {
		return groups;
	}
}
