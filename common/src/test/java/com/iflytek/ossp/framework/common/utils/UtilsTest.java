/*
 * Checks MethodCallTrace timing and click records, plus the bounds of PercentageUtils.percentOf.
 * The trace keeps its state between calls, so it is cleared after every test to keep records from
 * one test out of the next.
 */
package com.iflytek.ossp.framework.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class UtilsTest {

	@After
	public void clean() {
		MethodCallTrace.clean();
	}

	@Test
	public void traceSumsCallTimeAndKeepsClicks() throws Exception {
		// The test expects this unnamed start/end pair to be recorded under the test method's
		// name. The total for that name therefore covers both 30 ms sleeps, which is at least 60.
		MethodCallTrace.start();
		Thread.sleep(30);
		MethodCallTrace.end();
		MethodCallTrace.start("traceSumsCallTimeAndKeepsClicks");
		Thread.sleep(30);
		MethodCallTrace.end("traceSumsCallTimeAndKeepsClicks");
		// A click with no name is looked up under the test method's name. The three-argument form
		// files its click under "other".
		MethodCallTrace.click("k", "v");
		MethodCallTrace.click("other", "k", 1);

		String name = "traceSumsCallTimeAndKeepsClicks";
		assertTrue(MethodCallTrace.getCallTime(name) >= 60);
		assertTrue(MethodCallTrace.getEndTime(name).getTime() - MethodCallTrace.getStartTime(name).getTime() >= 30);
		assertEquals(DateUtils.format(MethodCallTrace.getStartTime(name), "yyyyMMdd"), MethodCallTrace.getStartTime(name, "yyyyMMdd"));
		assertEquals("v", MethodCallTrace.getClick(name, "k"));
		assertEquals(1, MethodCallTrace.getAllClicks("other").get("k"));
		// For a name never traced, the call time is -1 and the start time is null.
		assertEquals(-1, MethodCallTrace.getCallTime("none"));
		assertNull(MethodCallTrace.getStartTime("none"));
	}

	@Test
	public void percentageBounds() {
		// Repeated so that the bounds must hold on every call, not just once: 0 percent is always
		// false and 100 percent is always true.
		for (int i = 0; i < 1000; i++) {
			assertFalse(PercentageUtils.percentOf(0));
			assertTrue(PercentageUtils.percentOf(100));
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void negativePercentThrows() {
		PercentageUtils.percentOf(-1);
	}
}
