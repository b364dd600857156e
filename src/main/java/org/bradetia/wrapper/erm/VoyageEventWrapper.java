/*
 * Wraps VoyageEvent objects, passing each constructor's arguments unchanged to
 * AbstractInformationObjectWrapper, and publishes 44 string keys for the event's recorded
 * conditions. Each key is a lowercase dotted path whose first segment names a group: loading
 * condition, sea state, ship movement, water condition or weather condition. Within a group the
 * constants run in alphabetical order of their names, not grouped by quantity.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.VoyageEvent;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a VoyageEvent.
 */
public class VoyageEventWrapper<T extends VoyageEvent> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Loading condition: deadweight directly, and three floating-position values one level deeper
	 * (angle of heel, angle of trim, draught at amidships).
	 */
	public static final String LOADINGCONDITION_DEADWEIGHT = "loadingcondition.deadweight";
	public static final String LOADINGCONDITION_FLOATINGPOSITION_ANGLEOFHEEL = "loadingcondition.floatingposition.angleofheel";
	public static final String LOADINGCONDITION_FLOATINGPOSITION_ANGLEOFTRIM = "loadingcondition.floatingposition.angleoftrim";
	public static final String LOADINGCONDITION_FLOATINGPOSITION_DRAUGHTATAMIDSHIPS = "loadingcondition.floatingposition.draughtatamidships";
	/**
	 * Sea state: the current has direction and speed, while swell and wave each have direction,
	 * height and length, eight keys in all.
	 */
	public static final String SEASTATE_CURRENTDIRECTION = "seastate.currentdirection";
	public static final String SEASTATE_CURRENTSPEED = "seastate.currentspeed";
	public static final String SEASTATE_SWELLDIRECTION = "seastate.swelldirection";
	public static final String SEASTATE_SWELLHEIGHT = "seastate.swellheight";
	public static final String SEASTATE_SWELLLENGTH = "seastate.swelllength";
	public static final String SEASTATE_WAVEDIRECTION = "seastate.wavedirection";
	public static final String SEASTATE_WAVEHEIGHT = "seastate.waveheight";
	public static final String SEASTATE_WAVELENGTH = "seastate.wavelength";
	/**
	 * Ship movement: six motions (heave, pitch, roll, surge, sway, yaw), each with amplitude,
	 * frequency and negative amplitude, giving eighteen keys; each constant name mirrors its path,
	 * with underscores where the path has dots.
	 */
	public static final String SHIPMOVEMENT_HEAVE_AMPLITUDE = "shipmovement.heave.amplitude";
	public static final String SHIPMOVEMENT_HEAVE_FREQUENCY = "shipmovement.heave.frequency";
	public static final String SHIPMOVEMENT_HEAVE_NEGATIVEAMPLITUDE = "shipmovement.heave.negativeamplitude";
	public static final String SHIPMOVEMENT_PITCH_AMPLITUDE = "shipmovement.pitch.amplitude";
	public static final String SHIPMOVEMENT_PITCH_FREQUENCY = "shipmovement.pitch.frequency";
	public static final String SHIPMOVEMENT_PITCH_NEGATIVEAMPLITUDE = "shipmovement.pitch.negativeamplitude";
	public static final String SHIPMOVEMENT_ROLL_AMPLITUDE = "shipmovement.roll.amplitude";
	public static final String SHIPMOVEMENT_ROLL_FREQUENCY = "shipmovement.roll.frequency";
	public static final String SHIPMOVEMENT_ROLL_NEGATIVEAMPLITUDE = "shipmovement.roll.negativeamplitude";
	public static final String SHIPMOVEMENT_SURGE_AMPLITUDE = "shipmovement.surge.amplitude";
	public static final String SHIPMOVEMENT_SURGE_FREQUENCY = "shipmovement.surge.frequency";
	public static final String SHIPMOVEMENT_SURGE_NEGATIVEAMPLITUDE = "shipmovement.surge.negativeamplitude";
	public static final String SHIPMOVEMENT_SWAY_AMPLITUDE = "shipmovement.sway.amplitude";
	public static final String SHIPMOVEMENT_SWAY_FREQUENCY = "shipmovement.sway.frequency";
	public static final String SHIPMOVEMENT_SWAY_NEGATIVEAMPLITUDE = "shipmovement.sway.negativeamplitude";
	public static final String SHIPMOVEMENT_YAW_AMPLITUDE = "shipmovement.yaw.amplitude";
	public static final String SHIPMOVEMENT_YAW_FREQUENCY = "shipmovement.yaw.frequency";
	public static final String SHIPMOVEMENT_YAW_NEGATIVEAMPLITUDE = "shipmovement.yaw.negativeamplitude";
	/**
	 * Water condition: five values, conductivity, oxygen content, pH, salinity and temperature.
	 */
	public static final String WATERCONDITION_CONDUCTIVITY = "watercondition.conductivity";
	public static final String WATERCONDITION_OXYGENCONTENT = "watercondition.oxygencontent";
	public static final String WATERCONDITION_PH = "watercondition.ph";
	public static final String WATERCONDITION_SALINITY = "watercondition.salinity";
	public static final String WATERCONDITION_TEMPERATURE = "watercondition.temperature";
	/**
	 * Weather condition: nine values covering air temperature, wind (speed, gust speed,
	 * direction), humidity, precipitation type and volume, pressure and visibility.
	 */
	public static final String WEATHERCONDITION_AIRTEMPERATURE = "weathercondition.airtemperature";
	public static final String WEATHERCONDITION_GUSTWINDSPEED = "weathercondition.gustwindspeed";
	public static final String WEATHERCONDITION_HUMIDITY = "weathercondition.humidity";
	public static final String WEATHERCONDITION_PRECIPITATIONTYPE = "weathercondition.precipitationtype";
	public static final String WEATHERCONDITION_PRECIPITATIONVOLUME = "weathercondition.precipitationvolume";
	public static final String WEATHERCONDITION_PRESSURE = "weathercondition.pressure";
	public static final String WEATHERCONDITION_VISIBILITY = "weathercondition.visibility";
	public static final String WEATHERCONDITION_WINDDIRECTION = "weathercondition.winddirection";
	public static final String WEATHERCONDITION_WINDSPEED = "weathercondition.windspeed";

	/**
	 * The form WrapperFactory finds and calls with an empty args array; T erases to VoyageEvent,
	 * the type its constructor search matches.
	 */
	public VoyageEventWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	/**
	 * Has four parameters, so WrapperFactory's search for a three-parameter constructor never
	 * picks it, nor the five-parameter form below.
	 */
	public VoyageEventWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public VoyageEventWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
