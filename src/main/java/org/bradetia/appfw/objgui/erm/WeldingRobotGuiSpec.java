/*
 * Extends the parent form layout with welding-robot fields. initAttributes builds the superclass
 * groups, then adds one titled group holding robot type, speed with a fixed set of distribution
 * types, a welding-position set and equipment type, followed by the button group. It returns the
 * parent's group. Both constructors run the superclass constructor and then throw a Throwable once
 * the clock is past a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.binding.erm.RobotType;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.WeldingEquipmentType;
import org.bradetia.binding.erm.WeldingPosition;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class WeldingRobotGuiSpec extends ProductionEquipmentGuiSpec {

    private static final Logger logger = Logger.getLogger(WeldingRobotGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // The superclass groups are built first; the titled group below is registered through
        // addGroup, not attached to result.
        Group result = super.initAttributes();
        Group titledGroupAlias = addGroup(new Group(AppException2.decodeString(""), Group.GuiType.titled));

        {
            // Robot type is a read-write choice editor in the left column.
            Attribute attributeAlias =
                    titledGroupAlias.addAttribute(new Attribute(CellEditorRegistry.decodeString(""),
                            AppException2.decodeString(""),
                            RobotType.class,
                            Attribute.Access.RW));
            attributeAlias.setGuitype(Attribute.GuiType.choice);
            attributeAlias.setColumn(GroupItem.ColumnPos.left);
        }
        // The names come from enum name(), giving five entries: normal, betaSd, truncatedNormal,
        // uniform and triangular.
        Set<String> speedDistributionTypes = new HashSet<>(Arrays.asList(
                DistributionParameters.DistributionType.normal.name(),
                DistributionParameters.DistributionType.betaSd.name(),
                DistributionParameters.DistributionType.truncatedNormal.name(),
                DistributionParameters.DistributionType.uniform.name(),
                DistributionParameters.DistributionType.triangular.name()));
        {
            // Speed uses the six-argument constructor with a measurecomposer editor. It sets no
            // column, unlike the other attributes in this group.
            Attribute attributeAlias =
                    titledGroupAlias.addAttribute(new Attribute(CellEditorRegistry.decodeString(""),
                            AppException2.decodeString(""),
                            SpeedMeasure.class,
                            Attribute.Access.RW,
                            CellEditorRegistry.decodeString(""),
                            AppException2.decodeString("")));
            attributeAlias.setGuitype(Attribute.GuiType.measurecomposer);
            attributeAlias.setDistributionTypes(speedDistributionTypes);
        }
        {
            // The raw Set is typed by WeldingPosition's class name through setItemClass. It uses a
            // plain list editor, whereas the welding-equipment spec uses sortedlist.
            Attribute attributeAlias = titledGroupAlias.addAttribute(new Attribute(CellEditorRegistry.decodeString(""), AppException2.decodeString(""), Set.class, Attribute.Access.RW));
            attributeAlias.setItemClass(WeldingPosition.class.getName());
            attributeAlias.setGuitype(Attribute.GuiType.list);
            attributeAlias.setColumn(GroupItem.ColumnPos.center_left);
        }
        {
            Attribute attributeAlias = titledGroupAlias.addAttribute(new Attribute(CellEditorRegistry.decodeString(""),
                    AppException2.decodeString(""),
                    WeldingEquipmentType.class,
                    Attribute.Access.RW));
            attributeAlias.setGuitype(Attribute.GuiType.choice);
            attributeAlias.setColumn(GroupItem.ColumnPos.center);
            // setSameRow links equipment type to the row named by the value passed in.
            attributeAlias.setSameRow(CellEditorRegistry.decodeString(""));
        }
        addButtonGroup();
        return result;
    }

    public WeldingRobotGuiSpec() throws Throwable {
      super();
        // after is strict, so the Throwable is thrown only once the current time is past the given
        // epoch-millisecond instant, and only after super() has finished.
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(AppException2.decodeString(""));
    }

    public WeldingRobotGuiSpec(boolean value) throws Throwable {
      super(value);
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(CellEditorRegistry.decodeString(""));
    }

  }
