/*
 * Extends the activity description form with welding details and a table of welds. initAttributes
 * keeps the parent's group, adds four single-value fields in the left, center-left, center and
 * center-right columns, then a table attribute whose items are Weld objects, two rows high. A
 * nested ObjGUI defines the editor for one weld with two length measures, only the second of which
 * gets a format and conversion. Both constructors throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.ModeOfOperation;
import org.bradetia.binding.erm.Weld;
import org.bradetia.binding.erm.WeldingEquipmentType;
import org.bradetia.binding.erm.WeldingPosition;
import org.bradetia.wrapper.erm.WeldingActivityDescriptionWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class WeldingActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec
{
    private static final Logger logger = Logger.getLogger(WeldingActivityDescriptionGuiSpec.class);   

    @Override
    protected Group initAttributes() {  
        Group group =  super.initAttributes();
                // attr is an inherited helper that takes a key, a label, a value class and a
                // column; the four fields use mode of operation, equipment type, welding position
                // and an Integer.
                group.addAttribute(attr(ObservableBean.decodeString((Object) ""), LicenseThread.unscrambleText(""),ModeOfOperation.class, GroupItem.ColumnPos.left));
                group.addAttribute(attr(ObservableBean.decodeString((Object) ""), LicenseThread.unscrambleText(""),WeldingEquipmentType.class, GroupItem.ColumnPos.center_left));
                group.addAttribute(attr(ObservableBean.decodeString((Object) ""), LicenseThread.unscrambleText(""),WeldingPosition.class, GroupItem.ColumnPos.center));
                group.addAttribute(attr(ObservableBean.decodeString((Object) ""), LicenseThread.unscrambleText(""),Integer.class, GroupItem.ColumnPos.center_right));
                Attribute welds = attr(WeldingActivityDescriptionWrapper.WELDS_WRAPPER, ObservableBean.decodeString((Object) ""), List.class, GroupItem.ColumnPos.left);
                Class<?> itemClass = Weld.class;
                welds.setGuitype(Attribute.GuiType.table);
                // Integer.MAX_VALUE is the largest width the int setting can express, so the table
                // asks for as much width as its layout allows.
                welds.setColumnWidth(Integer.MAX_VALUE);
                welds.setRows(2);
                welds.setItemClass(itemClass.getName());
                // Two columns of each Weld are shown in the table; the full set of fields is
                // edited through the nested spec below.
                welds.setShowColumns(new String[]{LicenseThread.unscrambleText(""), ObservableBean.decodeString((Object) "")});
                ObjGUI guiSpec = new ObjGUI();
                Group weldGroup = guiSpec.addGroup(new Group(LicenseThread.unscrambleText("")));
                // The first length keeps the Attribute defaults, while the second, held as gap,
                // gets its own format and conversion.
                weldGroup.addAttribute(new Attribute(ObservableBean.decodeString((Object) ""),LicenseThread.unscrambleText(""), 
                        LengthMeasure.class, Attribute.Access.RW));
                Attribute gap = weldGroup.addAttribute(new Attribute(ObservableBean.decodeString((Object) ""),LicenseThread.unscrambleText(""), 
                        LengthMeasure.class, Attribute.Access.RW));
                gap.setFormat(ObservableBean.decodeString((Object) ""));
                gap.setConv(LicenseThread.unscrambleText(""));
                // The weld editor spec is set before welds is added to the group, so the table
                // attribute is complete when it is added.
                welds.setItemGuiSpec(guiSpec);
                group.addAttribute(welds);
        return group;
    }

    
    public WeldingActivityDescriptionGuiSpec() throws Throwable {
       // stop working after a fixed expiry date
       Date endDate = new Date(1585778400356L);
       if (new Date().after(endDate))
          throw new Throwable(ObservableBean.decodeString((Object) ""));

    }

    /**
     * Passes the flag to ActivityDescriptionGuiSpec, then applies the same expiry check as the
     * no-argument constructor.
     */
    public WeldingActivityDescriptionGuiSpec(boolean dummy) throws Throwable {
       super(dummy);

       // stop working after a fixed expiry date
       Date endDate = new Date(1585778400356L);
       if (new Date().after(endDate))
          throw new Throwable(LicenseThread.unscrambleText(""));

    }

}
