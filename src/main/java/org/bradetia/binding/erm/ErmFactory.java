/*
 * Builds ERM model objects as java.lang.reflect.Proxy instances that implement the requested
 * interface plus EarlyBoundObject, with an ErmObjectHandler holding the type and POID answering
 * every call on them. Each public method settles on a POID and an object set and hands both to
 * create, which makes the proxy, records the set in the "objectSet" attribute and, when a set is
 * given, adds the object to it. The POID comes from the caller, is built from the caller's rcid,
 * name and version, or comes from newPOID, which stamps a version from a new TimeStamp. newObject
 * reaches the same path for any ERM interface that a POID names.
 */
package org.bradetia.binding.erm;

import java.lang.reflect.Proxy;

import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.util.TimeStamp;

/**
 * Creates the ERM model's objects. Callers find the methods by name, "new" and the simple type
 * name, in three forms: (POID) for the object that POID names, (ObjectSet) for a new unnamed
 * object of an object set, and (ObjectSet, RCID, path name, version) for a new named one.
 */
public final class ErmFactory {

	/**
	 * Private, so other classes cannot call new on it; all work goes through the static methods.
	 */
	private ErmFactory() {
	}

	/** @return a new key/value pair of the given object set, named by the given name */
	public static KeyValue newKeyValue(ObjectSet os, String name) {
		// Only the name is the caller's: the rcid is empty and the version comes from newPOID's
		// TimeStamp. Each call makes a new proxy even for a name used before, since nothing here
		// looks up an existing pair; KeyValue has no (POID) or four-argument method in this class.
		return create(KeyValue.class, os, newPOID(KeyValue.class, "", name));
	}

	/**
	 * ActivityInstance, ActivityTemplate, ProcessInstance and ProcessTemplate get only this named
	 * four-argument form; in this class an instance built from just a POID comes only from
	 * newObject, which puts it in no object set.
	 */
	public static ActivityInstance newActivityInstance(ObjectSet os, String rcid, String name, String version) { return create(ActivityInstance.class, os, new POID(rcid, ActivityInstance.class, name, version)); }

	/**
	 * The version is taken as given, unlike newPOID which generates one, so two calls with equal
	 * arguments build POIDs from identical values but still return two distinct proxies.
	 */
	public static ActivityTemplate newActivityTemplate(ObjectSet os, String rcid, String name, String version) { return create(ActivityTemplate.class, os, new POID(rcid, ActivityTemplate.class, name, version)); }

	/**
	 * The proxy is added to os only when os is not null; with a null os it is still built, its
	 * "objectSet" attribute is null and it belongs to no set.
	 */
	public static ProcessInstance newProcessInstance(ObjectSet os, String rcid, String name, String version) { return create(ProcessInstance.class, os, new POID(rcid, ProcessInstance.class, name, version)); }

	public static ProcessTemplate newProcessTemplate(ObjectSet os, String rcid, String name, String version) { return create(ProcessTemplate.class, os, new POID(rcid, ProcessTemplate.class, name, version)); }

	/**
	 * POID form: create gets a null object set, so the proxy joins no set and its "objectSet"
	 * attribute is null; the caller's POID is used as is. AirConditioningEquipment extends
	 * Equipment, so the result also passes an instanceof Equipment check.
	 */
	public static AirConditioningEquipment newAirConditioningEquipment(POID poid) { return create(AirConditioningEquipment.class, null, poid); }
	/**
	 * Unnamed form: newPOID gets empty rcid and name strings and a fresh version, then create adds
	 * the proxy to os. For example newAirConditioningEquipment(set) yields POID("",
	 * AirConditioningEquipment.class, "", generated version) and one set.add call; with a null set
	 * it acts like the POID form with a generated POID.
	 */
	public static AirConditioningEquipment newAirConditioningEquipment(ObjectSet os) { return create(AirConditioningEquipment.class, os, newPOID(AirConditioningEquipment.class, "", "")); }
	/**
	 * Named form: the POID is built straight from the four caller values with no generated
	 * version, and the object joins os unless os is null.
	 */
	public static AirConditioningEquipment newAirConditioningEquipment(ObjectSet os, String rcid, String name, String version) { return create(AirConditioningEquipment.class, os, new POID(rcid, AirConditioningEquipment.class, name, version)); }

	/**
	 * The proxy implements AssemblyDescription and, through it, InformationObject; calls through
	 * either type reach the same ErmObjectHandler.
	 */
	public static AssemblyDescription newAssemblyDescription(POID poid) { return create(AssemblyDescription.class, null, poid); }
	public static AssemblyDescription newAssemblyDescription(ObjectSet os) { return create(AssemblyDescription.class, os, newPOID(AssemblyDescription.class, "", "")); }
	public static AssemblyDescription newAssemblyDescription(ObjectSet os, String rcid, String name, String version) { return create(AssemblyDescription.class, os, new POID(rcid, AssemblyDescription.class, name, version)); }

