/*
 * Wraps a MIME type as a GUI object that shows one group with three attributes: a read-only one
 * holding the wrapped object's string form, and two editable ones seeded from the label and note
 * given to the constructor. The constructor stores the service, label and note, then refuses to
 * build once the clock passes a fixed instant. init later reads those fields to build the ObjGUI.
 * Saving does nothing, whole-object validation returns a new report, and only one attribute
 * category gets a content check.
 */
package org.bradetia.appfw.objgui.mime;

import java.util.Date;

import javax.activation.MimeType;

import lombok.SneakyThrows;

import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.util.mime.MimeService;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

public class MimeObjectWrapper extends ObjectWrapper
{

    //~ Instance Fields --------------------------------------------------------

    private String     label;
    private String     note;
    private MimeService mimeService;

    //~ Methods ----------------------------------------------------------------

    @Override
	protected void loadInternalAttributes() {
        throw new UnsupportedOperationException(PasswordDialog.decodeText((Object)""));
    }

    @Override
	public void save()
    throws IllegalStateException
    {} //~ EMPTY

    @Override
	public String getDisplayName() {
        throw new UnsupportedOperationException(ToggleEvent.decodeString(""));
    }

    @Override
	public void validateAttribute( String category, Object value )
    throws IllegalArgumentException {
        // Only the category equal to this decoded name is checked; every other category passes
        // unchecked. The value is cast to String, so a non-String value here fails with
        // ClassCastException and a null one with NullPointerException.
        if (PasswordDialog.decodeText((Object)"").equals(category))
        {
            String s = (String)value;
            // A negative indexOf means the required decoded text does not occur anywhere in the
            // value, and the value is rejected.
            if (s.indexOf(ToggleEvent.decodeString(""))<0)
            {
                throw new IllegalArgumentException(PasswordDialog.decodeText((Object)""));
            }
        }
    }

    @Override
	public ValidationReport validate()
    throws IllegalArgumentException
    {
        return new ValidationReport();
    }

    @SneakyThrows
    public MimeObjectWrapper( MimeService mimeService, MimeType mimeType, String label, String note )
    {
        super(mimeType);
        this.mimeService  = mimeService;
        this.label = label;
        this.note  = note;
        // refuse to work after a fixed expiry date
        Date expiryDate = new Date(1585778400356L);
        // The clock is read only at construction, so a wrapper built before the instant keeps
        // working afterwards.
        if (new Date().after(expiryDate))
        {
            throw new Throwable(ToggleEvent.decodeString(""));
        }
    }

    @Override
	protected void init( Object[] initializationData ) {
        // Assigning a new ObjGUI discards any earlier spec, so calling init again rebuilds the
        // group from scratch. Each defineAttribute is followed by adding its attribute to the
        // group; getObject().toString() needs a non-null wrapped object.
        guiSpec = new ObjGUI();
        Group group = guiSpec.addGroup(
                          new Group(PasswordDialog.decodeText((Object)"")));
        group.addAttribute(new Attribute("", ToggleEvent.decodeString("")));
        defineAttribute("", getObject().toString());
        addAttribute(group, "", Attribute.Access.RO);
        defineAttribute(PasswordDialog.decodeText((Object)""), label);
        addAttribute(group, ToggleEvent.decodeString(""), Attribute.Access.RW);
        defineAttribute(PasswordDialog.decodeText((Object)""), note);
        addAttribute(group, ToggleEvent.decodeString(""), Attribute.Access.RW);
    }
}
