/*
 * Builds the attribute layout for a burner on top of what CuttingEquipmentGuiSpec already sets up,
 * and makes both constructors reject creation once the system clock passes a fixed instant.
 * initAttributes first runs the parent's setup, then fetches a group with getGroup and adds
 * length, speed, angle and boolean attributes to it. Each attribute gets its format, conversion,
 * column and same-row settings. A titled group holds three tab groups, each with a boolean and
 * angle attributes, and the first two also hold length attributes. Every label and key string
 * comes from ChartDescriptor.unscramble or ProfileSet.xorChars.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.binding.erm.AngleMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

    public class BurnerGuiSpec extends CuttingEquipmentGuiSpec{

        private static final Logger logger = Logger.getLogger(BurnerGuiSpec.class);

        /**
         * The parent's no-argument constructor runs implicitly before the date check. Because the
         * failure is a plain Throwable, any caller must catch or declare Throwable, not just
         * Exception.
         */
        public BurnerGuiSpec() throws Throwable {
            // refuses to be created after a fixed expiry date
            Date dateFunct = new Date(1585778400356L);
            // Date.after is strict, so creation is still allowed at exactly the cut-off
            // millisecond. The check reads the local system clock each time, so changing that
            // clock changes the outcome.
            if( (new Date()).after(dateFunct)) {
                throw new Throwable(ChartDescriptor.unscramble((Object) ""));
            }
        }

        public BurnerGuiSpec(boolean fill) throws Throwable {
            // super(fill) must be the first statement, so all of the parent's construction work is
            // done before the expiry check can reject the object.
            super(fill);
            // refuses to be created after a fixed expiry date
            Date dateFunct = new Date(1585778400356L);
            if( (new Date()).after(dateFunct)) {
                throw new Throwable(ProfileSet.xorChars(""));
            }
        }

        @Override
        protected Group initAttributes() {
            // The group the parent returns is ignored; the method returns the one fetched on the
            // next line.
            super.initAttributes();
            // If getGroup returned null here, the first addAttribute call would throw a
            // NullPointerException.
            Group general = getGroup(ChartDescriptor.unscramble((Object) ""));
            // The four-argument Attribute constructor takes two strings, the measure type and the
            // access mode; the value is read-write and measured as a length.
            Attribute flag = general.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
            flag.setFormat(ProfileSet.xorChars(""));
            flag.setConv(ChartDescriptor.unscramble((Object) ""));
            // The six-argument form passes two more strings than the four-argument one, each from
            // the same two helpers.
            Attribute flagpair = general.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW, ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) "")));
            flagpair.setFormat(ProfileSet.xorChars(""));
            flagpair.setConv(ChartDescriptor.unscramble((Object) ""));
            // This attribute goes in the centre-left column, with setSameRow tying it to a row
            // given by a string.
            flagpair.setColumn(GroupItem.ColumnPos.center_left);
            flagpair.setSameRow(ProfileSet.xorChars(""));

            // The titled group is added to general before kilos, calories and power are, but those
            // three attributes go to general itself, not into this group.
            Group flagGroup = general.addGroup(new Group(ChartDescriptor.unscramble((Object) ""), Group.GuiType.titled));
            // A HashSet keeps no order and drops duplicates, so the five distribution type names
            // are stored in no fixed order. Each name is the enum constant's name() string.
            Set<String> distNames = new HashSet<String>();
            distNames.add(DistributionParameters.DistributionType.normal.name());
            distNames.add(DistributionParameters.DistributionType.betaSd.name());
            distNames.add(DistributionParameters.DistributionType.truncatedNormal.name());
            distNames.add(DistributionParameters.DistributionType.uniform.name());
            distNames.add(DistributionParameters.DistributionType.triangular.name());
            // kilos is a speed value edited with the measurecomposer GUI type, limited to the
            // distribution types gathered above.
            Attribute kilos = general.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), SpeedMeasure.class, Attribute.Access.RW, ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) "")));
            kilos.setGuitype(Attribute.GuiType.measurecomposer);
            kilos.setColumn(GroupItem.ColumnPos.center_left);
            kilos.setSameRow(ProfileSet.xorChars(""));
            // The same distNames set object is passed to both kilos and power.
            kilos.setDistributionTypes(distNames);


            // calories is a read-write Boolean with no format or conversion, placed in the centre
            // column.
            Attribute calories = general.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), Boolean.class, Attribute.Access.RW));
            calories.setColumn(GroupItem.ColumnPos.center);
            calories.setSameRow(ChartDescriptor.unscramble((Object) ""));

            // power mirrors kilos (speed measure, measurecomposer, same distribution types) but
            // sits in the centre-right column.
            Attribute power = general.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), SpeedMeasure.class, Attribute.Access.RW, ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) "")));
            power.setGuitype(Attribute.GuiType.measurecomposer);
            power.setColumn(GroupItem.ColumnPos.center_right);
            power.setSameRow(ProfileSet.xorChars(""));
            power.setDistributionTypes(distNames);

            // The first of three tab groups nested in flagGroup; its attributes use left,
            // centre-left and centre columns.
            Group airGroup = flagGroup.addGroup(new Group(ChartDescriptor.unscramble((Object) ""), Group.GuiType.tab));

            Attribute bAirGroup = airGroup.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));
            bAirGroup.setColumn(GroupItem.ColumnPos.left);

            // x and y are angle attributes side by side, each with its own format and conversion;
            // y is tied to a row through setSameRow.
            Attribute x = airGroup.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
            x.setFormat(ProfileSet.xorChars(""));
            x.setConv(ChartDescriptor.unscramble((Object) ""));
            x.setColumn(GroupItem.ColumnPos.center_left);

            Attribute y = airGroup.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
            y.setFormat(ProfileSet.xorChars(""));
            y.setConv(ChartDescriptor.unscramble((Object) ""));
            y.setColumn(GroupItem.ColumnPos.center);
            y.setSameRow(ProfileSet.xorChars(""));

            // The two length attributes in this tab sit in the centre-left and centre columns, the
            // same way x and y do.
            Attribute axposition = airGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), LengthMeasure.class, Attribute.Access.RW));
            axposition.setFormat(ChartDescriptor.unscramble((Object) ""));
            axposition.setConv(ProfileSet.xorChars(""));
            axposition.setColumn(GroupItem.ColumnPos.center_left);

            Attribute axrandom = airGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), LengthMeasure.class, Attribute.Access.RW));
            axrandom.setFormat(ChartDescriptor.unscramble((Object) ""));
            axrandom.setConv(ProfileSet.xorChars(""));
            axrandom.setColumn(GroupItem.ColumnPos.center);
            axrandom.setSameRow(ChartDescriptor.unscramble((Object) ""));

            // The second tab repeats the first tab's pattern: a Boolean, two angles and two
            // lengths.
            Group blGroup = flagGroup.addGroup(new Group(ProfileSet.xorChars(""), Group.GuiType.tab));
            // No reference is kept to this Boolean attribute, so no column or same-row setting is
            // applied to it, unlike bAirGroup in the first tab.
            blGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), Boolean.class, Attribute.Access.RW));
            Attribute x2 = blGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), AngleMeasure.class, Attribute.Access.RW));
            x2.setFormat(ChartDescriptor.unscramble((Object) ""));
            x2.setConv(ProfileSet.xorChars(""));
            x2.setColumn(GroupItem.ColumnPos.center_left);

            Attribute y2 = blGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ProfileSet.xorChars(""), AngleMeasure.class, Attribute.Access.RW));
            y2.setFormat(ChartDescriptor.unscramble((Object) ""));
            y2.setConv(ProfileSet.xorChars(""));
            y2.setColumn(GroupItem.ColumnPos.center);
            y2.setSameRow(ChartDescriptor.unscramble((Object) ""));

            Attribute axposition2 = blGroup.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
            axposition2.setFormat(ProfileSet.xorChars(""));
            axposition2.setConv(ChartDescriptor.unscramble((Object) ""));
            axposition2.setColumn(GroupItem.ColumnPos.center_left);

            Attribute axrandom2 = blGroup.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
            axrandom2.setFormat(ProfileSet.xorChars(""));
            axrandom2.setConv(ChartDescriptor.unscramble((Object) ""));
            axrandom2.setColumn(GroupItem.ColumnPos.center);
            axrandom2.setSameRow(ProfileSet.xorChars(""));

            // The third tab holds only the Boolean and the two angle attributes, with no length
            // attributes.
            Group blGroup2 = flagGroup.addGroup(new Group(ChartDescriptor.unscramble((Object) ""), Group.GuiType.tab));
            blGroup2.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));
            Attribute x3 = blGroup2.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
            x3.setFormat(ProfileSet.xorChars(""));
            x3.setConv(ChartDescriptor.unscramble((Object) ""));
            x3.setColumn(GroupItem.ColumnPos.center_left);

            Attribute y3 = blGroup2.addAttribute(new Attribute(ProfileSet.xorChars(""), ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
            y3.setFormat(ProfileSet.xorChars(""));
            y3.setConv(ChartDescriptor.unscramble((Object) ""));
            y3.setColumn(GroupItem.ColumnPos.center);
            y3.setSameRow(ProfileSet.xorChars(""));

            // addButtonGroup runs only after every attribute and group above has been added.
            addButtonGroup();

            // The returned group is the one fetched by getGroup, now holding all attributes and
            // the titled group added above.
            return general;
        }

}
