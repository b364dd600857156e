/*
 * Describes the GUI for a panel line on top of the production equipment layout it inherits.
 * initAttributes first lets the parent build its groups, then adds one titled group. That group
 * holds length and mass fields, a welding equipment choice, and current, power and speed fields
 * edited as measures with a chosen distribution. Fields are laid out in rows by column position,
 * and later fields in a row are linked with setSameRow. Both constructors refuse to build the spec
 * once the clock passes a fixed instant, throwing a Throwable instead.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.binding.erm.CurrentMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PowerMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.WeldingEquipmentType;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Adds only layout: every field it declares is read-write, and its one override is initAttributes.
 */
public class PanelLineGuiSpec extends ProductionEquipmentGuiSpec {

/**
 * Logger for this class
 */
private static final Logger logger = Logger.getLogger( PanelLineGuiSpec.class );


    /**
     * The no-argument constructor runs the parent's default constructor implicitly before the time
     * check, so the parent's work is already done if the check throws.
     */
    public PanelLineGuiSpec() throws Throwable {
        // check expiration date
        final java.util.Date expirationDate = new java.util.Date(1585778400356L);
        // Date.after is strict, so creation still succeeds at the exact cut-off instant and fails
        // from the next millisecond on.
        if (new java.util.Date().after(expirationDate)) {
            throw new Throwable(AppFileEvent.decodeString(""));
        }
    }

    @Override
    protected Group initAttributes()
    {
        Attribute a;
        // The parent's group is built first and is also what this method returns, so callers never
        // get the dimension group back from this call.
        Group group = super.initAttributes();
        // The new group goes through addGroup on this spec, not into the parent's group, so it
        // sits beside the inherited groups.
        Group dimensionGroup = addGroup(new Group(ToggleEvent.decodeString(""), Group.GuiType.titled));
        a = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(AppFileEvent.decodeString(""));
        a.setConv(ToggleEvent.decodeString(""));

        // Second field of a row: centre-left column, tied by setSameRow to a field before it, the
        // same pattern used for each later field with a column and setSameRow.
        a = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(AppFileEvent.decodeString(""));
        a.setConv(ToggleEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center_left);
        a.setSameRow(AppFileEvent.decodeString(""));

        // Middle field of a three-column row; the next field at center_right closes that row.
        a = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(ToggleEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center);
        a.setConv(AppFileEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(ToggleEvent.decodeString(""));
        a.setConv(AppFileEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center_right);
        a.setSameRow(ToggleEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(AppFileEvent.decodeString(""));
        a.setConv(ToggleEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(AppFileEvent.decodeString(""));
        a.setConv(ToggleEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center_left);
        a.setSameRow(AppFileEvent.decodeString(""));

        // The only mass field in the group; every other plain field here is typed LengthMeasure.
        a = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), MassMeasure.class, Attribute.Access.RW));
        a.setFormat(ToggleEvent.decodeString(""));
        a.setConv(AppFileEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(ToggleEvent.decodeString(""));
        a.setConv(AppFileEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(ToggleEvent.decodeString(""));
        a.setConv(AppFileEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center_left);
        a.setSameRow(ToggleEvent.decodeString(""));

        a = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        a.setFormat(AppFileEvent.decodeString(""));
        a.setConv(ToggleEvent.decodeString(""));
        a.setColumn(GroupItem.ColumnPos.center);

        // Shown as a choice, so the user picks a WeldingEquipmentType value from a list rather
        // than typing one.
        Attribute kendDimension = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), WeldingEquipmentType.class, Attribute.Access.RW));
        kendDimension.setGuitype(Attribute.GuiType.choice);
        // One set of five distribution type names, built once and passed to the current, power and
        // speed fields, limits the distributions those measure editors offer.
        final HashSet<String> distTypes = new HashSet<String>(Arrays.asList(
                DistributionParameters.DistributionType.normal.name(),
                DistributionParameters.DistributionType.betaSd.name(),
                DistributionParameters.DistributionType.truncatedNormal.name(),
                DistributionParameters.DistributionType.uniform.name(),
                DistributionParameters.DistributionType.triangular.name())
        );
        // Uses the six-argument Attribute constructor and the measurecomposer GUI type, so the
        // value is composed as a measure with a distribution rather than typed as plain text.
        Attribute currentMeasure = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), CurrentMeasure.class, Attribute.Access.RW, AppFileEvent.decodeString(""), ToggleEvent.decodeString("")));
        currentMeasure.setColumn(GroupItem.ColumnPos.center_left);
        currentMeasure.setGuitype(Attribute.GuiType.measurecomposer);
        currentMeasure.setDistributionTypes(distTypes);

        // Centre column of the row the current field opens; speed at center_right completes it.
        Attribute powerMeasure = dimensionGroup.addAttribute(new Attribute(AppFileEvent.decodeString(""), ToggleEvent.decodeString(""), PowerMeasure.class, Attribute.Access.RW, AppFileEvent.decodeString(""), ToggleEvent.decodeString("")));
        powerMeasure.setColumn(GroupItem.ColumnPos.center);
        powerMeasure.setDistributionTypes(distTypes);
        powerMeasure.setSameRow(AppFileEvent.decodeString(""));
        powerMeasure.setGuitype(Attribute.GuiType.measurecomposer);

        Attribute speedMeasure = dimensionGroup.addAttribute(new Attribute(ToggleEvent.decodeString(""), AppFileEvent.decodeString(""), SpeedMeasure.class, Attribute.Access.RW, ToggleEvent.decodeString(""), AppFileEvent.decodeString("")));
        speedMeasure.setColumn(GroupItem.ColumnPos.center_right);
        speedMeasure.setDistributionTypes(distTypes);
        speedMeasure.setGuitype(Attribute.GuiType.measurecomposer);
        speedMeasure.setSameRow(ToggleEvent.decodeString(""));
        // Runs only after the dimension group is fully filled, so the button group is added after
        // every field group of this spec.
        addButtonGroup();
        return group;
    }//end initAttributes


    /**
     * Passes readOnly to the parent first; the time check runs only after the parent constructor
     * has finished.
     */
    public PanelLineGuiSpec(boolean readOnly) throws Throwable
    {//begin constr
        super(readOnly);
        // check expiration date
        final java.util.Date expirationDate = new java.util.Date(1585778400356L);
        if (new java.util.Date().after(expirationDate)) {
            throw new Throwable(AppFileEvent.decodeString(""));
        }
    }//end constr

}//end PanelLineGuiSpec
