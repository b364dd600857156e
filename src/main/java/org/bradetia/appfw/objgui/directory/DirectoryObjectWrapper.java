/*
 * Wraps one directory entry, or the class of an entry still to be created, as an editable object
 * for a generic attribute GUI. prepareForUpdate works out the entry's schema type, copies its
 * values into named wrapper attributes with a define...Attributes method, and then lays those
 * attributes out in groups with the matching build...Gui method. buildTypeSpecificGui builds a
 * shorter form for new entries. save validates the changed attributes, creates the entry through
 * the directory's entry factory when creating, and writes each remaining change back through a
 * setter found by reflection. Both constructors throw, unchecked, once the current time is past a
 * fixed instant.
 */
package org.bradetia.appfw.objgui.directory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.security.Login;
import org.bradetia.directory.DBID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.event.EventCategory;
import org.bradetia.directory.ldap.DirContextBase;
import org.bradetia.directory.schema.DomainComponentObject;
import org.bradetia.directory.schema.GroupOfNames;
import org.bradetia.directory.schema.GroupOfUniqueNames;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.OrganizationalPerson;
import org.bradetia.directory.schema.OrganizationalRole;
import org.bradetia.directory.schema.OrganizationalUnit;
import org.bradetia.directory.schema.Person;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;

/**
 * guiSpec and i18n are used throughout but not declared here, so they come from ObjectWrapper;
 * i18n is also read from the static findEntryByUri, so it is a static member there.
 */
public class DirectoryObjectWrapper extends ObjectWrapper<DBID, DirectoryEntry> {

	/**
	 * Parent under which createObject makes the new entry. Only the class-based constructor sets
	 * it, so it stays null for a wrapper built around an existing entry.
	 */
	private DirectoryEntry directoryEntry = null;
	private static final Logger log = Logger.getLogger(DirectoryObjectWrapper.class);
	/**
	 * Read only while a GUI is being built, by the organization, organizational person and
	 * organizational unit layouts, to add extra attributes. It defaults to false, so setExtended
	 * must be called before prepareForUpdate to have any effect.
	 */
	private boolean extended;
	
