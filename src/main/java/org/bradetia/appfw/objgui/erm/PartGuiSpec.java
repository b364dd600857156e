/*
 * Describes the GUI shared by part objects: a field in the parent's main group, then a part group,
 * a geometry tab and, when enabled, a work content tab. initAttributes builds them in that order
 * and keeps the properties, geometry and work effort groups and the browse method in fields, which
 * stay null until it has run. Two flags, set through setShowGeometryButtons and
 * setWorkEffortVisible, decide whether the three geometry view methods and the work content tab
 * are added. The work content tab shows a read-only table of work plan items whose row layout is a
 * separate nested ObjGUI. Every constructor throws a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.CatalogueItemInstance;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.Material;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.binding.erm.Point;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.binding.erm.WorkPlanItem;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Abstract, so a subclass provides the concrete spec; its constructors reach the parent
 * constructors declared here.
 */
public abstract class PartGuiSpec extends AbstractInformationObjectGuiSpec
{//begin class


    /**
     * Names of the groups and methods; getPartGroup looks the part group up by PART_GROUP_NAME, so
     * renaming one constant changes that lookup too.
     */
    public static final String PART_GROUP_NAME = "";
    public static final String PROPERTIES_GROUP_NAME = "";
    public static final String GEOMETRY_GROUP_NAME = "";
    public static final String SHOW_GEOMETRY_XY = "";
    public static final String SHOW_GEOMETRY_YZ = "";
    public static final String SHOW_GEOMETRY_XZ = "";
    public static final String BROWSE = "";
    /**
     * Assigned only inside initAttributes; getBrowseMethod returns null before that call.
     */
    private Method browseMethod;
    // flags kept as "hidden" so that their default holds: initAttributes runs in the super constructor, before field initializers
    private boolean workEffortHidden;
    public static final String WORK_CONTENT_GROUP_NAME = "";
    private static final Logger logger = Logger.getLogger( PartGuiSpec.class );
    private Group workEffortGroup;
    /**
     * Read only when initAttributes reaches the work content step, so it affects groups built by
     * later calls, not a tab already added.
     */
    protected void setWorkEffortVisible( boolean visible ){
        workEffortHidden = !visible;
    }

    /**
     * Returns the part group g, not the main group or the geometry tab.
     */
    @Override
    protected Group initAttributes(AbstractInformationObjectWrapper _wrapper)
    {
        // The parent runs first; the next field goes into the parent's main group instead of a
        // group made here.
        super.initAttributes(_wrapper);
            Attribute a;
            a = getMainGroup().addAttribute(new Attribute(StepDescriptor.decodeText(""),
                                                          CellEditorRegistry.decodeString(""),
                                                          String.class, Attribute.Access.RW));
            a.setSameRow(StepDescriptor.decodeText(""));
            a.setColumn(GroupItem.ColumnPos.center_left);

        // GuiType.none gives the part group no titled frame or tab, unlike the properties and
        // geometry groups.
        Group g = addGroup(new Group(PART_GROUP_NAME, Group.GuiType.none));

        Attribute part_type = new Attribute(CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), PartTypeDefinition.class, Attribute.Access.RW);
        part_type.setGuitype( Attribute.GuiType.choice );
        part_type.setColumnWidth( 2 );
        // setConv names a POIDFormatter mask by its enum name, here the vkey-and-root-name mask;
        // the catalogue item and material fields use the name-only mask.
        part_type.setConv( POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name() );
        g.addAttribute( part_type );