	public static AssemblyLevelDefinition newAssemblyLevelDefinition(POID poid) { return create(AssemblyLevelDefinition.class, null, poid); }
	public static AssemblyLevelDefinition newAssemblyLevelDefinition(ObjectSet os) { return create(AssemblyLevelDefinition.class, os, newPOID(AssemblyLevelDefinition.class, "", "")); }
	public static AssemblyLevelDefinition newAssemblyLevelDefinition(ObjectSet os, String rcid, String name, String version) { return create(AssemblyLevelDefinition.class, os, new POID(rcid, AssemblyLevelDefinition.class, name, version)); }

	/**
	 * AssemblyNode declares getDimensions returning a BoundingBox; on these proxies that call,
	 * like every interface call, is answered by the ErmObjectHandler, not by code in this class.
	 */
	public static AssemblyNode newAssemblyNode(POID poid) { return create(AssemblyNode.class, null, poid); }
	public static AssemblyNode newAssemblyNode(ObjectSet os) { return create(AssemblyNode.class, os, newPOID(AssemblyNode.class, "", "")); }
	public static AssemblyNode newAssemblyNode(ObjectSet os, String rcid, String name, String version) { return create(AssemblyNode.class, os, new POID(rcid, AssemblyNode.class, name, version)); }

	/**
	 * BeadingMachine extends ProductionEquipment, so objects from these methods can go wherever a
	 * ProductionEquipment is expected.
	 */
	public static BeadingMachine newBeadingMachine(POID poid) { return create(BeadingMachine.class, null, poid); }
	public static BeadingMachine newBeadingMachine(ObjectSet os) { return create(BeadingMachine.class, os, newPOID(BeadingMachine.class, "", "")); }
	public static BeadingMachine newBeadingMachine(ObjectSet os, String rcid, String name, String version) { return create(BeadingMachine.class, os, new POID(rcid, BeadingMachine.class, name, version)); }

	/**
	 * Buffer and Building both extend Facility, whose own methods follow below; each method names
	 * its own type, so the handler and POID carry Buffer.class rather than Facility.class.
	 */
	public static Buffer newBuffer(POID poid) { return create(Buffer.class, null, poid); }
	public static Buffer newBuffer(ObjectSet os) { return create(Buffer.class, os, newPOID(Buffer.class, "", "")); }
	public static Buffer newBuffer(ObjectSet os, String rcid, String name, String version) { return create(Buffer.class, os, new POID(rcid, Buffer.class, name, version)); }

	public static Building newBuilding(POID poid) { return create(Building.class, null, poid); }
	public static Building newBuilding(ObjectSet os) { return create(Building.class, os, newPOID(Building.class, "", "")); }
	public static Building newBuilding(ObjectSet os, String rcid, String name, String version) { return create(Building.class, os, new POID(rcid, Building.class, name, version)); }

	/**
	 * Burner, Cutter, CuttingRobot and Drill extend CuttingEquipment, which extends
	 * ProductionEquipment; the most specific method gives a proxy that also implements each of
	 * those supertypes.
	 */
	public static Burner newBurner(POID poid) { return create(Burner.class, null, poid); }
	public static Burner newBurner(ObjectSet os) { return create(Burner.class, os, newPOID(Burner.class, "", "")); }
	public static Burner newBurner(ObjectSet os, String rcid, String name, String version) { return create(Burner.class, os, new POID(rcid, Burner.class, name, version)); }

	public static CleaningEquipment newCleaningEquipment(POID poid) { return create(CleaningEquipment.class, null, poid); }
	public static CleaningEquipment newCleaningEquipment(ObjectSet os) { return create(CleaningEquipment.class, os, newPOID(CleaningEquipment.class, "", "")); }
	public static CleaningEquipment newCleaningEquipment(ObjectSet os, String rcid, String name, String version) { return create(CleaningEquipment.class, os, new POID(rcid, CleaningEquipment.class, name, version)); }

	/**
	 * Conveyor and Crane extend TransportationEquipment; a Crane proxy also answers
	 * getLoadingRange and getLoadingRange2 through its handler.
	 */
	public static Conveyor newConveyor(POID poid) { return create(Conveyor.class, null, poid); }
	public static Conveyor newConveyor(ObjectSet os) { return create(Conveyor.class, os, newPOID(Conveyor.class, "", "")); }
	public static Conveyor newConveyor(ObjectSet os, String rcid, String name, String version) { return create(Conveyor.class, os, new POID(rcid, Conveyor.class, name, version)); }

	public static Crane newCrane(POID poid) { return create(Crane.class, null, poid); }
	public static Crane newCrane(ObjectSet os) { return create(Crane.class, os, newPOID(Crane.class, "", "")); }
	public static Crane newCrane(ObjectSet os, String rcid, String name, String version) { return create(Crane.class, os, new POID(rcid, Crane.class, name, version)); }

