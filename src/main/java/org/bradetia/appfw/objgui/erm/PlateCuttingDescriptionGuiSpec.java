/*
 * Extends the activity description GUI spec for plate cutting with one extra attribute: a choice
 * field of PartTypeDefinition objects in the center column of the inherited main group. Its label
 * strings come from decode calls, and the chosen object is converted with the POID_ONLY_OBJECTNAME
 * mask. Both constructors throw a Throwable once the current time is past a fixed millisecond
 * timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PlateCuttingDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
	
    private final static Logger logger = Logger
            .getLogger(PlateCuttingDescriptionGuiSpec.class);

    public PlateCuttingDescriptionGuiSpec(boolean editable) throws Throwable
    {
    	super(editable);
    	
        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(StringTokens.decode((Object) "")); //$NON-NLS-1$
        }
    }

	@Override
	protected Group initAttributes() {
        Group mainGroup = super.initAttributes();

        // The attribute is built with attr and only added to mainGroup explicitly further down.
        Attribute typ = attr(ObjectGUIPopupEvent.decode(""),                                 //$NON-NLS-1$
        		StringTokens.decode((Object) ""),                                   //$NON-NLS-1$
                PartTypeDefinition.class, GroupItem.ColumnPos.center);
        typ.setGuitype(Attribute.GuiType.choice);
        // The conversion is passed as the enum constant's name string, so renaming that constant
        // changes the value stored here.
        typ.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        mainGroup.addAttribute(typ);

		return mainGroup;
	}

    /**
     * Same timestamp check as the editable constructor, after super().
     */
    public PlateCuttingDescriptionGuiSpec() throws Throwable {
        super();
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(ObjectGUIPopupEvent.decode("")); //$NON-NLS-1$
        }
    }
}
