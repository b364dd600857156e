/*
 * Tests how AssemblyMapper selects process instances, using dynamic proxies of Instance and
 * ProcessInstance. Each proxy returns its dates as decimal strings of millisecond values and its
 * targets as a fresh set, and it answers equals and hashCode by identity; every other method
 * returns null. Filters are chosen through system properties under the TGStatus prefix, and the
 * After method clears every key used, so one test's settings do not reach the next.
 */
package org.bradetia.appfw.appbeans.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Instance;
import org.bradetia.binding.erm.ProcessInstance;
import org.junit.After;
import org.junit.Test;

public class AssemblyMapperTest {

	/**
	 * This is the prefix of every system property the mapper is configured through in these tests.
	 */
	private static final String P = "org.bradetia.apps.plugins.TGStatus.";

	private final AssemblyMapper mapper = new AssemblyMapper();

	@After
	public void clearProperties() {
		for (String key : new String[] { "UsePlannedDate", "UseReferenceDate", "ReferenceDate",
				"ReferenceDatePosition", "TimeIntervalStart", "TimeIntervalEnd", "TimeIntervalPosition",
				"StatusHierarchy" })
			System.clearProperty(P + key);
	}

	/** equals and hashCode by identity, so the proxies can sit in sets and compared lists */
	private static Object identity(Object proxy, String method, Object[] args) {
		// args[0] is the other operand, so only the very same proxy counts as equal.
		if (method.equals("equals")) return proxy == args[0];
		if (method.equals("hashCode")) return System.identityHashCode(proxy);
		return null;
	}

	private static Instance target(POID poid) {
		return (Instance) Proxy.newProxyInstance(Instance.class.getClassLoader(), new Class[] { Instance.class },
				(proxy, m, args) -> m.getName().equals("getPOID") ? poid : identity(proxy, m.getName(), args));
	}

