/*
 * Builds the form for a voyage log: a main group with two string fields, a planned destination
 * locality shown as text, and a sortable table of voyage events. The table's items are
 * VoyageEventWrapper objects, and a separate ObjGUI built here describes how one event is edited:
 * a timestamp, an operation type, a position, a speed and a string field. That nested spec is
 * attached to the table attribute before the table joins the group, and the method ends by
 * appending the button group. Both constructors throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.binding.erm.Locality;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.VoyageOperationType;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.erm.VoyageEventWrapper;
import org.bradetia.wrapper.erm.VoyageLogWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.jscience.geography.coordinates.LatLong;

public class VoyageLogGuiSpec extends AbstractInformationObjectGuiSpec {

    @Override
    protected Group initAttributes() 
    {
       // Unlike the other specs, this one does not call super.initAttributes; the group returned
       // is the one created here.
       Group group = 
             addGroup(new Group(ChartDescriptor.unscramble((Object) ""), Group.GuiType.none));

       group.addAttribute(new Attribute(DateDialog.decodeText(""), "", String.class, Attribute.Access.RW));
       group.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), "", String.class, Attribute.Access.RW));
       // setGuitype is chained on the attribute that addAttribute returns, so the Locality value
       // uses the text GUI type.
       group.addAttribute(new Attribute(VoyageLogWrapper.PLANNEDDESTINATION_LOCALITYNAME, DateDialog.decodeText(""), Locality.class, Attribute.Access.RW)).setGuitype(Attribute.GuiType.text);
       
       Attribute logAttr = new Attribute(VoyageLogWrapper.EVENTS_WRAPPER, ChartDescriptor.unscramble((Object) ""), List.class, Attribute.Access.RW);
       logAttr.setItemClass(VoyageEventWrapper.class.getName());
       logAttr.setGuitype(Attribute.GuiType.table);
       logAttr.setSortable(true);
       logAttr.setRows(15);
       // Only the edit button feature is enabled; the table shows the five columns named below and
       // is 15 rows high.
       logAttr.setFeature(EnumSet.of(Attribute.FeatureType.editButton));
       logAttr.setShowColumns(new String[]{DateDialog.decodeText(""), ChartDescriptor.unscramble((Object) ""), DateDialog.decodeText(""), ChartDescriptor.unscramble((Object) ""), DateDialog.decodeText("")});

       ObjGUI objgui = new ObjGUI();
       Group subGroup = objgui.addGroup(new Group(ChartDescriptor.unscramble((Object) "")));
       subGroup.addAttribute(new Attribute(DateDialog.decodeText(""), "", TimeStamp.class, Attribute.Access.RW, ChartDescriptor.unscramble((Object) ""),null));
       subGroup.addAttribute(new Attribute(DateDialog.decodeText(""), ChartDescriptor.unscramble((Object) ""), VoyageOperationType.class, Attribute.Access.RW));
       subGroup.addAttribute(new Attribute(DateDialog.decodeText(""), ChartDescriptor.unscramble((Object) ""), LatLong.class, Attribute.Access.RW));
       // Speed is the one event field with a format and conversion; the position uses the LatLong
       // type from JScience.
       Attribute attr = subGroup.addAttribute(new Attribute(DateDialog.decodeText(""), ChartDescriptor.unscramble((Object) ""), SpeedMeasure.class, Attribute.Access.RW));
       attr.setFormat(DateDialog.decodeText(""));
       attr.setConv(ChartDescriptor.unscramble((Object) ""));
       subGroup.addAttribute(new Attribute(DateDialog.decodeText(""),ChartDescriptor.unscramble((Object) ""), String.class, Attribute.Access.RW));

       // The nested spec is attached after all its fields are added, and logAttr joins the main
       // group only after that.
       logAttr.setItemGuiSpec(objgui);

       group.addAttribute(logAttr);
       
       addButtonGroup();
       return group;
    }
    
  
   public VoyageLogGuiSpec() throws Throwable {
      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      if (new Date().after(endDate))
         throw new Throwable(DateDialog.decodeText(""));

   }

   /**
    * Passes the validation flag to the superclass, then applies the same expiry check as the
    * no-argument constructor.
    */
   public VoyageLogGuiSpec(boolean withValidation) throws Throwable {
      super(withValidation);

      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      if (new Date().after(endDate))
         throw new Throwable(ChartDescriptor.unscramble((Object) ""));

   }

}
