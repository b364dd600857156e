/*
 * Wraps a MimeType so an object GUI can show and edit it as one settings group: a read-only type,
 * plus editable extensions and command values given at construction. The group is built in init.
 * validateAttribute checks a proposed Command value for a filename placeholder, while validate and
 * save accept everything.
 */
package org.bradetia.appfw.objgui.mime;

import javax.activation.MimeType;

import org.bradetia.util.mime.MimeService;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * MIMETypeWrapper hold the gui and data models for a MIMEType 
 */
public class MimeTypeWrapper extends ObjectWrapper {

    /** The service  */
    private MimeService service;

    /** Values given at construction */
    private String extensions;
    private String command;

    /**
     * The type goes to the superclass as the wrapped object; the extensions and command strings
     * are kept as the initial values of the editable attributes.
     */
    public MimeTypeWrapper(MimeService srv, MimeType type,
            String extensions, String command) {
        super(type);
        this.service = srv;
        this.extensions = extensions;
        this.command = command;
    }

    /**
     * Builds one group labelled "Settings": Type shows the wrapped type's toString and is
     * read-only, while Extensions and Command start from the constructor values and are
     * read-write; args is not used.
     */
    protected void init(Object[] args) {
        // gui spec
        guiSpec = new ObjGUI();
        Group basicNode = guiSpec.addGroup(new Group("group"));
        basicNode.addAttribute(new Attribute("label", "Settings"));
        defineAttribute("Type", getObject().toString());
        addAttribute(basicNode, "Type", Attribute.Access.RO);
        defineAttribute("Extensions", extensions);
        addAttribute(basicNode, "Extensions", Attribute.Access.RW);
        defineAttribute("Command", command);
        addAttribute(basicNode, "Command", Attribute.Access.RW);
    }

    protected void loadInternalAttributes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Save the API object; does nothing.
     * @throws IllegalStateException 
     */
    @Override
    public void save() throws IllegalStateException {
    }

    /**
     * Returns a new, empty report, so whole-object validation never reports a problem.
     */
    public ValidationReport validate() throws IllegalArgumentException {
        ValidationReport rep = new ValidationReport();
        return rep;
    }

    /**
     * Validate assignement for attributeName
     * @param attributeName
     * @param obj value to validate
     * @throws IllegalArgumentException
     */
    @Override
    public void validateAttribute(String attributeName, Object obj)
            throws IllegalArgumentException {
            // Only Command is checked, and its value is cast to String, so a non-String value
            // throws ClassCastException and null throws NullPointerException; for example "viewer
            // %s" passes and "viewer" is rejected.
            if ("Command".equals(attributeName)) {
            String cmd = (String) obj;
            if(cmd.indexOf("%s") < 0)
                throw new IllegalArgumentException("No «%s» for filename in command");
        }
    }

    /**
     * Not supported.
     */
    @Override
    public String getDisplayName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
