/*
 * Builds the form description for a single transportation node on top of the superclass's base
 * group. It adds a titled capacity block of three rows: length, breadth and height; mass, specific
 * load and count; and a Boolean flag. Below that it adds a group of three methods placed in three
 * columns. Both constructors throw a Throwable once the current time is past a fixed instant, as
 * the network spec does.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.wrapper.erm.TransportationNodeWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;

public class TransportationNodeGuiSpec
  extends AbstractInformationObjectGuiSpec {

  private static final Logger logger =
      Logger.getLogger(TransportationNodeGuiSpec.class);

  public static final String OK = ""; //$NON-NLS-1$

  public static final String RESET = ""; //$NON-NLS-1$

  public static final String CANCEL = ""; //$NON-NLS-1$

  /**
   * Uses the implicit superclass constructor, then applies the time check: after the fixed
   * millisecond instant, construction fails with a Throwable.
   */
  public TransportationNodeGuiSpec() throws
      Throwable {
    Date expire = new Date(1585778400356L);
    Date dt = new Date();
    if (dt.after(expire)) {
        throw new Throwable (CellEditorRegistry.decodeString("")); //$NON-NLS-1$
      }
  }

  /**
   * Forwards removeHierarchyAttributes to the superclass before the same time check, so superclass
   * setup happens even when construction then fails.
   */
  public TransportationNodeGuiSpec(boolean removeHierarchyAttributes)
        throws Throwable {
    super(removeHierarchyAttributes);
    Date expire = new Date(1585778400356L);
    Date dt = new Date();
    if (dt.after(expire)) {
        throw new Throwable (MessageSender.flipChars("")); //$NON-NLS-1$
      }
  }

    @Override
  protected Group initAttributes() {
    // This method extends the superclass group and returns it; the capacity and methods groups are
    // registered through addGroup in the order shown.
    Group grAggr = super.initAttributes();
    // capacity
    Group grTransCapacity = addGroup (new Group(CellEditorRegistry.decodeString("") //$NON-NLS-1$
                                               , Group.GuiType.titled
    ));

    // * length
    Attribute attrLength = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_LENGTH, MessageSender.flipChars(""),  //$NON-NLS-1$
        LengthMeasure.class, Attribute.Access.RW));
    attrLength.setFormat(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    attrLength.setConv(MessageSender.flipChars("")); //$NON-NLS-1$
    attrLength.setColumn(GroupItem.ColumnPos.left);

    // * breadth
    Attribute attrBreadth = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_BREADTH,
        CellEditorRegistry.decodeString("") //$NON-NLS-1$
        , LengthMeasure.class, Attribute.Access.RW));
    attrBreadth.setFormat(MessageSender.flipChars("")); //$NON-NLS-1$
    attrBreadth.setConv(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    attrBreadth.setColumn(GroupItem.ColumnPos.center_left);
    // Breadth refers to length by its TransportationNodeWrapper key, so both sit in one row.
    attrBreadth.setSameRow(TransportationNodeWrapper.CAPACITY_LENGTH);

    // * height
    Attribute attrHeight = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_HEIGHT, MessageSender.flipChars(""),  //$NON-NLS-1$
        LengthMeasure.class, Attribute.Access.RW));
    attrHeight.setFormat(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    attrHeight.setConv(MessageSender.flipChars("")); //$NON-NLS-1$
    attrHeight.setColumn(GroupItem.ColumnPos.center);
    // Unlike the network spec, height is also anchored to CAPACITY_LENGTH, so length (left),
    // breadth (center_left) and height (center) form one row.
    attrHeight.setSameRow(TransportationNodeWrapper.CAPACITY_LENGTH);

    // * mass
    Attribute attrMass = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_MASS,
        CellEditorRegistry.decodeString("") //$NON-NLS-1$
        , MassMeasure.class, Attribute.Access.RW));
    attrMass.setFormat(MessageSender.flipChars("")); //$NON-NLS-1$
    attrMass.setConv(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    attrMass.setColumn(GroupItem.ColumnPos.left);

    // * specific load
    Attribute attrSpecificLoad = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_SPECIFICLOAD,
        MessageSender.flipChars("") //$NON-NLS-1$
        , PressureMeasure.class, Attribute.Access.RW));
    attrSpecificLoad.setFormat(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    attrSpecificLoad.setConv(MessageSender.flipChars("")); //$NON-NLS-1$
    attrSpecificLoad.setColumn(GroupItem.ColumnPos.center_left);
    // Specific load and the count below both anchor on CAPACITY_MASS, giving mass, specific load
    // and count one row across the left, center_left and center columns.
    attrSpecificLoad.setSameRow(TransportationNodeWrapper.CAPACITY_MASS);

    // * objects count
    Attribute attrObjectCount = grTransCapacity.addAttribute(new Attribute(
        TransportationNodeWrapper.CAPACITY_COUNT,
        CellEditorRegistry.decodeString("") //$NON-NLS-1$
        , Integer.class, Attribute.Access.RW));
    attrObjectCount.setFormat(MessageSender.flipChars("")); //$NON-NLS-1$
    attrObjectCount.setColumn(GroupItem.ColumnPos.center);
    attrObjectCount.setSameRow(TransportationNodeWrapper.CAPACITY_MASS);

    // This read-write Boolean attribute has no counterpart in the network spec and no setSameRow
    // call, so it is placed in the left column without joining another row.
    Attribute attrObligatory =
        grTransCapacity.addAttribute(new Attribute(CellEditorRegistry.decodeString(""), //$NON-NLS-1$
                                                   MessageSender.flipChars(""), //$NON-NLS-1$
                                                   Boolean.class, Attribute.Access.RW));
    attrObligatory.setColumn(GroupItem.ColumnPos.left);

    // The single variable m is reused for each method: create, set target and column, then add to
    // grMethods before reassigning, so the three entries appear in left, center_left and center
    // order.
    Group grMethods = addGroup(new Group("",Group.GuiType.none)); //$NON-NLS-1$
    Method m = new Method(""); //$NON-NLS-1$
    m.setTarget(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    m.setColumn(GroupItem.ColumnPos.left);
    grMethods.addMethod(m);
    m = new Method("");              //$NON-NLS-1$
    m.setTarget(MessageSender.flipChars("")); //$NON-NLS-1$
    m.setColumn(GroupItem.ColumnPos.center_left);
    grMethods.addMethod(m);
    m = new Method("");                //$NON-NLS-1$
    m.setTarget(CellEditorRegistry.decodeString("")); //$NON-NLS-1$
    m.setColumn(GroupItem.ColumnPos.center);
    grMethods.addMethod(m);

    // The base group is returned without an addButtonGroup call, unlike the network spec; buttons
    // here come only from the methods group above.
    return grAggr;
  }

}
