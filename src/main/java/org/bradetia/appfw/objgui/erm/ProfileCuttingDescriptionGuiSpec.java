/*
 * Extends the activity description form with one centred choice field for a part type definition.
 * The constructor with the flag and the one without both throw a Throwable once the current time
 * passes a fixed instant. initAttributes adds the field to the superclass root group and returns
 * that root.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProfileCuttingDescriptionGuiSpec extends ActivityDescriptionGuiSpec
{

    private static final Logger logger = Logger.getLogger(ProfileCuttingDescriptionGuiSpec.class);
    public ProfileCuttingDescriptionGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(SettingsWorker.unscramble(""));
        }
    }

    @Override
	protected Group initAttributes()
    {
        Group rootGroup = super.initAttributes();
        {
            // The attr helper from the superclass builds the attribute with its column set to
            // centre. It is not attached until addAttribute below.
            Attribute attribute = attr(DocumentChangeEvent.unscramble(""), SettingsWorker.unscramble(""), PartTypeDefinition.class, GroupItem.ColumnPos.center);
            attribute.setGuitype(Attribute.GuiType.choice);
            // This field shows only the object name, unlike the key-and-root-name mask used by the
            // other choice fields in this package.
            attribute.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
            rootGroup.addAttribute(attribute);
        }
        return rootGroup;
    }

    public ProfileCuttingDescriptionGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(DocumentChangeEvent.unscramble(""));
        }
    }

}
