/*
 * Adapts directory entries of ten schema classes to the generic object wrapper so that a
 * form-based GUI can show and edit them. prepareForUpdate picks the entry's class and copies its
 * values into named wrapper attributes through an updateVar method. It then builds the form layout
 * through the matching updateGUI method, which reads those attributes for its group heading. Edits
 * come back through save, which validates the changed attributes and, when isCreating() holds,
 * first builds the entry under the parent given to the class-based constructor; it then writes
 * each changed value through the entry's set<Name> method, found by reflection. retrieveEntry
 * separately resolves an entry URI against the directory servers visible to the current login.
 */
package org.bradetia.appfw.objgui.x500;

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
import java.util.prefs.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;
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
 * Keyed by DBID and holding a DirectoryEntry. It adds per-schema attribute tables, form layouts,
 * creation through the directory's factories and a reflective save on top of the generic wrapper.
 */
public class X500Wrapper extends ObjectWrapper<DBID, DirectoryEntry> {

    /**
     * Shared by every instance. Most methods log their entry at debug level, and the
     * createLDAPEntry trace builds its message only when debug logging is enabled.
     */
    private static final Logger log
            = Logger.getLogger(X500Wrapper.class);

    /**
     * Entry under which createLDAPEntry places a new object. Only the class-based constructor sets
     * it, so wrappers built around an existing entry keep null here.
     */
    private DirectoryEntry parent = null;
    /**
     * Read by the updateGUI builders while they lay out the form. It defaults to false, so the
     * extra address and telephone attributes appear only after setExpertMode(true) and a fresh
     * layout build.
     */
    private boolean expertMode;


    //
    // constructors
    //
    public X500Wrapper(final DirectoryEntry obj, final Preferences prefs,
            final boolean isEditable,
            final Object[] args) {
        super(obj);
        log.debug("X500Wrapper " + obj);

        // Accepts an entry that is an instance of any of the ten listed schema classes, subclasses
        // included, so prepareForUpdate always has a branch for it. Any other type is refused with
        // IllegalArgumentException after the supertype has already received it. A null obj fails
        // every instanceof test and reaches obj.getClass(), which throws NullPointerException
        // instead.
        if (!((obj instanceof DomainComponentObject)
                || (obj instanceof GroupOfNames)
                || (obj instanceof GroupOfUniqueNames)
                || (obj instanceof InetOrgPerson)
                || (obj instanceof Organization)
                || (obj instanceof OrganizationalPerson)
                || (obj instanceof OrganizationalRole)
                || (obj instanceof OrganizationalUnit)
                || (obj instanceof Person)
                || (obj instanceof Project))) {
            throw new IllegalArgumentException(
                    obj.getClass().getName() + " is an unsupported object type");
        }
    }

    public X500Wrapper(final Class newObjectClass, final Preferences sysPrefs,
            final DirectoryEntry parent) {
        // Passes the class to create with an empty argument array. No entry exists yet, so save
        // depends on createLDAPEntry to build one under parent before any setter can be invoked.
        super(newObjectClass, new Object[0]);
        this.parent = parent;
    }

    protected void init(final Object[] args) {
    }

    /**
     * Returns null unless the wrapper was built through the class-based constructor.
     */
    public DirectoryEntry getParent() {
        return parent;
    }

    //
    // specials
    //
    public static DirectoryEntry retrieveEntry(final String fdn)
            throws IllegalArgumentException {
        // Resolves an entry URI made of a server's host, port and path followed by the entry's
        // DBID. The string is parsed as a java.net.URI, and a syntax error becomes
        // IllegalArgumentException with the parse error as its cause.
        log.debug("retrieveEntry " + fdn);
        DirectoryEntry retval = null;

        URI uri;
        try {
            uri = new URI(fdn);
            log.debug("uri " + uri);
        } catch (URISyntaxException exp) {
            throw new IllegalArgumentException("invalid URI " + fdn, exp);
        }
        InformationDirectory infodir = null;
        // Scans the directories visible to the current login subject in the order
        // InformationServer.connect returns them and keeps the first match. Later servers that
        // would also match are never considered.
        for (InformationDirectory test : InformationServer.connect(Login.getSubject())) {
            URI testURI = test.getServerURI();
            log.debug("testURI " + testURI);
            // A server matches when the hosts are equal, the ports are equal and the entry path
            // ends with the whole server path string. Ports are -1 when a URI names none, so an
            // entry URI on port 389 does not match a server URI that omits its port. A URI without
            // a host gives getHost() null, and calling equals on it throws NullPointerException.
            if (uri.getHost().equals(testURI.getHost())
                    && uri.getPort() == testURI.getPort()
                    && uri.getPath().endsWith(testURI.getPath())) {
                infodir = test;
                break;
            }
        }
        if (infodir == null) {
            // The localized message is followed by the requested URI, so the caller can see which
            // string failed to match any server.
            throw new IllegalArgumentException(
                    i18n.getString("no_InformationServer_found_for_") + fdn);
        }

        try {
            // The full URI path, leading slash included, is used as the DBID for the lookup.
            // Whatever lookupEntryByDBID returns is passed on unchanged.
            retval = infodir.lookupEntryByDBID(uri.getPath());
        } catch (Exception exp) {
            // Any lookup failure, checked or unchecked, becomes IllegalArgumentException. Only the
            // text of the original exception goes into the message; it is not attached as the
            // cause.
            throw new IllegalArgumentException("could not retrieve entry: "
                    + exp);
        }

        return retval;
    }

    @Override
    @SuppressWarnings("ThrowableInitCause")
    public void save() throws IllegalStateException {
        log.debug("save attribute values to " + getObject());

        // Validation runs over every changed attribute before anything is written. One invalid
        // value aborts the whole save with IllegalArgumentException and leaves the entry
        // untouched.
        this.validate();

        // A new object has no directory entry for the setters to act on, so it is created first.
        // createLDAPEntry clears the changed flags of the naming attributes it consumed, which
        // keeps the loop below from setting them a second time.
        if (isCreating()) {
            createLDAPEntry();
        }

        // Attributes are written one at a time. A failure stops the loop with
        // IllegalStateException; earlier attributes stay saved with their flags cleared, and later
        // ones stay marked as changed.
        for (String name : getChangedAttributeNames()) {
            log.debug("trying to save " + name);

            // Event categories have no single setter. Each ListItem's value is cast to
            // EventCategory and added to the Project, so this path expects a Project holding a
            // list of ListItems. It runs outside the try block below, so a wrong cast throws
            // ClassCastException directly. The loop only adds categories; nothing here removes one
            // from the project.
            if (name.equals("EventCategories")) {
                if (this.getAttributeValue("EventCategories") != null) {
                    List ecs = (List) this.getAttributeValue(
                            "EventCategories");
                    Iterator it = ecs.iterator();
                    while (it.hasNext()) {
                        ListItem li = (ListItem) it.next();
                        EventCategory evcat = (EventCategory) li.getValue();
                        ((Project) getObject()).addEventCategory(evcat);
                    }
                }
                // The flag is cleared and listeners are notified even when the list was null and
                // nothing was added.
                setAttributeChanged(name, false);
                sendAttributeChangedEvent(name, null, null);
                continue;
            }

            try {
                Method method;
                Class[] sig;
                Object value = getAttributeValue(name);
                // List-valued membership attributes are rebuilt as a plain list of member
                // identifiers. A ListItem is unwrapped to its value, a String is kept, a
                // DirectoryEntry is replaced by its DBID, and anything else is logged and dropped.
                // For example [ListItem(entryA), "cn=b"] becomes [entryA.getDBID(), "cn=b"]. A
                // non-List value fails the cast, and the catch below turns the ClassCastException
                // into IllegalStateException.
                if (name.equals("GroupOfUniqueNames")
                        || name.equals("GroupOfNames")
                        || name.equals("Members")
                        || name.equals("UniqueMembers")) {
                    // Replacing not the items of the collection, but the collection itself.
                    ArrayList list = new ArrayList();
                    for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                        Object val = it.next();
                        if (val instanceof ListItem) {
                            val = ((ListItem) val).getValue();
                        }
                        if (val instanceof String) {
                            list.add(val);
                        } else if (val instanceof DirectoryEntry) {
                            list.add(((DirectoryEntry) val).getDBID());
                        } else {
                            log.warn("found an unknown list item in " + name + ":\n" + val);
                        }
                    }
                    value = list;
                    // The setter is looked up with a Collection parameter. getMethod matches
                    // parameter types exactly, so the entry class must declare
                    // set<Name>(Collection), not a List or other variant.
                    sig = new Class[]{Collection.class};
                    method = getObjectClass().getMethod("set" + name, sig);
                    method.invoke(getObject(), value);
                } else {
                    // Because getMethod matches exactly, boxed Long and Integer attribute types
                    // are mapped to the primitive long and int that the setters declare, and
                    // Method.invoke then unboxes the stored value. A null value for such an
                    // attribute makes invoke throw IllegalArgumentException, which surfaces as
                    // IllegalStateException.
                    if (java.lang.Long.class.equals(getAttributeType(name))) {
                        sig = new Class[]{Long.TYPE};
                    } else if (java.lang.Integer.class.equals(getAttributeType(name))) {
                        sig = new Class[]{Integer.TYPE};
                    } else {
                        // Every other attribute is looked up with the type getAttributeType
                        // reports. If no setter takes exactly that type, getMethod throws
                        // NoSuchMethodException, which ends the save as IllegalStateException.
                        sig = new Class[]{getAttributeType(name)};
                    }
                    method = getObjectClass().getMethod("set" + name,
                            sig);
                    method.invoke(getObject(), value);
                }

                // Reached only after a successful invoke, so the flag is cleared and the change
                // event sent just for values that were actually written.
                setAttributeChanged(name, false);
                sendAttributeChangedEvent(name, null, null);
                log.debug(
                        "saved attribute " + name + " = " + getAttributeValue(name));
            } catch (InvocationTargetException itexp) {
                // Setter failures arrive wrapped by reflection, so the target exception is
                // unwrapped first. For a DirectoryException its own cause is passed on instead,
                // making the underlying error the IllegalStateException's cause; that cause is
                // null if the DirectoryException carries none.
                Throwable reason = itexp.getTargetException();
                if (reason instanceof DirectoryException) {
                    throw new IllegalStateException("while saving attribute " + name
                            + "to object: ", reason.getCause());
                } else {
                    throw new IllegalStateException("while saving attribute " + name
                            + " to object: ", reason);
                }
            } catch (Exception exp) {
                throw new IllegalStateException("while saving attribute " + name
                        + " to object: ", exp);
            }
        }