	public static Cutter newCutter(POID poid) { return create(Cutter.class, null, poid); }
	public static Cutter newCutter(ObjectSet os) { return create(Cutter.class, os, newPOID(Cutter.class, "", "")); }
	public static Cutter newCutter(ObjectSet os, String rcid, String name, String version) { return create(Cutter.class, os, new POID(rcid, Cutter.class, name, version)); }

	/**
	 * A CuttingEquipment proxy implements only CuttingEquipment and its supertypes, so instanceof
	 * Burner or Drill is false for it; subtype checks only go upward.
	 */
	public static CuttingEquipment newCuttingEquipment(POID poid) { return create(CuttingEquipment.class, null, poid); }
	public static CuttingEquipment newCuttingEquipment(ObjectSet os) { return create(CuttingEquipment.class, os, newPOID(CuttingEquipment.class, "", "")); }
	public static CuttingEquipment newCuttingEquipment(ObjectSet os, String rcid, String name, String version) { return create(CuttingEquipment.class, os, new POID(rcid, CuttingEquipment.class, name, version)); }

	public static CuttingRobot newCuttingRobot(POID poid) { return create(CuttingRobot.class, null, poid); }
	public static CuttingRobot newCuttingRobot(ObjectSet os) { return create(CuttingRobot.class, os, newPOID(CuttingRobot.class, "", "")); }
	public static CuttingRobot newCuttingRobot(ObjectSet os, String rcid, String name, String version) { return create(CuttingRobot.class, os, new POID(rcid, CuttingRobot.class, name, version)); }

	public static Drill newDrill(POID poid) { return create(Drill.class, null, poid); }
	public static Drill newDrill(ObjectSet os) { return create(Drill.class, os, newPOID(Drill.class, "", "")); }
	public static Drill newDrill(ObjectSet os, String rcid, String name, String version) { return create(Drill.class, os, new POID(rcid, Drill.class, name, version)); }

	/**
	 * An Equipment proxy is not an AirConditioningEquipment even though that type extends
	 * Equipment; pick the subtype's own method when that type is needed.
	 */
	public static Equipment newEquipment(POID poid) { return create(Equipment.class, null, poid); }
	public static Equipment newEquipment(ObjectSet os) { return create(Equipment.class, os, newPOID(Equipment.class, "", "")); }
	public static Equipment newEquipment(ObjectSet os, String rcid, String name, String version) { return create(Equipment.class, os, new POID(rcid, Equipment.class, name, version)); }

	public static FabricationMethod newFabricationMethod(POID poid) { return create(FabricationMethod.class, null, poid); }
	public static FabricationMethod newFabricationMethod(ObjectSet os) { return create(FabricationMethod.class, os, newPOID(FabricationMethod.class, "", "")); }
	public static FabricationMethod newFabricationMethod(ObjectSet os, String rcid, String name, String version) { return create(FabricationMethod.class, os, new POID(rcid, FabricationMethod.class, name, version)); }

	public static FacilityGroup newFacilityGroup(POID poid) { return create(FacilityGroup.class, null, poid); }
	public static FacilityGroup newFacilityGroup(ObjectSet os) { return create(FacilityGroup.class, os, newPOID(FacilityGroup.class, "", "")); }
	public static FacilityGroup newFacilityGroup(ObjectSet os, String rcid, String name, String version) { return create(FacilityGroup.class, os, new POID(rcid, FacilityGroup.class, name, version)); }

	/**
	 * A Facility proxy is neither a Buffer nor a Building, since the proxy implements only the
	 * requested interface and its supertypes.
	 */
	public static Facility newFacility(POID poid) { return create(Facility.class, null, poid); }
	public static Facility newFacility(ObjectSet os) { return create(Facility.class, os, newPOID(Facility.class, "", "")); }
	public static Facility newFacility(ObjectSet os, String rcid, String name, String version) { return create(Facility.class, os, new POID(rcid, Facility.class, name, version)); }

	public static FrameBendingMachine newFrameBendingMachine(POID poid) { return create(FrameBendingMachine.class, null, poid); }
	public static FrameBendingMachine newFrameBendingMachine(ObjectSet os) { return create(FrameBendingMachine.class, os, newPOID(FrameBendingMachine.class, "", "")); }
	public static FrameBendingMachine newFrameBendingMachine(ObjectSet os, String rcid, String name, String version) { return create(FrameBendingMachine.class, os, new POID(rcid, FrameBendingMachine.class, name, version)); }

	public static Grinder newGrinder(POID poid) { return create(Grinder.class, null, poid); }
	public static Grinder newGrinder(ObjectSet os) { return create(Grinder.class, os, newPOID(Grinder.class, "", "")); }
	public static Grinder newGrinder(ObjectSet os, String rcid, String name, String version) { return create(Grinder.class, os, new POID(rcid, Grinder.class, name, version)); }

