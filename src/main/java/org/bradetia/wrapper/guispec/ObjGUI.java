package org.bradetia.wrapper.guispec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The GUI description of an object: its groups in order. The forms and tables of the objgui
 * packages are built from it.
 */
@XmlRootElement(name = "objgui")
public class ObjGUI {

	@XmlElement(name = "group")
	private final List<Group> groups = new ArrayList<>();
	@XmlAttribute
	private final String name;

	public ObjGUI() {
		this(null);
	}

	public ObjGUI(String name) {
		this.name = name;
	}

	/** The name of the description: the name it was made with, else the simple name of its class. */
	public String getName() {
		return name == null ? getClass().getSimpleName() : name;
	}

	/**
	 * Fills the description. Subclasses add their groups here and call it from their constructors.
	 * @return the group the description's own items went to: by default the main group
	 */
	protected Group initAttributes() {
		return getMainGroup();
	}

	/** Adds the main group, named after the description; subclasses add their items to it. */
	protected Group buildMainGroup() {
		return addGroup(new Group(getName(), Group.GuiType.none));
	}

	/** The main group: the first group, built by buildMainGroup on first use. */
	public Group getMainGroup() {
		return groups.isEmpty() ? buildMainGroup() : groups.get(0);
	}

	public Group addGroup(Group group) {
		groups.add(group);
		return group;
	}

	public List<Group> getGroups() {
		return groups;
	}

	/** The top-level group of the name, or null. */
	public Group getGroup(String name) {
		for (Group group : groups) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		return null;
	}

	/** The attribute of the name in any group, or null. */
	public Attribute getAttribute(String name) {
		for (Group group : groups) {
			Attribute attribute = group.getAttribute(name);
			if (attribute != null) {
				return attribute;
			}
		}
		return null;
	}

	/** The first attribute with the label in any group, or null. */
	public Attribute getAttributeByLabel(String label) {
		for (Attribute attribute : getAttributes()) {
			if (label != null && label.equals(attribute.getLabel())) {
				return attribute;
			}
		}
		return null;
	}

	/** All attributes of all groups, nested ones included, in order. */
	public List<Attribute> getAttributes() {
		List<Attribute> attributes = new ArrayList<>();
		collect(groups, attributes);
		return attributes;
	}

	private static void collect(List<Group> groups, List<Attribute> attributes) {
		for (Group group : groups) {
			attributes.addAll(group.getAttributes());
			collect(group.getGroups(), attributes);
		}
	}
}