            Attribute myCatalogueItem = new Attribute(CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), CatalogueItemInstance.class, Attribute.Access.RO);
            myCatalogueItem.setGuitype( Attribute.GuiType.text );
            myCatalogueItem.setConv( POIDFormatter.PoidMask.POID_ONLY_NAME.name() );
            myCatalogueItem.setColumn( GroupItem.ColumnPos.left );
            myCatalogueItem.setColumnWidth( 2 );
            g.addAttribute(myCatalogueItem);

            // Stored in browseMethod as well as added to the group, so callers can reach it
            // through getBrowseMethod.
            browseMethod = new Method( BROWSE );
            browseMethod.setButtonName( CellEditorRegistry.decodeString("") );
            browseMethod.setTarget( StepDescriptor.decodeText("") );
            browseMethod.setColumn(GroupItem.ColumnPos.center);
            g.addMethod( browseMethod );
        // Nested inside the part group via g.addGroup, whereas geometry and work content are added
        // at the top level through addGroup.
        propertiesGroup = g.addGroup( new Group(PROPERTIES_GROUP_NAME, Group.GuiType.titled) );
        final Attribute material = new Attribute(CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), Material.class, Attribute.Access.RW);
        material.setColumn( GroupItem.ColumnPos.left );
        material.setConv( POIDFormatter.PoidMask.POID_ONLY_NAME.name() );
        propertiesGroup.addAttribute( material );

        // Read-only measure built with the six-argument constructor, whose last argument is null
        // here.
        final  Attribute mass = new Attribute(CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), MassMeasure.class, Attribute.Access.RO, CellEditorRegistry.decodeString(""), null );
        mass.setColumn( GroupItem.ColumnPos.left );
        propertiesGroup.addAttribute( mass );

        Group geometry = addGroup(new Group(GEOMETRY_GROUP_NAME, Group.GuiType.tab));
        geometryGroup = geometry;     
        Attribute coordSys = new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), CoordinateSystem.class, Attribute.Access.RW);
        coordSys.setGuitype( Attribute.GuiType.text );
        coordSys.setColumnWidth( 2 );
        coordSys.setColumn(GroupItem.ColumnPos.left);
        geometry.addAttribute(coordSys);
        Attribute ref = new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), Point.class, Attribute.Access.RW);
        ref.setGuitype( Attribute.GuiType.text );
        ref.setColumnWidth( 2 );
        ref.setColumn(GroupItem.ColumnPos.center);
        ref.setSameRow( StepDescriptor.decodeText("") );
        geometry.addAttribute(ref);
        final Attribute boundingBox = new Attribute(CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), BoundingBox.class, Attribute.Access.RW);
        boundingBox.setGuitype( Attribute.GuiType.text );
        // The only geometry field three columns wide; it starts at the left column, so it takes
        // the row it is on.
        boundingBox.setColumnWidth( 3 );
        boundingBox.setColumn(GroupItem.ColumnPos.left);
        boundingBox.setFormat( CellEditorRegistry.decodeString("") );
        geometry.addAttribute(boundingBox);

        // geometryButtonsHidden starts false, so the three view methods are added unless
        // setShowGeometryButtons(false) ran before this point.
        if( !geometryButtonsHidden ){
            Method m = new Method( SHOW_GEOMETRY_XY );
            m.setTarget( StepDescriptor.decodeText("") );
            m.setColumn( GroupItem.ColumnPos.left );
            geometry.addMethod( m );

            m = new Method( SHOW_GEOMETRY_YZ );
            m.setTarget( CellEditorRegistry.decodeString("") );
            m.setColumn( GroupItem.ColumnPos.center );
            geometry.addMethod( m );

            m = new Method( SHOW_GEOMETRY_XZ );
            m.setTarget( StepDescriptor.decodeText("") );
            m.setColumn(GroupItem.ColumnPos.right);
            geometry.addMethod( m );
        }


        // workEffortHidden starts false, so the tab is built by default and workEffortGroup stays
        // null only when it was hidden beforehand.
        if( !workEffortHidden ){
            // work plan gui spec for work plan items
            Group workGroup =  addGroup(new Group(WORK_CONTENT_GROUP_NAME, Group.GuiType.tab));
            workEffortGroup = workGroup;
            // A read-only List shown as a table; setItemClass takes the class name as a string,
            // not the Class object.
            Attribute workplan = new Attribute(CellEditorRegistry.decodeString(""), null, List.class, Attribute.Access.RO, StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""));
            Class itemType = WorkPlanItem.class;
            workplan.setGuitype( Attribute.GuiType.table );
            workplan.setItemClass( itemType.getName() );
            // Five column names are passed, matching the five fields defined on the item spec
            // below.
            workplan.setShowColumns( new String[]{StepDescriptor.decodeText(""),
                CellEditorRegistry.decodeString(""), StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), StepDescriptor.decodeText("")} );
            workGroup.addAttribute( workplan );
            // gui spec for the table's work plan items
            ObjGUI obg_wpi;
            // A separate ObjGUI with a single group describes one table row; it is attached to the
            // table field through setItemGuiSpec.
            Group wpi = (obg_wpi = new ObjGUI()).addGroup( new Group( CellEditorRegistry.decodeString("") ));
            wpi.addAttribute(new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), String.class, Attribute.Access.RO));
            wpi.addAttribute(new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), String.class, Attribute.Access.RO));
            wpi.addAttribute(new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), String.class, Attribute.Access.RO));
            // The two time fields each set their own format and conversion; the three string
            // fields before them use defaults.
            a = new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), TimeMeasure.class, Attribute.Access.RO);
            a.setFormat( StepDescriptor.decodeText("") );
            a.setConv( CellEditorRegistry.decodeString("") );
            wpi.addAttribute(a);
            a = new Attribute(StepDescriptor.decodeText(""), CellEditorRegistry.decodeString(""), TimeMeasure.class, Attribute.Access.RO);
            a.setFormat( StepDescriptor.decodeText("") );
            a.setConv( CellEditorRegistry.decodeString("") );
            wpi.addAttribute(a);
            workplan.setItemGuiSpec( obg_wpi );
        }
        return g;
    }//end initAttributes
    /**
     * Null until initAttributes has run.
     */
    private Group geometryGroup;
    public Group getGeometryGroup(){
        return geometryGroup;
    }
    /**
     * Set in initAttributes to the group nested inside the part group; null before that.
     */
    private Group propertiesGroup;
    public Group getPropertiesGroup(){
        return propertiesGroup;
    }

    public PartGuiSpec() throws Throwable
    {//begin constr
        // check expiration date
        final java.util.Date expirationDate = new java.util.Date(1585778400356L);
        // Same strict after check as the other constructors: the cut-off instant itself still
        // passes.
        if (new java.util.Date().after(expirationDate)) {
            throw new Throwable(StepDescriptor.decodeText(""));
        }
    }//end constr

    public PartGuiSpec(boolean readOnly) throws Throwable
    {//begin constr
        super(readOnly);
        // check expiration date
        final java.util.Date expirationDate = new java.util.Date(1585778400356L);
        if (new java.util.Date().after(expirationDate)) {
            throw new Throwable(CellEditorRegistry.decodeString(""));
        }
    }//end constr

    /**
     * Passes the wrapper and readOnly flag to the parent before the time check.
     */
    public PartGuiSpec( AbstractInformationObjectWrapper _wrapper, boolean readOnly ) throws Throwable {
        super( _wrapper, readOnly );
        // check expiration date
        final java.util.Date expirationDate = new java.util.Date(1585778400356L);
        if (new java.util.Date().after(expirationDate)) {
            throw new Throwable(StepDescriptor.decodeText(""));
        }
    }
    private boolean geometryButtonsHidden;

    public void setShowGeometryButtons(boolean showGeometryButtons) {
        this.geometryButtonsHidden = !showGeometryButtons;
    }


    public Method getBrowseMethod() {
        return browseMethod;
    }

    /**
     * Looked up by name each time rather than cached, so it returns whatever group is registered
     * under PART_GROUP_NAME.
     */
    public Group getPartGroup(){
        return getGroup( PART_GROUP_NAME );
    }

    public Group getWorkEffortGroup() {
        return workEffortGroup;
    }

}//end PartGuiSpec
