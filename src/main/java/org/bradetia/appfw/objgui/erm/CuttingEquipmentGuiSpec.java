/*
 * Adds a titled group holding one speed attribute to the production equipment form. initAttributes
 * ignores the group returned by super.initAttributes() and returns the new titled group instead.
 * Subclasses that call super.initAttributes() therefore receive this titled group. The
 * constructors throw a Throwable once the system clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Cutting Equipment (Schneideanlage).
 *
 */
public class CuttingEquipmentGuiSpec extends ProductionEquipmentGuiSpec {

    private static final Logger logger = Logger.getLogger(CuttingEquipmentGuiSpec.class);

    public CuttingEquipmentGuiSpec(boolean productive) throws Throwable {
        super(productive);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(AppEvent.decodeString(""));
    }



    public CuttingEquipmentGuiSpec() throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
    }


    @Override
    protected Group initAttributes() {
        // The superclass groups are still built first, even though its return value is not used.
        super.initAttributes();
        Group moreGroup = addGroup(new Group(AppEvent.decodeString(""), Group.GuiType.titled));
        // Five distribution type names allowed for the cutting speed's measure composer.
        Set<String> distTypes = new HashSet(Arrays.asList(new String[] {
                DistributionParameters.DistributionType.normal.name(),
                DistributionParameters.DistributionType.betaSd.name(),
                DistributionParameters.DistributionType.truncatedNormal.name(),
                DistributionParameters.DistributionType.uniform.name(),
                DistributionParameters.DistributionType.triangular.name()}));

        // The six-argument Attribute constructor passes two extra strings beyond the usual name,
        // label, type and access.
        Attribute cuttingSpeedMeasurement = moreGroup.addAttribute(new Attribute(AppInfoSessionEvent.decodeString(""), AppEvent.decodeString(""), SpeedMeasure.class, Attribute.Access.RW, AppInfoSessionEvent.decodeString(""), AppEvent.decodeString("")));
        cuttingSpeedMeasurement.setGuitype(Attribute.GuiType.measurecomposer);
        cuttingSpeedMeasurement.setColumn(GroupItem.ColumnPos.left);
        cuttingSpeedMeasurement.setDistributionTypes(distTypes);

        // Returning moreGroup instead of the superclass group is what subclasses see as their
        // result.
        return moreGroup;
    }
}
