package org.bradetia.appfw.objgui.reflect;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.jeb.EarlyBoundObject;
import org.junit.Test;

public class BoundObjectWrapperTest {

	/** No method of the base types becomes an attribute, the first one getMethods gives included. */
	@Test
	public void everyBaseTypeMethodIsReserved() {
		for (Class base : new Class[] { BoundObjectInstance.class, EarlyBoundObject.class }) {
			for (Method m : base.getMethods()) {
				assertTrue(m.getName(), BoundObjectWrapper.reservedMethodNames.contains(m.getName()));
			}
		}
	}
}
