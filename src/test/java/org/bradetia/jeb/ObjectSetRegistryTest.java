/*
 * Saves an object set holding a node linked to a segment into a byte stream, then reads the bytes
 * back through a second registry. The node read back must link exactly to the read segment found
 * by the same POID.
 */
package org.bradetia.jeb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.binding.erm.TransportationSegment;
import org.junit.Test;

/**
 * An object set that {@link ObjectSet#save} wrote, read back by the registry.
 */
public class ObjectSetRegistryTest {

	@Test
	public void aSetOfObjectsIsReadBackAsTheReadObjects() throws Exception {
		ObjectSet os = new ObjectSetRegistry().getInstance("TGEB", "network", ObjectSet.OpMode.DEFAULT, null, null);
		TransportationNode node = ErmFactory.newTransportationNode(os, "yard", "n1", "20200105103015123");
		TransportationSegment segment = ErmFactory.newTransportationSegment(os, "yard", "s1", "20200105103015123");
		node.getConnectedSegments().add(segment);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		os.save(out);

		// Reads the saved bytes back through a separate registry instance.
		ObjectSet read = new ObjectSetRegistry().getInstance("TGEB", new ByteArrayInputStream(out.toByteArray()),
				ObjectSet.OpMode.DEFAULT, null, null);
		// Comparing with the looked-up read segment checks that the link points to the read
		// object.
		assertEquals(Set.of(read.lookup(segment.getPOID())), ((TransportationNode) read.lookup(node.getPOID())).getConnectedSegments());
	}
}
