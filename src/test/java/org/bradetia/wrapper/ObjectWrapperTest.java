/*
 * Tests wrappers in three layers. BeanObjectWrapper over the plain Ship and Hull beans covers
 * staged values, change events, save, revert and dotted property paths. WrapperFactory with an
 * ObjectEventBroker covers picking and sharing wrappers of ERM objects. newAttributeWrapper, run
 * against a memory directory, covers creating related objects for form table rows. Values set on a
 * wrapper stay in the wrapper until save writes them to the object, and revert discards them.
 */
package org.bradetia.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.ResourcePool;
import org.bradetia.binding.erm.RuleSet;
import org.bradetia.binding.erm.ShiftDefinition;
import org.bradetia.binding.erm.TransportationNetwork;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.binding.erm.VoyageLog;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.erm.BufferWrapper;
import org.bradetia.wrapper.erm.FabricationMethodWrapper;
import org.bradetia.wrapper.erm.FacilityGroupWrapper;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.ResourceAvailabilityWrapper;
import org.bradetia.wrapper.erm.ResourcePoolWrapper;
import org.bradetia.wrapper.erm.ResourceRequirementWrapper;
import org.bradetia.wrapper.erm.RuleSetWrapper;
import org.bradetia.wrapper.erm.RuleWrapper;
import org.bradetia.wrapper.erm.ShiftDefinitionWrapper;
import org.bradetia.wrapper.erm.ShiftTimeBlockWrapper;
import org.bradetia.wrapper.erm.TransportationNetworkWrapper;
import org.bradetia.wrapper.erm.TransportationNodeWrapper;
import org.bradetia.wrapper.erm.VoyageEventWrapper;
import org.bradetia.wrapper.erm.VoyageLogWrapper;
import org.bradetia.wrapper.erm.WorkCenterWrapper;
import org.bradetia.wrapper.erm.WrapperFactory;
import org.junit.Test;

/**
 * Attribute values, change state and change events of a wrapper, through the bean wrapper that
 * the object GUI uses for plain Java objects (property paths included).
 */
public class ObjectWrapperTest {

	/**
	 * Nested bean reached through Ship's getHull. Its length is a primitive double, so the
	 * attribute type is double.class.
	 */
	public static class Hull {
		private double length = 120.0;

		public double getLength() {
			return length;
		}

		public void setLength(double length) {
			this.length = length;
		}
	}

	public static class Ship {
		private String name = "Alma";
		/**
		 * Final and without a setter, so the hull is changed through its own setter, reached by
		 * the path hull.length.
		 */
		private final Hull hull = new Hull();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Hull getHull() {
			return hull;
		}
	}

	@Test
	public void setMarksChangedAndTellsListenersOnceSaveWritesBack() throws Exception {
		Ship ship = new Ship();
		BeanObjectWrapper<Ship, Ship> w = new BeanObjectWrapper<>(ship, true);
		List<ObjectAttributeChangedEvent> events = new ArrayList<>();
		// Every event is collected, so the count shows that a repeated set fires nothing.
		w.addObjectAttributeChangeListener(events::add);

		assertEquals("Alma", w.getAttributeValue("name"));
		assertTrue(w.setAttributeValue("name", "Berta"));
		// Setting the same staged value again returns false and fires no event.
		assertFalse(w.setAttributeValue("name", "Berta"));
		assertEquals(1, events.size());
		assertEquals("Alma", events.get(0).getOldValue());
		assertEquals("Berta", events.get(0).getNewValue());
		assertTrue(w.isAttributeChanged("name"));
		// The bean still holds Alma, because the change is only held in the wrapper until save.
		assertEquals("Alma", ship.getName());

		w.save();
		assertEquals("Berta", ship.getName());
		// save writes the staged value to the bean and clears the changed state.
		assertFalse(w.isChanged());
	}

	@Test
	public void revertDropsUnsavedChanges() {
		Ship ship = new Ship();
		BeanObjectWrapper<Ship, Ship> w = new BeanObjectWrapper<>(ship, true);
		w.setAttributeValue("name", "Berta");
		// revert drops the staged value, so the wrapper reads the bean's own value again.
		w.revert();
		assertFalse(w.isChanged());
		assertEquals("Alma", w.getAttributeValue("name"));
	}

