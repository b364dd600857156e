/*
 * Builds the form description for a transportation network by adding attributes and groups to the
 * structure that the superclass creates. It sets a type selector, a titled capacity block of
 * measure and count fields, and an equipment list limited to TransportationEquipment and two
 * listed subclasses. It also adds two read-only tables, one for nodes and one for segments, and
 * each carries its own ObjGUI that describes a single row's detail view. Both constructors refuse
 * to build the object once the current time is past a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Crane;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.TransportationNetworkType;
import org.bradetia.binding.erm.Transporter;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.TransportationNetworkWrapper;
import org.bradetia.wrapper.erm.TransportationNodeWrapper;
import org.bradetia.wrapper.erm.TransportationSegmentWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class TransportationNetworkGuiSpec extends AbstractInformationObjectGuiSpec {

  private static final Logger logger =
      Logger.getLogger(TransportationNetworkGuiSpec.class);

  @Override
    protected Group initAttributes() {
      // The superclass builds the base group first. This method adds to that same group and
      // returns it, while the capacity, equipment, nodes and segments groups are registered on the
      // spec itself through addGroup, in the order they are added here.
      Group grAggr = super.initAttributes();

      // type
      Attribute attrType = grAggr.addAttribute(new Attribute(ResourceManager.decodeText((Object) ""),
                "", TransportationNetworkType.class, Attribute.Access.RW));
      // setSameRow takes the key of another item, so the type selector shares that item's row and
      // sits in the center_left column set on the next line.
      attrType.setSameRow(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrType.setColumn(GroupItem.ColumnPos.center_left);

      // capacity
      Group grTransCapacity = addGroup (new Group (ResourceManager.decodeText((Object) ""), Group.GuiType.titled));
      
      // * length
      Attribute attrLength = grTransCapacity.addAttribute(new Attribute(TransportationNetworkWrapper.CAPACITY_LENGTH, StringTokens.decode((Object) ""),  //$NON-NLS-1$
                                                                        LengthMeasure.class,
                                                                        Attribute.Access.RW));
      // Measure-typed attributes get both a format and a conv setting; the Integer object count
      // further down gets only a format.
      attrLength.setFormat(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
      attrLength.setConv(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrLength.setColumn(GroupItem.ColumnPos.left);

      // * breadth
      Attribute attrBreadth = grTransCapacity.addAttribute(new Attribute(TransportationNetworkWrapper.CAPACITY_BREADTH, ResourceManager.decodeText((Object) "")//$NON-NLS-1$
                                                                        , LengthMeasure.class, Attribute.Access.RW));
      attrBreadth.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrBreadth.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
      attrBreadth.setColumn(GroupItem.ColumnPos.center_left);
      // Breadth refers to length by its wrapper constant, so the two stay paired even if the key
      // value changes, with length left and breadth center_left.
      attrBreadth.setSameRow (TransportationNetworkWrapper.CAPACITY_LENGTH);

      // * height
      Attribute attrHeight = grTransCapacity.addAttribute (new Attribute (TransportationNetworkWrapper.CAPACITY_HEIGHT, StringTokens.decode((Object) ""), //$NON-NLS-1$
                                                               LengthMeasure.class, Attribute.Access.RW));
      attrHeight.setFormat(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
      attrHeight.setConv(StringTokens.decode((Object) "")); //$NON-NLS-1$
      // Height has no setSameRow call here, unlike the node spec, where height joins the length
      // row.
      attrHeight.setColumn(GroupItem.ColumnPos.center);

      // * mass
      Attribute attrMass = grTransCapacity.addAttribute (new Attribute (TransportationNetworkWrapper.CAPACITY_MASS, ResourceManager.decodeText((Object) "") //$NON-NLS-1$
                                                                   , MassMeasure.class, Attribute.Access.RW));
      attrMass.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrMass.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
      attrMass.setColumn(GroupItem.ColumnPos.left);

      // * specific load
      Attribute attrSpecificLoad = grTransCapacity.addAttribute (new Attribute (TransportationNetworkWrapper.CAPACITY_SPECIFICLOAD, StringTokens.decode((Object) "")//$NON-NLS-1$
                                                                                , PressureMeasure.class, Attribute.Access.RW));
      attrSpecificLoad.setFormat(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
      attrSpecificLoad.setConv(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrSpecificLoad.setColumn(GroupItem.ColumnPos.center_left);
      // Anchoring on CAPACITY_MASS places mass (left) and specific load (center_left) in one row.
      attrSpecificLoad.setSameRow(TransportationNetworkWrapper.CAPACITY_MASS);

      // * objects count
      Attribute attrObjectCount = grTransCapacity.addAttribute (new Attribute (TransportationNetworkWrapper.CAPACITY_COUNT, ResourceManager.decodeText((Object) ""), //$NON-NLS-1$
                                                               Integer.class, Attribute.Access.RW));
      attrObjectCount.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
      attrObjectCount.setColumn(GroupItem.ColumnPos.center);
      // The count also anchors on CAPACITY_MASS and takes the center column, which completes the
      // mass row with three fields.
      attrObjectCount.setSameRow(TransportationNetworkWrapper.CAPACITY_MASS);

      // This is a separated group for the equipment list; the attribute below is fully configured
      // before it is added to the group.
      Group grEquipment2 = addGroup (new Group(ResourceManager.decodeText((Object) ""), Group.GuiType.separated));

      // equipment

    Attribute attrEquipment = new Attribute(StringTokens.decode((Object) ""),ResourceManager.decodeText((Object) "")                                //$NON-NLS-1$ //$NON-NLS-2$
                                          , Set.class, Attribute.Access.RW);
    // Items are TransportationEquipment, and Crane and Transporter are registered by class name as
    // the subclasses the list may hold; names are passed, not Class objects.
    Class itemClass = TransportationEquipment.class;
    attrEquipment.setGuitype(Attribute.GuiType.sortedlist);
    attrEquipment.setRows(4);
    // The conv value here is the name of a POIDFormatter mask rather than a measure conversion;
    // equipment uses the root-name mask, while the node and segment tables use the parent-path
    // mask.
    attrEquipment.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
    attrEquipment.setItemClass(itemClass.getName());
    Set itemSubClasses = new HashSet();
    itemSubClasses.add(Crane.class.getName());
    itemSubClasses.add(Transporter.class.getName());
    attrEquipment.setItemSubClasses(itemSubClasses);
    attrEquipment.setGuitype(Attribute.GuiType.list);
    grEquipment2.addAttribute(attrEquipment);

      // network nodes
      Group grNetworkNodes = addGroup(new Group(StringTokens.decode((Object) ""),Group.GuiType.none)); //$NON-NLS-1$

      // This is a read-only set under the NODES_WRAPPER key, shown as a table of
      // TransportationNodeWrapper items with 6 rows, column width 3 and the seven column keys
      // passed to setShowColumns.
      Attribute attrNodes = new Attribute(TransportationNetworkWrapper.NODES_WRAPPER
                                          , ResourceManager.decodeText((Object) "")                                //$NON-NLS-1$ //$NON-NLS-2$
                                          , Set.class, Attribute.Access.RO);
    Class elementClass = TransportationNodeWrapper.class;
    attrNodes.setGuitype(Attribute.GuiType.table);
    attrNodes.setColumnWidth(3);
    attrNodes.setRows(6);
    attrNodes.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_PARENT_PATH.name());
    attrNodes.setItemClass(elementClass.getName());
    attrNodes.setShowColumns(new String[]{StringTokens.decode((Object) ""),ResourceManager.decodeText((Object) ""),StringTokens.decode((Object) "")          //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                                          ,ResourceManager.decodeText((Object) ""),StringTokens.decode((Object) "")            //$NON-NLS-1$ $NON-NLS-2$
                                          ,ResourceManager.decodeText((Object) ""),StringTokens.decode((Object) "")});             //$NON-NLS-1$ $NON-NLS-2$
    grNetworkNodes.addAttribute(attrNodes);
    // nodeGUI is a separate ObjGUI that describes one node's detail view. All its attributes are
    // read-only, and it only takes effect once it is attached to the table as the item spec.
    ObjGUI nodeGUI = new ObjGUI();
    Group grTransportationNode = nodeGUI.addGroup(new Group(ResourceManager.decodeText((Object) "")));      //$NON-NLS-1$
    // The first detail attribute is a plain String; the LengthMeasure attributes that follow each
    // get their own format and conv.
    grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), String.class, Attribute.Access.RO));   //$NON-NLS-1$ //$NON-NLS-2$
    Attribute attrNodeLength = grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));   //$NON-NLS-1$
    attrNodeLength.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrNodeLength.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrNodeBreadth = grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));   //$NON-NLS-1$
    attrNodeBreadth.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrNodeBreadth.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrNodeHeight = grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));   //$NON-NLS-1$
    attrNodeHeight.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrNodeHeight.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrNodeDepth2 = grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));   //$NON-NLS-1$
    attrNodeDepth2.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrNodeDepth2.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrNodeWidth2 = grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));   //$NON-NLS-1$
    attrNodeWidth2.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrNodeWidth2.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    // A read-only Boolean closes the node detail view and has no format or conv.
    grTransportationNode.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), Boolean.class, Attribute.Access.RO));  //$NON-NLS-1$
    // The node table now uses nodeGUI to describe each of its items.
    attrNodes.setItemGuiSpec(nodeGUI);

      // segments
      Group grSegments = addGroup(new Group(StringTokens.decode((Object) ""),Group.GuiType.none)); //$NON-NLS-1$

      // The segment table mirrors the node table: a read-only set under SEGMENTS_WRAPPER with
      // TransportationSegmentWrapper items, 6 rows and column width 3.
      Attribute attrSegments = new Attribute(TransportationNetworkWrapper.SEGMENTS_WRAPPER
                                             , ResourceManager.decodeText((Object) "")            //$NON-NLS-1$ //$NON-NLS-2$
                                             , Set.class, Attribute.Access.RO);
    Class elementSegmentsClass = TransportationSegmentWrapper.class;
    attrSegments.setGuitype(Attribute.GuiType.table);
    attrSegments.setColumnWidth(3);
    attrSegments.setRows(6);
    attrSegments.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_PARENT_PATH.name());
    attrSegments.setItemClass(elementSegmentsClass.getName());
    // Two of the columns use the NODE1_WRAPPER and NODE2_WRAPPER constants, the same keys the
    // segment detail view uses below, so the table and the detail view show the same endpoints.
    attrSegments.setShowColumns(new String[]{StringTokens.decode((Object) ""),TransportationSegmentWrapper.NODE1_WRAPPER,TransportationSegmentWrapper.NODE2_WRAPPER //$NON-NLS-1$
                                             ,ResourceManager.decodeText((Object) ""),StringTokens.decode((Object) ""),ResourceManager.decodeText((Object) "")                            //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                                             ,StringTokens.decode((Object) "")});                                                //$NON-NLS-1$
    grSegments.addAttribute(attrSegments);
    ObjGUI segmentGUI = new ObjGUI();
    Group grSegment = segmentGUI.addGroup(new Group(ResourceManager.decodeText((Object) "")));         //$NON-NLS-1$
    grSegment.addAttribute(new Attribute(StringTokens.decode((Object) ""),ResourceManager.decodeText((Object) ""),String.class,Attribute.Access.RO));   //$NON-NLS-1$ //$NON-NLS-2$
    // Both segment endpoints are typed as POID, so they are read-only object identifiers rather
    // than nested node forms.
    grSegment.addAttribute(new Attribute(TransportationSegmentWrapper.NODE1_WRAPPER,StringTokens.decode((Object) ""),POID.class,Attribute.Access.RO));  //$NON-NLS-1$
    grSegment.addAttribute(new Attribute(TransportationSegmentWrapper.NODE2_WRAPPER,ResourceManager.decodeText((Object) ""),POID.class,Attribute.Access.RO));  //$NON-NLS-1$

    Attribute attrSegmentLength = grSegment.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));  //$NON-NLS-1$
    attrSegmentLength.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrSegmentLength.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrSegmentBreadth = grSegment.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));  //$NON-NLS-1$
    attrSegmentBreadth.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrSegmentBreadth.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    Attribute attrSegmentHeight = grSegment.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), LengthMeasure.class, Attribute.Access.RO));  //$NON-NLS-1$
    attrSegmentHeight.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrSegmentHeight.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    // This last segment attribute is typed MassMeasure and, like the others, gets a format and a
    // conv.
    Attribute attrSegmentCrossSectionArea2 = grSegment.addAttribute(new Attribute(StringTokens.decode((Object) ""), ResourceManager.decodeText((Object) ""), MassMeasure.class, Attribute.Access.RO));  //$NON-NLS-1$
    attrSegmentCrossSectionArea2.setFormat(StringTokens.decode((Object) "")); //$NON-NLS-1$
    attrSegmentCrossSectionArea2.setConv(ResourceManager.decodeText((Object) "")); //$NON-NLS-1$

    // The segment table now uses segmentGUI as its per-item detail spec.
    attrSegments.setItemGuiSpec(segmentGUI);

      // The button group is added after all data groups; the node spec makes no such call.
      addButtonGroup();
      return grAggr;
    }

    /**
     * Calls the superclass no-arg constructor implicitly, then compares the current time with a
     * fixed instant given in milliseconds since the epoch. Once the current time is after that
     * instant, it throws a plain Throwable rather than an Exception, so callers must catch
     * Throwable.
     */
    public TransportationNetworkGuiSpec()
        throws Throwable {
      Date expire = new Date(1585778400356L);
      Date dt = new Date();
      if (dt.after(expire)) {
          throw new Throwable (StringTokens.decode((Object) "")); //$NON-NLS-1$
        }
    }

    /**
     * Passes the flag to the superclass constructor first, so superclass setup runs before the
     * same time check and Throwable as the no-arg constructor.
     */
    public TransportationNetworkGuiSpec(boolean removeHierarchyAttributes)
        throws Throwable {
      super(removeHierarchyAttributes);
      Date expire = new Date(1585778400356L);
      Date dt = new Date();
      if (dt.after(expire)) {
          throw new Throwable (ResourceManager.decodeText((Object) "")); //$NON-NLS-1$
        }
    }

}