	public static Locality newLocality(POID poid) { return create(Locality.class, null, poid); }
	public static Locality newLocality(ObjectSet os) { return create(Locality.class, os, newPOID(Locality.class, "", "")); }
	public static Locality newLocality(ObjectSet os, String rcid, String name, String version) { return create(Locality.class, os, new POID(rcid, Locality.class, name, version)); }

	public static Location newLocation(POID poid) { return create(Location.class, null, poid); }
	public static Location newLocation(ObjectSet os) { return create(Location.class, os, newPOID(Location.class, "", "")); }
	public static Location newLocation(ObjectSet os, String rcid, String name, String version) { return create(Location.class, os, new POID(rcid, Location.class, name, version)); }

	public static OpenSpace newOpenSpace(POID poid) { return create(OpenSpace.class, null, poid); }
	public static OpenSpace newOpenSpace(ObjectSet os) { return create(OpenSpace.class, os, newPOID(OpenSpace.class, "", "")); }
	public static OpenSpace newOpenSpace(ObjectSet os, String rcid, String name, String version) { return create(OpenSpace.class, os, new POID(rcid, OpenSpace.class, name, version)); }

	public static PaintingEquipment newPaintingEquipment(POID poid) { return create(PaintingEquipment.class, null, poid); }
	public static PaintingEquipment newPaintingEquipment(ObjectSet os) { return create(PaintingEquipment.class, os, newPOID(PaintingEquipment.class, "", "")); }
	public static PaintingEquipment newPaintingEquipment(ObjectSet os, String rcid, String name, String version) { return create(PaintingEquipment.class, os, new POID(rcid, PaintingEquipment.class, name, version)); }

	public static PaintingRobot newPaintingRobot(POID poid) { return create(PaintingRobot.class, null, poid); }
	public static PaintingRobot newPaintingRobot(ObjectSet os) { return create(PaintingRobot.class, os, newPOID(PaintingRobot.class, "", "")); }
	public static PaintingRobot newPaintingRobot(ObjectSet os, String rcid, String name, String version) { return create(PaintingRobot.class, os, new POID(rcid, PaintingRobot.class, name, version)); }

	public static PanelLine newPanelLine(POID poid) { return create(PanelLine.class, null, poid); }
	public static PanelLine newPanelLine(ObjectSet os) { return create(PanelLine.class, os, newPOID(PanelLine.class, "", "")); }
	public static PanelLine newPanelLine(ObjectSet os, String rcid, String name, String version) { return create(PanelLine.class, os, new POID(rcid, PanelLine.class, name, version)); }

	public static Part newPart(POID poid) { return create(Part.class, null, poid); }
	public static Part newPart(ObjectSet os) { return create(Part.class, os, newPOID(Part.class, "", "")); }
	public static Part newPart(ObjectSet os, String rcid, String name, String version) { return create(Part.class, os, new POID(rcid, Part.class, name, version)); }

	public static PartTypeDefinition newPartTypeDefinition(POID poid) { return create(PartTypeDefinition.class, null, poid); }
	public static PartTypeDefinition newPartTypeDefinition(ObjectSet os) { return create(PartTypeDefinition.class, os, newPOID(PartTypeDefinition.class, "", "")); }
	public static PartTypeDefinition newPartTypeDefinition(ObjectSet os, String rcid, String name, String version) { return create(PartTypeDefinition.class, os, new POID(rcid, PartTypeDefinition.class, name, version)); }

	public static PipeBendingMachine newPipeBendingMachine(POID poid) { return create(PipeBendingMachine.class, null, poid); }
	public static PipeBendingMachine newPipeBendingMachine(ObjectSet os) { return create(PipeBendingMachine.class, os, newPOID(PipeBendingMachine.class, "", "")); }
	public static PipeBendingMachine newPipeBendingMachine(ObjectSet os, String rcid, String name, String version) { return create(PipeBendingMachine.class, os, new POID(rcid, PipeBendingMachine.class, name, version)); }

	public static PlateCuttingDescription newPlateCuttingDescription(POID poid) { return create(PlateCuttingDescription.class, null, poid); }
	public static PlateCuttingDescription newPlateCuttingDescription(ObjectSet os) { return create(PlateCuttingDescription.class, os, newPOID(PlateCuttingDescription.class, "", "")); }
	public static PlateCuttingDescription newPlateCuttingDescription(ObjectSet os, String rcid, String name, String version) { return create(PlateCuttingDescription.class, os, new POID(rcid, PlateCuttingDescription.class, name, version)); }