	@Test
	public void propertyPathReachesNestedBean() throws Exception {
		Ship ship = new Ship();
		BeanObjectWrapper<Ship, Ship> w = new BeanObjectWrapper<>(ship, true);
		// A dotted path goes through getHull to the length property. Path segments match
		// regardless of case, as "Hull.Length" shows.
		assertEquals(double.class, w.getAttributeType("hull.length"));
		assertEquals(120.0, w.getAttributeValue("Hull.Length"));
		w.setAttributeValue("hull.length", 99.5);
		w.save();
		assertEquals(99.5, ship.getHull().getLength(), 0.0);
		// isDefined is true only for paths whose properties exist.
		assertTrue(w.isDefined("hull.length"));
		assertFalse(w.isDefined("hull.width"));
	}

	@Test
	public void unusedNameSkipsNamesInUse() {
		// Suffixes start at 1 with separator "_". Plate, Plate_1 and Plate_2 are taken, so the
		// result is Plate_3. The bare name is returned when it is free, even if suffixed names
		// exist.
		assertEquals("Plate_3", ObjectWrapper.findUnusedNameInNames("Plate", List.of("Plate", "Plate_1", "Plate_2"), 1, "_"));
		assertEquals("Plate", ObjectWrapper.findUnusedNameInNames("Plate", List.of("Plate_1"), 1, "_"));
	}

