/*
 * Checks that fillInTemplate expands ${name} references from a ParameterContext and follows
 * references found inside values. Under NoValueTreatment.PASS it keeps unknown references and lone
 * dollar signs as written, and it refuses cyclic references.
 */
package org.bradetia.util;

import static org.junit.Assert.assertEquals;

import org.bradetia.util.ParameterEvaluator.NoValueTreatment;
import org.junit.Test;

/**
 * Filling ${name} references of plugin templates from a parameter context.
 */
public class ParameterEvaluatorTest {

	@Test
	public void referencesAreFilledInNestedAndUnknownOnesStay() {
		ParameterContext ctx = new ParameterContext();
		ctx.put("home", "/opt/yard");
		ctx.put("lib", "${home}/lib");
		ctx.put("price", "$5");
		// lib expands through home to /opt/yard/lib. ${missing} has no value and stays as written,
		// and $5 has no braces, so it is literal text.
		String filled = new ParameterEvaluator(ctx).fillInTemplate("${lib}/a.jar:${missing}:${price}", NoValueTreatment.PASS);
		assertEquals("/opt/yard/lib/a.jar:${missing}:$5", filled);
		assertEquals("/opt/yard/lib", ctx.getExpanded("lib"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void cyclicReferencesAreRefused() {
		ParameterContext ctx = new ParameterContext();
		// a needs b and b needs a, so expansion cannot finish; IllegalArgumentException is
		// expected.
		ctx.put("a", "x${b}");
		ctx.put("b", "${a}");
		new ParameterEvaluator(ctx).fillInTemplate("${a}", NoValueTreatment.PASS);
	}
}