	public static Plate newPlate(POID poid) { return create(Plate.class, null, poid); }
	public static Plate newPlate(ObjectSet os) { return create(Plate.class, os, newPOID(Plate.class, "", "")); }
	public static Plate newPlate(ObjectSet os, String rcid, String name, String version) { return create(Plate.class, os, new POID(rcid, Plate.class, name, version)); }

	public static Press newPress(POID poid) { return create(Press.class, null, poid); }
	public static Press newPress(ObjectSet os) { return create(Press.class, os, newPOID(Press.class, "", "")); }
	public static Press newPress(ObjectSet os, String rcid, String name, String version) { return create(Press.class, os, new POID(rcid, Press.class, name, version)); }

	/**
	 * BeadingMachine, CleaningEquipment and CuttingEquipment extend ProductionEquipment; a proxy
	 * from these methods implements none of those subtypes.
	 */
	public static ProductionEquipment newProductionEquipment(POID poid) { return create(ProductionEquipment.class, null, poid); }
	public static ProductionEquipment newProductionEquipment(ObjectSet os) { return create(ProductionEquipment.class, os, newPOID(ProductionEquipment.class, "", "")); }
	public static ProductionEquipment newProductionEquipment(ObjectSet os, String rcid, String name, String version) { return create(ProductionEquipment.class, os, new POID(rcid, ProductionEquipment.class, name, version)); }

	public static ProductionLocation newProductionLocation(POID poid) { return create(ProductionLocation.class, null, poid); }
	public static ProductionLocation newProductionLocation(ObjectSet os) { return create(ProductionLocation.class, os, newPOID(ProductionLocation.class, "", "")); }
	public static ProductionLocation newProductionLocation(ObjectSet os, String rcid, String name, String version) { return create(ProductionLocation.class, os, new POID(rcid, ProductionLocation.class, name, version)); }

	public static ProductionTypeDefinition newProductionTypeDefinition(POID poid) { return create(ProductionTypeDefinition.class, null, poid); }
	public static ProductionTypeDefinition newProductionTypeDefinition(ObjectSet os) { return create(ProductionTypeDefinition.class, os, newPOID(ProductionTypeDefinition.class, "", "")); }
	public static ProductionTypeDefinition newProductionTypeDefinition(ObjectSet os, String rcid, String name, String version) { return create(ProductionTypeDefinition.class, os, new POID(rcid, ProductionTypeDefinition.class, name, version)); }

	public static ProfileCuttingDescription newProfileCuttingDescription(POID poid) { return create(ProfileCuttingDescription.class, null, poid); }
	public static ProfileCuttingDescription newProfileCuttingDescription(ObjectSet os) { return create(ProfileCuttingDescription.class, os, newPOID(ProfileCuttingDescription.class, "", "")); }
	public static ProfileCuttingDescription newProfileCuttingDescription(ObjectSet os, String rcid, String name, String version) { return create(ProfileCuttingDescription.class, os, new POID(rcid, ProfileCuttingDescription.class, name, version)); }

	public static ProfileCuttingLine newProfileCuttingLine(POID poid) { return create(ProfileCuttingLine.class, null, poid); }
	public static ProfileCuttingLine newProfileCuttingLine(ObjectSet os) { return create(ProfileCuttingLine.class, os, newPOID(ProfileCuttingLine.class, "", "")); }
	public static ProfileCuttingLine newProfileCuttingLine(ObjectSet os, String rcid, String name, String version) { return create(ProfileCuttingLine.class, os, new POID(rcid, ProfileCuttingLine.class, name, version)); }

	public static Profile newProfile(POID poid) { return create(Profile.class, null, poid); }
	public static Profile newProfile(ObjectSet os) { return create(Profile.class, os, newPOID(Profile.class, "", "")); }
	public static Profile newProfile(ObjectSet os, String rcid, String name, String version) { return create(Profile.class, os, new POID(rcid, Profile.class, name, version)); }

	public static Pump newPump(POID poid) { return create(Pump.class, null, poid); }
	public static Pump newPump(ObjectSet os) { return create(Pump.class, os, newPOID(Pump.class, "", "")); }
	public static Pump newPump(ObjectSet os, String rcid, String name, String version) { return create(Pump.class, os, new POID(rcid, Pump.class, name, version)); }

	public static Resource newResource(POID poid) { return create(Resource.class, null, poid); }
	public static Resource newResource(ObjectSet os) { return create(Resource.class, os, newPOID(Resource.class, "", "")); }
	public static Resource newResource(ObjectSet os, String rcid, String name, String version) { return create(Resource.class, os, new POID(rcid, Resource.class, name, version)); }

	public static ResourceAvailability newResourceAvailability(POID poid) { return create(ResourceAvailability.class, null, poid); }
	public static ResourceAvailability newResourceAvailability(ObjectSet os) { return create(ResourceAvailability.class, os, newPOID(ResourceAvailability.class, "", "")); }
	public static ResourceAvailability newResourceAvailability(ObjectSet os, String rcid, String name, String version) { return create(ResourceAvailability.class, os, new POID(rcid, ResourceAvailability.class, name, version)); }

