/*
 * Builds the GUI layout spec for a painting activity description on top of the inherited
 * activity-description spec. initAttributes adds an area-measure attribute to the inherited group,
 * then registers a new group holding a table over the description's set of paint layer
 * specifications. Each table row is described by a nested ObjGUI with eight read-write attributes,
 * matching the eight shown columns. Both constructors compare the current time with a fixed
 * instant and throw a plain Throwable once it has passed, so no spec object is produced after that
 * point.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.AreaMeasure;
import org.bradetia.binding.erm.AreaSpreadingRateMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.PaintApplicationType;
import org.bradetia.binding.erm.RatioMeasure;
import org.bradetia.binding.erm.TemperatureMeasure;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.wrapper.erm.PaintLayerSpecificationWrapper;
import org.bradetia.wrapper.erm.PaintingActivityDescriptionWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class PaintingActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
    private static final Logger logger = Logger.getLogger(PaintingActivityDescriptionGuiSpec.class);

    /**
     * Implicitly runs the parent's no-argument constructor before the time check, so parent setup
     * has already happened when the Throwable is thrown.
     */
    public PaintingActivityDescriptionGuiSpec() throws Throwable {
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        // Date.after is strict, so construction still succeeds at exactly the fixed instant and
        // fails only from the next millisecond on.
        if (new Date().after(thatdate)) {
            throw new Throwable(ZoomGraphics.decodeString(""));
        }

    }

    /**
     * The flag goes to the parent first, as Java requires, so the parent is built even when the
     * check below then rejects the object.
     */
    public PaintingActivityDescriptionGuiSpec(boolean isDefaultvalues) throws Throwable {
        super(isDefaultvalues);
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        if (new Date().after(thatdate)) {
            throw new Throwable(ZoomGraphics.decodeString(""));
        }

    }

    @Override
    protected Group initAttributes() {
        // Starting from the parent's group keeps every inherited attribute, and the new attributes
        // are added after them.
        Group group = super.initAttributes();

        // This attribute joins the inherited group in the left column, not the painting group
        // created below.
        group.addAttribute(attr(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , AreaMeasure.class , GroupItem.ColumnPos.left ,
                ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));

        // addGroup both registers the new group with this spec and returns it, so attributes added
        // to paintingspecs appear in the layout.
        Group paintingspecs = addGroup(new Group(ZoomGraphics.decodeString("")));

        // The key is the wrapper's LAYERS_WRAPPER constant and the declared type is Set, so the
        // attribute's value is a collection of layer wrappers rather than a single value.
        Attribute attr = attr(PaintingActivityDescriptionWrapper.LAYERS_WRAPPER , ZoomGraphics.decodeString("") , Set.class , GroupItem.ColumnPos.left);
        Class wrapclass = PaintLayerSpecificationWrapper.class;
        attr.setGuitype(Attribute.GuiType.table);
        // Integer.MAX_VALUE requests the largest possible column width for the table.
        attr.setColumnWidth(Integer.MAX_VALUE);
        // Shows four rows of the table at once.
        attr.setRows(4);
        // The item class is passed as a fully qualified name string, telling the table which type
        // each element of the set has.
        attr.setItemClass(wrapclass.getName());
        // Eight column names are listed, one for each attribute of the nested row spec below.
        attr.setShowColumns(new String[]{ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("") ,ZoomGraphics.decodeString("")});

        // A separate ObjGUI describes a single layer, so each table row is laid out by its own
        // spec.
        ObjGUI pls = new ObjGUI();
        Group plsgroup;
        plsgroup = pls.addGroup(new Group(ZoomGraphics.decodeString("")));

        // All eight row attributes are read-write: an application type enum, a String and six
        // measure types, with TimeMeasure used twice.
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , PaintApplicationType.class , Attribute.Access.RW));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , String.class , Attribute.Access.RW));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , LengthMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , TimeMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , RatioMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , TemperatureMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , TimeMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));
        plsgroup.addAttribute(new Attribute(ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("") , AreaSpreadingRateMeasure.class , Attribute.Access.RW , ZoomGraphics.decodeString("") , ZoomGraphics.decodeString("")));

        // The row spec is attached before the attribute is added to its group, so the attribute is
        // complete once it is registered.
        attr.setItemGuiSpec(pls);
        paintingspecs.addAttribute(attr);

        // Returns the inherited group; the painting group reaches the spec only through the
        // addGroup call above.
        return group;
    }

}