        // The creating flag is cleared only after update(), so anything update() triggers still
        // sees the creating state.
        if (isCreating()) {
            update();
            setCreating(false);
        }
    }

    @Override
    public boolean prepareForUpdate() {
        log.debug("update");
        log.debug("objectClass " + getObjectClass());
        // Dispatch uses isAssignableFrom, which also matches subclasses, so the first matching
        // branch wins. A more specific class has to be tested before any class it extends;
        // reordering the branches can change which attribute table and layout an entry gets. Each
        // branch runs updateVar before updateGUI because the GUI builders read attribute values,
        // such as the name used in the group heading, that updateVar has just defined.
        if (DomainComponentObject.class.isAssignableFrom(getObjectClass())) {
            DomainComponentObject myObject
                    = (DomainComponentObject) getObject();
            updateVarDomainComponentObject(myObject);
            updateGUIDomainComponentObject(myObject);
        } else if (Organization.class.isAssignableFrom(getObjectClass())) {
            Organization myObject
                    = (Organization) getObject();
            updateVarOrganization(myObject);
            updateGUIOrganization(myObject);
        } else if (InetOrgPerson.class.isAssignableFrom(getObjectClass())) {
            InetOrgPerson myObject
                    = (InetOrgPerson) getObject();
            updateVarInetOrgPerson(myObject);
            updateGUIInetOrgPerson(myObject);
        } else if (OrganizationalPerson.class.isAssignableFrom(getObjectClass())) {
            OrganizationalPerson myObject
                    = (OrganizationalPerson) getObject();
            updateVarOrganizationalPerson(myObject);
            updateGUIOrganizationalPerson(myObject);
        } else if (Person.class.isAssignableFrom(getObjectClass())) {
            Person myObject
                    = (Person) getObject();
            updateVarPerson(myObject);
            updateGUIPerson(myObject);
        } else if (OrganizationalRole.class.isAssignableFrom(getObjectClass())) {
            OrganizationalRole myObject
                    = (OrganizationalRole) getObject();
            updateVarOrganizationalRole(myObject);
            updateGUIOrganizationalRole(myObject);
        } else if (OrganizationalUnit.class.isAssignableFrom(getObjectClass())) {
            OrganizationalUnit myObject
                    = (OrganizationalUnit) getObject();
            updateVarOrganizationalUnit(myObject);
            updateGUIOrganizationalUnit(myObject);
        } else if (GroupOfNames.class.isAssignableFrom(getObjectClass())) {
            GroupOfNames myObject
                    = (GroupOfNames) getObject();
            updateVarGroupOfNames(myObject);
            updateGUIGroupOfNames(myObject);
        } else if (GroupOfUniqueNames.class.isAssignableFrom(
                getObjectClass())) {
            GroupOfUniqueNames myObject
                    = (GroupOfUniqueNames) getObject();
            updateVarGroupOfUniqueNames(myObject);
            updateGUIGroupOfUniqueNames(myObject);
        } else if (Project.class.isAssignableFrom(getObjectClass())) {
            Project myObject
                    = (Project) getObject();
            updateVarProject(myObject);
            updateGUIProject(myObject);
        } else {
            // An unsupported class is only logged. The method still clears the modified state and
            // reports success.
            log.error("got unknown class " + getObjectClass());
        }

        clearModified();

        // Always true; no branch here signals failure to the caller.
        return true;
    }

    public ValidationReport validate() throws IllegalArgumentException {
        // Returns a new, empty ValidationReport. Problems surface only as IllegalArgumentException
        // thrown by validateAttribute.
        ValidationReport vr = new ValidationReport();

        // Checks only attributes with changed flags, so an unchanged attribute is never
        // re-validated, and the loop ends at the first bad value.
        for (String name : getChangedAttributeNames()) {
            Object val = this.getAttributeValue(name);
            validateAttribute(name, val);
        }

        return vr;
    }

    @Override
    public void validateAttribute(String name, Object value)
            throws IllegalArgumentException {
        log.debug("validateAttribute " + name + "=" + value);

        // A name that isDefined rejects fails here before any per-name rule is applied.
        if (!this.isDefined(name)) {
            throw new IllegalArgumentException("No attribute " + name
                    + " defined");
        }

        if (name.equals("SeeAlso")) {
        } else if (name.equals("Member")) {
        } else if (name.equals("Owner")) {
        }
        // Role occupants and unique members must hold at least one item; null or an empty list is
        // rejected, and a non-List value fails the cast with ClassCastException. The plain Members
        // list has no such rule here, though createLDAPEntry still requires it to be non-empty
        // when a group is created.
        if ((name.equals("RoleOccupants")
                || name.equals("UniqueMembers"))
                && (value == null || ((List) value).isEmpty())) {
            throw new IllegalArgumentException("Attribute " + name
                    + " must contain at least one item");
        } else if (name.equals("Mail")) {
            // Parsing with the InternetAddress constructor is the whole check. Only whether it
            // throws AddressException matters; the parser's message is appended to the error.
            try {
                InternetAddress testAddr = new InternetAddress((String) value);
            } catch (AddressException aexp) {
                throw new IllegalArgumentException("The value " + value
                        + " is not a valid mail address:" + aexp);
            }
        } else if (name.equals("Uid")) {
            // The uid is escaped before it goes into the filter, so characters such as * or ( in a
            // user id are matched literally instead of changing the query. For example a*b yields
            // (&(objectClass=inetorgperson)(uid=a\2ab)).
            String query = "(&(objectClass=inetorgperson)(uid=" + escapeFilterValue(value) + "))";
            try {
                InformationDirectory infodir =
                        getObject().getInfoDir();
                // The search starts at the directory's base entry rather than at this entry's
                // parent.
                List results =
                        InformationDirectory.search(
                        infodir.getBaseEntry(), query);
                // A single hit is allowed only if it is the wrapped entry itself, so a uid this
                // entry already holds passes. A hit on any other entry is reported with that
                // entry's common name. Zero hits pass without a message.
                if (results.size() == 1) {
                    DirectoryEntry test = (DirectoryEntry) results.get(0);
                    log.debug("found one " + test);
                    if (!test.equals(getObject())) {
                        InetOrgPerson otherPerson = (InetOrgPerson) test;
                        throw new IllegalArgumentException(
                                MessageFormat.format(i18n.getString("The_userid_{0}_is_already_used_for_user_{1}._Please_use_other_user_id."), value, test.getCommonName()));
                    }
                } else if (results.size() > 1) {
                    // Two or more hits fail whether or not one of them is this entry, and the
                    // message gives the number of hits.
                    log.debug("found multiple");
                    throw new IllegalArgumentException(
                            MessageFormat.format(i18n.getString("The_userid_{0}_is_already_used_by_{1}_other_users._All_users_need_disnguishable_ids."), value, new Integer(results.size())));
                }
            } catch (DirectoryException direxp) {
                // A search failure is only logged, so a directory error lets the uid through
                // unchecked instead of blocking the save.
                log.error(
                        "An error occured when searching for inetorgperson with uid "
                        + value + ": " + direxp);
            }
        }
    }

    /**
     * Escapes the characters that have a special meaning in LDAP search
     * filters.
     */
    private static String escapeFilterValue(final Object value) {
        // A null value becomes the text null through String.valueOf before escaping.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        // Each character is visited once, and a backslash becomes \5c, so no escape sequence
        // produced here is escaped a second time. For example x(y)* becomes x\28y\29\2a.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    protected void createLDAPEntry() throws IllegalArgumentException {
        // Branches test the class with equals, not isAssignableFrom, so only these exact classes
        // can be created. Each branch reads its mandatory attributes and turns lookup failures
        // into IllegalArgumentException with the lookup's message appended. It rejects null or
        // empty values, builds the entry under parent through the directory and installs it with
        // setObject. It then clears the changed flags of what the factory already stored, so save
        // does not write those values again.
        log.debug("createLDAPEntry");
        if (getObjectClass().equals(Organization.class)) {
            String name;
            try {
                name
                        = (String) this.getAttributeValue(
                                "OrganizationName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute OrganizationName is not set or empty"
                        + iive.getMessage());
            }
            // The cast passes null through, so this check covers both an unset and an empty name.
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute OrganizationName is not set or empty");
            }
            // The guard avoids building the concatenated message, including parent.getDBID(), when
            // debug logging is off.
            if (log.isDebugEnabled()) {
                log.debug(
                        "create new organization entry in " + parent.getDBID()
                        + ", name: " + name);
            }
            // Organizations are made by the directory itself rather than by its entry factory,
            // with null as the third argument.
            setObject(parent.getInfoDir().createOrganization(parent, name,
                    null));
            this.setAttributeChanged("OrganizationName", false);
        } else if (getObjectClass().equals(OrganizationalUnit.class)) {
            String name;
            try {
                name
                        = (String) this.getAttributeValue(
                                "OrganizationalUnitName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute OrganizationalUnitName is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute OrganizationalUnitName is not set or empty");
            }
            // The unit is created through the directory's entry factory under parent, using only
            // the validated name.
            setObject(parent.getInfoDir().getEntryFactory().newOrganizationalUnit(parent, name));
            this.setAttributeChanged("OrganizationalUnitName", false);
        } else if (getObjectClass().equals(InetOrgPerson.class)) {
            String name;
            try {
                // The common name is derived as given name, a space and surname; for example Ada
                // and Lovelace give Ada Lovelace.
                name = (String) this.getAttributeValue("GivenName")
                        + " " + (String) this.getAttributeValue("Surname");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute GivenName or Surname is not set or empty"
                        + iive.getMessage());
            }
            log.debug("Common Name " + name);
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty");
            }
            // Each part is then read and checked on its own, so a missing given name or surname is
            // reported by its own attribute name.
            String givenName = null;
            try {
                givenName
                        = (String) this.getAttributeValue(
                                "GivenName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute GivenName is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(givenName)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute Given Name is not set or empty");
            }
            String surname = null;
            try {
                surname
                        = (String) this.getAttributeValue(
                                "Surname");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute Surname is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(surname)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute Surname is not set or empty");
            }
            // The factory receives the derived common name, the surname and a true flag. The given
            // name is set on the returned person only afterwards, once it is the wrapped object.
            InetOrgPerson person
                    = parent.getInfoDir().getEntryFactory().newInetOrgPerson(parent,
                            name, surname, true);
            setObject(person);
            person.setGivenName(givenName);
            // CommonName and Surname are marked saved. GivenName keeps its changed flag, so the
            // save loop writes it again through setGivenName.
            this.setAttributeChanged("CommonName", false);
            this.setAttributeChanged("Surname", false);
        } else if (getObjectClass().equals(DomainComponentObject.class)) {
            String name;
            try {
                name = (String) this.getAttributeValue(
                        "DomainComponent");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute DomainComponent is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute DomainComponent is not set or empty");
            }
            // The validated domain component is the only value the factory receives besides the
            // parent.
            setObject(
                    parent.getInfoDir().getEntryFactory().newDomainComponentObject(parent, name));
            this.setAttributeChanged("DomainComponent",
                    false);
        } else if (getObjectClass().equals(Project.class)) {
            String name;
            try {
                name = (String) this.getAttributeValue("CommonName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty");
            }
            // Projects are created with null as the factory's third argument.
            setObject(
                    parent.getInfoDir().getEntryFactory().newProject(parent, name, null));
            this.setAttributeChanged("CommonName", false);
        } else if (getObjectClass().equals(OrganizationalRole.class)) {
            String name;
            try {
                name = (String) this.getAttributeValue(
                        "CommonName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty"
                        + iive.getMessage());
            }
            if (name == null || name.length() < 1) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty");
            }
            setObject(
                    parent.getInfoDir().getEntryFactory().newOrganizationalRole(parent, name));
            this.setAttributeChanged("CommonName", false);
        } else if (getObjectClass().equals(GroupOfUniqueNames.class)
                || getObjectClass().equals(GroupOfNames.class)) {
            // Both group kinds share this branch. They need a common name and a non-empty member
            // list, read from UniqueMembers or Members depending on the exact class.
            String name;
            try {
                name
                        = (String) this.getAttributeValue(
                                "CommonName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty"
                        + iive.getMessage());
            }
            if (name == null || name.length() < 1) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty");
            }

            List memberItems = null;
            if (getObjectClass().equals(GroupOfUniqueNames.class)) {
                try {
                    memberItems = (List) this.getAttributeValue(
                            "UniqueMembers");
                } catch (IllegalArgumentException | IllegalStateException iive) {
                    throw new IllegalArgumentException(
                            "Mandatory attribute UniqueMembers is not set or empty"
                            + iive.getMessage());
                }
            } else {
                try {
                    memberItems = (List) this.getAttributeValue(
                            "Members");
                } catch (IllegalArgumentException | IllegalStateException iive) {
                    throw new IllegalArgumentException(
                            "Mandatory attribute Members is not set or empty"
                            + iive.getMessage());
                }
            }
            // An empty or missing member list stops creation before anything is sent to the
            // directory.
            if (CollectionsHelper.isNullOrEmpty(memberItems)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute Members is not set or empty");
            }
            // Members are turned into strings. A String is kept; a ListItem is unwrapped, and its
            // DirContextBase value is replaced by getDN() or its String value is kept. Any other
            // element is logged and skipped. If every element is skipped, members is empty and
            // members.get(0) below throws IndexOutOfBoundsException.
            List members = new ArrayList();
            for (int i = 0; i < memberItems.size(); i++) {
                if (memberItems.get(i) instanceof String) {
                    members.add(memberItems.get(i));
                } else if (memberItems.get(i) instanceof ListItem) {
                    ListItem item = (ListItem) memberItems.get(i);
                    Object value = item.getValue();
                    if (value instanceof DirContextBase) {
                        members.add(((DirContextBase) value).getDN());
                    } else if (value instanceof String) {
                        members.add((String) value);
                    } else {
                        log.error(
                                "createLDAPEntry: saving members:ListItem did not contain a DirContextBase or String:\n"
                                + value);
                    }
                } else {
                    log.error(
                            "createLDAPEntry: saving members:memberItems contains a wrong element:\n"
                            + memberItems.get(i));
                }
            }
            // The factory takes the first member at creation time, and the full converted list is
            // then written with setUniqueMembers or setMembers. The first member is therefore
            // passed twice: once to the factory and once in the list.
            String member = (String) members.get(0);
            if (getObjectClass().equals(GroupOfUniqueNames.class)) {
                setObject(
                        parent.getInfoDir().getEntryFactory().newGroupOfUniqueNames(parent, name, member));
                ((GroupOfUniqueNames) getObject()).setUniqueMembers(members);
            } else {
                setObject(
                        parent.getInfoDir().getEntryFactory().newGroupOfNames(parent, name, member));
                ((GroupOfNames) getObject()).setMembers(members);
            }
            // All three flags are cleared whichever group kind was created, so save's loop skips
            // the member list it would otherwise convert and set again.
            this.setAttributeChanged("CommonName", false);
            this.setAttributeChanged("UniqueMembers",
                    false);
            this.setAttributeChanged("Members", false);
        } else if (getObjectClass().equals(GroupOfNames.class)) {
            String name;
            try {
                name
                        = (String) this.getAttributeValue(
                                "CommonName");
            } catch (IllegalArgumentException | IllegalStateException iive) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty"
                        + iive.getMessage());
            }
            if (StringHelper.isNullOrEmpty(name)) {
                throw new IllegalArgumentException(
                        "Mandatory attribute CommonName is not set or empty");
            }
            setObject(
                    parent.getInfoDir().getEntryFactory().newGroupOfNames(parent, name, ""));
            this.setAttributeChanged("CommonName", false);
        } else {
            // Any class not matched above, including Person and OrganizationalPerson, cannot be
            // created here.
            throw new UnsupportedOperationException(
                    "unsupported class found " + getObjectClass().getName());
        }
        log.debug("createLDAPEntry done:\n" + getObject());
    }

    protected Object createSubstring(final String text,
            final boolean addLeadingSpace) {
        // Produces the text appended to a translated label for a form's group heading. Null gives
        // an empty string and text of up to 40 characters is returned unchanged. Longer text is
        // cut to its first 40 characters plus ..., so a 45-character name becomes 43 characters.
        Object subStr = "";

        if (text != null) {
            if (text.length() > 40) {
                subStr = text.substring(0, 40) + "...";
            } else {
                subStr = text;
            }
        }

        return subStr;
    }

    protected void updateCreate() {
        // Builds the creation form as a fresh ObjGUI with one basic group holding the attributes
        // createLDAPEntry reads. Each naming attribute is defined with ??? as its starting value.
        // The branches use isAssignableFrom, so the first class the object class is assignable to
        // decides the fields.
        guiSpec = new ObjGUI();
        Group basicNode
                = guiSpec.addGroup(new Group(i18n.getString("Basic_Information")));

        if (Project.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("CommonName", "???");
            addAttribute(basicNode, "CommonName",
                    i18n.getString("Name"),
                    Attribute.Access.RW);
        } else if (DomainComponentObject.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("DomainComponent", "???");
            addAttribute(basicNode,
                    "DomainComponent",
                    i18n.getString("Name"), Attribute.Access.RW);
        } else if (Organization.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("OrganizationName", "???");
            addAttribute(basicNode, "OrganizationName",
                    i18n.getString("Name"),
                    Attribute.Access.RW);
        } else if (OrganizationalUnit.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("OrganizationalUnitName",
                    "???");
            addAttribute(basicNode,
                    "OrganizationalUnitName",
                    i18n.getString("Name"), Attribute.Access.RW);
        } else if (Person.class.isAssignableFrom(getObjectClass())) {
            // Any class assignable to Person gets given name and surname, the two values
            // createLDAPEntry combines into the common name for an InetOrgPerson.
            defineAttribute("GivenName", "???");
            addAttribute(basicNode, "GivenName",
                    i18n.getString("GivenName"), Attribute.Access.RW);
            defineAttribute("Surname", "???");
            addAttribute(basicNode, "Surname",
                    i18n.getString("Surname"), Attribute.Access.RW);
        } else if (GroupOfNames.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("CommonName", "???");
            addAttribute(basicNode, "CommonName",
                    i18n.getString("Name"), Attribute.Access.RW);
            // Members starts as an empty list, so createLDAPEntry rejects the new group until at
            // least one member is added.
            defineAttribute("Members", List.class,
                    new ArrayList());
            addAttribute(basicNode, "Members",
                    i18n.getString("Members"), List.class, Attribute.Access.RW,
                    Attribute.GuiType.list);
        } else if (GroupOfUniqueNames.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("CommonName", "???");
            addAttribute(basicNode, "CommonName",
                    i18n.getString("Name"),
                    Attribute.Access.RW);
            defineAttribute("UniqueMembers", List.class,
                    new ArrayList());
            addAttribute(basicNode,
                    "UniqueMembers",
                    i18n.getString("UniqueMembers"), List.class,
                    Attribute.Access.RW, Attribute.GuiType.list);
        } else if (OrganizationalRole.class.isAssignableFrom(getObjectClass())) {
            defineAttribute("CommonName", "???");
            addAttribute(basicNode, "CommonName",
                    i18n.getString("Name"),
                    Attribute.Access.RW);
            // RoleOccupants starts as null. Once it is marked changed, validateAttribute rejects a
            // null or empty value.
            defineAttribute("RoleOccupants", List.class,
                    null);
            addAttribute(basicNode,
                    "RoleOccupants",
                    i18n.getString("RoleOccupants"), List.class,
                    Attribute.Access.DO, Attribute.GuiType.list);
        }
    }

    protected void updateGUIDomainComponentObject(final DomainComponentObject myObject) {
        // Each updateGUI builder replaces guiSpec with a new ObjGUI, so only the layout of the
        // last builder run is kept. The domain component is editable only while creating and is
        // read-only for an existing entry.
        guiSpec = new ObjGUI();
        String labelName
                = i18n.getString("DomainComponent")
                + createSubstring((String) getAttributeValue("DomainComponent"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        addAttribute(basicNode, "DomainComponent",
                i18n.getString("DomainComponent"),
                isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
    }

    protected void updateGUIGroupOfNames(final GroupOfNames myObject) {
        guiSpec = new ObjGUI();
        // The heading is the translated type name plus the truncated common name.
        // getAttributeValue finds CommonName because updateVarGroupOfNames defined it just before
        // this builder runs.
        String labelName
                = i18n.getString("Group_of_Names")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        // Common name is read-only here, and unlike the project and organization builders this one
        // does not switch it to RW while creating.
        addAttribute(basicNode, "CommonName",
                i18n.getString("CommonName"), Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                Attribute.Access.RW);
        addAttribute(basicNode, "SeeAlso",
                i18n.getString("SeeAlso"),
                Attribute.Access.RW);
        // Members is shown as a list with Person as the item type, holding the ListItems of
        // resolved entries that updateVarGroupOfNames defines.
        addAttribute(basicNode, "Members",
                i18n.getString("Members"),
                Person.class, Attribute.Access.RW,
                Attribute.GuiType.list);
    }

    protected void updateGUIGroupOfUniqueNames(
            final GroupOfUniqueNames myObject) {
        guiSpec = new ObjGUI();
        // The heading reads CommonName, which updateVarGroupOfUniqueNames defines.
        String labelName
                = i18n.getString("GroupOfUniqueNames")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        addAttribute(basicNode, "CommonName",
                i18n.getString("CommonName"), Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                Attribute.Access.RW);
        // SeeAlso is added with String type, access DO and a text widget, while the Group of Names
        // form adds it as RW.
        addAttribute(basicNode, "SeeAlso",
                i18n.getString("SeeAlso"),
                String.class, Attribute.Access.DO, Attribute.GuiType.text);
        // UniqueMembers is shown under the Members label; validateAttribute refuses to save it
        // empty.
        addAttribute(basicNode,
                "UniqueMembers",
                i18n.getString("Members"),
                Person.class, Attribute.Access.RW,
                Attribute.GuiType.list);
    }

    protected void updateGUIInetOrgPerson(final InetOrgPerson myObject) {
        guiSpec = new ObjGUI();
        // The basic group holds names, phones, mail and account data, and the extra group holds
        // display name, employee details and preferred language.
        String labelName
                = i18n.getString("InetOrgPerson")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        Group extraNode
                = guiSpec.addGroup(new Group(i18n.getString("Extra_Information")));
        addAttribute(basicNode, "GivenName",
                i18n.getString("GivenName"), Attribute.Access.RW);
        addAttribute(basicNode, "Surname",
                i18n.getString("Surname"), Attribute.Access.RW);
        addAttribute(basicNode, "TelephoneNumber",
                i18n.getString("TelephoneNumber"), Attribute.Access.RW);
        addAttribute(basicNode,
                "FacsimileTelephoneNumber",
                i18n.getString("FacsimileNumber"), Attribute.Access.RW);
        addAttribute(basicNode, "Mobile",
                i18n.getString("MobileNumber"), Attribute.Access.RW);
        addAttribute(basicNode, "HomePhone",
                i18n.getString("HomePhoneNumber"), Attribute.Access.RW);
        addAttribute(basicNode, "Mail",
                i18n.getString("Mail"), Attribute.Access.RW);
        // Account fields appear only for an entry that reports itself as an account.
        // updateVarInetOrgPerson defines IsEnabled, PwdMax and IsPwdExpired under the same test,
        // so both places must change together or the form could refer to undefined attributes. The
        // three status fields are read-only; the user id is editable, and validateAttribute checks
        // it for uniqueness.
        if (myObject != null && myObject.isAccount()) {
            addAttribute(basicNode, "IsEnabled",
                    i18n.getString("Login_Enabled"), Boolean.class, Attribute.Access.RO, Attribute.GuiType.check);
            addAttribute(basicNode, "PwdMax",
                    i18n.getString("Login_Enabled_until"), Date.class, Attribute.Access.RO, Attribute.GuiType.date);
            addAttribute(basicNode, "IsPwdExpired",
                    i18n.getString("Password_Expired"), Boolean.class, Attribute.Access.RO, Attribute.GuiType.check);
            addAttribute(basicNode, "Uid",
                    i18n.getString("User_ID"), Attribute.Access.RW);
        }
        addAttribute(basicNode, "Description",
                i18n.getString("Description"), Attribute.Access.RW);
        addAttribute(extraNode, "DisplayName",
                i18n.getString("DisplayName"), Attribute.Access.RW);
        addAttribute(extraNode, "EmployeeNumber",
                i18n.getString("EmployeeNumber"), Attribute.Access.RW);
        addAttribute(extraNode, "EmployeeType",
                i18n.getString("EmployeeType"), Attribute.Access.RW);
        Attribute attr
                = addAttribute(extraNode, "PreferredLanguage",
                        i18n.getString("PreferredLanguage"), String.class,
                        Attribute.Access.RW, Attribute.GuiType.choice);
        // codes and labels are parallel arrays paired by index, so both must keep the same length
        // and order. The first pair shows --- for the code NULL.
        String[] codes = new String[]{
            "NULL", "en", "fr", "de", "no", "sv", "fi", "da",
            "pl", "es", "pt", "it", "ro", "zh", "ja", "ko"
        };
        String[] labels = new String[]{
            "---", i18n.getString("english"), i18n.getString("french"),
            i18n.getString("german"), i18n.getString("norwegian"),
            i18n.getString("swedish"), i18n.getString("finnish"),
            i18n.getString("danish"), i18n.getString("polish"),
            i18n.getString("spanish"), i18n.getString("portuguese"),
            i18n.getString("italian"), i18n.getString("romanian"),
            i18n.getString("chinese"), i18n.getString("japanese"),
            i18n.getString("korean")
        };
        // Options are added in array order, one per code and label pair.
        for (int i = 0; i < codes.length; i++) {
            attr.addOption(new Option(codes[i], labels[i]));
        }
    }

    protected void updateGUIOrganization(final Organization myObject) {
        guiSpec = new ObjGUI();
        // The heading reads the Name attribute, which updateVarOrganization fills from getName(),
        // while the editable field is OrganizationName. The name is editable only while creating.
        String labelName
                = i18n.getString("Organization")
                + createSubstring((String) getAttributeValue("Name"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        Group addressNode
                = guiSpec.addGroup(new Group(i18n.getString("Address")));
        addAttribute(basicNode, "OrganizationName",
                i18n.getString("Name"),
                isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                String.class, Attribute.Access.RW, Attribute.GuiType.text);
        Attribute attr = addAttribute(basicNode,
                "BusinessCategory",
                i18n.getString("BusinessCategory"), Attribute.Access.RW);
        // The returned Attribute is kept so that a translated tooltip can be attached to it.
        attr.setTooltip(i18n.getString("This_attribute_describes_the_kind_of_business_performed_by_an_organization."));
        addAttribute(basicNode, "SeeAlso",
                i18n.getString("SeeAlso"),
                String.class, Attribute.Access.DO, Attribute.GuiType.text);
        addAttribute(addressNode, "StreetAddress",
                i18n.getString("StreetAddress"), Attribute.Access.RW);
        addAttribute(addressNode, "PostOfficeBox",
                i18n.getString("PostOfficeBox"), Attribute.Access.RW);
        addAttribute(addressNode, "PostalCode",
                i18n.getString("PostalCode"), Attribute.Access.RW);
        attr = addAttribute(addressNode, "LocalityName",
                i18n.getString("LocalityName"), Attribute.Access.RW);
        attr.setTooltip(i18n.getString("This_attribute_contains_the_name_of_a_locality,_such_as_a_city,_county_or_other_geographic_region_(localityName)."));
        addAttribute(addressNode, "TelephoneNumber",
                i18n.getString("TelephoneNumber"), Attribute.Access.RW);
        addAttribute(addressNode,
                "FacsimileTelephoneNumber",
                i18n.getString("FacsimileTelephoneNumber"), Attribute.Access.RW);
        // The four expert-only address attributes are added only when expert mode was set before
        // this layout was built. Changing the flag later has no effect until prepareForUpdate runs
        // again and rebuilds the layout.
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "DestinationIndicator",
                    i18n.getString("DestinationIndicator"),
                    Attribute.Access.RW);
        }
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PhysicalDeliveryOfficeName",
                    i18n.getString("PhysicalDeliveryOfficeName"),
                    Attribute.Access.RW);
        }
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PreferredDeliveryMethod",
                    i18n.getString("PreferredDeliveryMethod"),
                    Attribute.Access.RW);
        }
        if (isExpertMode()) {
            addAttribute(addressNode, "SearchGuide",
                    i18n.getString("SearchGuide"), Attribute.Access.RW);
        }
    }

    protected void updateGUIOrganizationalPerson(
            final OrganizationalPerson myObject) {
        guiSpec = new ObjGUI();
        // The heading reads Name from updateVarOrganizationalPerson. Fields are spread over basic,
        // address and telephone groups, with calls interleaved between the groups. Expert mode
        // adds destination indicator, ISDN number, delivery office, delivery method, registered
        // address and telex number.
        String labelName
                = i18n.getString("OrganizationalPerson")
                + createSubstring((String) getAttributeValue("Name"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        Group addressNode
                = guiSpec.addGroup(new Group(i18n.getString("Address")));
        Group telephoneNode
                = guiSpec.addGroup(new Group(i18n.getString("Telephone_&_EMail")));
        addAttribute(basicNode,
                "OrganizationalUnitName",
                i18n.getString("OrganizationalUnitName"), Attribute.Access.RW);
        addAttribute(basicNode, "Title",
                i18n.getString("Title"),
                Attribute.Access.RW);
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "DestinationIndicator",
                    i18n.getString("DestinationIndicator"),
                    Attribute.Access.RW);
        }
        addAttribute(telephoneNode,
                "FacsimileTelephoneNumber",
                i18n.getString("FacsimileTelephoneNumber"), Attribute.Access.RW);
        if (isExpertMode()) {
            addAttribute(telephoneNode,
                    "InternationalIsdnNumber",
                    i18n.getString("InternationalIsdnNumber"), Attribute.Access.RW);
        }
        Attribute attr = addAttribute(addressNode,
                "LocalityName",
                i18n.getString("LocalityName"), Attribute.Access.RW);
        attr.setTooltip(i18n.getString("This_attribute_contains_the_name_of_a_locality,_such_as_a_city,_county_or_other_geographic_region_(localityName)."));
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PhysicalDeliveryOfficeName",
                    i18n.getString("PhysicalDeliveryOfficeName"),
                    Attribute.Access.RW);
        }
        addAttribute(addressNode, "PostalAddress",
                i18n.getString("PostalAddress"),
                Attribute.Access.RW);
        addAttribute(addressNode, "PostalCode",
                i18n.getString("PostalCode"), Attribute.Access.RW);
        addAttribute(addressNode, "PostOfficeBox",
                i18n.getString("PostOfficeBox"), Attribute.Access.RW);
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PreferredDeliveryMethod",
                    i18n.getString("PreferredDeliveryMethod"), Attribute.Access.RW);
        }
        if (isExpertMode()) {
            // Registered address uses a multi-line textarea widget and carries a tooltip, so the
            // returned Attribute is kept in attr.
            attr = addAttribute(addressNode,
                    "RegisteredAddress",
                    i18n.getString("RegisteredAddress"), String.class,
                    Attribute.Access.RW, Attribute.GuiType.textarea);
            attr.setTooltip(i18n.getString("This_attribute_holds_a_postal_address_suitable_for_reception_of_telegrams_or_expedited_documents,_where_it_is_necessary_to_have_the_recipient_accept_delivery."));
        }
        addAttribute(addressNode,
                "StateOrProvinceName",
                i18n.getString("StateOrProvinceName"),
                Attribute.Access.RW);
        addAttribute(addressNode,
                "StreetAddress",
                i18n.getString("StreetAddress"),
                Attribute.Access.RW);
        addAttribute(telephoneNode,
                "TelephoneNumber",
                i18n.getString("TelephoneNumber"), Attribute.Access.RW);
        if (isExpertMode()) {
            addAttribute(telephoneNode,
                    "TelexNumber",
                    i18n.getString("TelexNumber"), Attribute.Access.RW);
        }
    }

    protected void updateGUIOrganizationalRole(
            final OrganizationalRole myObject) {
        guiSpec = new ObjGUI();
        // Common name is read-only. RoleOccupants is an editable list, and validateAttribute
        // refuses to save it empty.
        String labelName
                = i18n.getString("OrganizationalRole")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        addAttribute(basicNode, "CommonName",
                i18n.getString("CommonName"), Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                Attribute.Access.RW);
        addAttribute(basicNode,
                "OrganizationalUnitName", i18n.getString(
                        "OrganizationalUnitName"), Attribute.Access.RW);
        addAttribute(basicNode, "RoleOccupants",
                i18n.getString("RoleOccupants"), List.class, Attribute.Access.RW, Attribute.GuiType.list);
    }

    protected void updateGUIOrganizationalUnit(
            final OrganizationalUnit myObject) {
        guiSpec = new ObjGUI();
        // The heading reads CommonName, while the editable name field is OrganizationalUnitName,
        // which stays editable only while creating.
        String labelName
                = i18n.getString("OrganizationalUnit")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        Group addressNode
                = guiSpec.addGroup(new Group(i18n.getString("Address")));
        addAttribute(basicNode, "OrganizationalUnitName",
                i18n.getString("Name"),
                isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                Attribute.Access.RW);
        Attribute attr = addAttribute(basicNode,
                "BusinessCategory",
                i18n.getString("BusinessCategory"), Attribute.Access.RW);
        attr.setTooltip("This attribute describes the kind of business performed by an organization.");
        addAttribute(basicNode, "SeeAlso",
                i18n.getString("SeeAlso"),
                Attribute.Access.RW);
        addAttribute(addressNode, "StreetAddress",
                i18n.getString("StreetAddress"), Attribute.Access.RW);
        addAttribute(addressNode, "PostOfficeBox",
                i18n.getString("PostOfficeBox"), Attribute.Access.RW);
        addAttribute(addressNode, "PostalCode",
                i18n.getString("PostalCode"), Attribute.Access.RW);
        attr = addAttribute(addressNode, "LocalityName",
                i18n.getString("LocalityName"), Attribute.Access.RW);
        attr.setTooltip(i18n.getString("This_attribute_contains_the_name_of_a_locality,_such_as_a_city,_county_or_other_geographic_region_(localityName)."));
        // Telephone number sits in the basic group here, while the organization form puts it in
        // the address group.
        addAttribute(basicNode, "TelephoneNumber",
                i18n.getString("TelephoneNumber"), Attribute.Access.RW);
        addAttribute(addressNode,
                "FacsimileTelephoneNumber",
                i18n.getString("FacsimileTelephoneNumber"), Attribute.Access.RW);
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "DestinationIndicator",
                    i18n.getString("DestinationIndicator"),
                    Attribute.Access.RW);
        }
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PhysicalDeliveryOfficeName",
                    i18n.getString("PhysicalDeliveryOfficeName"), Attribute.Access.RW);
        }
        if (isExpertMode()) {
            addAttribute(addressNode,
                    "PreferredDeliveryMethod",
                    i18n.getString("PreferredDeliveryMethod"), Attribute.Access.RW);
        }
        // Expert mode adds three address attributes and places SearchGuide in the basic group.
        if (isExpertMode()) {
            addAttribute(basicNode,
                    "SearchGuide",
                    i18n.getString("SearchGuide"),
                    Attribute.Access.RW);
        }
    }

    protected void updateGUIPerson(final Person myObject) {
        guiSpec = new ObjGUI();

        // The heading reads Name from updateVarPerson. Common name is read-only; surname,
        // description, see-also and telephone are editable in the basic group.
        String labelName
                = i18n.getString("Person")
                + createSubstring((String) getAttributeValue("Name"), true);

        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        guiSpec.addGroup(new Group(i18n.getString("Extra_Information")));
        guiSpec.addGroup(new Group(i18n.getString("Telephone_&_EMail")));

        addAttribute(basicNode, "CommonName",
                i18n.getString("CommonName"), Attribute.Access.RO);
        addAttribute(basicNode, "Surname",
                i18n.getString("Surname"), Attribute.Access.RW);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"),
                Attribute.Access.RW);
        addAttribute(basicNode, "SeeAlso",
                i18n.getString("SeeAlso"),
                Attribute.Access.RW);
        addAttribute(basicNode,
                "TelephoneNumber",
                i18n.getString("TelephoneNumber"), Attribute.Access.RW);
    }

    protected void updateGUIProject(final Project myObject) {
        guiSpec = new ObjGUI();
        String labelName
                = i18n.getString("Project")
                + createSubstring((String) getAttributeValue("CommonName"), true);
        Group basicNode
                = guiSpec.addGroup(new Group(labelName));
        // The project name is editable only while creating.
        addAttribute(basicNode, "CommonName", i18n.getString("Name"),
                isCreating() ? Attribute.Access.RW : Attribute.Access.RO);
        addAttribute(basicNode, "Description",
                i18n.getString("Description"), Attribute.Access.RW);
        // Event categories are an editable list whose ListItems come from updateVarProject; save
        // adds each listed category back to the project.
        addAttribute(basicNode, "EventCategories",
                i18n.getString("Event_Categories"),
                List.class, Attribute.Access.RW, Attribute.GuiType.list);
    }

    protected void updateVarDomainComponentObject(final DomainComponentObject myObject) {
        // Loads the wrapper's attribute table from the entry, with every value falling back to an
        // empty string when myObject is null. DN is filled from getDBID here, while several other
        // updateVar methods use getDN.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDBID() : "");

        // ObjectClass is a fixed label set by this method, not a value read from the entry.
        defineAttribute("ObjectClass",
                "DomainComponentObject");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("DomainComponent",
                (myObject != null) ? myObject.getDomainComponent() : "");
    }

    protected void updateVarGroupOfNames(final GroupOfNames myObject) {
        // Each attribute is copied from its getter, with an empty string when there is no object.
        // The form heading and the read-only name field rely on CommonName being defined here.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass", "GroupOfNames");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        // Stored members are DBID strings. Each is resolved through the entry's directory and
        // wrapped in a ListItem so the form can show entries, and save turns the items back into
        // identifiers. Resolution runs only when the object, its member collection and its
        // directory are all non-null; otherwise Members is an empty list. One lookup runs per
        // member.
        ArrayList members = new ArrayList();
        if (myObject != null && myObject.getMembers() != null && myObject.
                getInfoDir()
                != null) {
            InformationDirectory infodir = myObject.getInfoDir();
            for (Iterator it = myObject.getMembers().iterator();
                    it.hasNext();) {
                DirectoryEntry dirent
                        = infodir.lookupEntryByDBID((String) it.next());
                members.add(new ListItem(dirent));
            }
        }
        defineAttribute("Members", members);
        defineAttribute("BusinessCategory",
                (myObject != null) ? myObject.getBusinessCategory() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("Owner",
                (myObject != null) ? myObject.getOwner() : "");
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("OrganizationName",
                (myObject != null) ? myObject.getOrganizationName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
    }

    protected void updateVarGroupOfUniqueNames(
            final GroupOfUniqueNames myObject) {
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass",
                "GroupOfUniqueNames");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("BusinessCategory",
                (myObject != null) ? myObject.getBusinessCategory() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("Owner",
                (myObject != null) ? myObject.getOwner() : "");
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("OrganizationName",
                (myObject != null) ? myObject.getOrganizationName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        // Unique members are resolved the same way and declared with Collection as their type.
        ArrayList members = new ArrayList();
        if (myObject != null && myObject.getUniqueMembers() != null && myObject.
                getInfoDir()
                != null) {
            InformationDirectory infodir = myObject.getInfoDir();
            for (Iterator it = myObject.getUniqueMembers().iterator();
                    it.hasNext();) {
                DirectoryEntry dirent
                        = infodir.lookupEntryByDBID((String) it.next());
                members.add(new ListItem(dirent));
            }
        }
        defineAttribute("UniqueMembers", Collection.class,
                members);
    }

    protected void updateVarInetOrgPerson(final InetOrgPerson myObject) {
        // Defines the full inetOrgPerson attribute set, grouped as the comments below show. Values
        // are empty strings for a null object, except PreferredDeliveryMethod, which falls back to
        // null.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("Surname",
                (myObject != null) ? myObject.getSurname() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");

        // from organizationalPerson
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("Title",
                (myObject != null) ? myObject.getTitle() : "");
        defineAttribute("RegisteredAddress",
                (myObject != null) ? myObject.getRegisteredAddress() : "");
        defineAttribute("DestinationIndicator",
                (myObject != null) ? myObject.getDestinationIndicator() : "");
        defineAttribute("PreferredDeliveryMethod",
                (myObject != null) ? myObject.getPreferredDeliveryMethod() : null);
        defineAttribute("TelexNumber",
                (myObject != null) ? myObject.getTelexNumber() : "");
        defineAttribute("InternationalIsdnNumber",
                (myObject != null) ? myObject.getInternationalIsdnNumber() : "");
        defineAttribute("FacsimileTelephoneNumber",
                (myObject != null) ? myObject.getFacsimileTelephoneNumber() : "");
        defineAttribute("StreetAddress",
                (myObject != null) ? myObject.getStreetAddress() : "");
        defineAttribute("PostOfficeBox",
                (myObject != null) ? myObject.getPostOfficeBox() : "");
        defineAttribute("PostalCode",
                (myObject != null) ? myObject.getPostalCode() : "");
        defineAttribute("PostalAddress",
                (myObject != null) ? myObject.getPostalAddress() : "");
        defineAttribute("PhysicalDeliveryOfficeName",
                (myObject != null) ? myObject.getPhysicalDeliveryOfficeName() : "");
        defineAttribute("StateOrProvinceName",
                (myObject != null) ? myObject.getStateOrProvinceName() : "");
        defineAttribute("LocalityName",
                (myObject != null) ? myObject.getLocalityName() : "");

        // from inetOrgPerson
        defineAttribute("DisplayName",
                (myObject != null) ? myObject.getDisplayName() : "");
        defineAttribute("BusinessCategory",
                (myObject != null) ? myObject.getBusinessCategory() : "");
        defineAttribute("OrganizationName",
                (myObject != null) ? myObject.getOrganizationName() : "");
        defineAttribute("Audio",
                (myObject != null) ? myObject.getAudio() : "");
        defineAttribute("CarLicense",
                (myObject != null) ? myObject.getCarLicense() : "");
        defineAttribute("DepartmentNumber",
                (myObject != null) ? myObject.getDepartmentNumber() : "");
        defineAttribute("EmployeeNumber",
                (myObject != null) ? myObject.getEmployeeNumber() : "");
        defineAttribute("EmployeeType",
                (myObject != null) ? myObject.getEmployeeType() : "");
        defineAttribute("GivenName",
                (myObject != null) ? myObject.getGivenName() : "");
        defineAttribute("HomePhone",
                (myObject != null) ? myObject.getHomePhone() : "");
        defineAttribute("HomePostalAddress",
                (myObject != null) ? myObject.getHomePostalAddress() : "");
        defineAttribute("HouseIdentifier",
                (myObject != null) ? myObject.getHouseIdentifier() : "");
        defineAttribute("Initials",
                (myObject != null) ? myObject.getInitials() : "");
        defineAttribute("JpegPhoto",
                (myObject != null) ? myObject.getJpegPhoto() : "");
        defineAttribute("LabeledURI",
                (myObject != null) ? myObject.getLabeledURI() : "");
        defineAttribute("Mail",
                (myObject != null) ? myObject.getMail() : "");
        // The manager is stored as whatever getManager returns, without resolving it to an entry.
        String managerDN = (myObject != null) ? myObject.getManager() : "";
        defineAttribute("Manager", managerDN);
        defineAttribute("Mobile",
                (myObject != null) ? myObject.getMobile() : "");
        defineAttribute("Pager",
                (myObject != null) ? myObject.getPager() : "");
        defineAttribute("Photo",
                (myObject != null) ? myObject.getPhoto() : "");
        defineAttribute("PreferredLanguage",
                (myObject != null) ? myObject.getPreferredLanguage() : "");
        defineAttribute("RoomNumber",
                (myObject != null) ? myObject.getRoomNumber() : "");
        defineAttribute("Secretary",
                (myObject != null) ? myObject.getSecretary() : "");
        defineAttribute("Uid",
                (myObject != null) ? myObject.getUid() : "");
        defineAttribute("UserCertificate",
                (myObject != null) ? myObject.getUserCertificate() : "");
        defineAttribute("UserClass",
                (myObject != null) ? myObject.getUserClass() : "");
        defineAttribute("UserSMIMECertificate",
                (myObject != null) ? myObject.getUserSMIMECertificate() : "");
        defineAttribute("UserPKCS12",
                (myObject != null) ? myObject.getUserPKCS12() : "");
        defineAttribute("X500UniqueIdentifier",
                (myObject != null) ? myObject.getX500UniqueIdentifier() : "");
        defineAttribute("UserPassword",
                (myObject != null) ? myObject.getUserPassword() : "");

        // Account data is defined only for account entries. A PwdMax of Long.MAX_VALUE becomes
        // null rather than a date at the end of the range, and any other value is read as
        // milliseconds since the epoch, so 0 becomes the epoch instant. PwdMax is declared with
        // Date as its type so the attribute stays typed even when its value is null.
        if (myObject != null && myObject.isAccount()) {
            defineAttribute("IsEnabled",
                    (myObject != null) ? myObject.isEnabled() : Boolean.FALSE);
            long pwdMax = (myObject != null) ? myObject.getPwdMax() : 0l;
            Date pwdMaxDate = (pwdMax == Long.MAX_VALUE) ? null : new Date(pwdMax);

            defineAttribute("PwdMax", Date.class, pwdMaxDate);
            defineAttribute("IsPwdExpired",
                    (myObject != null) ? myObject.isPwdExpired() : Boolean.TRUE);
        }
    }

    protected void updateVarOrganization(final Organization myObject) {
        // Name from getName() feeds the form heading, while OrganizationName is the field the form
        // edits and createLDAPEntry reads when creating. PreferredDeliveryMethod is declared as a
        // Collection and is null without an object.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass", "Organization");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("Name",
                (myObject != null) ? myObject.getName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");
        defineAttribute("BusinessCategory",
                (myObject != null) ? myObject.getBusinessCategory() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("OrganizationName",
                (myObject != null) ? myObject.getOrganizationName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("RegisteredAddress",
                (myObject != null) ? myObject.getRegisteredAddress() : "");
        defineAttribute("DestinationIndicator",
                (myObject != null) ? myObject.getDestinationIndicator() : "");
        defineAttribute("PreferredDeliveryMethod",
                Collection.class,
                (myObject != null) ? myObject.getPreferredDeliveryMethod() : null);
        defineAttribute("TelexNumber",
                (myObject != null) ? myObject.getTelexNumber() : "");
        defineAttribute("InternationalIsdnNumber",
                (myObject != null) ? myObject.getInternationalIsdnNumber() : "");
        defineAttribute("FacsimileTelephoneNumber",
                (myObject != null) ? myObject.getFacsimileTelephoneNumber() : "");
        defineAttribute("StreetAddress",
                (myObject != null) ? myObject.getStreetAddress() : "");
        defineAttribute("PostOfficeBox",
                (myObject != null) ? myObject.getPostOfficeBox() : "");
        defineAttribute("PostalCode",
                (myObject != null) ? myObject.getPostalCode() : "");
        defineAttribute("PostalAddress",
                (myObject != null) ? myObject.getPostalAddress() : "");
        defineAttribute("PhysicalDeliveryOfficeName",
                (myObject != null) ? myObject.getPhysicalDeliveryOfficeName()
                : "");
        defineAttribute("StateOrProvinceName",
                (myObject != null) ? myObject.getStateOrProvinceName() : "");
        defineAttribute("LocalityName",
                (myObject != null) ? myObject.getLocalityName() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");
        defineAttribute("SearchGuide",
                (myObject != null) ? myObject.getSearchGuide() : "");
        defineAttribute("UserPassword",
                (myObject != null) ? myObject.getUserPassword() : "");
    }

    protected void updateVarOrganizationalPerson(
            final OrganizationalPerson myObject) {
        // Mirrors the organization table and adds the person attributes: name, surname, title,
        // unit and the account status fields.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass",
                "OrganizationalPerson");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("Name",
                (myObject != null) ? myObject.getName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("Surname",
                (myObject != null) ? myObject.getSurname() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("Title",
                (myObject != null) ? myObject.getTitle() : "");
        defineAttribute("RegisteredAddress",
                (myObject != null) ? myObject.getRegisteredAddress() : "");
        defineAttribute("DestinationIndicator",
                (myObject != null) ? myObject.getDestinationIndicator() : "");
        defineAttribute("PreferredDeliveryMethod",
                Collection.class,
                (myObject != null) ? myObject.getPreferredDeliveryMethod() : null);
        defineAttribute("TelexNumber",
                (myObject != null) ? myObject.getTelexNumber() : "");
        defineAttribute("InternationalIsdnNumber",
                (myObject != null) ? myObject.getInternationalIsdnNumber() : "");
        defineAttribute("FacsimileTelephoneNumber",
                (myObject != null) ? myObject.getFacsimileTelephoneNumber() : "");
        defineAttribute("StreetAddress",
                (myObject != null) ? myObject.getStreetAddress() : "");
        defineAttribute("PostOfficeBox",
                (myObject != null) ? myObject.getPostOfficeBox() : "");
        defineAttribute("PostalCode",
                (myObject != null) ? myObject.getPostalCode() : "");
        defineAttribute("PostalAddress",
                (myObject != null) ? myObject.getPostalAddress() : "");
        defineAttribute("PhysicalDeliveryOfficeName",
                (myObject != null) ? myObject.getPhysicalDeliveryOfficeName()
                : "");
        defineAttribute("StateOrProvinceName",
                (myObject != null) ? myObject.getStateOrProvinceName() : "");
        defineAttribute("LocalityName",
                (myObject != null) ? myObject.getLocalityName() : "");
        // IsEnabled defaults to false without an object, while updateVarPerson defaults it to
        // true.
        defineAttribute("IsEnabled",
                (myObject != null) ? myObject.isEnabled() : Boolean.FALSE);
        // PwdMax is the stored value wrapped in a Date as is; without an object it is new Date(0).
        defineAttribute("PwdMax",
                (myObject != null) ? new Date(myObject.getPwdMax())
                        : new Date(0));
    }

    protected void updateVarOrganizationalRole(
            final OrganizationalRole myObject) {
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass",
                "OrganizationalRole");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("RegisteredAddress",
                (myObject != null) ? myObject.getRegisteredAddress() : "");
        defineAttribute("DestinationIndicator",
                (myObject != null) ? myObject.getDestinationIndicator() : "");
        defineAttribute("PreferredDeliveryMethod",
                Collection.class,
                (myObject != null) ? myObject.getPreferredDeliveryMethod() : null);
        defineAttribute("TelexNumber",
                (myObject != null) ? myObject.getTelexNumber() : "");
        defineAttribute("InternationalIsdnNumber",
                (myObject != null) ? myObject.getInternationalIsdnNumber() : "");
        defineAttribute("FacsimileTelephoneNumber",
                (myObject != null) ? myObject.getFacsimileTelephoneNumber() : "");
        defineAttribute("StreetAddress",
                (myObject != null) ? myObject.getStreetAddress() : "");
        defineAttribute("PostOfficeBox",
                (myObject != null) ? myObject.getPostOfficeBox() : "");
        defineAttribute("PostalCode",
                (myObject != null) ? myObject.getPostalCode() : "");
        defineAttribute("PostalAddress",
                (myObject != null) ? myObject.getPostalAddress() : "");
        defineAttribute("PhysicalDeliveryOfficeName",
                (myObject != null) ? myObject.getPhysicalDeliveryOfficeName()
                : "");
        defineAttribute("StateOrProvinceName",
                (myObject != null) ? myObject.getStateOrProvinceName() : "");
        defineAttribute("LocalityName",
                (myObject != null) ? myObject.getLocalityName() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");
        // RoleOccupants is declared as a List, and without an object it starts as an empty list
        // rather than null.
        defineAttribute("RoleOccupants", List.class,
                (myObject != null) ? myObject.getRoleOccupants() : new ArrayList());
    }

    protected void updateVarOrganizationalUnit(
            final OrganizationalUnit myObject) {
        // Both CommonName, read by the form heading, and OrganizationalUnitName, edited by the
        // form, are defined here.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");

        defineAttribute("ObjectClass",
                "OrganizationalUnit");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("Name",
                (myObject != null) ? myObject.getName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDN() : "");
        defineAttribute("BusinessCategory",
                (myObject != null) ? myObject.getBusinessCategory() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("OrganizationalUnitName",
                (myObject != null) ? myObject.getOrganizationalUnitName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("RegisteredAddress",
                (myObject != null) ? myObject.getRegisteredAddress() : "");
        defineAttribute("DestinationIndicator",
                (myObject != null) ? myObject.getDestinationIndicator() : "");
        defineAttribute("PreferredDeliveryMethod",
                Collection.class,
                (myObject != null) ? myObject.getPreferredDeliveryMethod() : null);
        defineAttribute("TelexNumber",
                (myObject != null) ? myObject.getTelexNumber() : "");
        defineAttribute("InternationalIsdnNumber",
                (myObject != null) ? myObject.getInternationalIsdnNumber() : "");
        defineAttribute("FacsimileTelephoneNumber",
                (myObject != null) ? myObject.getFacsimileTelephoneNumber() : "");
        defineAttribute("StreetAddress",
                (myObject != null) ? myObject.getStreetAddress() : "");
        defineAttribute("PostOfficeBox",
                (myObject != null) ? myObject.getPostOfficeBox() : "");
        defineAttribute("PostalCode",
                (myObject != null) ? myObject.getPostalCode() : "");
        defineAttribute("PostalAddress",
                (myObject != null) ? myObject.getPostalAddress() : "");
        defineAttribute("PhysicalDeliveryOfficeName",
                (myObject != null) ? myObject.getPhysicalDeliveryOfficeName()
                : "");
        defineAttribute("StateOrProvinceName",
                (myObject != null) ? myObject.getStateOrProvinceName() : "");
        defineAttribute("LocalityName",
                (myObject != null) ? myObject.getLocalityName() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");
        defineAttribute("SearchGuide",
                (myObject != null) ? myObject.getSearchGuide() : "");
        defineAttribute("UserPassword",
                (myObject != null) ? myObject.getUserPassword() : "");
    }

    protected void updateVarPerson(final Person myObject) {
        // DN comes from getDBID. IsEnabled defaults to true without an object.
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDBID() : "");

        defineAttribute("ObjectClass", "Person");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("Name",
                (myObject != null) ? myObject.getName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDBID() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("SeeAlso",
                (myObject != null) ? myObject.getSeeAlso() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        defineAttribute("Surname",
                (myObject != null) ? myObject.getSurname() : "");
        defineAttribute("TelephoneNumber",
                (myObject != null) ? myObject.getTelephoneNumber() : "");
        defineAttribute("UserPassword",
                (myObject != null) ? myObject.getUserPassword() : "");
        defineAttribute("IsEnabled",
                (myObject != null) ? myObject.isEnabled() : Boolean.TRUE);
        // PwdMax is the stored value wrapped in a Date, or the epoch without an object.
        defineAttribute("PwdMax",
                (myObject != null) ? new Date(myObject.getPwdMax()
                        ) : new Date(0));
    }

    protected void updateVarProject(final Project myObject) {
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("DN",
                (myObject != null) ? myObject.getDBID() : "");

        defineAttribute("ObjectClass", "Project");
        defineAttribute("ParentDN",
                (myObject != null) ? myObject.getParentDBID() : "");
        defineAttribute("CommonName",
                (myObject != null) ? myObject.getCommonName() : "");
        defineAttribute("Description",
                (myObject != null) ? myObject.getDescription() : "");
        // Parents, Products and Processes are declared as Collections and are null without an
        // object.
        defineAttribute("Parents", Collection.class,
                (myObject != null) ? myObject.getParents() : null);
        defineAttribute("Products", Collection.class,
                (myObject != null) ? myObject.getProducts() : null);
        defineAttribute("Processes", Collection.class,
                (myObject != null) ? myObject.getProcesses() : null);
        // Event categories come from the values of the project's map, and the keys are ignored.
        // Each category becomes a ListItem carrying the category and its name as display text, the
        // shape that save later reads back through ListItem.getValue.
        Map ecsMap = (myObject != null) ? myObject.getEventCategories() : null;
        List ecs = new ArrayList();
        if (ecsMap != null) {
            for (Iterator it = ecsMap.values().iterator(); it.hasNext();) {
                EventCategory ec = (EventCategory) it.next();
                ListItem li = new ListItem(ec, ec.getName());
                ecs.add(li);
            }
        }
        defineAttribute("EventCategories", List.class, ecs);
    }

    @Override
    public String toString() {
        // Names the wrapped class, for example X500Wrapper class
        // org.bradetia.directory.schema.Project.
        return "X500Wrapper " + getObjectClass();
    }

    public boolean isExpertMode() {
        // Read by the updateGUI builders; it stays false unless setExpertMode(true) was called.
        return expertMode;
    }

    public void setExpertMode(boolean expertMode) {
        // Only the next layout build reflects a change, since the builders read the flag when they
        // run.
        this.expertMode = expertMode;
    }

    @Override
    public String getDisplayName() {
        // Shows the entry's DBID as text, so getObject() must return an entry; a null object makes
        // this throw NullPointerException.
        return getObject().getDBID().toString();
    }

    protected void loadInternalAttributes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