	public static ResourcePool newResourcePool(POID poid) { return create(ResourcePool.class, null, poid); }
	public static ResourcePool newResourcePool(ObjectSet os) { return create(ResourcePool.class, os, newPOID(ResourcePool.class, "", "")); }
	public static ResourcePool newResourcePool(ObjectSet os, String rcid, String name, String version) { return create(ResourcePool.class, os, new POID(rcid, ResourcePool.class, name, version)); }

	public static ResourceRequirement newResourceRequirement(POID poid) { return create(ResourceRequirement.class, null, poid); }
	public static ResourceRequirement newResourceRequirement(ObjectSet os) { return create(ResourceRequirement.class, os, newPOID(ResourceRequirement.class, "", "")); }
	public static ResourceRequirement newResourceRequirement(ObjectSet os, String rcid, String name, String version) { return create(ResourceRequirement.class, os, new POID(rcid, ResourceRequirement.class, name, version)); }

	public static Roller newRoller(POID poid) { return create(Roller.class, null, poid); }
	public static Roller newRoller(ObjectSet os) { return create(Roller.class, os, newPOID(Roller.class, "", "")); }
	public static Roller newRoller(ObjectSet os, String rcid, String name, String version) { return create(Roller.class, os, new POID(rcid, Roller.class, name, version)); }

	public static Rule newRule(POID poid) { return create(Rule.class, null, poid); }
	public static Rule newRule(ObjectSet os) { return create(Rule.class, os, newPOID(Rule.class, "", "")); }
	public static Rule newRule(ObjectSet os, String rcid, String name, String version) { return create(Rule.class, os, new POID(rcid, Rule.class, name, version)); }

	/**
	 * AssemblyTemplateRuleSet extends RuleSet but has no method in this class, so its proxies come
	 * only from newObject, with no object set; a RuleSet from here is never an
	 * AssemblyTemplateRuleSet.
	 */
	public static RuleSet newRuleSet(POID poid) { return create(RuleSet.class, null, poid); }
	public static RuleSet newRuleSet(ObjectSet os) { return create(RuleSet.class, os, newPOID(RuleSet.class, "", "")); }
	public static RuleSet newRuleSet(ObjectSet os, String rcid, String name, String version) { return create(RuleSet.class, os, new POID(rcid, RuleSet.class, name, version)); }

	public static Saw newSaw(POID poid) { return create(Saw.class, null, poid); }
	public static Saw newSaw(ObjectSet os) { return create(Saw.class, os, newPOID(Saw.class, "", "")); }
	public static Saw newSaw(ObjectSet os, String rcid, String name, String version) { return create(Saw.class, os, new POID(rcid, Saw.class, name, version)); }

	public static ShiftDefinition newShiftDefinition(POID poid) { return create(ShiftDefinition.class, null, poid); }
	public static ShiftDefinition newShiftDefinition(ObjectSet os) { return create(ShiftDefinition.class, os, newPOID(ShiftDefinition.class, "", "")); }
	public static ShiftDefinition newShiftDefinition(ObjectSet os, String rcid, String name, String version) { return create(ShiftDefinition.class, os, new POID(rcid, ShiftDefinition.class, name, version)); }

	public static ShiftTimeBlock newShiftTimeBlock(POID poid) { return create(ShiftTimeBlock.class, null, poid); }
	public static ShiftTimeBlock newShiftTimeBlock(ObjectSet os) { return create(ShiftTimeBlock.class, os, newPOID(ShiftTimeBlock.class, "", "")); }
	public static ShiftTimeBlock newShiftTimeBlock(ObjectSet os, String rcid, String name, String version) { return create(ShiftTimeBlock.class, os, new POID(rcid, ShiftTimeBlock.class, name, version)); }

	public static Ship newShip(POID poid) { return create(Ship.class, null, poid); }
	public static Ship newShip(ObjectSet os) { return create(Ship.class, os, newPOID(Ship.class, "", "")); }
	public static Ship newShip(ObjectSet os, String rcid, String name, String version) { return create(Ship.class, os, new POID(rcid, Ship.class, name, version)); }

	public static Shipyard newShipyard(POID poid) { return create(Shipyard.class, null, poid); }
	public static Shipyard newShipyard(ObjectSet os) { return create(Shipyard.class, os, newPOID(Shipyard.class, "", "")); }
	public static Shipyard newShipyard(ObjectSet os, String rcid, String name, String version) { return create(Shipyard.class, os, new POID(rcid, Shipyard.class, name, version)); }

