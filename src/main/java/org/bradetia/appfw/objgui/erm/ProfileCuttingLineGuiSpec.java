/*
 * Extends the cutting equipment form with process fields for a profile cutting line: one speed
 * value with a chosen distribution and four length values. The new fields go into a process group
 * that the superclass already created and that is looked up by name. Both constructors throw a
 * Throwable when the current time is past a fixed instant. initAttributes then adds the button
 * group and returns the superclass root.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.TableObservableBean;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProfileCuttingLineGuiSpec extends CuttingEquipmentGuiSpec
{

    /**
     * With no flag, the implicit superclass constructor runs before the date check.
     */
    public ProfileCuttingLineGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(TableObservableBean.unscramble(""));
        }
    }

    @Override
	protected Group initAttributes()
    {
        Group root = super.initAttributes();
        {
            // getGroup only finds a group that super.initAttributes has already registered, so
            // this lookup must stay after the super call.
            Group processGroup = getGroup(TableObservableBean.unscramble(""));

            {
                // This set of five distribution types limits which distributions the measure
                // composer offers for the speed field.
                Set<String> distributionTypes = new HashSet<>(
                        Arrays.asList(
                                DistributionParameters.DistributionType.normal.name(),
                                DistributionParameters.DistributionType.betaSd.name(),
                                DistributionParameters.DistributionType.truncatedNormal.name(), 
                                DistributionParameters.DistributionType.uniform.name(),
                                DistributionParameters.DistributionType.triangular.name()
                        )
                );
                // The speed field uses the six-argument constructor and the measurecomposer GUI
                // type. That type lets the user enter a distribution from the set above rather
                // than a single number.
                Attribute attr = processGroup.addAttribute(new Attribute(TableObservableBean.unscramble(""), TableObservableBean.unscramble(""), SpeedMeasure.class, Attribute.Access.RW, TableObservableBean.unscramble(""), TableObservableBean.unscramble("")));
                attr.setGuitype(Attribute.GuiType.measurecomposer);
                attr.setColumn(GroupItem.ColumnPos.center_left);
                attr.setDistributionTypes(distributionTypes);
                // The four length fields fill two rows. The left and centre-left fields share the
                // first row through setSameRow on the second one, and the centre and centre-right
                // fields share the next row the same way.
                attr = processGroup.addAttribute(new Attribute(TableObservableBean.unscramble(""), TableObservableBean.unscramble(""), LengthMeasure.class, Attribute.Access.RW));
                attr.setFormat(TableObservableBean.unscramble(""));
                attr.setConv(TableObservableBean.unscramble(""));
                attr.setColumn(GroupItem.ColumnPos.left);
                attr = processGroup.addAttribute(new Attribute(TableObservableBean.unscramble(""), TableObservableBean.unscramble(""), LengthMeasure.class, Attribute.Access.RW));
                attr.setFormat(TableObservableBean.unscramble(""));
                attr.setConv(TableObservableBean.unscramble(""));
                attr.setColumn(GroupItem.ColumnPos.center_left);
                attr.setSameRow(TableObservableBean.unscramble(""));
                attr = processGroup.addAttribute(new Attribute(TableObservableBean.unscramble(""), TableObservableBean.unscramble(""), LengthMeasure.class, Attribute.Access.RW));
                attr.setFormat(TableObservableBean.unscramble(""));
                attr.setConv(TableObservableBean.unscramble(""));
                attr.setColumn(GroupItem.ColumnPos.center);
                attr = processGroup.addAttribute(new Attribute(TableObservableBean.unscramble(""), TableObservableBean.unscramble(""), LengthMeasure.class, Attribute.Access.RW));
                attr.setFormat(TableObservableBean.unscramble(""));
                attr.setConv(TableObservableBean.unscramble(""));
                attr.setColumn(GroupItem.ColumnPos.center_right);
                attr.setSameRow(TableObservableBean.unscramble(""));
            }
        }
        // The buttons are added after the process fields, so they follow every field group built
        // here and in the superclass.
        addButtonGroup();
        return root;
    }

    public ProfileCuttingLineGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(TableObservableBean.unscramble(""));
        }
    }

    private static final Logger logger = Logger.getLogger(ProfileCuttingLineGuiSpec.class);
}
