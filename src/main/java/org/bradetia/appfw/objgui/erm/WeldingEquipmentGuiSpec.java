/*
 * Adds welding-equipment fields to the form layout that the parent spec builds. initAttributes
 * lets the superclass build its groups first, then registers a titled group and an untitled
 * (GuiType.none) group through addGroup and fills them with attributes typed as length, speed,
 * welding-position set, equipment type and mode of operation. It appends the button group last and
 * returns the parent's group unchanged. Both constructors run the superclass constructor and then
 * fail once the clock is past a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.ModeOfOperation;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.WeldingEquipmentType;
import org.bradetia.binding.erm.WeldingPosition;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class WeldingEquipmentGuiSpec extends ProductionEquipmentGuiSpec {

    private static final Logger logger = Logger.getLogger(WeldingEquipmentGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // The parent's groups are built before anything here, so the groups added below come after
        // them; result is returned as is, and the new groups are reached only through addGroup.
        Group result = super.initAttributes();
        Group titledGroupAlias = addGroup(new Group(LicenseThread.unscrambleText(""), Group.GuiType.titled));

        {
            // The first LengthMeasure attribute is read-write and sits in the left column; its
            // format and conv values come from helper calls.
            Attribute attributeAlias =
                    titledGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), LicenseThread.unscrambleText(""), LengthMeasure.class, Attribute.Access.RW));
            attributeAlias.setColumn(GroupItem.ColumnPos.left);
            attributeAlias.setFormat(ObservableBean.unscramble((Object) ""));
            attributeAlias.setConv(LicenseThread.unscrambleText(""));
        }
        {
            Attribute attributeAlias =
                    titledGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), LicenseThread.unscrambleText(""), LengthMeasure.class, Attribute.Access.RW));
            // The second length attribute takes the center_left column, and setSameRow links it to
            // the row named by the value passed in.
            attributeAlias.setColumn(GroupItem.ColumnPos.center_left);
            attributeAlias.setSameRow(ObservableBean.unscramble((Object) ""));
            attributeAlias.setFormat(LicenseThread.unscrambleText(""));
            attributeAlias.setConv(ObservableBean.unscramble((Object) ""));
        }
        Group noneGroupAlias = addGroup(new Group(LicenseThread.unscrambleText(""), Group.GuiType.none));
        // The distribution names are taken from enum name(), so they always match the constants:
        // normal, betaSd, truncatedNormal, uniform and triangular. A HashSet keeps no order among
        // them.
        Set<String> speedDistributionTypes = new HashSet<>(Arrays.asList(DistributionParameters.DistributionType.normal.name(),
                DistributionParameters.DistributionType.betaSd.name(),
                DistributionParameters.DistributionType.truncatedNormal.name(),
                DistributionParameters.DistributionType.uniform.name(),
                DistributionParameters.DistributionType.triangular.name()));
        {
            // Speed uses the six-argument Attribute constructor. Its measurecomposer editor
            // receives the five distribution names above through setDistributionTypes.
            Attribute attributeAlias = noneGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), LicenseThread.unscrambleText(""), SpeedMeasure.class,
                    Attribute.Access.RW,
                    ObservableBean.unscramble((Object) ""),
                    LicenseThread.unscrambleText("")));
            attributeAlias.setGuitype(Attribute.GuiType.measurecomposer);
            attributeAlias.setColumn(GroupItem.ColumnPos.left);
            attributeAlias.setDistributionTypes(speedDistributionTypes);
        }
        {
            // The attribute is declared as a raw Set, so setItemClass, given WeldingPosition's
            // class name as a string, is what types its elements; it is shown as a sortedlist.
            Attribute attributeAlias = noneGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), LicenseThread.unscrambleText(""), Set.class, Attribute.Access.RW));
            attributeAlias.setItemClass(WeldingPosition.class.getName());
            attributeAlias.setGuitype(Attribute.GuiType.sortedlist);
            attributeAlias.setColumn(GroupItem.ColumnPos.center_left);
        }
        {
            // Equipment type is added after the untitled group's attributes but goes into the
            // titled group, where it is the third attribute after the two length fields.
            Attribute attributeAlias = titledGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), "", WeldingEquipmentType.class, Attribute.Access.RW));
            attributeAlias.setGuitype(Attribute.GuiType.choice);
            attributeAlias.setSameRow(LicenseThread.unscrambleText(""));
            attributeAlias.setColumn(GroupItem.ColumnPos.center);
        }
        {
            // Mode of operation is a choice editor in the center_right column of the untitled
            // group.
            Attribute attributeAlias = noneGroupAlias.addAttribute(new Attribute(ObservableBean.unscramble((Object) ""), LicenseThread.unscrambleText(""), ModeOfOperation.class, Attribute.Access.RW));
            attributeAlias.setGuitype(Attribute.GuiType.choice);
            attributeAlias.setColumn(GroupItem.ColumnPos.center_right);
        }
        // The button group is added after both content groups.
        addButtonGroup();
        return result;
    }

    public WeldingEquipmentGuiSpec(boolean value) throws Throwable {
        super(value);
        // new Date() is the current time, and Date(long) counts milliseconds since the epoch.
        // after is strict, so construction only fails once that instant has passed. The superclass
        // constructor has already run by the time the Throwable is thrown, so callers must handle
        // Throwable.
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(ObservableBean.unscramble((Object) ""));
    }

    public WeldingEquipmentGuiSpec() throws Throwable {
        super();
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(LicenseThread.unscrambleText(""));
    }

}