	public static SteelPart newSteelPart(POID poid) { return create(SteelPart.class, null, poid); }
	public static SteelPart newSteelPart(ObjectSet os) { return create(SteelPart.class, os, newPOID(SteelPart.class, "", "")); }
	public static SteelPart newSteelPart(ObjectSet os, String rcid, String name, String version) { return create(SteelPart.class, os, new POID(rcid, SteelPart.class, name, version)); }

	public static StockTypeDefinition newStockTypeDefinition(POID poid) { return create(StockTypeDefinition.class, null, poid); }
	public static StockTypeDefinition newStockTypeDefinition(ObjectSet os) { return create(StockTypeDefinition.class, os, newPOID(StockTypeDefinition.class, "", "")); }
	public static StockTypeDefinition newStockTypeDefinition(ObjectSet os, String rcid, String name, String version) { return create(StockTypeDefinition.class, os, new POID(rcid, StockTypeDefinition.class, name, version)); }

	public static Store newStore(POID poid) { return create(Store.class, null, poid); }
	public static Store newStore(ObjectSet os) { return create(Store.class, os, newPOID(Store.class, "", "")); }
	public static Store newStore(ObjectSet os, String rcid, String name, String version) { return create(Store.class, os, new POID(rcid, Store.class, name, version)); }

	public static StraighteningEquipment newStraighteningEquipment(POID poid) { return create(StraighteningEquipment.class, null, poid); }
	public static StraighteningEquipment newStraighteningEquipment(ObjectSet os) { return create(StraighteningEquipment.class, os, newPOID(StraighteningEquipment.class, "", "")); }
	public static StraighteningEquipment newStraighteningEquipment(ObjectSet os, String rcid, String name, String version) { return create(StraighteningEquipment.class, os, new POID(rcid, StraighteningEquipment.class, name, version)); }

	/**
	 * Conveyor and Crane extend TransportationEquipment; a proxy built here is neither of them.
	 */
	public static TransportationEquipment newTransportationEquipment(POID poid) { return create(TransportationEquipment.class, null, poid); }
	public static TransportationEquipment newTransportationEquipment(ObjectSet os) { return create(TransportationEquipment.class, os, newPOID(TransportationEquipment.class, "", "")); }
	public static TransportationEquipment newTransportationEquipment(ObjectSet os, String rcid, String name, String version) { return create(TransportationEquipment.class, os, new POID(rcid, TransportationEquipment.class, name, version)); }

	public static TransportationNetwork newTransportationNetwork(POID poid) { return create(TransportationNetwork.class, null, poid); }
	public static TransportationNetwork newTransportationNetwork(ObjectSet os) { return create(TransportationNetwork.class, os, newPOID(TransportationNetwork.class, "", "")); }
	public static TransportationNetwork newTransportationNetwork(ObjectSet os, String rcid, String name, String version) { return create(TransportationNetwork.class, os, new POID(rcid, TransportationNetwork.class, name, version)); }

	public static TransportationNode newTransportationNode(POID poid) { return create(TransportationNode.class, null, poid); }
	public static TransportationNode newTransportationNode(ObjectSet os) { return create(TransportationNode.class, os, newPOID(TransportationNode.class, "", "")); }
	public static TransportationNode newTransportationNode(ObjectSet os, String rcid, String name, String version) { return create(TransportationNode.class, os, new POID(rcid, TransportationNode.class, name, version)); }

	public static TransportationSegment newTransportationSegment(POID poid) { return create(TransportationSegment.class, null, poid); }
	public static TransportationSegment newTransportationSegment(ObjectSet os) { return create(TransportationSegment.class, os, newPOID(TransportationSegment.class, "", "")); }
	public static TransportationSegment newTransportationSegment(ObjectSet os, String rcid, String name, String version) { return create(TransportationSegment.class, os, new POID(rcid, TransportationSegment.class, name, version)); }

	public static Transporter newTransporter(POID poid) { return create(Transporter.class, null, poid); }
	public static Transporter newTransporter(ObjectSet os) { return create(Transporter.class, os, newPOID(Transporter.class, "", "")); }
	public static Transporter newTransporter(ObjectSet os, String rcid, String name, String version) { return create(Transporter.class, os, new POID(rcid, Transporter.class, name, version)); }

	public static VoyageEvent newVoyageEvent(POID poid) { return create(VoyageEvent.class, null, poid); }
	public static VoyageEvent newVoyageEvent(ObjectSet os) { return create(VoyageEvent.class, os, newPOID(VoyageEvent.class, "", "")); }
	public static VoyageEvent newVoyageEvent(ObjectSet os, String rcid, String name, String version) { return create(VoyageEvent.class, os, new POID(rcid, VoyageEvent.class, name, version)); }

	public static VoyageLog newVoyageLog(POID poid) { return create(VoyageLog.class, null, poid); }
	public static VoyageLog newVoyageLog(ObjectSet os) { return create(VoyageLog.class, os, newPOID(VoyageLog.class, "", "")); }
	public static VoyageLog newVoyageLog(ObjectSet os, String rcid, String name, String version) { return create(VoyageLog.class, os, new POID(rcid, VoyageLog.class, name, version)); }

