/*
 * Extends the activity description form with four area fields and a waste-disposal table.
 * initAttributes appends to the group returned by the superclass, so these items follow the
 * inherited ones. The table attribute carries its own ObjGUI describing one row: a read-write
 * attribute, a mass, a volume and a reference to a RawMaterial. Both constructors throw a
 * Throwable once the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.binding.erm.AreaMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.RawMaterial;
import org.bradetia.binding.erm.VolumeMeasure;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.CleaningActivityDescriptionWrapper;
import org.bradetia.wrapper.erm.RawMaterialAmountWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class CleaningActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {

    public CleaningActivityDescriptionGuiSpec() throws Throwable {
        // Fails construction after the fixed epoch-millisecond instant. The message comes from
        // AppInfoSessionEvent.decodeString.
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

    @Override
    protected Group initAttributes() {
        Group ret =  super.initAttributes();

        // The attr helper takes a key, a label, a type, a column position and two more strings.
        // Here it creates four area fields placed left, center_left, center, and then left again.
        ret.addAttribute(attr(AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString(""), AreaMeasure.class, GroupItem.ColumnPos.left,
				AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString("")));

        ret.addAttribute(attr(AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString(""), AreaMeasure.class, GroupItem.ColumnPos.center_left,
				AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString("")));

        ret.addAttribute(attr(AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString(""), AreaMeasure.class, GroupItem.ColumnPos.center,
				AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString("")));

        ret.addAttribute(attr(AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString(""), AreaMeasure.class, GroupItem.ColumnPos.left,
				AppProjectTreeEvent.decodeString(""),
				AppInfoSessionEvent.decodeString("")));

        // The waste-disposal field is a Set keyed by the wrapper constant. It is built here but
        // added to ret only at the end, after its row spec is complete.
        Attribute wastedisposal = attr(CleaningActivityDescriptionWrapper.WASTEDISPOSAL_WRAPPER, AppProjectTreeEvent.decodeString(""), Set.class, GroupItem.ColumnPos.left);
        // Init the Set Attribute and Nested Group
        Class clazz = RawMaterialAmountWrapper.class;

        wastedisposal.setGuitype(Attribute.GuiType.table);
        // The column width is the largest int and the table shows 4 rows.
        wastedisposal.setColumnWidth(Integer.MAX_VALUE);
        wastedisposal.setRows(4);
        // Passes the fully qualified name of RawMaterialAmountWrapper so the table rows are tied
        // to that wrapper class.
        wastedisposal.setItemClass(clazz.getName());
        wastedisposal.setShowColumns(new String[] {AppInfoSessionEvent.decodeString(""), AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString(""), AppProjectTreeEvent.decodeString("")});        
        ObjGUI itemGuiSpec = new ObjGUI(); 
        Group ret_RawMaterial = itemGuiSpec.addGroup(new Group(AppInfoSessionEvent.decodeString(""))); 
        // wastedisposal_Sub and active both alias ret_RawMaterial, so every row attribute below
        // lands in that one group.
        Group wastedisposal_Sub, active = ret_RawMaterial;

        ret_RawMaterial.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString(""))).setAccess(Attribute.Access.RW);
        wastedisposal_Sub = active;
        wastedisposal_Sub.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString(""), MassMeasure.class, Attribute.Access.RW, AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString("")));
        wastedisposal_Sub.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString(""), VolumeMeasure.class, Attribute.Access.RW, AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString("")));

        // Init Reference Attribute
        Attribute attrRawMaterial = wastedisposal_Sub.addAttribute(new Attribute(AppProjectTreeEvent.decodeString(""), AppInfoSessionEvent.decodeString(""), RawMaterial.class));
        attrRawMaterial.setAccess(Attribute.Access.RW);
        // The conversion is the name of the POID_ONLY_OBJECTNAME mask, which controls how
        // POIDFormatter renders the RawMaterial reference.
        attrRawMaterial.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        // Attaches the row spec only after its group holds all four attributes.
        wastedisposal.setItemGuiSpec(itemGuiSpec);

        ret.addAttribute(wastedisposal);
        
        return ret;
    }

    /**
     * Passes transitional to ActivityDescriptionGuiSpec before running the same expiry check.
     */
    public CleaningActivityDescriptionGuiSpec(boolean transitional) throws Throwable {
        super(transitional);
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable(AppProjectTreeEvent.decodeString(""));
        }
    }

    private static final Logger LOG = Logger.getLogger(CleaningActivityDescriptionGuiSpec.class);
}
