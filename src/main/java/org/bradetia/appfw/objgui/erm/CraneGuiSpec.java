/*
 * Builds the attribute layout of a crane's GUI form on top of the transport equipment layout.
 * initAttributes first takes the group from the superclass, adds one length attribute to it, then
 * adds a second length attribute and a speed attribute into groups it looks up by name through
 * getGroup. Those groups must therefore exist once the superclass call returns. Both constructors
 * refuse to create the object once the system clock is past a fixed instant, throwing a Throwable
 * whose message comes from a decode helper.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Crane (Kran)
 *
 */
public class CraneGuiSpec extends TransportationEquipmentGuiSpec{

    private static final Logger logger = Logger.getLogger(CraneGuiSpec.class);

    public CraneGuiSpec() throws Throwable {
        // The fixed instant is compared with the current system clock, so the outcome depends on
        // the machine's clock. Callers of either constructor must handle Throwable, not just
        // Exception.
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ExternalOpener.decodeString(""));
    }

    public CraneGuiSpec(boolean productive) throws Throwable {
        super(productive);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ValueFormatter.decodeString(""));
    }


    @Override
    protected Group initAttributes() {
        Group result = super.initAttributes();

        // Added straight to the group the superclass returned, in the left column. Format and
        // conversion are set afterwards through the reference that addAttribute hands back.
        Attribute fork = result.addAttribute(new Attribute(ExternalOpener.decodeString(""), ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        fork.setColumn(GroupItem.ColumnPos.left);
        fork.setFormat(ExternalOpener.decodeString(""));
        fork.setConv(ValueFormatter.decodeString(""));

        Attribute runway = getGroup(ExternalOpener.decodeString("")).addAttribute(new Attribute(ValueFormatter.decodeString(""), ExternalOpener.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        runway.setFormat(ValueFormatter.decodeString(""));
        runway.setConv(ExternalOpener.decodeString(""));
        runway.setColumn(GroupItem.ColumnPos.left);


        // This one set instance is handed to the speed attribute below as its list of allowed
        // distribution types.
        Set<String> distTypes = new HashSet();
        distTypes.add(DistributionParameters.DistributionType.normal.name());
        distTypes.add(DistributionParameters.DistributionType.betaSd.name());
        distTypes.add(DistributionParameters.DistributionType.truncatedNormal.name());
        distTypes.add(DistributionParameters.DistributionType.uniform.name());
        distTypes.add(DistributionParameters.DistributionType.triangular.name());


        // Unlike the first attribute, this one is typed as a SpeedMeasure and edited through a
        // measure composer, using the distribution set built above.
        Attribute distance = getGroup(ValueFormatter.decodeString("")).addAttribute(new Attribute(ExternalOpener.decodeString(""), ValueFormatter.decodeString(""), SpeedMeasure.class, Attribute.Access.RW));
        distance.setFormat(ExternalOpener.decodeString(""));
        distance.setConv(ValueFormatter.decodeString(""));
        distance.setColumn(GroupItem.ColumnPos.center);
        distance.setSameRow(ExternalOpener.decodeString(""));
        distance.setDistributionTypes(distTypes);
        distance.setGuitype(Attribute.GuiType.measurecomposer);

        addButtonGroup();

        // Returns the superclass group, not the groups found through getGroup.
        return result;
    }
}
