/*
 * Builds the form layout for a noon report voyage event as a tree of Group and Attribute
 * descriptors. initAttributes fills a main header group, then a separated general-data group, then
 * several tab groups, and ends by calling addButtonGroup so the two button methods come last. Each
 * Attribute carries a key, a label, a value type and an access mode, and many also carry two extra
 * strings, a column position and sometimes a same-row anchor. Both constructors check the clock
 * against a fixed timestamp and throw a Throwable once it has passed, so no instance can be built
 * after that moment.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import javax.measure.unit.Unit;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.binding.erm.AngleMeasure;
import org.bradetia.binding.erm.ConductivityMeasure;
import org.bradetia.binding.erm.DensityMeasure;
import org.bradetia.binding.erm.FrequencyMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PowerMeasure;
import org.bradetia.binding.erm.PrecipitationType;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.TemperatureMeasure;
import org.bradetia.binding.erm.VoyageOperationType;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.util.unit.ExtendedNonSI;
import org.bradetia.wrapper.erm.VoyageEventWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.jscience.geography.coordinates.LatLong;

/**
 * Overrides the superclass layout hooks and holds no instance state of its own, so each built spec
 * is defined entirely by the groups and attributes added through the inherited addGroup.
 */
public class NoonReportGuiSpec extends AbstractInformationObjectGuiSpec {


	private static final Logger logger = Logger.getLogger(NoonReportGuiSpec.class);
	
	/**
	 * Public name for the first button method, added in the left column by addButtonGroup.
	 */
	public static final String OK = "";

	/**
	 * Public name for the second button method, added in the right column by addButtonGroup.
	 */
	public static final String CANCEL = "";

	/**
	 * Adds an untitled group of GuiType none holding two Method entries in insertion order, OK
	 * then CANCEL. It returns that group after both are added, and initAttributes calls it last so
	 * the buttons follow every data tab.
	 */
	@Override
	protected Group addButtonGroup() {
		Group g = addGroup(new Group("", Group.GuiType.none));
	
		// The evm variable is reused for the second method, so each Method must be fully
		// configured and added before it is reassigned.
		Method evm = new Method(OK);
		evm.setTarget(AppInformationDirectoryEvent.decode(""));
		evm.setColumn(GroupItem.ColumnPos.left);
		g.addMethod(evm);
		
		evm = new Method(CANCEL);
		evm.setTarget(SwingExecutor.decode(""));
		evm.setColumn(GroupItem.ColumnPos.right);
		g.addMethod(evm);
		return g;
	}

	@Override
	protected Group initAttributes() {
		// Header group that the method returns to its caller. The fields added to it before the
		// first inner block form the top of the form.
		Group main = addGroup(new Group(AppInformationDirectoryEvent.decode(""), Group.GuiType.none));
		// Read-only String field in the left column, so the user sees this value but cannot edit
		// it.
		Attribute ab = new Attribute(SwingExecutor.decode(""),"",String.class,Attribute.Access.RO);
		ab.setColumn(GroupItem.ColumnPos.left);
		main.addAttribute(ab);
		
		// addAttribute returns the attribute, so the column and width calls below adjust the same
		// object that now sits in the group. A width of 3 lets this editable text span more than
		// one column slot.
		ab = main.addAttribute(new Attribute(AppInformationDirectoryEvent.decode(""),"",String.class,Attribute.Access.RW));	
		ab.setColumn(GroupItem.ColumnPos.center_left);
		ab.setColumnWidth(3);
		
		// Operation type is shown with the choice GUI type, so the user picks from the
		// VoyageOperationType values rather than typing text.
		ab = new Attribute(SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""),VoyageOperationType.class,Attribute.Access.RW);
		ab.setGuitype(Attribute.GuiType.choice);
		ab.setColumn(GroupItem.ColumnPos.left);
		main.addAttribute(ab);

