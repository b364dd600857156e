/*
 * Extends the transportation equipment form with transporter properties, added to a group that the
 * parent spec has already built. initAttributes first calls the parent, then looks that group up
 * by name and adds four attributes to it: a ratio measure, a speed measure edited through the
 * measurecomposer GUI type and limited to five distribution types, and two length measures. It
 * then appends the button group. Both constructors throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.RatioMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class TransporterGuiSpec extends TransportationEquipmentGuiSpec {
   private static final Logger logger = Logger.getLogger(TransporterGuiSpec.class);

   @Override
   protected Group initAttributes() {
      Group group = super.initAttributes();
      // The lookup runs after super.initAttributes, which builds the parent's groups this one is
      // taken from.
      Group propGroup = getGroup(AppEvent.decode(""));

      // The ratio measure goes in the center column and joins another attribute's row through
      // setSameRow.
      Attribute attr = propGroup.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""),
            AppEvent.decode(""), RatioMeasure.class,
            Attribute.Access.RW));
      attr.setFormat(ToolbarIconLoader.descramble((Object) ""));
      attr.setConv(AppEvent.decode(""));
      attr.setColumn(GroupItem.ColumnPos.center);
      attr.setSameRow(ToolbarIconLoader.descramble((Object) ""));

      // Five distribution types are allowed for the speed value; a HashSet of enum names keeps no
      // order and holds each name once.
      Set<String> distTypes = new HashSet<String>();
      distTypes.add(DistributionParameters.DistributionType.normal.name());
      distTypes.add(DistributionParameters.DistributionType.betaSd.name());
      distTypes.add(DistributionParameters.DistributionType.truncatedNormal.name());
      distTypes.add(DistributionParameters.DistributionType.uniform.name());
      distTypes.add(DistributionParameters.DistributionType.triangular.name());

      attr = propGroup.addAttribute(new Attribute(AppEvent.decode(""),
            ToolbarIconLoader.descramble((Object) ""), SpeedMeasure.class,
            Attribute.Access.RW));
      attr.setFormat(AppEvent.decode(""));
      attr.setConv(ToolbarIconLoader.descramble((Object) ""));
      attr.setColumn(GroupItem.ColumnPos.left);
      attr.setDistributionTypes(distTypes);
      // Only the speed attribute gets the measurecomposer GUI type and the distribution types; the
      // other measures here set neither.
      attr.setGuitype(Attribute.GuiType.measurecomposer);

      attr = propGroup.addAttribute(
            new Attribute(AppEvent.decode(""), ToolbarIconLoader.descramble((Object) ""),
                  LengthMeasure.class, Attribute.Access.RW));
      attr.setFormat(AppEvent.decode(""));
      attr.setConv(ToolbarIconLoader.descramble((Object) ""));
      attr.setColumn(GroupItem.ColumnPos.center_left);
      attr.setSameRow(AppEvent.decode(""));

      attr = propGroup.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""), AppEvent.decode(""),
            LengthMeasure.class, Attribute.Access.RW));
      attr.setFormat(ToolbarIconLoader.descramble((Object) ""));
      attr.setConv(AppEvent.decode(""));
      attr.setColumn(GroupItem.ColumnPos.center);
      attr.setSameRow(ToolbarIconLoader.descramble((Object) ""));

      addButtonGroup();

      return group;
   }

   public TransporterGuiSpec() throws Throwable {
      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      if (new Date().after(endDate))
         throw new Throwable(AppEvent.decode(""));

   }

   /**
    * Forwards the flag to TransportationEquipmentGuiSpec first, so the parent's setup has already
    * run if the expiry check then throws.
    */
   public TransporterGuiSpec(boolean dummy) throws Throwable {
      super(dummy);

      // stop working after a fixed expiry date
      Date endDate = new Date(1585778400356L);
      if (new Date().after(endDate))
         throw new Throwable(ToolbarIconLoader.descramble((Object) ""));

   }

}
