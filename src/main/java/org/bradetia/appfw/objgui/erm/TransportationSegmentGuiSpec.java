/*
 * Describes the edit form for a transportation segment as groups of attributes and methods that
 * the GUI framework reads to build the view. initAttributes takes the parent's group as its
 * result, then uses addGroup to add three groups: a titled group of capacity measures laid out in
 * two rows of three, an untitled group with a list of transportation equipment, and a group of
 * three buttons placed left, center and right. Each constructor throws a Throwable once the system
 * clock passes a fixed instant, so callers must catch Throwable and not only Exception.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.Crane;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.Transporter;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.TransportationSegmentWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;

public class TransportationSegmentGuiSpec extends
        AbstractInformationObjectGuiSpec {
   public static final String RESET = "";
   public static final String OK = "";
   public static final String CANCEL = "";
   private static final Logger logger = Logger
         .getLogger(TransportationSegmentGuiSpec.class);

   /**
    * Passes the buttons flag to the superclass before the expiry test, so the superclass
    * constructor has already run when the Throwable is thrown.
    */
   public TransportationSegmentGuiSpec(boolean buttons) throws Throwable {
      super(buttons);

      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      // Date.after is strict, so at exactly the endDate instant construction still succeeds; only
      // later times throw.
      if (new Date().after(endDate))
         throw new Throwable(ObservableBean.unscramble((Object) ""));

   }

   @Override
   protected Group initAttributes() {
      // The parent's group is returned as the result; the groups built below are handed to
      // addGroup and are not attached to it.
      Group group = super.initAttributes();

      Group measures = addGroup(new Group(TreeNodeWrapper.decode(""), Group.GuiType.titled));

      // Capacity length starts the first row in the left column; breadth and height name
      // CAPACITY_LENGTH through setSameRow to join that row in the center-left and center columns.
      Attribute attribute = measures.addAttribute(
         new Attribute(TransportationSegmentWrapper.CAPACITY_LENGTH, ObservableBean.unscramble((Object) ""),
              LengthMeasure.class, Attribute.Access.RW));
      attribute.setFormat(TreeNodeWrapper.decode(""));
      attribute
            .setConv(ObservableBean.unscramble((Object) ""));
      attribute.setColumn(GroupItem.ColumnPos.left);

      attribute = measures.addAttribute(new Attribute(
            TransportationSegmentWrapper.CAPACITY_BREADTH,
            TreeNodeWrapper.decode(""), LengthMeasure.class,
            Attribute.Access.RW));
      attribute.setFormat(ObservableBean.unscramble((Object) ""));
      attribute.setConv(TreeNodeWrapper.decode(""));
      attribute.setColumn(GroupItem.ColumnPos.center_left);
      attribute.setSameRow(TransportationSegmentWrapper.CAPACITY_LENGTH);

      attribute = measures.addAttribute(new Attribute(TransportationSegmentWrapper.CAPACITY_HEIGHT,
            ObservableBean.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
      attribute.setFormat(TreeNodeWrapper.decode(""));
      attribute.setConv(ObservableBean.unscramble((Object) ""));
      attribute.setColumn(GroupItem.ColumnPos.center);
      attribute.setSameRow(TransportationSegmentWrapper.CAPACITY_LENGTH);

      // Mass starts the second row; specific load and count refer back to CAPACITY_MASS to share
      // it.
      attribute = measures.addAttribute(new Attribute(
            TransportationSegmentWrapper.CAPACITY_MASS,
            TreeNodeWrapper.decode(""),
            MassMeasure.class, Attribute.Access.RW));
      attribute.setFormat(ObservableBean.unscramble((Object) ""));
      attribute.setConv(TreeNodeWrapper.decode(""));
      attribute.setColumn(GroupItem.ColumnPos.left);

      attribute = measures
            .addAttribute(new Attribute(TransportationSegmentWrapper.CAPACITY_SPECIFICLOAD,
                  ObservableBean.unscramble((Object) ""),
                  PressureMeasure.class, Attribute.Access.RW));
      attribute.setFormat(TreeNodeWrapper.decode(""));
      attribute.setConv(ObservableBean.unscramble((Object) ""));
      attribute.setColumn(GroupItem.ColumnPos.center_left);
      attribute.setSameRow(TransportationSegmentWrapper.CAPACITY_MASS);

      // Count is a plain Integer, so unlike the measures above it gets a format but no conversion.
      attribute = measures.addAttribute(new Attribute(TransportationSegmentWrapper.CAPACITY_COUNT,
            TreeNodeWrapper.decode(""),
            Integer.class, Attribute.Access.RW));
      attribute.setFormat(ObservableBean.unscramble((Object) ""));
      attribute.setColumn(GroupItem.ColumnPos.center);
      attribute.setSameRow(TransportationSegmentWrapper.CAPACITY_MASS);

      Group equip = addGroup(new Group(TreeNodeWrapper.decode(""),
              Group.GuiType.none));
      attribute = new Attribute(ObservableBean.unscramble((Object) ""),
              TreeNodeWrapper.decode(""), Set.class, Attribute.Access.RW);
      Class<?> itemClass = TransportationEquipment.class;
      attribute.setGuitype(Attribute.GuiType.sortedlist);
      attribute.setRows(4);
      // Items are labelled with the POID mask that combines the vkey and root name, passed by its
      // enum name as a string.
      attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
      attribute.setItemClass(itemClass.getName());

      // The item class is the base TransportationEquipment, and the Crane and Transporter class
      // names go alongside it in a set, which keeps no order and holds each name once.
      Set<String> subClasses = new HashSet<String>();
      subClasses.add(Crane.class.getName());
      subClasses.add(Transporter.class.getName());
      attribute.setItemSubClasses(subClasses);
      attribute.setGuitype(Attribute.GuiType.list);
      equip.addAttribute(attribute);

      Group buttons = addGroup(new Group("",Group.GuiType.none));

      // The buttons are added as cancel, reset and ok, and each one's column fixes its place in
      // the row: left, center, right.
      Method cancel_m = new Method("");
      cancel_m.setTarget(ObservableBean.unscramble((Object) ""));
      cancel_m.setColumn(GroupItem.ColumnPos.left);
      buttons.addMethod(cancel_m);

      Method reset_m = new Method("");
      reset_m.setTarget(TreeNodeWrapper.decode(""));
      reset_m.setColumn(GroupItem.ColumnPos.center);
      buttons.addMethod(reset_m);

      Method ok_m = new Method("");
      ok_m.setTarget(ObservableBean.unscramble((Object) ""));
      ok_m.setColumn(GroupItem.ColumnPos.right);
      buttons.addMethod(ok_m);

      return group;
   }

   /**
    * The superclass no-argument constructor runs implicitly first; this constructor repeats the
    * expiry check of the flagged one, so both must change together if the limit changes.
    */
   public TransportationSegmentGuiSpec() throws Throwable {
      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      if (new Date().after(endDate))
         throw new Throwable(TreeNodeWrapper.decode(""));

   }

}