		// atb keeps a handle on one attribute while ab moves on to the next, so rows can be
		// anchored or adjusted through either reference.
		Attribute atb;
		{ // general data group
			// Separated group, unlike the tab groups below, so its fields appear in the main view.
			Group g = addGroup(new Group(SwingExecutor.decode(""),Group.GuiType.separated));
			// LatLong is edited as text with an explicit format string, so typed input has to
			// match that format.
			ab= (new Attribute(AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""),LatLong.class,Attribute.Access.RW));
			ab.setGuitype(Attribute.GuiType.text);
			ab.setFormat(AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.left);
			g.addAttribute(ab);

			// Six-argument form adds two strings after the access mode. In this file that form is
			// used only for measure-typed attributes.
			ab= new Attribute(SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""),AngleMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_left);
			// setSameRow names the attribute whose row this one joins. The column positions left,
			// center_left, center and center_right then order the fields across that row.
			ab.setSameRow(SwingExecutor.decode(""));
			g.addAttribute(ab);

			// Assigned to atb rather than ab, so the later setSameRow call on atb acts on this
			// length field.
			atb = new Attribute(AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			atb.setColumn(GroupItem.ColumnPos.center);
			atb.setSameRow(AppInformationDirectoryEvent.decode(""));
			g.addAttribute(atb);
			
			ab = new Attribute(SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""),SpeedMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_right);
			atb.setSameRow(SwingExecutor.decode(""));
			g.addAttribute(ab);
			
			// Second LatLong field with no format set, placed in the left column so it starts a
			// new row.
			ab= new Attribute(AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""),LatLong.class,Attribute.Access.RW);
			ab.setColumn(GroupItem.ColumnPos.left);
			g.addAttribute(ab);

			// Two PowerMeasure fields follow, at center_left and center, each joined to a row
			// through setSameRow.
			ab= new Attribute(AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""),PowerMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_left);
			ab.setSameRow(AppInformationDirectoryEvent.decode(""));
			g.addAttribute(ab);
			
			ab= new Attribute(SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""),PowerMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center);
			ab.setSameRow(SwingExecutor.decode(""));
			g.addAttribute(ab);

			Unit uSEA=ExtendedNonSI.SEASCALE;
			// Keyed by a VoyageEventWrapper constant rather than a decoded string. The same key is
			// added again in the sea tab, and the same-row anchors just below refer to it.
			ab = new Attribute(VoyageEventWrapper.SEASTATE_WAVEHEIGHT,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.left);
			g.addAttribute(ab);
 
			// Wind speed goes into atb so it can be anchored to the wave height row. It is placed
			// in the center_left column after being added to the group.
			atb = new Attribute(VoyageEventWrapper.WEATHERCONDITION_WINDSPEED,SwingExecutor.decode(""),SpeedMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			atb.setSameRow(VoyageEventWrapper.SEASTATE_WAVEHEIGHT);
			g.addAttribute(atb);
			atb.setColumn(GroupItem.ColumnPos.center_left);
	
			// Air temperature uses the same wrapper key as the first field of the environment tab,
			// so this value appears in two places in the layout.
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_AIRTEMPERATURE,AppInformationDirectoryEvent.decode(""),TemperatureMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			atb.setSameRow(VoyageEventWrapper.SEASTATE_WAVEHEIGHT);
			ab.setColumn(GroupItem.ColumnPos.center);
			g.addAttribute(ab);
			
			ab = new Attribute(VoyageEventWrapper.WATERCONDITION_TEMPERATURE,SwingExecutor.decode(""),TemperatureMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			atb.setSameRow(VoyageEventWrapper.SEASTATE_WAVEHEIGHT);
			ab.setColumn(GroupItem.ColumnPos.center_right);
			g.addAttribute(ab);	
		}
		
		{ // environment data group
			// Environment tab. Its fields repeat in left, center_left and center columns, so every
			// third attribute begins a new visual row.
			Group g = addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.tab));
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_AIRTEMPERATURE,SwingExecutor.decode(""),TemperatureMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			ab.setColumn(GroupItem.ColumnPos.left);
			g.addAttribute(ab);
	
			// Humidity is given LengthMeasure as its value type, which decides which measure
			// object this field reads and writes.
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_HUMIDITY,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_left);
			g.addAttribute(ab);
	
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_PRESSURE,SwingExecutor.decode(""),PressureMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center);
			g.addAttribute(ab);

			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_WINDSPEED,AppInformationDirectoryEvent.decode(""),SpeedMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.left);
			g.addAttribute(ab);

			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_WINDDIRECTION,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_left);
			g.addAttribute(ab);

			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_GUSTWINDSPEED,AppInformationDirectoryEvent.decode(""),SpeedMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			// Four-argument form with no extra strings, used for visibility here and for
			// precipitation type next.
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_VISIBILITY,SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);

			// Precipitation type uses the choice GUI type over PrecipitationType, as the operation
			// type does in the header.
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_PRECIPITATIONTYPE,AppInformationDirectoryEvent.decode(""),PrecipitationType.class,Attribute.Access.RW);
			ab.setGuitype(Attribute.GuiType.choice);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);
	
			// Precipitation volume ends the environment tab in the center column, after type at
			// center_left.
			ab = new Attribute(VoyageEventWrapper.WEATHERCONDITION_PRECIPITATIONVOLUME,SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

		}
			
		{ // sea data group
			// addGroup returns the group it added, so the chained call nests an untitled group
			// inside the new tab. Every attribute in this block goes into that inner group, not
			// into the tab itself.
			Group g = addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.tab))
								.addGroup(new Group(SwingExecutor.decode(""),Group.GuiType.none));
			ab = new Attribute(VoyageEventWrapper.SEASTATE_WAVEHEIGHT,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			// Wave direction and the current and swell directions below are AngleMeasure fields.
			// Height and length fields use the length or speed measure types given in each call.
			ab = new Attribute(VoyageEventWrapper.SEASTATE_WAVEDIRECTION,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center_left);
			g.addAttribute(ab);

			ab = new Attribute(VoyageEventWrapper.SEASTATE_WAVELENGTH,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			ab.setColumn(GroupItem.ColumnPos.center);
			g.addAttribute(ab);
	
			ab = new Attribute(VoyageEventWrapper.SEASTATE_CURRENTDIRECTION,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			ab = new Attribute(VoyageEventWrapper.SEASTATE_CURRENTSPEED,AppInformationDirectoryEvent.decode(""),SpeedMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);
	
			// Swell direction returns to the left column, so the swell fields start their own row
			// after the current fields.
			ab = new Attribute(VoyageEventWrapper.SEASTATE_SWELLDIRECTION,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			// Swell height and length use SpeedMeasure as their value type, unlike the wave height
			// and length above.
			ab = new Attribute(VoyageEventWrapper.SEASTATE_SWELLHEIGHT,AppInformationDirectoryEvent.decode(""),SpeedMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SEASTATE_SWELLLENGTH,SwingExecutor.decode(""),SpeedMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);
		}
		
		{ // cargo group
			// Cargo tab holding deadweight, midships draught, trim and heel.
			Group g = addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.tab));
			ab = new Attribute(VoyageEventWrapper.LOADINGCONDITION_DEADWEIGHT,SwingExecutor.decode(""),MassMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			// Draught is also set to the left column, so it does not share the deadweight row.
			ab= new Attribute(VoyageEventWrapper.LOADINGCONDITION_FLOATINGPOSITION_DRAUGHTATAMIDSHIPS,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			ab = new Attribute(VoyageEventWrapper.LOADINGCONDITION_FLOATINGPOSITION_ANGLEOFTRIM,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW
					,AppInformationDirectoryEvent.decode(""),SwingExecutor.decode(""));
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);
	
			// Heel joins the trim row through setSameRow, at center next to trim at center_left.
			ab = new Attribute(VoyageEventWrapper.LOADINGCONDITION_FLOATINGPOSITION_ANGLEOFHEEL,AppInformationDirectoryEvent.decode(""),AngleMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),AppInformationDirectoryEvent.decode(""));
			ab.setColumn(GroupItem.ColumnPos.center);
			ab.setSameRow(VoyageEventWrapper.LOADINGCONDITION_FLOATINGPOSITION_ANGLEOFTRIM);
			g.addAttribute(ab);
			
		}
		
		{ // hydro data group
			// Hydro tab. Salinity and oxygen content use DensityMeasure and conductivity uses
			// ConductivityMeasure.
			Group g = addGroup(new Group(SwingExecutor.decode(""),Group.GuiType.tab));
			ab = new Attribute(VoyageEventWrapper.WATERCONDITION_SALINITY,AppInformationDirectoryEvent.decode(""),DensityMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			ab = new Attribute(VoyageEventWrapper.WATERCONDITION_CONDUCTIVITY,SwingExecutor.decode(""),ConductivityMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);
	
			// pH uses the six-argument form with a literal as its last string, and LengthMeasure
			// as its value type.
			ab = new Attribute(VoyageEventWrapper.WATERCONDITION_PH,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW
					,SwingExecutor.decode(""),"");
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
	
			ab = new Attribute(VoyageEventWrapper.WATERCONDITION_OXYGENCONTENT,AppInformationDirectoryEvent.decode(""),DensityMeasure.class,Attribute.Access.RW);
			g.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);
			
		}
		
		{ // ship movement data group
			// Ship movement tab made of six titled subgroups. Each holds an amplitude at left, a
			// negative amplitude at center_left and a frequency at center, so each motion shows as
			// one three-field row under its own title.
			Group g = addGroup(new Group(SwingExecutor.decode(""),Group.GuiType.tab));
			Group g1 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // roll

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_ROLL_AMPLITUDE,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g1.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_ROLL_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g1.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_ROLL_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g1.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			Group g2 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // pitch

			// Pitch and yaw follow the roll pattern and keep AngleMeasure amplitudes, because
			// these motions are rotations.
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_PITCH_AMPLITUDE,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g2.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_PITCH_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g2.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_PITCH_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g2.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			Group g3 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // yaw

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_YAW_AMPLITUDE,SwingExecutor.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g3.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_YAW_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),AngleMeasure.class,Attribute.Access.RW);
			g3.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_YAW_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g3.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			
			Group g4 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // heave

			// Heave, surge and sway amplitudes switch to LengthMeasure, because these motions are
			// displacements. Frequencies stay FrequencyMeasure.
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_HEAVE_AMPLITUDE,SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g4.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_HEAVE_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g4.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_HEAVE_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g4.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			
			Group g5 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // surge

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SURGE_AMPLITUDE,SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g5.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SURGE_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g5.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SURGE_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g5.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

			Group g6 = g.addGroup(new Group(AppInformationDirectoryEvent.decode(""),Group.GuiType.titled)); // sway

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SWAY_AMPLITUDE,SwingExecutor.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g6.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.left);
			
			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SWAY_NEGATIVEAMPLITUDE,AppInformationDirectoryEvent.decode(""),LengthMeasure.class,Attribute.Access.RW);
			g6.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center_left);

			ab = new Attribute(VoyageEventWrapper.SHIPMOVEMENT_SWAY_FREQUENCY,SwingExecutor.decode(""),FrequencyMeasure.class,Attribute.Access.RW);
			g6.addAttribute(ab);
			ab.setColumn(GroupItem.ColumnPos.center);

		}

		// Called after all data groups so the button group is added last. Its return value is not
		// needed here.
		addButtonGroup();
		// Returns the header group rather than the last group built, so the caller gets the top of
		// the form.
		return main;
	}

	/**
	 * Passes initOnly to the superclass constructor before the clock check runs, so superclass
	 * setup happens even when this constructor then throws.
	 */
	public NoonReportGuiSpec(boolean initOnly) throws Throwable {
		super(initOnly);
		// Fixed millisecond timestamp. Once the current time is after it, construction fails.
		Date exp=new Date(1585778400356L);
		Date now=new Date();
		if (now.after(exp)){
			// Throws a plain Throwable, so callers must catch or declare Throwable, not only
			// Exception.
			throw new Throwable(AppInformationDirectoryEvent.decode(""));
		}
	}

	/**
	 * Relies on the superclass no-argument constructor, then applies the same timestamp check as
	 * the other constructor.
	 */
	public NoonReportGuiSpec() throws Throwable {
		Date exp=new Date(1585778400356L);
		Date now=new Date();
		if (now.after(exp)){
			throw new Throwable(SwingExecutor.decode(""));
		}
	}
}