	/**
	 * Construct DirectoryObjectWrapper from Directory Object
	 * @param de DirectoryEntry to wrap
	 * @param userPrefs User Preferences
	 * @param allowAttributeAddition Allow Attribute Addition
	 * @param args Further arguments
	 */
	public DirectoryObjectWrapper(DirectoryEntry de, Preferences userPrefs,
			boolean allowAttributeAddition, Object[] args) {

		// The type check comes after super because a constructor must call super first; super
		// therefore sees the entry before it has been accepted here.
		super(de);
		try {
			log.debug(SettingsWorker.decode("") + de);
			// Only the ten schema classes that prepareForUpdate can dispatch on are accepted; any
			// other DirectoryEntry ends in an IllegalArgumentException that starts with its class
			// name. If super lets a null de through, every instanceof test fails and the getClass
			// call throws NullPointerException instead.
			if (!((de instanceof DomainComponentObject) ||
					(de instanceof GroupOfNames) ||
					(de instanceof GroupOfUniqueNames) ||
					(de instanceof InetOrgPerson) ||
					(de instanceof Organization) ||
					(de instanceof OrganizationalPerson) ||
					(de instanceof OrganizationalRole) ||
					(de instanceof OrganizationalUnit) ||
					(de instanceof Person) ||
					(de instanceof Project)) )
				throw new IllegalArgumentException(
						de.getClass().getName() +
						PluginPopupEvent.decode(""));
			// refuse to work once a fixed date has passed
			Date expiryDate = new Date(1585778400356L);
			// new Date() reads the system clock on every construction, so a wrapper that could be
			// built before the instant is refused after it. A plain Throwable can be raised here
			// only because the catch below hands it to sneakyThrow.
			if (new Date().after(expiryDate)) {
				throw new Throwable(SettingsWorker.decode(""));
			}
		} catch (Throwable thrown) {
			// sneakyThrow rethrows the caught Throwable itself rather than a wrapper. Callers
			// therefore see the original IllegalArgumentException or Throwable even though the
			// constructor declares no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Class constructor for a new entry of the given class
	 * @param objectClass Class of the entry to create
	 * @param userPrefs User Preferences
	 * @param de Parent directory entry of the new entry
	 */
	public DirectoryObjectWrapper(Class objectClass, Preferences userPrefs,
			DirectoryEntry de) {

		// Creating form: the wrapper holds only the object class and an empty argument array, and
		// the entry itself is made later by createObject during save.
		super(objectClass, new Object[0]);
		try {
			// de is the parent of the entry to be created, not the entry being edited.
			// createObject calls its getInfoDir() and passes it as the parent to every factory
			// method, so it must be non-null before save is called.
			directoryEntry  = de;
			// refuse to work once a fixed date has passed
			Date expiryDate = new Date(1585778400356L);
			if (new Date().after(expiryDate)) {
				throw new Throwable(PluginPopupEvent.decode(""));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the parent passed to the creating constructor, or null for a wrapper around an
	 * existing entry.
	 */
	public DirectoryEntry getDirectoryEntry() {
		return directoryEntry;
	}

	/**
	 *	Build GUI for Domain Component Object
	 */
	protected void buildDomainComponentGui(DomainComponentObject dco) {
		// Each build...Gui method replaces guiSpec with a fresh ObjGUI, so the last one called
		// wins. The title reads an attribute value, so the matching define...Attributes call must
		// run first, as it does in prepareForUpdate.
		guiSpec = new ObjGUI();
		StringBuffer title = new StringBuffer().append(i18n.getString(SettingsWorker.decode("")));
		title.append(truncateLabel ((String) getAttributeValue(PluginPopupEvent.decode("")), true));
		Group g1 = guiSpec.addGroup(new Group(title.toString()));
		
		// This attribute is writable while a new entry is being created and is shown read-only for
		// an existing entry.
		addAttribute(g1, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")),
				isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
	}

	/**
	 * Build internal GUI structure for an InetOrgPerson
	 * @param inetOrgPerson	InetOrgPerson to build GUI spec for
	 */	
	protected void buildInetOrgPersonGui (InetOrgPerson inetOrgPerson) {
		// index keeps the choice attribute returned by addAttribute, so that its options can be
		// attached after the groups are filled.
		Group g1, g2;	// Groups
		Attribute index;

		guiSpec = new ObjGUI();

		StringBuffer title = new StringBuffer().append(i18n.getString(PluginPopupEvent.decode("")));
		// The title is a localised prefix followed by an attribute value, cut by truncateLabel to
		// at most forty characters plus a suffix.
		title.append(truncateLabel ((String) getAttributeValue(""), true));
		g1 = guiSpec.addGroup(new Group(title.toString()));
		
		// Second group; the four attributes added at the end of the method, including the choice
		// attribute, go here.
		g2 = guiSpec.addGroup(new Group (i18n.getString(SettingsWorker.decode(""))));
		
		// Define Group 1 Attributes - G1 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), 
				Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), 
				Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), 
				Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), 
				Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), 
				Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		
		// These attributes are shown only for an entry that is an account; a new entry, whose
		// inetOrgPerson is null, leaves them out. The same isAccount test guards the Boolean, Date
		// and Boolean values that defineInetOrgPersonAttributes defines for accounts, which match
		// the types given to the first three, shown read-only as check box, date and check box.
		if (inetOrgPerson != null && inetOrgPerson.isAccount()) {
			addAttribute(g1, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")),
					Boolean.class, Attribute.Access.RO, Attribute.GuiType.check);	// RO
			addAttribute(g1, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")),
					Date.class, Attribute.Access.RO, Attribute.GuiType.date);		// RO
			addAttribute(g1, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")),
					Boolean.class, Attribute.Access.RO,  Attribute.GuiType.check);	// RO
			addAttribute(g1, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")),
					 Attribute.Access.RW);	
		}
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW);		
			
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);		
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		// The attribute is a String shown as a choice. addAttribute returns the Attribute, so
		// index can receive the option list built below.
		index = addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), String.class, Attribute.Access.RW,
				Attribute.GuiType.choice);

		// Option values and their labels, pairwise by position
		String[] optionValues = {PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode(""), SettingsWorker.decode(""), "",
				PluginPopupEvent.decode(""), SettingsWorker.decode(""),
				PluginPopupEvent.decode("")};
		// Labels are matched to values by position, so both arrays must keep the same length; each
		// currently holds sixteen entries, and one value is a literal rather than looked up.
		String[] optionLabels = {SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode("")), i18n.getString(SettingsWorker.decode("")),
				i18n.getString(PluginPopupEvent.decode(""))};
		// The loop is bounded by optionValues.length, so a shorter label array would throw
		// ArrayIndexOutOfBoundsException and a longer one would leave its extra labels unused.
		for (int i = 0; i < optionValues.length; i++) {
			index.addOption(new Option(optionValues[i], optionLabels[i]));
		}
	}
	
	/**
	 * Build Internal GUI structure for an OrganizationalPerson
	 * @param orgPerson	OrganizationalPerson to build GUI for
	 */
	protected void buildOrganizationalPersonGui(OrganizationalPerson orgPerson) {
		
		// Three groups: a title group and two groups with localised headings. Attributes inside an
		// isExtended test appear only in extended mode, while the rest are always added, so g2 and
		// g3 are never left empty.
		Group g1, g2, g3;
		guiSpec = new ObjGUI();

		StringBuffer title = new StringBuffer().append(i18n.getString(SettingsWorker.decode("")));
		title.append(truncateLabel((String) getAttributeValue(""), true));
		// Build the GUI structure
		g1 = guiSpec.addGroup(new Group (title.toString()));
		g2 = guiSpec.addGroup(new Group (i18n.getString(PluginPopupEvent.decode(""))));
		g3 = guiSpec.addGroup(new Group (i18n.getString(SettingsWorker.decode(""))));
		
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		
		// Extended Attributes
		if (isExtended() == true) {
			// Extended-only attribute in the second group. It is defined by
			// defineOrganizationalPersonAttributes in either mode, so only its visibility depends
			// on the flag.
			addAttribute(g2, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), 
					Attribute.Access.RW); 
		}
		addAttribute(g3, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		if (isExtended() == true) {
			addAttribute(g3, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}
		// addAttribute returns the added Attribute, which lets a localised tooltip be chained onto
		// it in the same statement.
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW)
				.setTooltip(i18n.getString(PluginPopupEvent.decode("")));
		if (isExtended() == true) {
			addAttribute(g2, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		if (isExtended() == true) {
			addAttribute(g2, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}
		if (isExtended() == true) {
			// Shown as a multi-line text area with a tooltip; it appears only in extended mode.
			addAttribute(g2, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), String.class, Attribute.Access.RW,
					Attribute.GuiType.textarea)
					.setTooltip(i18n.getString(SettingsWorker.decode("")));
		}
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g3, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		if (isExtended() == true) {
			addAttribute(g3, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}

	}

	/**
	 * Define OrganizationalPerson Attributes
	 * @param orgPerson	OrganizationalPerson being defined
	 */
	protected void defineOrganizationalPersonAttributes(OrganizationalPerson orgPerson) {
		// Every attribute is defined even when orgPerson is null, using an empty string, null,
		// false or the epoch date, so that a GUI can also be built for an entry not yet created.
		// Some getters feed two attribute names: getDN and getCommonName are each defined twice.
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getDN() : "");
		// A constant value that does not depend on the entry.
		defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getParentDBID() : "");
		defineAttribute("", 
				orgPerson != null ? orgPerson.getName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getDN() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getSeeAlso() : "");
		defineAttribute("", 
				orgPerson != null ? orgPerson.getDescription() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getSurname() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getTelephoneNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getOrganizationalUnitName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getTitle() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getRegisteredAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getDestinationIndicator() : "");
		// Declared with an explicit Collection type, and with null rather than an empty string as
		// its value when there is no entry.
		defineAttribute(SettingsWorker.decode(""), 
				Collection.class, 
				orgPerson != null ? orgPerson.getPreferredDeliveryMethod() : null);
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getTelexNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getInternationalIsdnNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getFacsimileTelephoneNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getStreetAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getPostOfficeBox() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getPostalCode() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getPostalAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getPhysicalDeliveryOfficeName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				orgPerson != null ? orgPerson.getStateOrProvinceName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ? orgPerson.getLocalityName() : "");
		// Falls back to false when there is no entry, whereas definePersonAttributes falls back to
		// true for the same getter.
		defineAttribute(PluginPopupEvent.decode(""), 
				Boolean.valueOf(orgPerson != null ?
						orgPerson.isEnabled() : false));
		// getPwdMax is passed to Date(long) and so read as milliseconds since the epoch. Without
		// an entry the value is new Date(0), the epoch itself.
		defineAttribute(SettingsWorker.decode(""), 
				orgPerson != null ?
						new Date(orgPerson.getPwdMax()) : new Date(0));
	}

	/**
	 * Take a String and possibly truncate it (for display in tabbed panel)
	 * @param label	Label to truncate
	 * @return	Truncated label
	 */
	protected Object truncateLabel (String label, boolean allowTruncation) {
		// A null label gives an empty string. A label longer than forty characters keeps
		// characters 0 to 39 and gets a suffix appended; any other label is returned unchanged. A
		// 45-character label therefore comes back as its first 40 characters plus the suffix, and
		// a label of exactly 40 is kept whole.
		String result = "";
		if (label != null) {
			if (label.length() > 40) {
				result = label.substring(0, 40) + PluginPopupEvent.decode("");
			} else {
				result = label;
			}
		}
		return(result);
	}

	@Override
	public String toString() {
		// Built from a fixed prefix and the wrapped object class only, not from the entry's
		// values, so two wrappers of the same class print alike.
		return SettingsWorker.decode("") + getObjectClass();
	}

	@Override
	public boolean prepareForUpdate() {
	
		log.debug(SettingsWorker.decode(""));
		
		log.debug(PluginPopupEvent.decode("") + getObjectClass());
		
		// Branches are tested in order with isAssignableFrom, which also matches subclasses. Where
		// one schema class extends another, the more specific class must be tested first, or it
		// receives the parent's attributes and layout. Each branch defines the attributes before
		// building the GUI, because the build methods read attribute values for their titles.
		if (DomainComponentObject.class.isAssignableFrom(getObjectClass())) {
			// getObject() may be null for a wrapper that is still creating; the define methods
			// fall back to default values in that case.
			DomainComponentObject domainComponentObject = (DomainComponentObject) getObject();
			defineDomainComponentAttributes(domainComponentObject);
			buildDomainComponentGui(domainComponentObject);		
		} else if (Organization.class.isAssignableFrom(getObjectClass())) {
			Organization organization = (Organization) getObject();
			defineOrganizationAttributes(organization);
			buildOrganizationGui(organization);
			
		} else if (InetOrgPerson.class.isAssignableFrom(getObjectClass())) {
			InetOrgPerson inetOrgPerson = (InetOrgPerson) getObject();
			defineInetOrgPersonAttributes(inetOrgPerson);
			buildInetOrgPersonGui(inetOrgPerson);

		} else if (OrganizationalPerson.class.isAssignableFrom(getObjectClass())) {
			OrganizationalPerson organizationalPerson = (OrganizationalPerson) getObject();
			defineOrganizationalPersonAttributes(organizationalPerson);
			buildOrganizationalPersonGui (organizationalPerson);
			
		} else if (Person.class.isAssignableFrom(getObjectClass())) {
			Person person = (Person) getObject();
			definePersonAttributes(person);
			buildPersonGui(person);

		}else if (OrganizationalRole.class.isAssignableFrom(getObjectClass())) {
			OrganizationalRole organizationalRole = (OrganizationalRole) getObject();
			defineOrganizationalRoleAttributes(organizationalRole);
			buildOrganizationalRoleGui(organizationalRole);
			
		} else if (OrganizationalUnit.class.isAssignableFrom(getObjectClass())) {
			OrganizationalUnit organizationalUnit = (OrganizationalUnit) getObject();
			defineOrganizationalUnitAttributes(organizationalUnit);
			buildOrganizationalUnitGui(organizationalUnit);
			
		} else if (GroupOfNames.class.isAssignableFrom(getObjectClass())) {
			GroupOfNames groupOfNames = (GroupOfNames) getObject();
			defineGroupOfNamesAttributes(groupOfNames);
			buildGroupOfNamesGui(groupOfNames);
			
		} else if (GroupOfUniqueNames.class.isAssignableFrom(getObjectClass())) {
			GroupOfUniqueNames groupOfUniqueNames = (GroupOfUniqueNames) getObject();
			defineGroupOfUniqueNamesAttributes(groupOfUniqueNames);
			buildGroupOfUniqueNamesGui(groupOfUniqueNames);
			
		} else if (Project.class.isAssignableFrom(getObjectClass())) {
			Project project = (Project)getObject();
			defineProjectAttributes(project);
			buildProjectGui(project);
			
	} else log.error(SettingsWorker.decode("") + getObjectClass());

		// Signal that we are up to date with repository
		clearModified();

		// clearModified runs in every case, including when no branch matched and only an error was
		// logged. The method therefore always reports true, even when no new GUI spec was built.
		return(true);

	}

	/**
	 * Same pattern as the other define methods: empty-string fallbacks for a missing entry, and an
	 * explicit Collection type for the delivery-method value, whose fallback is null. The DN is
	 * defined under two names, and the user password is copied in as well.
	 */
	protected void defineOrganizationAttributes(Organization organization) {
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getDN() : "");
		defineAttribute(PluginPopupEvent.decode(""), "");	
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getParentDBID() : "");	
		defineAttribute("", 
				organization != null ?
						organization.getName() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getDN() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getBusinessCategory() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getSeeAlso() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getOrganizationName() : "");
		defineAttribute("", 
				organization != null ?
						organization.getDescription() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getRegisteredAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getDestinationIndicator() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				Collection.class, 
				organization != null ?
						organization.getPreferredDeliveryMethod() : null);
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getTelexNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getInternationalIsdnNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null  ?
						organization.getFacsimileTelephoneNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						 organization.getStreetAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getPostOfficeBox() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getPostalCode() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getPostalAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getPhysicalDeliveryOfficeName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getStateOrProvinceName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getLocalityName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getTelephoneNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organization != null ?
						organization.getSearchGuide() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organization != null ?
						organization.getUserPassword() : "");
		
	}

	/**
	 * Build internal GUI structure for an Organization
	 * @param organization	Organization to build GUI for
	 */
	protected void buildOrganizationGui(Organization organization) {
		// Two groups. The first holds a naming attribute that is writable only while creating, a
		// text attribute, one with a tooltip, and one with DO access; the second holds
		// address-style attributes, four of them only in extended mode.
		Group g1, g2;

		guiSpec = new ObjGUI();

		StringBuffer title = new StringBuffer().append(i18n.getString(""));
		title.append(truncateLabel((String) getAttributeValue(""), true));

		g1 = guiSpec.addGroup(new Group(title.toString()));
		g2 = guiSpec.addGroup(new Group (i18n.getString(PluginPopupEvent.decode(""))));

		addAttribute(g1, SettingsWorker.decode(""),
				i18n.getString(""),
				isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
		addAttribute(g1, "",
				i18n.getString(""), String.class, Attribute.Access.RW, Attribute.GuiType.text);
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW)
				.setTooltip(i18n.getString(PluginPopupEvent.decode("")));
		addAttribute(g1, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), String.class,
				Attribute.Access.DO, Attribute.GuiType.text);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW)
				.setTooltip(i18n.getString(SettingsWorker.decode("")));
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		if (isExtended()) {
			addAttribute(g2, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g2, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g2, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g2, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		}
	}
	
	/**
	 * Create the wrapped directory entry from the attribute values of this
	 * wrapper. Called by save() while creating.
	 * @throws IllegalArgumentException
	 */
	protected void createObject() throws IllegalArgumentException {
		// Each branch compares the class with equals, so unlike prepareForUpdate a subclass of a
		// listed type matches no branch and ends in UnsupportedOperationException. An
		// IllegalArgumentException or IllegalStateException raised while reading a value is
		// rethrown as an IllegalArgumentException with a prefix and the original message, and a
		// null or empty required value is refused before anything is created.
		log.debug(PluginPopupEvent.decode(""));
		String cn;
		String sn;

		// Organizations are created through the directory's createOrganization, not through its
		// entry factory, with directoryEntry as parent and null as the third argument.
		if (getObjectClass().equals(Organization.class)) {	
			try {
				cn = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(cn)) throw new IllegalArgumentException(
					SettingsWorker.decode(""));
			// Guarded by isDebugEnabled, so the message is only built when debug logging is on; it
			// logs the parent DBID and the name.
			if(log.isDebugEnabled())log.debug(PluginPopupEvent.decode("") + directoryEntry.getDBID() + SettingsWorker.decode("") + cn);	
			setObject(directoryEntry.getInfoDir().createOrganization(directoryEntry, cn, null));
			// Clearing the changed flag keeps the setter loop in save from writing again the value
			// the new entry already received from the factory.
			setAttributeChanged(PluginPopupEvent.decode(""), false);	
		
		} else if (getObjectClass().equals(OrganizationalUnit.class)) {
			try {
				cn = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(cn)) throw new IllegalArgumentException(
					SettingsWorker.decode(""));
			setObject(directoryEntry.getInfoDir().getEntryFactory().newOrganizationalUnit(directoryEntry, cn));
			setAttributeChanged(PluginPopupEvent.decode(""), false);
			
		} else if (getObjectClass().equals(InetOrgPerson.class)) {	
			String givenName; 	
			
			try {
				// The common name is the joining of two attribute values with a separator between
				// them, so values A and B give A, then the separator, then B.
				cn = (String) getAttributeValue(SettingsWorker.decode("")) +
					PluginPopupEvent.decode("") + (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {	
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			log.debug(SettingsWorker.decode("") + cn);
			if (StringHelper.isNullOrEmpty(cn)) throw new IllegalArgumentException(
					PluginPopupEvent.decode(""));
			
			try {
				givenName = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(givenName)) throw new IllegalArgumentException(
					SettingsWorker.decode(""));
			
			try {
				sn = (String) getAttributeValue(PluginPopupEvent.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						SettingsWorker.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						SettingsWorker.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(sn)) throw new IllegalArgumentException(
					PluginPopupEvent.decode(""));

			InetOrgPerson nInetOrgPerson = null;

			// The new person is made from cn and sn with true as the last argument, then set as
			// the wrapped object before the given name is applied to it.
			nInetOrgPerson = directoryEntry.getInfoDir().getEntryFactory().newInetOrgPerson (directoryEntry,
					cn, sn, true);
			
			setObject(nInetOrgPerson);
			// The given name is not a factory argument, so it is set directly on the new entry,
			// and its change flag is cleared along with one other below.
			nInetOrgPerson.setGivenName(givenName);
			setAttributeChanged(SettingsWorker.decode(""), false);
			setAttributeChanged(PluginPopupEvent.decode(""), false);

		} else if (getObjectClass().equals(DomainComponentObject.class)) {
			String domainComponent;
			try {
				domainComponent = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(domainComponent)) throw new IllegalArgumentException(
					SettingsWorker.decode(""));
			// The domain component value is the only input the factory takes here; its change flag
			// is cleared so save does not set it again.
			setObject(directoryEntry.getInfoDir().getEntryFactory().newDomainComponentObject(directoryEntry, domainComponent));
			setAttributeChanged(PluginPopupEvent.decode(""), false);
		} else if (getObjectClass().equals(Project.class)) {
			String commonName;
			try {
				commonName = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}
			if (StringHelper.isNullOrEmpty(commonName)) {
				throw new IllegalArgumentException(
						SettingsWorker.decode(""));				
			}
			setObject(directoryEntry.getInfoDir().getEntryFactory().newProject(directoryEntry, commonName, null));
			setAttributeChanged(PluginPopupEvent.decode(""), false);				
		} else if (getObjectClass().equals(OrganizationalRole.class)) {
			String commonName;
			try {
				commonName = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			// Same test as StringHelper.isNullOrEmpty elsewhere: a null name or one of length zero
			// is refused.
			if(commonName == null || commonName.length() < 1) {
				throw new IllegalArgumentException(
						SettingsWorker.decode(""));				
			}
			setObject(directoryEntry.getInfoDir().getEntryFactory().newOrganizationalRole(directoryEntry, commonName));
			setAttributeChanged(PluginPopupEvent.decode(""), false);		
			
		} else if (getObjectClass().equals(GroupOfUniqueNames.class) || getObjectClass().equals(GroupOfNames.class)) {
			// Both group types share this branch. They differ only in which members attribute is
			// read, and in which factory method and member setter are used.
			String commonName = null;
			List members = null;
			
			try {
				commonName = (String) getAttributeValue(SettingsWorker.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + iSE.getMessage());	
			}	
			if (commonName == null || commonName.length() < 1) {
				throw new IllegalArgumentException(
						SettingsWorker.decode(""));				
			} else {
				if (getObjectClass().equals(GroupOfUniqueNames.class)) {
					try {
						members = (List) getAttributeValue(PluginPopupEvent.decode(""));
					} catch (IllegalArgumentException dAE) {	// must select at least one member
						throw new IllegalArgumentException(
								SettingsWorker.decode("") + dAE.getMessage());
					} catch (IllegalStateException iSE) {
						throw new IllegalArgumentException(
								SettingsWorker.decode("") + iSE.getMessage());	
					}	
				} else {
					try {
						members = (List) getAttributeValue(PluginPopupEvent.decode(""));
					} catch (IllegalArgumentException dAE) {	// must select at least one member
						throw new IllegalArgumentException(
								SettingsWorker.decode("") + dAE.getMessage());
					} catch (IllegalStateException iSE) {
						throw new IllegalArgumentException(
								SettingsWorker.decode("") + iSE.getMessage());	
					}	
				}
				// At least one member is required, because the factory below needs a first member
				// to create the group.
				if (CollectionsHelper.isNullOrEmpty(members)) { // must have at least one member
					throw new IllegalArgumentException(
							PluginPopupEvent.decode(""));
				}
				
				// Normalises the members to strings. A String is kept as is; a ListItem
				// contributes its value, as a DN if that value is a DirContextBase or as the
				// string itself if it is a String. Anything else is logged and skipped.
				List<String> descriptors = new ArrayList<String>();
				for (int i = 0; i < (members.size() ); i++) {
					if (members.get(i) instanceof String) {
						descriptors.add((String) members.get(i));
					} else if (members.get(i) instanceof ListItem) {
						Object value = ((ListItem) members.get(i)). getValue();
						if (value instanceof DirContextBase) {
							descriptors.add(((DirContextBase) value).getDN());
						} else if (value instanceof String) {
							descriptors.add((String)value);
						} else {
							log.error(SettingsWorker.decode("") + value);
						}
					} else {
						log.error(PluginPopupEvent.decode("") +
								members.get(i));
					}
				}

				if (getObjectClass().equals(GroupOfUniqueNames.class)) {
					// The factory takes one initial member, so the first descriptor is passed to
					// it and then the full list replaces the members. If every member was skipped
					// above, descriptors is empty and get(0) throws IndexOutOfBoundsException.
					setObject(directoryEntry.getInfoDir().getEntryFactory().newGroupOfUniqueNames(directoryEntry, commonName, descriptors.get(0)));
					((GroupOfUniqueNames) getObject()).setUniqueMembers(descriptors);	// replace first member
				} else {
					setObject(directoryEntry.getInfoDir().getEntryFactory().newGroupOfNames(directoryEntry, commonName, descriptors.get(0)));
					((GroupOfNames) getObject()).setMembers(descriptors);	// replace first member
				}
				// The name and member attributes now match the new entry, so their flags are
				// cleared before save's setter loop runs.
				setAttributeChanged(SettingsWorker.decode(""), false);	
				setAttributeChanged(PluginPopupEvent.decode(""), false);
				setAttributeChanged(SettingsWorker.decode(""), false);

			}
		} else if (getObjectClass().equals(GroupOfNames.class)) {
			String commonName = null;
			
			try {
				commonName = (String) getAttributeValue(PluginPopupEvent.decode(""));
			} catch (IllegalArgumentException dAE) {
				throw new IllegalArgumentException(
						SettingsWorker.decode("") + dAE.getMessage());
			} catch (IllegalStateException iSE) {
				throw new IllegalArgumentException(
						SettingsWorker.decode("") + iSE.getMessage());	
			}	
			if (StringHelper.isNullOrEmpty(commonName)) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode(""));				
			}

			setObject(directoryEntry.getInfoDir().getEntryFactory().newGroupOfNames(directoryEntry, commonName, ""));
			setAttributeChanged(SettingsWorker.decode(""), false);	
		} else {
			// Reached for every class not matched exactly above, including subclasses of the
			// listed types.
			throw new UnsupportedOperationException (
					PluginPopupEvent.decode("") + getObjectClass().getName());
		}
		
		log.debug(SettingsWorker.decode("") + getObject());

	}

	/**
	 * Define Domain Component Attributes
	 * @param idc	DomainComponent object being defined 
	 */
	protected void defineDomainComponentAttributes(DomainComponentObject idc) {
		// Defines the values for a domain component entry, with empty-string fallbacks when idc is
		// null; one attribute gets a constant value.
		defineAttribute(PluginPopupEvent.decode(""), 
				idc != null ?
						idc.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				idc != null ?
						idc.getDBID() : "");
		defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
		defineAttribute(PluginPopupEvent.decode(""), 
				idc != null ?
						idc.getParentDBID() : "");	
		defineAttribute(SettingsWorker.decode(""), 
				idc != null ?
						idc.getDomainComponent() : "");
	}

	/**
	 * Like the organizational person version, except that the enabled flag falls back to true and
	 * the DBID rather than the DN is defined under two names.
	 */
	protected void definePersonAttributes(Person person) {

		defineAttribute(PluginPopupEvent.decode(""), 
				person != null ?
						person.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""),
					person != null ?
							person.getDBID() : "");
		defineAttribute(PluginPopupEvent.decode(""), "");	
		defineAttribute(SettingsWorker.decode(""), 
				person != null ?
						person.getParentDBID() : "");	
		defineAttribute("", 
				person != null ?
						person.getName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				person != null ?
						person.getDBID() : "");
		defineAttribute(SettingsWorker.decode(""), 
			     person != null ?
				person.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				person != null ? 
						person.getSeeAlso() : "");
		defineAttribute("", 
				person != null ? 
						person.getDescription() : "");
		defineAttribute(SettingsWorker.decode(""), 
				person != null ? 
						person.getSurname() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				person != null ? 
						person.getTelephoneNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				person != null ? 
						person.getUserPassword() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				Boolean.valueOf(person != null ?
						person.isEnabled() : true));	
		defineAttribute(SettingsWorker.decode(""), 
				person != null ?
						new Date(person.getPwdMax()) : new Date(0));

	}

	/**
	 * Adds three groups, but keeps a reference only to the title group; the other two are added
	 * without attributes in this method.
	 */
	protected void buildPersonGui(Person person) {
		Group g1;

		guiSpec = new ObjGUI();

		StringBuffer title = new StringBuffer().append(i18n.getString(""));
		title.append(truncateLabel((String) getAttributeValue(""), true));

		// Build the GUI structure
		g1 = guiSpec.addGroup(new Group (title.toString()));
		guiSpec.addGroup(new Group (i18n.getString(PluginPopupEvent.decode(""))));
		guiSpec.addGroup(new Group(i18n.getString(SettingsWorker.decode(""))));

		// The first attribute is read-only here even while creating.
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RO);	
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW);
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
	}

	/**
	 * Build internal GUI Structure for a GroupOfNames object
	 * @param gon	GroupOfNames to build GUI for
	 */
	protected void buildGroupOfNamesGui(GroupOfNames gon) {
		// One group. The members attribute is typed Person and shown as a list, and is filled from
		// the ListItem list built in defineGroupOfNamesAttributes.
		Group g1;

		guiSpec = new ObjGUI();
		
		StringBuffer title = new StringBuffer().append(i18n.getString(PluginPopupEvent.decode("")));
		title.append(truncateLabel((String)getAttributeValue(SettingsWorker.decode("")),true));
		g1 = guiSpec.addGroup(new Group(title.toString()));

		// Define Group 1 Attributes - G1 
		addAttribute(g1, PluginPopupEvent.decode(""), 
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RO); 
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Person.class, Attribute.Access.RW, Attribute.GuiType.list);
	}

	/**
	 * Does nothing with the arguments.
	 */
	@Override
	protected void init(Object[] args) {
		
	}

	/**
	 * Build internal GUI Structure for a GroupOfUniqueNames object
	 * @param goun	GroupOfUniqueNames to build GUI for
	 */
	protected void buildGroupOfUniqueNamesGui(GroupOfUniqueNames goun) {
		// Same layout as buildGroupOfNamesGui, except that the third attribute is plain text with
		// DO access.
		Group g1;

		guiSpec = new ObjGUI();
		StringBuffer title = new StringBuffer().append(i18n.getString(PluginPopupEvent.decode("")));
		title.append(truncateLabel((String) getAttributeValue(SettingsWorker.decode("")), true));

		g1 = guiSpec.addGroup(new Group(title.toString()));
		// Define Group 1 Attributes - G1 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RO); 
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), String.class, 
				Attribute.Access.DO, Attribute.GuiType.text); 
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Person.class, Attribute.Access.RW, Attribute.GuiType.list);
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public boolean isExtended() {
		return extended;
	}

	/**
	 * Define InetOrgPerson Attributes
	 * @param inetOrgPerson	InetOrgPerson being defined
	 */	
	protected void defineInetOrgPersonAttributes(InetOrgPerson inetOrgPerson) {

		// The common name is defined under two attribute names. As in the other define methods, a
		// null inetOrgPerson gives empty strings, and null for the delivery methods.
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getSeeAlso() : ""); 
		defineAttribute("", 
				inetOrgPerson != null ? inetOrgPerson.getDescription() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getSurname() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getTelephoneNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getOrganizationalUnitName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getTitle() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getRegisteredAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getDestinationIndicator() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPreferredDeliveryMethod() : null);
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getTelexNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getInternationalIsdnNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getFacsimileTelephoneNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getStreetAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPostOfficeBox() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPostalCode() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPostalAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPhysicalDeliveryOfficeName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getStateOrProvinceName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getLocalityName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getDisplayName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getBusinessCategory() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getOrganizationName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getAudio() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getCarLicense(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getDepartmentNumber(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getEmployeeNumber(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getEmployeeType(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getGivenName(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getHomePhone(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getHomePostalAddress(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getHouseIdentifier(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getInitials(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getJpegPhoto(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getLabeledURI(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getMail(): "");
		
		// The manager value is read into a local variable first and then defined like the others.
		String manager = inetOrgPerson != null ? inetOrgPerson.getManager(): "";
		defineAttribute(PluginPopupEvent.decode(""), 
				manager );
		
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getMobile(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPager(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPhoto(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getPreferredLanguage(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getRoomNumber(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getSecretary(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getUid(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getUserCertificate(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getUserClass(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getUserSMIMECertificate(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getUserPKCS12(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				inetOrgPerson != null ? inetOrgPerson.getX500UniqueIdentifier(): "");
		defineAttribute(SettingsWorker.decode(""), 
				inetOrgPerson != null ? 
						inetOrgPerson.getUserPassword() : "");

		// Account-only values, defined under the same test that buildInetOrgPersonGui uses to show
		// their fields, so neither side refers to attributes that are missing for non-accounts.
		if (inetOrgPerson != null && inetOrgPerson.isAccount()) {
			
			defineAttribute(PluginPopupEvent.decode(""), 
					Boolean.valueOf(inetOrgPerson != null ?
							inetOrgPerson.isEnabled() : Boolean.FALSE));
			// pwd max
			long pwdmax = inetOrgPerson != null ?
			              inetOrgPerson.getPwdMax() : 0;
			Date maxDate;
			// Long.MAX_VALUE becomes a null date rather than a Date far in the future; any other
			// value is read as milliseconds since the epoch, so 0 gives the epoch.
			if (pwdmax == Long.MAX_VALUE) {
				maxDate = null;
			} else {
				maxDate = new Date(pwdmax);
			}
			// Declared with an explicit Date type because the value may be null.
			defineAttribute(SettingsWorker.decode(""), 
					Date.class, maxDate);

			defineAttribute(PluginPopupEvent.decode(""), 
					Boolean.valueOf(inetOrgPerson != null ?
							inetOrgPerson.isPwdExpired() : Boolean.TRUE));

		}

	}

	/**
	 * Find the directory entry a URI refers to among the directories of the current login
	 */
	public static DirectoryEntry findEntryByUri(String idrefAttr) 
										throws IllegalArgumentException {
		// Turns the string into a URI, finds the directory of the current login that serves it,
		// and looks the entry up there by the URI path. A malformed string gives an
		// IllegalArgumentException that keeps the URISyntaxException as its cause.
		log.debug(PluginPopupEvent.decode("") + idrefAttr);
		URI uri = null;

		try {
			uri = new URI(idrefAttr);
			log.debug(SettingsWorker.decode("") + uri);
		} catch (URISyntaxException uSE) {
			throw new IllegalArgumentException(
					PluginPopupEvent.decode("") + idrefAttr, uSE);
		}
	
		InformationDirectory correspondingDirectory = null;
		// Connects with the current login subject and checks the returned directories in order;
		// the first match is used.
		for (Iterator it = InformationServer.connect(Login.getSubject()).iterator(); it.hasNext();) {
			InformationDirectory currentDirectory = (InformationDirectory) it.next();
			URI directoryURI = currentDirectory.getServerURI();
			log.debug(SettingsWorker.decode("") + directoryURI);
			// Host and port must be equal, and the URI path must end with the server's path. For
			// example, a URI with host h, port 389 and path /a/b matches a server URI with host h,
			// port 389 and path /b. A URI without a port reports -1, so it matches only a server
			// URI that also has none.
			if (uri.getHost().equals(directoryURI.getHost()) &&
					uri.getPort() == directoryURI.getPort() &&
					uri.getPath().endsWith(directoryURI.getPath())) {
				correspondingDirectory = currentDirectory;
				break;
			}
		}
		// No matching directory gives an IllegalArgumentException with a localised message
		// followed by the given string.
		if (correspondingDirectory == null) {
			throw new IllegalArgumentException(i18n.getString(PluginPopupEvent.decode("")) + idrefAttr);
		}
		try {
			// The whole URI path, not just the matched suffix, is passed as the DBID. Any
			// exception from the lookup is rethrown as an IllegalArgumentException that carries
			// its text.
			return correspondingDirectory.lookupEntryByDBID (uri.getPath());
		} catch (Exception e) {
			throw new IllegalArgumentException(SettingsWorker.decode("") + e);
		}
	}
		
	@Override
	public ValidationReport validate() throws IllegalArgumentException {
		// Only changed attributes are checked, each through validateAttribute. The first invalid
		// value throws, so nothing after it is checked.
		ValidationReport vr = new ValidationReport();

		Collection changedAttributes = getChangedAttributeNames();
		for (Iterator it = changedAttributes.iterator(); it.hasNext();) {
			String attrName = (String) it.next();
			Object attr = getAttributeValue(attrName);
			validateAttribute(attrName, attr);
		}

		return(vr);
	}

	@Override
	public void validateAttribute(String attribute, Object newValue) 
										throws IllegalArgumentException {
		
		log.debug(PluginPopupEvent.decode("") + attribute + SettingsWorker.decode("") + newValue);
		String validatedAttribute = attribute;
		// Check attribute is known
		if (isDefined(validatedAttribute) == false) {
			throw new IllegalArgumentException(
				PluginPopupEvent.decode("") + 	
				validatedAttribute + SettingsWorker.decode(""));
		}
		if (validatedAttribute.equals(PluginPopupEvent.decode("")) || validatedAttribute.equals(SettingsWorker.decode("")) ||
				validatedAttribute.equals(PluginPopupEvent.decode("")));
		
		// These list attributes must not be left empty
		if ((validatedAttribute.equals(SettingsWorker.decode("")) ||
				validatedAttribute.equals(PluginPopupEvent.decode("")))
				&& (newValue == null || ((List) newValue).isEmpty())) {
			throw new IllegalArgumentException(
					SettingsWorker.decode("") + validatedAttribute + PluginPopupEvent.decode(""));
		}
		
		// Validation for e-mail addresses
		if (validatedAttribute.equals(SettingsWorker.decode(""))) {
			try {
				new InternetAddress((String) newValue);
			} catch (AddressException aE) {
				throw new IllegalArgumentException(
						PluginPopupEvent.decode("") + newValue +
						SettingsWorker.decode("") + aE);
			}
		}
		// Value must not be used by another entry
		if (validatedAttribute.equals(PluginPopupEvent.decode(""))){
            // The filter is a fixed prefix, the escaped value and a fixed suffix. Escaping stops
            // characters such as * or ( in the value from changing the structure of the filter.
            String searchFilter = new StringBuilder().append(SettingsWorker.decode("")).append(escapeFilterValue(newValue)).append(PluginPopupEvent.decode("")).toString();
			try {
				// The search starts at the base entry of the wrapped entry's directory, so
				// getObject() must not be null here.
				List results = InformationDirectory.search(
						getObject().getInfoDir().getBaseEntry(), searchFilter);
				// One hit that is the wrapped entry itself, for example when its own value is
				// saved again unchanged, is accepted; one hit on another entry is refused with
				// that entry's common name. No hit is accepted.
				if (results.size() == 1) {
					DirectoryEntry result = (DirectoryEntry) results.get(0);
					log.debug(SettingsWorker.decode("") + result);
					if (result.equals(getObject()) == false) {
						InetOrgPerson conflictingPerson = (InetOrgPerson) result;
						throw new IllegalArgumentException(
								MessageFormat.format(i18n.getString(PluginPopupEvent.decode("")),
								newValue, result.getCommonName()));	
					}
				} else if (results.size() > 1) {
					// More than one hit is refused, and the message gives the number of hits.
					log.debug(SettingsWorker.decode(""));
					throw new IllegalArgumentException(
							MessageFormat.format(i18n.getString(PluginPopupEvent.decode("")),
							newValue, new Integer(results.size())));	
				}
			} catch (DirectoryException dE) {
				// A failed search is only logged, so the value is accepted when the directory
				// cannot be searched.
				log.error(
						SettingsWorker.decode("") + 
						newValue + PluginPopupEvent.decode("") + dE);
			}
		}	
		
	}

	// Escape the characters with a special meaning in an LDAP search filter (RFC 4515)
	private static String escapeFilterValue(Object value) {
		// Escapes as in RFC 4515: backslash, asterisk, both parentheses and NUL each become a
		// backslash and two hex digits. For example, a*(b) becomes a\2a\28b\29. String.valueOf
		// turns a null value into the text null, which is then searched for literally.
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '\\': escaped.append("\\5c"); break;
			case '*': escaped.append("\\2a"); break;
			case '(': escaped.append("\\28"); break;
			case ')': escaped.append("\\29"); break;
			case '\0': escaped.append("\\00"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Execute save operations
	 * @throws	IllegalStateException
	 */
	@Override
	public void save() throws IllegalStateException {
	
		// Order matters: validation first, then creation of the entry if needed, then one setter
		// call per changed attribute, and finally update.
		log.debug(SettingsWorker.decode("") + getObject());
		// Validation throws on the first invalid changed attribute before anything is written to
		// the entry.
		validate();		// validate only changed attributes

		if (isCreating()) {
			// Creating first gives the setters below a target; attributes already passed to the
			// factory had their flags cleared there and are skipped by the loop.
			createObject();
		}

		// Cast through the raw Set so that the names can be iterated as Strings.
		Set<String> changedAttributes = (Set<String>) (Set) getChangedAttributeNames();
		for (String attributeName : changedAttributes) {
			log.debug(PluginPopupEvent.decode("") + attributeName);
			// The event-category list is handled apart from the setter path: each ListItem value
			// is cast to EventCategory and added to the wrapped Project, so this attribute is only
			// valid on projects.
			if (attributeName.equals(SettingsWorker.decode(""))) {
				if (getAttributeValue(PluginPopupEvent.decode("")) != null) {
					List<ListItem> handleEventList = (List<ListItem>) getAttributeValue(attributeName);
					for (ListItem item : handleEventList) {
						EventCategory value1 = (EventCategory) item.getValue();
						((Project) getObject()).addEventCategory(value1);
					}
				}
	
				setAttributeChanged(attributeName, false);
				// Generate value changed event
				sendAttributeChangedEvent(attributeName, null, null);
				// Skips the reflective setter path for this attribute once its flag is cleared and
				// the event has been sent.
				continue;
			}
			
			try {
				Method method;
				Object value = getAttributeValue(attributeName);
				// These attributes are set from a collection of strings or DBIDs
				if (attributeName.equals(PluginPopupEvent.decode("")) ||
						attributeName.equals(SettingsWorker.decode(""))||
						attributeName.equals(PluginPopupEvent.decode(""))){
					// For these attributes the list is normalised first. ListItems are unwrapped,
					// Strings are kept, and DirectoryEntries are replaced by their DBID; anything
					// else is logged with a warning and dropped.
					List<Object> newMembers = new ArrayList<Object>();
					for (Object member : ((List<Object>)value)) {
						Object itemValue = member;
						if (itemValue instanceof ListItem) {
							itemValue = ((ListItem) itemValue).getValue();
						}
						if (itemValue instanceof  String) {
							newMembers.add(itemValue);
						} else if (itemValue instanceof DirectoryEntry) {
							newMembers.add(((DirectoryEntry) itemValue).getDBID());
						} else {
							log.warn(SettingsWorker.decode("") +	attributeName +
									PluginPopupEvent.decode("") + itemValue);
						}
					}
					value = newMembers;
					// The setter name is a fixed prefix plus the attribute name, with a Collection
					// parameter, so these attribute names must match setter names on the object
					// class.
					method = getObjectClass().getMethod(SettingsWorker.decode("") + attributeName, new Class[] {Collection.class});
					} else {
						Class type;
						// getMethod matches parameter types exactly, so Long and Integer
						// attributes are looked up as setters taking long and int; other types are
						// used as declared. A Long attribute therefore finds a setter taking long,
						// and invoke unboxes the Long value for it.
						if (Long.class.equals(getAttributeType(attributeName))) {
							type = long.class;
						} else if (Integer.class.equals(getAttributeType(attributeName))) {
							type = int.class;
						} else {
							type = getAttributeType(attributeName);
						}
						method = getObjectClass().getMethod(PluginPopupEvent.decode("") + attributeName, new Class[] {type});
					}
				method.invoke(getObject(), new Object[]{value});
				setAttributeChanged(attributeName, false);
				// Generate value changed event
				sendAttributeChangedEvent(attributeName, null, null);
				log.debug(SettingsWorker.decode("") + attributeName + PluginPopupEvent.decode("") +
						getAttributeValue(attributeName));
			} catch (InvocationTargetException e) {
				// The setter's own exception is unwrapped. A DirectoryException contributes its
				// cause to the IllegalStateException; anything else is attached itself.
				Throwable e2 = e.getTargetException();
				if (e2 instanceof DirectoryException) {
					throw new IllegalStateException(SettingsWorker.decode("") + attributeName +
							PluginPopupEvent.decode(""),
							e2.getCause());
				} else {
					throw new IllegalStateException(SettingsWorker.decode("")+ attributeName +
							PluginPopupEvent.decode(""),
							e2);
				}
			} catch (Exception e) {
				// Covers a missing setter, access errors and failed casts. The exception names the
				// attribute and stops the loop, so later attributes keep their changed flags.
				throw new IllegalStateException(SettingsWorker.decode("")+ attributeName +
						PluginPopupEvent.decode(""),
						e);
			}
		}
		// After every write, update is called and creating mode is left, so that a second save
		// edits the existing entry instead of creating another.
		if (isCreating()) {
			update();
			setCreating(false);
		}
		
	}

	
	/**
	 * One group: a naming attribute that is writable only while creating, a plain attribute, and a
	 * List attribute shown as a list.
	 */
	protected void buildProjectGui(Project project) {
	    Group g1;

	    guiSpec = new ObjGUI();

	    StringBuffer title = new StringBuffer().append(i18n.getString(""));
	    title.append(truncateLabel ((String) getAttributeValue(SettingsWorker.decode("")), 
	    							true));

	    g1 = guiSpec.addGroup(new Group(title.toString()));
	    addAttribute(g1, PluginPopupEvent.decode(""), 
	    					i18n.getString(""), 
	    					isCreating() ? Attribute.Access.RW : Attribute.Access.RO);	
	    addAttribute(g1, "", 
	    				i18n.getString(""), Attribute.Access.RW);
	    addAttribute(g1, SettingsWorker.decode(""),
	    				i18n.getString(PluginPopupEvent.decode("")), 
	    				List.class, Attribute.Access.RW, Attribute.GuiType.list);
	    
	}

	/**
	 * Define Project Attributes
	 * @param project	Project being defined
	 */
	protected void defineProjectAttributes(Project project) {
		// The common name is defined under two names. The three collection values are declared
		// with an explicit Collection type, because their fallback is null.
		defineAttribute(PluginPopupEvent.decode(""), 
				project != null ?
						project.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				project != null ?
						project.getDBID() : "");
		defineAttribute(PluginPopupEvent.decode(""), "");
		defineAttribute(SettingsWorker.decode(""), 
				project != null ?
						project.getParentDBID() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				project != null ?
						project.getCommonName() : "");
		defineAttribute("", 
				project != null ?
						project.getDescription() : "");
		defineAttribute(SettingsWorker.decode(""), Collection.class, 
				project != null ? project.getParents() : null);
		defineAttribute(PluginPopupEvent.decode(""), Collection.class, 
				project != null ? project.getProducts() : null);
		defineAttribute(SettingsWorker.decode(""), Collection.class, 
				project != null ? project.getProcesses() : null);

		// Each event category becomes a ListItem with the category as its value and its name as
		// its label; a null map gives an empty list. save reads these same ListItem values back as
		// EventCategory.
		Map eventCategories = project != null ? project.getEventCategories() : null;
		List<ListItem> displayList = new ArrayList<ListItem>();
		if (eventCategories != null) {
			for (Object categoryValue : eventCategories.values()) {
				EventCategory category = (EventCategory) categoryValue;
				displayList.add(new ListItem(category, category.getName()));
			}
		}
		defineAttribute(PluginPopupEvent.decode(""), List.class, displayList);
	}

	protected void defineGroupOfNamesAttributes(GroupOfNames gon) {

		// Same fallbacks as the other define methods. The member list is built from lookups, not
		// copied, so what the GUI shows are entries.
		defineAttribute(SettingsWorker.decode(""), 
				gon != null ?
						gon.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				gon != null ?
						gon.getDN() : "");
		defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));	
		defineAttribute(SettingsWorker.decode(""), 
				gon != null ?
						 gon.getParentDBID() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				gon != null ?
						gon.getCommonName() : "");
		// Members are shown as the directory entries they refer to
		List<ListItem> displayList = new ArrayList<ListItem>();
		// Each member is cast to String and looked up by DBID, one directory lookup per member.
		// With no members or no directory, the list stays empty; a member that is not a String
		// throws ClassCastException.
		if ((gon != null) && (gon.getMembers() != null) && (gon.getInfoDir() != null)) {
			InformationDirectory infoDir = gon.getInfoDir();
			for (Object member : gon.getMembers()) {
				DirectoryEntry memberEntry = infoDir.lookupEntryByDBID ((String) member);
				displayList.add(new ListItem(memberEntry));
			}
		}

		defineAttribute(SettingsWorker.decode(""), displayList);
		
		defineAttribute(PluginPopupEvent.decode(""), 
				gon != null ?
						gon.getBusinessCategory() : "");
		defineAttribute(SettingsWorker.decode(""), 
				gon != null ?
						 gon.getSeeAlso() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				gon != null ?
						gon.getOwner() : "");
		defineAttribute(SettingsWorker.decode(""), 
				gon != null ?
						gon.getOrganizationalUnitName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				gon != null ?
						gon.getOrganizationName() : "");
		defineAttribute("", 
				gon != null ?
						gon.getDescription() : "");	
		
	}

	protected void buildTypeSpecificGui() {
		// Used for new entries: a single group, and for each schema type its starting values are
		// defined and the attribute is added right away. The tests use isAssignableFrom in order,
		// so the first matching type decides; a class that matches none gets only the empty group.
		guiSpec = new ObjGUI();
		Group g;

		g = guiSpec.addGroup(new Group(i18n.getString(SettingsWorker.decode(""))));

		if (Project.class.isAssignableFrom(getObjectClass())) {		
			defineAttribute(PluginPopupEvent.decode(""),  SettingsWorker.decode(""));	
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(""), Attribute.Access.RW);
		} else if (DomainComponentObject.class.isAssignableFrom(getObjectClass())) {
			defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));
			addAttribute(g, SettingsWorker.decode(""),
					i18n.getString(""), Attribute.Access.RW);
		} else if (Organization.class.isAssignableFrom(getObjectClass())) {		
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(""), Attribute.Access.RW);
		} else if (OrganizationalUnit.class.isAssignableFrom(getObjectClass())) {
			defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));
			addAttribute(g, SettingsWorker.decode(""),
					i18n.getString(""), Attribute.Access.RW);
		} else if (Person.class.isAssignableFrom(getObjectClass())) {		
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		} else if (GroupOfNames.class.isAssignableFrom(getObjectClass())) {	
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(""), Attribute.Access.RW);
			// Group types start with an empty member list, so the list field has a value to edit,
			// and validateAttribute refuses it if it is still empty on save.
			defineAttribute(SettingsWorker.decode(""),
					List.class, new ArrayList());
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), List.class, Attribute.Access.RW, Attribute.GuiType.list);
		} else if (GroupOfUniqueNames.class.isAssignableFrom(getObjectClass())) {	
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(""), Attribute.Access.RW);
			defineAttribute(SettingsWorker.decode(""),
					List.class, new ArrayList());
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), List.class, Attribute.Access.RW, Attribute.GuiType.list);
		} else if (OrganizationalRole.class.isAssignableFrom(getObjectClass())) {	
			defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(""), Attribute.Access.RW);
			// Here the list starts as null and is shown with DO access rather than RW.
			defineAttribute(SettingsWorker.decode(""),
					List.class, null);
			addAttribute(g, PluginPopupEvent.decode(""),
					i18n.getString(SettingsWorker.decode("")), List.class, Attribute.Access.DO, Attribute.GuiType.list);
				
		}

	}
	
	//UnSupported Operation Exception 
	@Override
	protected void loadInternalAttributes() {
		// Always throws; attribute values come from the define...Attributes methods instead.
		throw new UnsupportedOperationException(PluginPopupEvent.decode(""));
	}

	@Override
	public String getDisplayName() {
		// Uses the DBID's string form, so it needs a wrapped object; a creating wrapper has none
		// until save has run createObject.
		return(getObject().getDBID()).toString();
	}

	protected void buildOrganizationalRoleGui(OrganizationalRole organizationalRole) {
		// One group with a read-only first attribute and a List attribute shown as a list, which
		// is filled from the role occupants defined in defineOrganizationalRoleAttributes.
		Group g1;

		guiSpec = new ObjGUI();

		StringBuffer title = new StringBuffer().append(i18n.getString(PluginPopupEvent.decode("")));
		title.append(truncateLabel((String)getAttributeValue(SettingsWorker.decode("")),true));

		g1 = guiSpec.addGroup(new Group(title.toString()));
		// Define Group 1 Attributes - G1 
		addAttribute(g1,  PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RO); 
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW); 
		addAttribute(g1,  PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 

		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), List.class, Attribute.Access.RW, Attribute.GuiType.list);

	}

	/**
	 * Define OrganizationalRole Attributes
	 * @param organizationalRole	OrganizationalRole being defined
	 */	
	protected void defineOrganizationalRoleAttributes(OrganizationalRole organizationalRole) {

		// Same pattern as the other define methods; the delivery methods fall back to null with an
		// explicit Collection type.
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						organizationalRole.getCommonName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						organizationalRole.getDN() : "");
		defineAttribute(PluginPopupEvent.decode(""), SettingsWorker.decode(""));	
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getParentDBID() : "");	
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						organizationalRole.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						organizationalRole.getSeeAlso() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getOrganizationalUnitName() : "");
		defineAttribute("", 
				organizationalRole != null ?
						organizationalRole.getDescription() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						organizationalRole.getRegisteredAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getDestinationIndicator() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				Collection.class, 
				organizationalRole != null ?
						organizationalRole.getPreferredDeliveryMethod() : null);
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getTelexNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						organizationalRole.getInternationalIsdnNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						organizationalRole.getFacsimileTelephoneNumber(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getStreetAddress(): "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getPostOfficeBox(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getPostalCode(): "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getPostalAddress(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getPhysicalDeliveryOfficeName(): "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						organizationalRole.getStateOrProvinceName(): "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalRole != null ?
						 organizationalRole.getLocalityName(): "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalRole != null ?
						organizationalRole.getTelephoneNumber(): "");
		// Role occupants fall back to a new empty list rather than null.
		defineAttribute(PluginPopupEvent.decode(""), 
				List.class, 
				organizationalRole != null ?
						 organizationalRole.getRoleOccupants(): new ArrayList());
		
	}

	protected void buildOrganizationalUnitGui(OrganizationalUnit organizationalUnit) {
		Group g1, g2;

		// Two groups. Some attributes added late in the method, including one extended-only
		// attribute, go to the first group rather than the second.
		guiSpec = new ObjGUI();
		
		StringBuffer title = new StringBuffer().append(i18n.getString(SettingsWorker.decode("")));
		title.append(truncateLabel((String) getAttributeValue(PluginPopupEvent.decode("")), true));

		g1 = guiSpec.addGroup(new Group(title.toString()));
		g2 = guiSpec.addGroup(new Group (i18n.getString(SettingsWorker.decode(""))));

		// Define Group 1 Attributes - G1 
		addAttribute(g1, PluginPopupEvent.decode(""), 
				i18n.getString(""), 
				isCreating() ? Attribute.Access.RW : Attribute.Access.RO); 
		addAttribute(g1, "",
				i18n.getString(""), Attribute.Access.RW); 
		// Unlike most tooltips in this class, this one is not passed through i18n.
		addAttribute(g1, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW) 
				.setTooltip(SettingsWorker.decode(""));
		addAttribute(g1, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW); 
		// Define Group 2
		addAttribute(g2, PluginPopupEvent.decode(""), 
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW);
		addAttribute(g2, PluginPopupEvent.decode(""),
				i18n.getString(SettingsWorker.decode("")), Attribute.Access.RW)
				.setTooltip(i18n.getString(PluginPopupEvent.decode("")));
		addAttribute(g1, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		addAttribute(g2, SettingsWorker.decode(""),
				i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		if (isExtended()) {
			addAttribute(g2,SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g2, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g2, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}
		if (isExtended()) {
			addAttribute(g1, SettingsWorker.decode(""),
					i18n.getString(PluginPopupEvent.decode("")), Attribute.Access.RW);
		}

	}

	protected void defineGroupOfUniqueNamesAttributes(GroupOfUniqueNames gouns) {

		// Same fallbacks as defineGroupOfNamesAttributes. The unique members are turned into
		// entries in the same way, but the list is declared with an explicit Collection type.
		defineAttribute(SettingsWorker.decode(""), 
				gouns != null ?
						gouns.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				gouns != null ?
						gouns.getDN() : "");
		defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));
		defineAttribute(SettingsWorker.decode(""), 
				gouns != null ?
						gouns.getParentDBID() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				gouns != null ?
						gouns.getCommonName() : "");	
		defineAttribute(SettingsWorker.decode(""), 
				gouns != null ?
						gouns.getBusinessCategory() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				gouns != null ?
						 gouns.getSeeAlso() : "");
		defineAttribute(SettingsWorker.decode(""), 
				gouns != null ?
						 gouns.getOwner() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				gouns != null ?
						 gouns.getOrganizationalUnitName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				gouns != null ?
						gouns.getOrganizationName() : "");
		defineAttribute("", 
				gouns != null ?
						gouns.getDescription() : "");
		
		// Members are shown as the directory entries they refer to
		List<ListItem> displayList = new ArrayList<ListItem>();
		// Each unique member is cast to String and looked up by DBID. With no members or no
		// directory, the list stays empty.
		if ((gouns != null) && (gouns.getUniqueMembers() != null) && (gouns.getInfoDir() != null)) {
			InformationDirectory infoDir = gouns.getInfoDir();
			for (Object member : gouns.getUniqueMembers()) {
				DirectoryEntry memberEntry = infoDir.lookupEntryByDBID ((String) member);
				displayList.add(new ListItem(memberEntry));
			}
		}
		defineAttribute(PluginPopupEvent.decode(""), Collection.class, displayList);
		
	}

	protected void defineOrganizationalUnitAttributes(OrganizationalUnit organizationalUnit) {
		
		// Same pattern as defineOrganizationAttributes: the DN is defined under two names, one
		// attribute gets a constant value, and the delivery methods fall back to null with an
		// explicit Collection type.
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getCommonName() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getDN() : "");
		defineAttribute(SettingsWorker.decode(""), PluginPopupEvent.decode(""));
		defineAttribute(SettingsWorker.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getParentDBID() : "");	
		defineAttribute("", 
				organizationalUnit != null ?
						organizationalUnit.getName() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getDN() : "");	
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getBusinessCategory() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getSeeAlso() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getOrganizationalUnitName() : "");
		defineAttribute("", 
				organizationalUnit != null ?
						 organizationalUnit.getDescription() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getRegisteredAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getDestinationIndicator() : "");	
		defineAttribute(PluginPopupEvent.decode(""),
				Collection.class, 
				organizationalUnit != null ?
						organizationalUnit.getPreferredDeliveryMethod() : null);
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getTelexNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getInternationalIsdnNumber() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getFacsimileTelephoneNumber() : "");	
		defineAttribute(PluginPopupEvent.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getStreetAddress() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						organizationalUnit.getPostOfficeBox() : "");
		defineAttribute(PluginPopupEvent.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getPostalCode() : "");
		defineAttribute(SettingsWorker.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getPostalAddress() : "");
		defineAttribute(PluginPopupEvent.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getPhysicalDeliveryOfficeName() : "");
		defineAttribute(SettingsWorker.decode(""), 
				organizationalUnit != null ?
						 organizationalUnit.getStateOrProvinceName() : "");
		defineAttribute(PluginPopupEvent.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getLocalityName() : "");
		defineAttribute(SettingsWorker.decode(""),
				organizationalUnit != null ?
						 organizationalUnit.getTelephoneNumber() : "");
		defineAttribute(PluginPopupEvent.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getSearchGuide() : "");
		defineAttribute(SettingsWorker.decode(""),
				organizationalUnit != null ?
						organizationalUnit.getUserPassword() : "");
		
	}

	// Rethrow any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler requires no throws
		// clause. Generics are erased, so the cast checks nothing at run time and the original
		// Throwable propagates unchanged. The RuntimeException return type lets callers write
		// throw sneakyThrow(t), although the method never returns.
		throw (T) thrown;
	}

}
