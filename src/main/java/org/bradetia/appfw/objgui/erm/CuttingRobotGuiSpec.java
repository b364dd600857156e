/*
 * Extends the robot form with a titled group holding three transversal speed attributes. Each is
 * edited through a measure composer and limited to the same five distribution types, and they are
 * laid out left, center-left and center. initAttributes adds the titled group after the superclass
 * groups, then a button group. It returns the superclass's group rather than the new one. Both
 * constructors, the no-argument one and the forTable one, throw a Throwable once the system clock
 * passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Robot for cutting specific Gui - Spec
 *
 */
public class CuttingRobotGuiSpec extends RobotGuiSpec{

    private static final Logger logger = Logger.getLogger(CuttingRobotGuiSpec.class);

    public CuttingRobotGuiSpec(boolean forTable) throws Throwable {
        super(forTable);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(LicenseException.unscramble(""));
    }

    @Override
    protected Group initAttributes() {
        Group result = super.initAttributes();
        // Created with addGroup after super.initAttributes(), so it comes after the superclass
        // groups. The reference it returns is the one the attributes below are added to.
        Group spec1 = addGroup(new Group(InputDialogPanel.decode(""), Group.GuiType.titled));

        // All three speed attributes share this one set instance, so a later change to it would
        // affect all three.
        Set<String> distTypes = new HashSet(Arrays.asList(new String[] {
                DistributionParameters.DistributionType.normal.name(),
                DistributionParameters.DistributionType.betaSd.name(),
                DistributionParameters.DistributionType.truncatedNormal.name(),
                DistributionParameters.DistributionType.uniform.name(),
                DistributionParameters.DistributionType.triangular.name()}));

        // The three speed attributes differ only in their column and in the strings passed to the
        // constructor.
        Attribute transversalSpeedLeft = spec1.addAttribute(new Attribute(LicenseException.unscramble(""), InputDialogPanel.decode(""), SpeedMeasure.class, Attribute.Access.RW, LicenseException.unscramble(""), InputDialogPanel.decode("")));
        transversalSpeedLeft.setGuitype(Attribute.GuiType.measurecomposer);
        transversalSpeedLeft.setColumn(GroupItem.ColumnPos.left);
        transversalSpeedLeft.setDistributionTypes(distTypes);

        Attribute transversalSpeedMiddleLeft = spec1.addAttribute(new Attribute(LicenseException.unscramble(""), InputDialogPanel.decode(""), SpeedMeasure.class, Attribute.Access.RW, LicenseException.unscramble(""), InputDialogPanel.decode("")));
        transversalSpeedMiddleLeft.setGuitype(Attribute.GuiType.measurecomposer);
        transversalSpeedMiddleLeft.setColumn(GroupItem.ColumnPos.center_left);
        transversalSpeedMiddleLeft.setDistributionTypes(distTypes);

        Attribute transversalSpeedMiddleRight = spec1.addAttribute(new Attribute(LicenseException.unscramble(""), InputDialogPanel.decode(""), SpeedMeasure.class, Attribute.Access.RW, LicenseException.unscramble(""), InputDialogPanel.decode("")));
        transversalSpeedMiddleRight.setGuitype(Attribute.GuiType.measurecomposer);
        transversalSpeedMiddleRight.setColumn(GroupItem.ColumnPos.center);
        transversalSpeedMiddleRight.setDistributionTypes(distTypes);

        // Runs only after the titled group has been filled.
        addButtonGroup();

        // The titled group is not what comes back here; it is attached to the spec through
        // addGroup.
        return result;
    }

    public CuttingRobotGuiSpec() throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(LicenseException.unscramble(""));
    }


}
