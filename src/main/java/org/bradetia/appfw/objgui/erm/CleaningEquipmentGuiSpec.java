/*
 * Adds a titled group of three equipment fields to the inherited equipment form. The fields are an
 * area-rate measure using the measurecomposer editor with its own format and conversion, a
 * packaging type and a mass, spread left, center_left and center. The button group is added after
 * them, and the superclass's group is returned unchanged. Both constructors throw a Throwable once
 * the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.AreaRateMeasure;
import org.bradetia.binding.erm.EquipmentPackagingType;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class CleaningEquipmentGuiSpec extends EquipmentGuiSpec {
  @Override
  protected Group initAttributes() {
    Group ret = super.initAttributes();
    // The new group is registered on the spec via addGroup rather than nested in ret, so ret does
    // not contain these fields.
    Group addedgroup = addGroup(new Group(AppInfoSessionEvent.decodeString(""), Group.GuiType.titled));
    Attribute addedGroup1 = attr(ObservableBean.unscramble((Object) ""),
        AppInfoSessionEvent.decodeString(""), AreaRateMeasure.class);
    // The measurecomposer GUI type replaces the default editor for this AreaRateMeasure field.
    addedGroup1.setGuitype(Attribute.GuiType.measurecomposer);
    addedGroup1.setFormat(ObservableBean.unscramble((Object) ""));
    addedGroup1.setConv(AppInfoSessionEvent.decodeString(""));
    addedGroup1.setColumn(GroupItem.ColumnPos.left);
    addedgroup.addAttribute(addedGroup1);
    Attribute addedGroup2 = attr(ObservableBean.unscramble((Object) ""),
        AppInfoSessionEvent.decodeString(""), EquipmentPackagingType.class);
    addedGroup2.setColumn(GroupItem.ColumnPos.center_left);
    addedgroup.addAttribute(addedGroup2);
    Attribute addedGroup3 = attr(ObservableBean.unscramble((Object) ""), AppInfoSessionEvent.decodeString(""),
        MassMeasure.class);
    addedGroup3.setColumn(GroupItem.ColumnPos.center);
    addedgroup.addAttribute(addedGroup3);
    // Runs after the titled group has been added, so the button group is added after it.
    addButtonGroup();
    return ret;
  }

  private static final Logger LOG3 = Logger.getLogger(CleaningEquipmentGuiSpec.class);

  public CleaningEquipmentGuiSpec(boolean transitional) throws Throwable {
    super(transitional);
    // Throws a Throwable once the current time is past the fixed epoch-millisecond instant.
    if (new Date().after(new Date(1585778400356L))) {
      throw new Throwable(ObservableBean.unscramble((Object) ""));
    }
  }

  public CleaningEquipmentGuiSpec() throws Throwable {
    if (new Date().after(new Date(1585778400356L))) {
      throw new Throwable(AppInfoSessionEvent.decodeString(""));
    }
  }
}