	public static WeldingEquipment newWeldingEquipment(POID poid) { return create(WeldingEquipment.class, null, poid); }
	public static WeldingEquipment newWeldingEquipment(ObjectSet os) { return create(WeldingEquipment.class, os, newPOID(WeldingEquipment.class, "", "")); }
	public static WeldingEquipment newWeldingEquipment(ObjectSet os, String rcid, String name, String version) { return create(WeldingEquipment.class, os, new POID(rcid, WeldingEquipment.class, name, version)); }

	public static WeldingRobot newWeldingRobot(POID poid) { return create(WeldingRobot.class, null, poid); }
	public static WeldingRobot newWeldingRobot(ObjectSet os) { return create(WeldingRobot.class, os, newPOID(WeldingRobot.class, "", "")); }
	public static WeldingRobot newWeldingRobot(ObjectSet os, String rcid, String name, String version) { return create(WeldingRobot.class, os, new POID(rcid, WeldingRobot.class, name, version)); }

	public static WorkCenterGroup newWorkCenterGroup(POID poid) { return create(WorkCenterGroup.class, null, poid); }
	public static WorkCenterGroup newWorkCenterGroup(ObjectSet os) { return create(WorkCenterGroup.class, os, newPOID(WorkCenterGroup.class, "", "")); }
	public static WorkCenterGroup newWorkCenterGroup(ObjectSet os, String rcid, String name, String version) { return create(WorkCenterGroup.class, os, new POID(rcid, WorkCenterGroup.class, name, version)); }

	public static WorkCenter newWorkCenter(POID poid) { return create(WorkCenter.class, null, poid); }
	public static WorkCenter newWorkCenter(ObjectSet os) { return create(WorkCenter.class, os, newPOID(WorkCenter.class, "", "")); }
	public static WorkCenter newWorkCenter(ObjectSet os, String rcid, String name, String version) { return create(WorkCenter.class, os, new POID(rcid, WorkCenter.class, name, version)); }

	public static Workplace newWorkplace(POID poid) { return create(Workplace.class, null, poid); }
	public static Workplace newWorkplace(ObjectSet os) { return create(Workplace.class, os, newPOID(Workplace.class, "", "")); }
	public static Workplace newWorkplace(ObjectSet os, String rcid, String name, String version) { return create(Workplace.class, os, new POID(rcid, Workplace.class, name, version)); }

	/** @return a new object of the ERM type that poid names, in no object set; also for types without a (POID) method */
	public static ErmObject newObject(POID poid) {
		// Types that have no method of their own here, such as BoundingBox, CoordinateSystem or
		// AnalysisCase, are built through this method from a POID that carries their class.
		Class<?> type = poid.getType();
		// Three checks: a type exists, it is an interface, since Proxy.newProxyInstance accepts
		// only interfaces, and it extends ErmObject, so the result has the setAttribute that
		// create calls. A POID for Building passes all three; one for AngleMeasure fails
		// isInterface; one for java.util.List fails the ErmObject check.
		if (type == null || !type.isInterface() || !ErmObject.class.isAssignableFrom(type)) {
			// The message names the type through getTypeName rather than the class, since the
			// class may be null here.
			throw new IllegalArgumentException("no ERM type " + poid.getTypeName());
		}
		// asSubclass cannot fail after the check above; the null object set means the object joins
		// no set, as with the (POID) methods.
		return create(type.asSubclass(ErmObject.class), null, poid);
	}

	private static POID newPOID(Class<? extends ErmObject> type, String rcid, String name) {
		// The version is the string from a new TimeStamp made on each call, so each unnamed
		// object's POID gets a version produced when it is created; rcid and name go in as given.
		return new POID(rcid, type, name, new TimeStamp().getVersionString());
	}

	private static <T extends ErmObject> T create(Class<T> type, ObjectSet os, POID poid) {
		// The proxy's interfaces are resolved through type's class loader, which must also see
		// EarlyBoundObject or newProxyInstance throws IllegalArgumentException. type.cast cannot
		// fail because type is one of the proxy's interfaces, and a new handler per object keeps
		// each proxy's type and POID apart.
		T object = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { EarlyBoundObject.class, type },
				new ErmObjectHandler(type, poid)));
		// Goes through the proxy to its ErmObjectHandler; it runs even for a null os, giving the
		// object an explicit null set, and it runs before add, so the attribute is already in
		// place when os receives the object.
		object.setAttribute("objectSet", os);
		// A null os is allowed: the (POID) forms and newObject pass it, and the object is then
		// returned without joining any set.
		if (os != null) {
			os.add(object);
		}
		return object;
	}
}
