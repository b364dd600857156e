/*
 * Describes the editing form for a shipyard record: a locality group of address and position
 * fields plus a command button. Label text comes from a ResourceBundle that is loaded once when
 * the class is initialised and read through getString while initAttributes runs. initAttributes
 * keeps the base class group as its result and adds the locality group and the shared buttons. The
 * constructors apply the same fixed-instant clock check as the ship specs.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.binding.erm.LatLongPosition;
import org.bradetia.wrapper.erm.ShipyardWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;

public class ShipyardGuiSpec extends AbstractInformationObjectGuiSpec {
    private final static Logger logger = Logger.getLogger(ShipyardGuiSpec.class);

    /**
     * The bundle is shared by every instance. ResourceBundle.getBundle throws
     * MissingResourceException if it cannot be found, and in a static initializer that surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    private static final ResourceBundle messages;

    static {
        // Load the default properties files
        String bundleName = AppStartupException.decodeString("");
        messages = ResourceBundle.getBundle(bundleName);
    }

    /**
     * command is a unique string identifying the command
     */
    public final static String PICK_LOCATION = "";

    // --------------------------------------------------------------------
    // constructors ...
    // --------------------------------------------------------------------
    public ShipyardGuiSpec() throws Throwable {
        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        if ((new Date()).after(expDate)) {
            // Both constructors throw only once the clock is strictly after the fixed instant, and
            // this no-argument one relies on the implicit super() call.
            throw new Throwable(DocumentChangeEvent.unscramble(""));
        }
    }

    public ShipyardGuiSpec(boolean editableInstance) throws Throwable {
        super(editableInstance);

        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        if ((new Date()).after(expDate)) {
            throw new Throwable(AppStartupException.decodeString(""));
        }
    }

    // --------------------------------------------------------------------
    // protected : overriding ...
    // --------------------------------------------------------------------
    @Override
    protected Group initAttributes() {
        Group grp = super.initAttributes();

        // locality
        Group l = addGroup(new Group(messages.getString("")));

        Attribute locality;

        locality = new Attribute(ShipyardWrapper.LOCALITY_LOCALITYNAME,
                messages.getString(DocumentChangeEvent.unscramble("")),
                String.class, Attribute.Access.RW);
        l.addAttribute(locality);

        locality = new Attribute(ShipyardWrapper.LOCALITY_STREETADDRESS,
                messages.getString(AppStartupException.decodeString("")),
                String.class, Attribute.Access.RW);
        l.addAttribute(locality);

        // Only this field and the command button below set a column, both center_left, while the
        // name, street and position fields keep the default.
        locality = new Attribute(ShipyardWrapper.LOCALITY_STATEORPROVINCENAME,
                messages.getString(DocumentChangeEvent.unscramble("")),
                String.class, Attribute.Access.RW);
        locality.setColumn(GroupItem.ColumnPos.center_left);
        l.addAttribute(locality);

        // The geographical position is typed LatLongPosition and given a format string, unlike the
        // three String fields before it.
        locality = new Attribute(ShipyardWrapper.LOCALITY_GEOGRAPHICALPOSITION,
                messages.getString(AppStartupException.decodeString("")),
                LatLongPosition.class, Attribute.Access.RW);
        locality.setFormat(DocumentChangeEvent.unscramble(""));
        l.addAttribute(locality);

        // This adds a command button rather than a field. Its label comes from the bundle, its
        // initial state is set true and it gets a target string and a center_left column before it
        // joins the locality group.
        Method m = new Method("", AppStartupException.decodeString(""));
        m.setButtonName(messages.getString(""));
        m.setInitialState(true);
        m.setTarget(DocumentChangeEvent.unscramble(""));
        m.setColumn(GroupItem.ColumnPos.center_left);
        l.addMethod(m);

        // initialize the buttons at the bottom of the GUI
        addButtonGroup();
        // The buttons are appended after the locality group, and the base class group is returned.
        return grp;
    }
}