	@Test
	public void factoryFindsNearestWrapperAndBrokerSharesIt() {
		// The broker is shared by both factory calls below.
		ObjectEventBroker broker = new ObjectEventBroker();
		Building hall = ErmFactory.newBuilding(new POID<>("yard", Building.class, "hall1", "20200105103015123"));
		hall.setAttribute("description", "hall");
		AbstractInformationObjectWrapper w = WrapperFactory.getInstance(hall, null, true, broker);
		// For a Building, the factory's choice is FacilityWrapper.
		assertTrue(w instanceof FacilityWrapper);
		assertEquals("hall", w.getAttributeValue("description"));
		// Same type and name but a different version string, and the factory hands back the same
		// wrapper instance for this broker.
		Building later = ErmFactory.newBuilding(new POID<>("yard", Building.class, "hall1", "20210105103015123"));
		assertTrue(w == WrapperFactory.getInstance(later, null, true, broker));
		try {
			// The factory has no wrapper for a Part and refuses it with IllegalArgumentException.
			WrapperFactory.getInstance(ErmFactory.newPart(new POID<>("yard", Part.class, "p", "")), null, true, broker);
			org.junit.Assert.fail("a part has no wrapper");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A form table's "New row": the wrapper creates the related object of the relation's type. */
	@Test
	public void newTableRowIsTheWrapperOfANewRelatedObject() throws Exception {
		DirectoryTestSetup setup = new DirectoryTestSetup(ObjectWrapperTest.class);
		setup.setClearIS(true);
		setup.setUp();
		ObjectManager manager = ObjectManager.getInstance(setup.getProject());
		TransportationNetwork net = (TransportationNetwork) manager.createInformationObject(TransportationNetwork.class, "yard");
		TransportationNetworkWrapper<TransportationNetwork> w = new TransportationNetworkWrapper<>(net, manager, new Object[0]);
		List<String> changed = new ArrayList<>();
		w.addObjectAttributeChangeListener(e -> changed.add(e.getAttributeName()));

		// Creates a node named n1, adds it to the network's nodes, and returns its wrapper, firing
		// a change event for the table attribute.
		ObjectWrapper row = w.newAttributeWrapper(TransportationNetworkWrapper.NODES_WRAPPER, "n1");

		assertTrue(row instanceof TransportationNodeWrapper);
		assertEquals(List.of(row.getObject()), net.getNodes());
		// The node's POID name joins the owner's name and the given name with "/".
		assertEquals("yard/n1", ((TransportationNode) row.getObject()).getPOID().getName());
		// The table attribute's value is a set of wrappers, not of the objects themselves.
		assertEquals(Set.of(row), w.getAttributeValue(TransportationNetworkWrapper.NODES_WRAPPER));
		// Exactly one event is fired, and it names the nodes attribute.
		assertEquals(List.of(TransportationNetworkWrapper.NODES_WRAPPER), changed);
		setup.tearDown();
	}

	/**
	 * "New row" twice on each empty form table, as FormPanel.createTableItem names and makes it:
	 * two objects of the item type, named apart, in two rows, which the saved object holds.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void newRowsOfEachFormTableAreNamedObjectsOfTheItemType() throws Exception {
		DirectoryTestSetup setup = new DirectoryTestSetup(ObjectWrapperTest.class);
		setup.setClearIS(true);
		setup.setUp();
		ObjectManager manager = ObjectManager.getInstance(setup.getProject());
		// Each row lists the owner type, the table attribute, and the wrapper class expected for
		// its new rows.
		Object[][] tables = { // owner type, table attribute and item wrapper, as the GUI descriptions name them
				{ Facility.class, FacilityWrapper.RESOURCEREQUIREMENTS_WRAPPER, ResourceRequirementWrapper.class },
				{ FacilityGroup.class, FacilityWrapper.RESOURCEREQUIREMENTS_WRAPPER, ResourceRequirementWrapper.class },
				{ ResourcePool.class, ResourcePoolWrapper.RESOURCES_WRAPPER, ResourceAvailabilityWrapper.class },
				{ RuleSet.class, RuleSetWrapper.RULES_WRAPPER, RuleWrapper.class },
				{ ShiftDefinition.class, ShiftDefinitionWrapper.TIMEBLOCKS_WRAPPER, ShiftTimeBlockWrapper.class },
				{ VoyageLog.class, VoyageLogWrapper.EVENTS_WRAPPER, VoyageEventWrapper.class },
				{ WorkCenter.class, WorkCenterWrapper.INTERNALBUFFERS_WRAPPER, BufferWrapper.class },
				{ WorkCenter.class, WorkCenterWrapper.FACILITIES_WRAPPER, FacilityWrapper.class },
				{ FabricationMethod.class, FabricationMethodWrapper.PRECONDITIONSRULES_WRAPPER, RuleWrapper.class },
				{ FabricationMethod.class, FabricationMethodWrapper.SHRINKAGECOMPENSATIONRULES_WRAPPER, RuleWrapper.class },
				{ FabricationMethod.class, FabricationMethodWrapper.WORKEFFORTRULES_WRAPPER, RuleWrapper.class },
				{ FacilityGroup.class, FacilityGroupWrapper.FACILITIES_WRAPPER, FacilityWrapper.class } };
		for (Object[] table : tables) {
			String attribute = (String) table[1];
			// A raw Class cast is needed because the rows mix types; each owner is named hall.
			InformationObject owner = manager.createInformationObject((Class) table[0], "hall");
			AbstractInformationObjectWrapper w = WrapperFactory.getInstance(owner, manager, true, new ObjectEventBroker());
			// Two clicks per table. The names of existing rows are collected before each click, so
			// the second new name differs from the first.
			for (int click = 0; click < 2; click++) {
				List<String> usedNames = ((Set<ObjectWrapper>) w.getAttributeValue(attribute)).stream().map(ObjectWrapper::getUniqueName).map(Object::toString).collect(Collectors.toList());
				// The name has an empty base, suffixes from 0 and a "-" separator. The display
				// names checked after save show the rows as hall/0 and hall/1.
				ObjectWrapper row = w.newAttributeWrapper(attribute, ObjectWrapper.findUnusedNameInNames("", usedNames, 0, "-"));
				assertEquals(attribute, table[2], row.getClass());
			}
			// save writes the new rows into the owner object.
			w.save();
			Set<ObjectWrapper> rows = (Set<ObjectWrapper>) w.getAttributeValue(attribute);
			assertEquals(attribute, Set.of("hall/0", "hall/1"), rows.stream().map(ObjectWrapper::getDisplayName).collect(Collectors.toSet()));
			// The wrapper attribute name minus its first character is the object's attribute name.
			// Its list must equal the rows' objects in the set's iteration order.
			assertEquals(attribute, rows.stream().map(ObjectWrapper::getObject).collect(Collectors.toList()), owner.getAttribute(attribute.substring(1)));
		}
		setup.tearDown();
	}
}
