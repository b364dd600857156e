/*
 * Checks that InfoSubscribe still runs on-receive actions after an earlier action threw. Received
 * objects are faked with a dynamic proxy, and each action is matched to a received object by the
 * POID it was registered with.
 */
package org.bradetia.appfw.infobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.junit.Test;

public class InfoSubscribeTest {

	public static class Target {
		int runs;

		public void fail(Object received) {
			throw new IllegalArgumentException("action failed");
		}

		public void run(Object received) {
			runs++;
		}
	}

	private static InformationObject received(POID<?> poid) {
		// The proxy answers getPOID with the given POID and returns null for every other method.
		return (InformationObject) Proxy.newProxyInstance(InformationObject.class.getClassLoader(),
				new Class<?>[] { InformationObject.class }, (proxy, method, args) -> "getPOID".equals(method.getName()) ? poid : null);
	}

	@Test
	public void actionsRunAfterAnActionThatThrew() {
		InfoSubscribe subscribe = new InfoSubscribe(null);
		Target target = new Target();
		POID<?> first = new POID<>("r", "Plate", "p1", "1");
		POID<?> second = new POID<>("r", "Plate", "p2", "1");
		subscribe.addOnReceiveAction(target, "fail", first);
		// The IllegalArgumentException thrown by Target.fail is expected to reach this caller as
		// an IllegalStateException.
		try {
			subscribe.runOnRecieveAction(received(first));
			fail();
		} catch (IllegalStateException expected) {
		}
		subscribe.addOnReceiveAction(target, "run", second);
		subscribe.runOnRecieveAction(received(second));
		// Only the action registered for the second POID runs here; had the failing action run
		// again, it would have thrown.
		assertEquals(1, target.runs);
	}
}