	private static ProcessInstance pi(long start, long end, long plannedStart, long plannedEnd, Instance... targets) {
		return (ProcessInstance) Proxy.newProxyInstance(ProcessInstance.class.getClassLoader(),
				new Class[] { ProcessInstance.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					// A date comes back as its millisecond value in decimal, so start 100 gives
					// "100".
					case "getStartDate": return "" + start;
					case "getEndDate": return "" + end;
					case "getPlannedStartDate": return "" + plannedStart;
					case "getPlannedEndDate": return "" + plannedEnd;
					// Each call builds a new set from the targets passed in, so a caller cannot
					// change the proxy's targets.
					case "getTargets": return new HashSet<>(Arrays.asList(targets));
					default: return identity(proxy, m.getName(), args);
					}
				});
	}

	/**
	 * The planned dates equal the actual dates, so a filter gives the same answer with or without
	 * UsePlannedDate.
	 */
	private static ProcessInstance pi(long start, long end) {
		return pi(start, end, start, end);
	}

	@Test
	public void lookupByPoidIgnoresReplicaVersionAndCase() {
		ProcessInstance hit = pi(0, 1, 0, 1, target(new POID("R1", "a.Assy", "ship/A1", "20200101")));
		ProcessInstance miss = pi(0, 1, 0, 1, target(new POID("R1", "a.Assy", "ship/A2", "")));
		mapper.setProcessInstances(Arrays.asList(hit, miss));
		// The query differs from hit's POID in replica, version and case, yet it still matches;
		// miss differs only in name, A2 against A1, and is left out.
		List found = mapper.getProcessInstances(new POID("R9", "A.ASSY", "SHIP/a1", ""));
		assertEquals(Collections.singletonList(hit), found);
		// A null POID gives an empty list instead of an exception.
		assertTrue(mapper.getProcessInstances((POID) null).isEmpty());
	}

	@Test
	public void intervalFilterKeepsInsideOutsideAndTouchingInstances() {
		// Against the interval 100 to 200, inside matches both bounds, within lies strictly
		// inside, overlapEnd and overlapStart each cross one bound, enclosing spans the interval,
		// after starts at 250 and before ends at 90.
		ProcessInstance inside = pi(100, 200), within = pi(120, 180), overlapEnd = pi(150, 250),
				overlapStart = pi(50, 150), enclosing = pi(50, 250), after = pi(250, 300), before = pi(50, 90);
		List all = Arrays.asList(inside, within, overlapEnd, overlapStart, enclosing, after, before);
		Date start = new Date(100), end = new Date(200);
		// Position names are matched without regard to case. Inside keeps instances within the
		// bounds, bounds included, so inside at 100..200 is kept. Outside keeps after and before,
		// in input order.
		assertEquals(Arrays.asList(inside, within), mapper.getProcessInstances(all, start, end, "Inside"));
		assertEquals(Arrays.asList(after, before), mapper.getProcessInstances(all, start, end, "outside"));
		// Touch keeps instances that reach or cross a bound, so within at 120..180 is dropped
		// while inside, which meets both bounds, stays.
		assertEquals(Arrays.asList(inside, overlapEnd, overlapStart, enclosing),
				mapper.getProcessInstances(all, start, end, "touch"));
		// An unknown position name selects nothing, and with no position given the result is the
		// same as Inside.
		assertTrue(mapper.getProcessInstances(all, start, end, "other").isEmpty());
		assertEquals(Arrays.asList(inside, within), mapper.getProcessInstances(all, start, end));
	}

	@Test
	public void referenceDateFilterAndPlannedDates() {
		// By actual dates, early ends at 20 and late starts at 30, so 25 separates them. The
		// planned dates 500..600 and 1..2 reverse that order, so with UsePlannedDate set, "before"
		// picks late instead.
		ProcessInstance early = pi(10, 20, 500, 600), late = pi(30, 40, 1, 2);
		List all = Arrays.asList(early, late);
		assertEquals(Arrays.asList(early), mapper.getProcessInstances(all, new Date(25), "before"));
		assertEquals(Arrays.asList(late), mapper.getProcessInstances(all, new Date(25), "AFTER"));
		System.setProperty(P + "UsePlannedDate", "1");
		assertEquals(Arrays.asList(late), mapper.getProcessInstances(all, new Date(25), "before"));
	}

	@Test
	public void propertiesChooseTheFilter() {
		List all = Arrays.asList(pi(10, 20), pi(30, 40));
		// With no properties set, the same list object comes back unfiltered.
		assertSame(all, mapper.getProcessInstances(all));
		System.setProperty(P + "UseReferenceDate", "1");
		System.setProperty(P + "ReferenceDate", "25");
		// A reference date without a position still returns the list itself; adding "after" then
		// keeps only the instance from 30 to 40.
		assertSame(all, mapper.getProcessInstances(all));
		System.setProperty(P + "ReferenceDatePosition", "after");
		assertEquals(Arrays.asList(all.get(1)), mapper.getProcessInstances(all));
		// Once the reference date is turned off, the interval 5..25 with position inside keeps
		// only the instance from 10 to 20.
		System.setProperty(P + "UseReferenceDate", "0");
		System.setProperty(P + "TimeIntervalStart", "5");
		System.setProperty(P + "TimeIntervalEnd", "25");
		System.setProperty(P + "TimeIntervalPosition", "inside");
		assertEquals(Arrays.asList(all.get(0)), mapper.getProcessInstances(all));
	}

	@Test
	public void parentPoidFollowsTheStatusHierarchy() {
		POID steel = new POID("", "x.SteelDesignStructureNode", "s", "");
		POID assy = new POID("", "x.AssemblyNode", "a", "");
		POID system = new POID("", "x.FunctionalSystemNode", "f", "");
		// A null entry comes first in the list and must not stop the search.
		List parents = Arrays.asList(null, steel, assy, system);
		// With no StatusHierarchy set, the steel design node is chosen. "assembly" picks the
		// assembly node, "System" picks the functional system node, and "none" gives null.
		assertSame(steel, AssemblyMapper.findParentPOID(parents));
		System.setProperty(P + "StatusHierarchy", "assembly");
		assertSame(assy, AssemblyMapper.findParentPOID(parents));
		System.setProperty(P + "StatusHierarchy", "System");
		assertSame(system, AssemblyMapper.findParentPOID(parents));
		System.setProperty(P + "StatusHierarchy", "none");
		assertNull(AssemblyMapper.findParentPOID(parents));
	}
}
