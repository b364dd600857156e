/*
 * Extends the robot GUI spec with a titled painting group of two attributes: a maximum area-rate
 * measure edited through a measure composer and a sorted list of paint application types. The
 * button group is then added after the painting group. Labels come from decodeString calls on
 * AppStartupException and ChoiceKeys. Both constructors throw a Throwable once the current time is
 * strictly after a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.binding.erm.AreaRateMeasure;
import org.bradetia.binding.erm.PaintApplicationType;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PaintingRobotGuiSpec extends RobotGuiSpec {
    private static final Logger logger = Logger.getLogger(PaintingRobotGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // Builds on the parent's group, so the robot attributes stay and the painting group is
        // added after them.
        Group group = super.initAttributes();
        Group paintingspecs = addGroup(new Group(ChoiceKeys.decodeString("") , Group.GuiType.titled));
        // The AreaRateMeasure value is shown in the left column and edited through the measure
        // composer set on the next line.
        Attribute totalmaxspeed = attr(AppStartupException.decodeString("") , ChoiceKeys.decodeString("") , AreaRateMeasure.class , GroupItem.ColumnPos.left , AppStartupException.decodeString("") , ChoiceKeys.decodeString(""));
        totalmaxspeed.setGuitype(Attribute.GuiType.measurecomposer);
        paintingspecs.addAttribute(totalmaxspeed);
        Attribute methods = attr(AppStartupException.decodeString("") , ChoiceKeys.decodeString("") , Set.class , GroupItem.ColumnPos.center_left);
        // The element type is given by class name, so the list holds PaintApplicationType values;
        // unlike the equipment spec, no row count is set here.
        methods.setItemClass(PaintApplicationType.class.getName());
        methods.setGuitype(Attribute.GuiType.sortedlist);
        paintingspecs.addAttribute(methods);


        // Called after the painting group is added, so the buttons are registered after it.
        addButtonGroup();
        return group;
    }

    /**
     * The parent is built with the flag before the time check can reject the object.
     */
    public PaintingRobotGuiSpec(boolean isDefaultvalues) throws Throwable {
        super(isDefaultvalues);
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        if (new Date().after(thatdate)) {
            throw new Throwable(AppStartupException.decodeString(""));
        }
    }

    /**
     * The parent's no-argument constructor runs implicitly before this check.
     */
    public PaintingRobotGuiSpec() throws Throwable {
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        if (new Date().after(thatdate)) {
            throw new Throwable(ChoiceKeys.decodeString(""));
        }
    }
}
